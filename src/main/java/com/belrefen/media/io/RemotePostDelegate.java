/*
 * Fetches a remote file over HTTP on a worker thread while the calling thread blocks. It either
 * reads the file length through a head request or streams the body through ranged GET requests to
 * a listener. waitHead and startPost set toGetBody and running, start run() on a new thread, then
 * poll running every 15 ms until run clears it. The caller thread and the worker share running,
 * filelens, startOS and callback. setStartOS must set the range before startPost, and
 * setFileOffset shifts every requested range.
 */
package com.belrefen.media.io;

import com.belrefen.util.network.OkClient;
import com.belrefen.util.network.WebUtil;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 远程流媒体加载实现.
 * 
 */
public final class RemotePostDelegate implements IFilePostDelegate, Runnable {

	/**
	 * 下载文件地址.
	 */
	public String filepath;
	/**
	 * 文件总长
	 */
	private long filelens;
	/**
	 * 指定文件下载的起始位置
	 */
	private long startOS;
	/**
	 * 指定文件下载的结束位置
	 */
	private long endOS;
	/**
	 * 是否在运行
	 */
	private boolean running;

	/**
	 * 是否为获取文件内容(否则获取文件长度)
	 */
	private boolean toGetBody;
	/**
	 * Added to both ends of each Range header, while positions reported to the listener stay
	 * unshifted.
	 */
	private int fileoffset;

	private IPostListener callback;

	public RemotePostDelegate(String fpath) {
		filepath = fpath;
		filelens = 0;
		fileoffset = 0;
	}

	@Override
	public final void close() {
		stop();
		callback = null;
	}

	@Override
	public final void stop() {
		running = false;
	}

	@Override
	public final void setFileOffset(int offset) {
		fileoffset = offset;
	}

	@Override
	public final long getFileLens() {
		return filelens;
	}

	@Override
	public final void setStartOS(long startos, long endos) {
		startOS = startos;
		endOS = endos;
	}

	/**
	 * 获取文件头信息, 阻塞直到得到文件长度或停止
	 */
	@Override
	public final void waitHead() {
		running = true;
		filelens = 0;
		toGetBody = false;
		new Thread(this).start();
		// Ends once doGetHead yields a positive length or run clears running; a non-positive
		// length ends only through running turning false.
		while (running && filelens <= 0) {
			try {
				Thread.sleep(15L);
			} catch (Exception e) {
				// An interrupted sleep also stops the wait.
				running = false;
			}
		}
	}

	/**
	 * 开始请求文件内容, 阻塞直到请求结束
	 */
	@Override
	public final void startPost(IPostListener listener) {
		running = true;
		toGetBody = true;
		callback = listener;
		new Thread(this).start();

		// Unlike waitHead, this waits for the whole transfer to finish.
		while (running) {
			try {
				Thread.sleep(15L);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public final void run() {
		if (toGetBody) {
			long off;
			// 按4MB分段请求
			while (running && startOS <= endOS) {
				// Chunk ends are inclusive: startOS 0 and endOS 10000000 request 0-4194303,
				// 4194304-8388607, then 8388608-10000000 after capping.
				off = startOS + 4194304L - 1;
				if (off > endOS) {
					off = endOS;
				}
				int bytes = download(startOS, off);
				if (bytes <= 0) {
					break;
				}
				// Advances by the bytes actually received, so a short chunk resumes where it
				// stopped, and zero bytes ends the loop above.
				startOS += bytes;
			}

			// Reached whenever the chunk loop ends, whether the range completed, was stopped or
			// failed.
			if (callback != null) {
				callback.onPostError((short) -3);
			}
		} else {
			filelens = WebUtil.doGetHead(filepath);
		}
		// Clearing running releases the caller blocked in waitHead or startPost.
		running = false;
		callback = null;
	}

	/**
	 * 下载文件
	 * 
	 * @param startOS
	 *            起始位置
	 * @param endOS
	 *            结束位置
	 * @return 下载的长度
	 */
	private final int download(long startOS, long endOS) {
		HttpGet postRequest = new HttpGet(OkClient.serverUrl(filepath));
		// The range end is inclusive, matching the chunk bounds computed in run.
		String rangval = "bytes=" + (fileoffset + startOS) + "-"
				+ (fileoffset + endOS);
		postRequest.addHeader("Range", rangval);
		postRequest.addHeader("Connection", " Keep-Alive");
		int count = 0;
		DefaultHttpClient httpClient = WebUtil.buildHttpClient();
		try {
			HttpResponse response = httpClient.execute(postRequest);
			response.getAllHeaders(); // 获取返回的头
			if (WebUtil.isResponseAvailable(response)) {
				byte[] buffer = new byte[16384];
				int offset;
				InputStream is = response.getEntity().getContent();
				while ((offset = is.read(buffer)) > 0) {
					if (running) {
						if (callback != null) {
							// The third argument is this buffer's position: the chunk start plus
							// the bytes already delivered in this call.
							callback.onDataBack(buffer, offset, count
									+ startOS);
						}
						count += offset;
					} else {
						httpClient.getConnectionManager().shutdown();
					}
				}
				is.close();
			}
		} catch (Exception e) {
			// count is still returned, so run advances past the bytes delivered before the
			// failure.
			if (callback != null) {
				callback.onPostError((short) -1);
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return count;
	}

}
