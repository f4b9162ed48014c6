/*
 * Runs a loopback HTTP server on its own thread that answers a player's byte-range requests with
 * file data, decrypted when needed. The constructor picks a random port, writes it into the
 * caller's MediaInfo and starts the thread. runningServ then handles one request per accepted
 * connection: it parses Range, sends a 206 header, and has the delegate post bytes, which
 * onDataBack writes to the socket. stop ends the current transfer, and close also ends the accept
 * loop.
 */
package com.belrefen.media.io;

import com.belrefen.constant.AppConfig;
import com.belrefen.media.adapter.MediaInfo;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;

/**
 * Media File Server For Out-flow Play
 * 
 */
public final class MediaServerRunner implements Runnable, IPostListener {

	private MediaInfo       info;

	private ServerSocket       serverSocket  = null;
	private Socket             clientSocket;
	private OutputStream       socketOutput;
	private DefaultHttpServerConnection conn;
	private IFilePostDelegate  delegate;
	private SewiseDecoder      decoder;

	// ------------------------------------
	private boolean            toCancel;
	public byte                encType;
	public boolean             isLocal;
	private long               fileposStart;
	private long               fileposEnd;

	/** MediaFile Server Construct */
	public MediaServerRunner(MediaInfo file) {
		int r = new Random().nextInt();
		// r&4095 keeps 0 to 4095, so the port lies in 10239 to 14334; for example, r = -1 gives
		// 4095 + 10239 = 14334.
		r = (r&4095) + 10239;
		// The port is written back into the caller's MediaInfo so its resetPlayUrl builds the
		// matching URL; the copy below carries the same port.
		file.port = r;
		info = new MediaInfo();
		info.copy(file);
		// --------------------------
		toCancel = false;
		// --------------------------
		Thread thread = new Thread(this);
		thread.start();
	}

