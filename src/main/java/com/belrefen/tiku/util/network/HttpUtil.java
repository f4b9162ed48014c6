package com.belrefen.tiku.util.network;

import android.text.TextUtils;

import com.belrefen.util.network.OkClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * helper class for get/post download file and upload file<br>
 * <p>
 * it is no relation with url address
 * 
 * 
 */
public class HttpUtil {

	/**
	 * the minimum value of time out (ms)
	 */
	public static final int MIN_TIMEOUT = 3000;
	/**
	 * default connection timeout (ms)
	 */
	public static final int DEFAULT_CONNECTION_TIMEOUT = 1000 * 20;
	/**
	 * default read timeout (ms)
	 */
	public static final int DEFAULT_READ_TIMEOUT = 1000 * 20;
	/**
	 * 8k buffer size
	 */
	private static final int BUFFER_SIZE = 8192;
	/**
	 * http default useragent
	 */
	private static final String DEFAULT_USERAGENT = "Mozilla/5.0 (Windows NT 6.1; WOW64) "
			+ "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.80 Safari/537.36";
	/**
	 * default encoding of requests and responses
	 */
	private static final String DEFAULT_ENCODING = "UTF-8";
	private static final String NEW_LINE = "\r\n";
	private int conncectionTimeOut = DEFAULT_CONNECTION_TIMEOUT;
	private int readTimeOut = DEFAULT_READ_TIMEOUT;
	private String encoding = DEFAULT_ENCODING;
	private String userAgent = DEFAULT_USERAGENT;

	private int responseCode;
	private String multipartBoundary;

	private Map<String, String> param;
	private HttpURLConnection mUrlConnection;
	private OutputStream mOutputStream;
	private IUploader mUploader;

	private volatile boolean isCancelled = false;

	/**
	 * set connection timeout.<br>
	 * <p>
	 * Values below 3000 are raised to 3000
	 * 
	 * @param millisecond
	 *            (ms)
	 * @return
	 */
	public final HttpUtil setConnectionTimeout(int millisecond) {
		// Values under 3000 are raised, e.g. 1000 becomes 3000.
		conncectionTimeOut = millisecond < MIN_TIMEOUT ? MIN_TIMEOUT
				: millisecond;
		return this;
	}

	public final HttpUtil setReadTimeout(int millisecond) {
		readTimeOut = millisecond < MIN_TIMEOUT ? MIN_TIMEOUT : millisecond;
		return this;
	}

	public final HttpUtil setEncoding(String encoding) {
		if (!TextUtils.isEmpty(encoding)) {
			this.encoding = encoding;
		}
		return this;
	}

	public final HttpUtil setUserAgent(String ua) {
		if (!TextUtils.isEmpty(ua)) {
			this.userAgent = ua;
		}
		return this;
	}

	/**
	 * request params, used in GET and POST
	 * 
	 * @param param
	 */
	public final HttpUtil setParam(Map<String, String> param) {
		this.param = param;
		return this;
	}

	/**
	 * use in POST
	 * 
	 * @param up
	 * @return
	 */
	public final HttpUtil setUploader(IUploader up) {
		mUploader = up;
		return this;
	}

	/**
	 * cancel all ation. may not take effect immediately
	 * 
	 */
	public final void cancel() {
		// The connection is closed on another thread, and the read and write loops only stop
		// between 8 KB buffers, so a blocked call can return late.
		isCancelled = true;
		closeConnction();
	}

	/**
	 * after call doGet or doPost<br>
	 * 
	 * @return response code after request
	 */
	public final int getResponseCode() {
		return responseCode;
	}

	/**
	 * do a get method with the params set by {@link #setParam(Map)}<br>
	 * <p>
	 * when call this method turn ON caching in http request
	 * 
	 * @param uri
	 * @return empty string if request error ELSE plain text
	 * @throws Exception
	 */
	public final String doGet(String uri) throws Exception {
		byte[] data = doGetRaw(uri);
		return data == null ? "" : new String(data, encoding);
	}