	/**
	 * Server Run
	 */
	@Override
	public final void run() {
		try {
			// ------------------------------
			Thread.sleep(127);
		} catch (Exception e) {
		}

		// ===============================
		if (info.isLocalFile) {
			delegate = new LocalePostDelegate(info.uriReal);
		} else {
			delegate = new RemotePostDelegate(info.uriReal);
		}
		// Local files skip a 2-byte head (remote files skip 0), so all request offsets are counted
		// after it.
		delegate.setFileOffset(info.getHeadOffset());
		// A decoder exists only when a key is set and the type is SRC_OSS; onDataBack and the
		// cached path use the same test.
		if (info.needDecode()) {
			decoder = new SewiseDecoder(info.decKey, info.decIv);
		}
		try {
			// Whether runningServ returns or throws, the client socket, server socket and delegate
			// are closed and cleared.
			runningServ();
		} catch (Exception e) {
			try {

				if (clientSocket != null) {
					if (!clientSocket.isClosed()) {
						clientSocket.close();
					}
					clientSocket = null;
				}

				if (serverSocket != null) {
					if (!serverSocket.isClosed()) {
						serverSocket.close();
					}
					serverSocket = null;
				}

				if (delegate != null) {
					delegate.close();
					delegate = null;
				}
			} catch (Exception e2) {
			}

		} finally {
			try {

				if (clientSocket != null) {
					if (!clientSocket.isClosed()) {
						clientSocket.close();
					}
					clientSocket = null;
				}

				if (serverSocket != null) {
					if (!serverSocket.isClosed()) {
						serverSocket.close();
					}
					serverSocket = null;
				}

				if (delegate != null) {
					delegate.close();
					delegate = null;
				}
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * To stop Run
	 */
	public final void stop() {
		// ---- for client is connected ----------
		if (delegate != null) {
			delegate.stop();
		}
		if (clientSocket != null) {
			try {
				clientSocket.shutdownInput();
				clientSocket.shutdownOutput();
				clientSocket.close();
				clientSocket = null;
			} catch (Exception e) {}
		}
	}

	/**
	 * To close Server
	 */
	public final void close() {
		// Set before closing, so the checks in the accept loop stop it; closing the server socket
		// makes a blocked accept throw.
		toCancel = true;
		// ---- for client is connected ----------
		stop();
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (Exception e) {}
			serverSocket = null;
		}
	}

	/**
	 * Server Run
	 */
	private void runningServ() throws Exception {
		
		serverSocket = new ServerSocket(info.port, 0, InetAddress.getByName("127.0.0.1"));

		while (!toCancel) {

			clientSocket = serverSocket.accept();
			if (clientSocket == null || clientSocket.isClosed()) {
				socketOutput = null;
				clientSocket = null;
				continue;
			}
			
			conn = new DefaultHttpServerConnection();
			BasicHttpParams params = new BasicHttpParams();
			// Each accepted connection serves one request; conn is then closed and the loop waits
			// for the next.
			conn.bind(clientSocket, params);
			
			// ============================
			HttpRequest hr = conn.receiveRequestHeader();
			// ============================
			parseRequest(hr);
			// -------------------------
			delegate.waitHead();

			if (toCancel) {
				return;
			}
			
			long filelens = delegate.getFileLens();
			// A length of zero or less is answered with 404, and the method returns, which ends
			// the server.
			if (filelens <= 0) {
				HttpResponse rp = createHttpHead(false);
				// Send reply
				conn.sendResponseHeader(rp);
				conn.flush();
				return;
			}
			// ==================================
			String value;
			long datalens = filelens - fileposStart;
			// Example: filelens 1000 and Range 100-199 give datalens 900, clipped to 100, endbyte
			// 199 and Content-Range bytes 100-199/1000. An open range 100- leaves fileposEnd at 0,
			// so datalens stays 900 and endbyte is 999.
			if (datalens > 0 && fileposEnd > fileposStart) {
				if (datalens > (fileposEnd - fileposStart + 1)) {
					datalens = (fileposEnd - fileposStart + 1);
				}
			}
			long endbyte = fileposStart + datalens - 1;
			// -------------------------------------------
			HttpResponse rp = createHttpHead(true);
			if (info.isLocalFile) {
				// Local files send -1 as the length, and remote ones send the exact range size.
				value = String.valueOf(-1);
			} else {
				value = String.valueOf(datalens);
			}
			rp.addHeader("Content-Length", value);
			if (datalens > 0) {
				value = new StringBuilder().append("bytes ").append(fileposStart).append("-").append(endbyte)
						.append("/").append(filelens).toString();
				rp.addHeader("Content-Range", value);
			}
			// Send reply
			conn.sendResponseHeader(rp);
			conn.flush();
			if (toCancel) {
				return;
			}
			// -------------------------------------------
			socketOutput = clientSocket.getOutputStream();

			// Ranges of four bytes or less are answered with that many zero bytes instead of file
			// data.
			if (datalens > 4) {
				long startbyte = fileposStart;
				// serve what the decoder has already cached first
				if (info.needDecode()) {
					// Bytes the decoder already holds for the range are written first, advancing
					// startbyte. The loop stops when copyBuffer returns nothing or startbyte
					// reaches endbyte.
					if (decoder.hasBuffer(startbyte, endbyte)) {
						byte[] buffer = new byte[LinkConfig.LOCAL_BUFFERSIZE];

						do {

							int tsize = decoder.copyBuffer(buffer, (int) startbyte);
							if (tsize <= 0) {
								break;
							}
							if (socketOutput != null) {
								socketOutput.write(buffer, 0, tsize);
								socketOutput.flush();
								Thread.sleep(10);
							}

							// ===========================================
							startbyte += tsize;
						} while (startbyte < endbyte);
					}
				}
				// The delegate posts the rest, from startbyte to endbyte inclusive, to onDataBack.
				if (startbyte <= endbyte) {
					delegate.setStartOS(startbyte, endbyte);
					delegate.startPost(this);
				}
			} else {
				byte[] bufferOUT = new byte[(int) Math.max(datalens, 0)];
				socketOutput.write(bufferOUT);
				socketOutput.flush();
			}
			// ---- post client ----
			if (delegate != null) {
				delegate.stop();
			}
			// ===============================
			if (conn != null) {
				conn.close();
				conn = null;
			}
			// ===============================
			socketOutput = null;
			clientSocket = null;
		}
	}

	private final HttpResponse createHttpHead(boolean isok) {
		DefaultHttpResponseFactory rFactory = new DefaultHttpResponseFactory();
		HttpResponse rp;
		if (isok) {
			// 206 is sent even when the request had no Range header.
			rp = rFactory.newHttpResponse(HttpVersion.HTTP_1_1, 206, null);
			rp.addHeader("Accept-Ranges", "bytes");
			rp.addHeader("Content-Type", "video/mp4");
			rp.addHeader("Connection", "keep-alive");
		} else {
			rp = rFactory.newHttpResponse(HttpVersion.HTTP_1_1, 404, null);
		}
		return rp;
	}

	/**
	 * Writes each posted chunk to the socket, decrypted first when needed; data is dropped after
	 * close or while no output stream is set.
	 */
	@Override
	public final void onDataBack(byte[] buffer, int backBits, long countBits) {
		// read memory from Post
		if (toCancel || socketOutput == null)
			return;

		try {
			
			byte[] decdata = null;
			
			if (info.needDecode()) {
				ByteArrayOutputStream bos = null;
				try {
					bos = decoder.getDecDate(buffer, backBits, countBits);
					
					decdata = bos.toByteArray() ;
					
				} catch (OutOfMemoryError e) {
					// On running out of memory, decdata stays null, so the write below throws and
					// the catch stops the delegate.
					if (AppConfig.IS_DEBUGMODE) {
						e.printStackTrace();
					}
				} finally {
					if (bos != null)
						bos.close();
				}
			} else {
				// Copies only backBits bytes, since the poster reuses its buffer and only that
				// prefix is valid.
				decdata = new byte[backBits];
				System.arraycopy(buffer, 0, decdata, 0, backBits);
			}
			
			if (socketOutput != null) {
				socketOutput.write(decdata);
				socketOutput.flush();
			}

		} catch (Exception e) {
			System.err.println(new StringBuilder().append("onDataBack fail :: ").append(delegate == null).toString());
			// A failed write, such as to a closed client, stops the delegate so posting ends.
			if (delegate != null) {
				delegate.stop();
			}
		}
	}

	@Override
	public final void onPostError(short errorCode) {

	}

	private final void parseRequest(HttpRequest hr) {

		if (info == null) {
			info = new MediaInfo();
		}

		Header[] heads = hr.getAllHeaders();
		// Both bounds reset to 0 for each request, so a request without Range starts at byte 0 and
		// runs to the end.
		fileposStart = fileposEnd = 0;
		for (int h = 0; h < heads.length; h++) {
			if (heads[h].getName().equals("Range")) {

	            String tmp = heads[h].getValue(); 
                // Drops the unit before '='; for example, bytes=100-199 becomes 100-199.
                int index = tmp.indexOf('=')+1; 
                tmp = tmp.substring(index); 
                long[] val = parseRange(tmp); 
                fileposStart = val[0]; 
                fileposEnd = val[1]; 
			}
		}
	}

	/**
	 * Splits at each non-digit: 100-199 gives [100, 199, 0] and 100- gives [100, 0, 0]. Only the
	 * first two slots are read, and groups after the third are ignored.
	 */
	private final long[] parseRange(String value) { 
        long[] val = new long[3]; 
        int os = 0; 
        long tmp = 0; 
        for (int i = 0; i < value.length(); i++) { 
            char ch = value.charAt(i); 
            if (ch < 0x30 || ch > 0x39) { 
                if (os < val.length) { 
                    val[os] = tmp; 
                } 
                os += 1; 
                tmp = 0; 
                continue; 
            } 
            tmp = tmp * 10; 
            tmp = tmp + (ch - 0x30); 
        } 
        if (tmp > 0 && os < val.length) { 
            val[os] = tmp; 
        } 
        return val; 
    } 

}