	/**
	 * do a get method with the params set by {@link #setParam(Map)}<br>
	 * when call this method turn ON caching in http request
	 * 
	 * @param uri
	 * @return null if request error ELSE byte[]
	 * 
	 * @throws Exception
	 */
	public final byte[] doGetRaw(String uri) throws Exception {
		// Each request clears the flag, so a cancel() made before the request starts has no effect
		// on it.
		isCancelled = false;

		byte[] result = null;
		// GET sends its params in the query string.
		uri = splitParam(uri, param);
		URL url = new URL(OkClient.serverUrl(uri));
		mUrlConnection = (HttpURLConnection) url.openConnection();
		mUrlConnection.setRequestMethod("GET");
		mUrlConnection.setDefaultUseCaches(true);
		mUrlConnection.setConnectTimeout(conncectionTimeOut);
		mUrlConnection.setReadTimeout(readTimeOut);

		mUrlConnection.setRequestProperty("Content-type", "text/html");
		mUrlConnection.setRequestProperty("Accept-Charset", encoding);
		mUrlConnection.setRequestProperty("Charset", encoding);
		mUrlConnection.setRequestProperty("User-Agent", userAgent);
		mUrlConnection.connect();

		responseCode = mUrlConnection.getResponseCode();
		// Only 200 yields a body; any other code returns null, and the code is kept for
		// getResponseCode().
		if (responseCode == 200) {
			InputStream conIs = mUrlConnection.getInputStream();
			result = convertToByteArray(conIs);
			conIs.close();
			conIs = null;
		}

		// Asynchronous; the connection may still be open when this method returns.
		closeConnction();
		return result;
	}

	/**
	 * do a post method with the params set by {@link #setParam(Map)}.
	 * form-urlencoded without an uploader, multipart/form with one.
	 * You can't use this method to download file.
	 * <p>
	 * when call this method turn off caching in http request
	 * 
	 * @param uri
	 * @return empty string if request error ELSE plain text
	 * @throws Exception
	 */
	public final String doPost(String uri) throws Exception {
		byte[] data = doPostRaw(uri);
		return data == null ? "" : new String(data, encoding);
	}

	/**
	 * do a post method with the params set by {@link #setParam(Map)}.
	 * form-urlencoded without an uploader, multipart/form with one.
	 * You can't use this method to download file.
	 * <p>
	 * when call this method turn off caching in http request
	 * 
	 * @param uri
	 * @return null if request error ELSE byte[]
	 * @throws Exception
	 */
	public final byte[] doPostRaw(String uri) throws Exception {
		isCancelled = false;

		byte[] result = null;

		// A new boundary for each request. The pack overloads write with it and into
		// mOutputStream, so they only work while doPostRaw is running, from IUploader.pack().
		multipartBoundary = UUID.randomUUID().toString();

		URL url = new URL(OkClient.serverUrl(uri));
		mUrlConnection = (HttpURLConnection) url.openConnection();
		mUrlConnection.setRequestMethod("POST");
		mUrlConnection.setDefaultUseCaches(false);
		mUrlConnection.setConnectTimeout(conncectionTimeOut);
		mUrlConnection.setReadTimeout(readTimeOut);
		mUrlConnection.setDoOutput(true);

		mUrlConnection.setRequestProperty("Connection", "Keep-Alive");
		mUrlConnection.setRequestProperty("Accept-Charset", encoding);
		mUrlConnection.setRequestProperty("Charset", encoding);
		mUrlConnection.setRequestProperty("User-Agent", userAgent);

		if (mUploader == null) { // normal post
			mUrlConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			mOutputStream = mUrlConnection.getOutputStream();
			// Values are URL-encoded by splitParam, so the default-charset getBytes only sees
			// ASCII except in keys.
			String param = splitParam(this.param);
			if (!TextUtils.isEmpty(param)) {
				mOutputStream.write(param.getBytes());
			}
		} else {
			mUrlConnection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + multipartBoundary);
			mOutputStream = mUrlConnection.getOutputStream();

			// normal param list
			if (this.param != null) {
				String key, value;
				Set<String> keys = this.param.keySet();
				Iterator<String> iterator = keys.iterator();
				// Empty keys are skipped, and a cancel stops adding further fields.
				while (!isCancelled && iterator.hasNext()) {
					key = iterator.next();
					if (TextUtils.isEmpty(key)) {
						continue;
					}
					value = this.param.get(key);
					pack(key, value);
				}
			}

			// 文件
			if (!isCancelled) {
				// The uploader appends its file parts after the plain fields, into the same
				// stream.
				mUploader.pack();
			}

			// Closing delimiter. Each part starts with CRLF and "--boundary", which also ends the
			// previous part's body.
			mOutputStream.write((NEW_LINE + "--" + multipartBoundary + "--" + NEW_LINE).getBytes());
			mOutputStream.flush();
			mOutputStream.close();
		}

		responseCode = mUrlConnection.getResponseCode();
		if (responseCode == 200) {
			InputStream is = mUrlConnection.getInputStream();
			result = convertToByteArray(is);
			is.close();
			is = null;
		}

		closeConnction();
		return result;
	}

	/**
	 * pack a string, connect service like FORM<br>
	 * <p>
	 * doPost is also work
	 * 
	 * @param key
	 * @param value
	 *            if is null,empty string is valid.
	 * @throws Exception
	 */
	public final void pack(String key, String value) throws Exception {
		// A null or empty value is sent as an empty field.
		if (TextUtils.isEmpty(value)) {
			value = "";
		}
		final StringBuilder sb = new StringBuilder();
		sb.append(NEW_LINE)
				.append("--")
				.append(multipartBoundary)
				.append(NEW_LINE)
				.append("Content-Disposition: form-data;name=\"")
				.append(key)
				.append("\"")
				.append(NEW_LINE)
				.append(NEW_LINE)
				.append(value);
		// getBytes uses the platform default charset, not the encoding field.
		mOutputStream.write(sb.toString().getBytes());
	}

	/**
	 * pack a byte array, connect service like PHOTO
	 * <p>
	 * doPost is also work
	 * 
	 * @param key
	 * @param src
	 *            src is null throw exception
	 * @throws Exception
	 */
	public final void pack(String key, byte[] src) throws Exception {
		if (src == null) {
			throw new IllegalArgumentException("byte can not be null");
		}
		final StringBuilder sb = new StringBuilder();
		sb.append(NEW_LINE)
				.append("--")
				.append(multipartBoundary)
				.append(NEW_LINE)
				.append("Content-Disposition: form-data;name=\"")
				.append(key)
				.append("\";filename=\"")
				.append(key)
				.append("\"")
				.append(NEW_LINE)
				.append("Content-Type: application/octet-stream")
				.append(NEW_LINE)
				.append(NEW_LINE);

		mOutputStream.write(sb.toString().getBytes());
		mOutputStream.write(src);
	}

	/**
	 * pack an input stream, connect service like FILE
	 * <p>
	 * doPost is also work
	 * 
	 * @param key
	 * @param is
	 *            is is null throw exception
	 * @throws Exception
	 */
	public final void pack(String key, InputStream is) throws Exception {
		pack(key, is, null);
	}

	/**
	 * pack an input stream, connect service like FILE
	 * <p>
	 * doPost is also work
	 * 
	 * @param key
	 * @param is
	 *            is is null throw exception
	 * @param fileName
	 *            if is empty, key is used
	 * @throws Exception
	 */
	public final void pack(String key, InputStream is, String fileName)
			throws Exception {
		byte[] buffer;
		if (is == null) {
			throw new IllegalArgumentException("inputStream can not be null");
		}

		if (TextUtils.isEmpty(fileName)) {
			fileName = key;
		}
		final StringBuilder sb = new StringBuilder();
		sb.append(NEW_LINE)
				.append("--")
				.append(multipartBoundary)
				.append(NEW_LINE)
				.append("Content-Disposition: form-data;name=\"")
				.append(key)
				.append("\";filename=\"")
				.append(fileName)
				.append("\"")
				.append(NEW_LINE)
				.append("Content-Type: application/octet-stream")
				.append(NEW_LINE)
				.append(NEW_LINE);

		mOutputStream.write(sb.toString().getBytes());

		buffer = new byte[BUFFER_SIZE];
		int len = 0;
		// Stops at end of stream or on cancel. A cancel leaves the part truncated.
		while (!isCancelled && ((len = is.read(buffer, 0, BUFFER_SIZE)) > 0)) {
			mOutputStream.write(buffer, 0, len);
		}
		// The stream is closed here, so the caller must not reuse it.
		is.close();
		is = null;
	}

	/**
	 * pack a file, connect service like FILE should call
	 * {@link #setUploader(IUploader)} first<br>
	 * <p>
	 * doPost is also work
	 * 
	 * @param key
	 * @param file
	 *            file is null or does not exist throw exception
	 * @throws Exception
	 */
	public final void pack(String key, File file) throws Exception {
		if (file == null || !file.exists()) {
			throw new IllegalArgumentException("file is not exists");
		}
		// The FileInputStream opened here is closed by the stream overload.
		pack(key, new FileInputStream(file), file.getName());
	}

	private void closeConnction() {
		// Runs on a fresh thread so that cancel() can be called from the UI thread without network
		// I/O on it. It closes the stream and connection current at this call, so a later request on
		// this instance keeps its own.
		final OutputStream os = mOutputStream;
		final HttpURLConnection conn = mUrlConnection;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (os != null) {
						if (mOutputStream == os) {
							mOutputStream = null;
						}
						os.flush();
						os.close();
					}
					if (conn != null) {
						if (mUrlConnection == conn) {
							mUrlConnection = null;
						}
						conn.disconnect();
					}
				} catch (Exception e) {

				}
			}
		}).start();
	}

	private byte[] convertToByteArray(InputStream in) throws IOException {
		if (in != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[BUFFER_SIZE];
			int len = 0;
			// On cancel, the bytes read so far are returned rather than null.
			while (!isCancelled && (len = in.read(buffer, 0, buffer.length)) > 0) {
				baos.write(buffer, 0, len);
			}
			byte[] result = baos.toByteArray();
			baos.close();
			baos = null;
			return result;
		}
		return null;
	}

	/**
	 * append the params to the url after '?' or '&'
	 * 
	 * @param url
	 * @param list
	 * @return
	 * @throws Exception
	 */
	private String splitParam(String url, Map<String, String> list)
			throws Exception {
		final StringBuffer sb = new StringBuffer(url);
		if (!TextUtils.isEmpty(url)) {
			if (url.contains("?")) {
				sb.append("&");
			} else {
				sb.append("?");
			}
		}
		return sb.append(splitParam(list)).toString();
	}

	/**
	 * split params. if param is empty use "" instead,<br>
	 * <p>
	 * there is not a &lt;start end &gt; value &lt;end start&gt; pair
	 * 
	 * @param param
	 * @return not start with '&'
	 * @throws Exception
	 */
	private String splitParam(Map<String, String> param) throws Exception {
		final StringBuffer sb = new StringBuffer();
		if (param == null) {
			return "";
		}
		String key, value = null;
		Set<String> keys = param.keySet();
		for (Iterator<String> it = keys.iterator(); it.hasNext();) {
			key = it.next();
			if (TextUtils.isEmpty(key)) {
				continue;
			} else {
				value = param.get(key);
				if (value == null) {
					value = "";
				} else {
					// Values are trimmed and then encoded; keys are used as they are. E.g. {a:" 1
					// ", b:null} gives "a=1&b=" (order follows the map's key iteration).
					value = URLEncoder.encode(value.trim(), encoding);
				}
			}
			sb.append(key).append("=").append(value).append("&");
		}
		value = sb.toString();
		// Removes only the final '&', so the result never ends with one.
		if (value.endsWith("&")) {
			value = value.substring(0, value.length() - 1);
		}
		return value;
	}

	/***************************************************************************
	 * 简单下载
	 **************************************************************************/
	public boolean download(String url, String savedPath) {
		return download(url, savedPath, null);
	}

	public boolean download(String url, String savedPath,
			HttpUtil.DownloadListener l) {
		return download(url, new File(savedPath), l);
	}

	public boolean download(String url, File savedFile) {
		return download(url, savedFile, null);
	}

	public boolean download(String url, File savedFile,
			HttpUtil.DownloadListener l) {
		boolean result = false;
		isCancelled = false;
		if (l != null) {
			l.onStart();
		}
		try {
			URL url_ = new URL(OkClient.serverUrl(url));
			mUrlConnection = (HttpURLConnection) url_.openConnection();
			mUrlConnection.setRequestMethod("GET");

			// when 'identity',the content-length is true
			mUrlConnection.setRequestProperty("Accept-Encoding", "identity");
			mUrlConnection.setDefaultUseCaches(true);
			mUrlConnection.setConnectTimeout(conncectionTimeOut);
			mUrlConnection.setReadTimeout(readTimeOut);
			mUrlConnection.connect();
			responseCode = mUrlConnection.getResponseCode();
			// -1 when the server sends no length; listeners receive this value unchanged.
			long total = mUrlConnection.getContentLength();

			if (responseCode == 200) {

				// Any old file is removed only on a 200 response; on other codes it is left in
				// place.
				if (savedFile.exists()) {
					savedFile.delete();
				}

				byte[] buffer = new byte[BUFFER_SIZE];
				int len = 0;
				FileOutputStream fos = new FileOutputStream(savedFile);
				InputStream is = mUrlConnection.getInputStream();

				long current = 0;
				while (!isCancelled && (len = is.read(buffer, 0, BUFFER_SIZE)) > 0) {
					fos.write(buffer, 0, len);
					current += len;
					if (l != null) {
						l.onLoading(current, total);
					}
				}
				fos.flush();
				fos.close();
				fos = null;
				is.close();
				is = null;

			} else {
				// No file was saved: the listener hears only the error, and the result is false.
				if (l != null) {
					l.onError(new Exception(
							"Network response code error and response code is "
									+ responseCode));
				}
				return false;
			}
			if (isCancelled) {
				if (l != null) {
					l.onCancelled();
				}
			} else if (l != null) {
				l.onEnd();
			}
			// True when a 200 response was saved and the download was not cancelled.
			result = !isCancelled;

		} catch (Exception e) {
			result = false;
			if (l != null) {
				l.onError(e);
			}
		}

		return result;
	}

	/**
	 * POST时调用的方法
	 * 
	 * 
	 */
	public interface IUploader {

		/**
		 * Called by doPostRaw after the plain fields; write file parts with the HttpUtil pack
		 * overloads.
		 */
		void pack() throws Exception;

	}

	/**
	 * 下载监听
	 * 
	 * 
	 */
	public interface DownloadListener {
		void onStart();

		/**
		 * fileSize is the Content-Length, or -1 when it is unknown.
		 */
		void onLoading(long current, long fileSize);

		void onEnd();

		void onCancelled();

		void onError(Exception e);
	}
}
