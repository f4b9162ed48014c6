/*
 * Runs a raw byte POST on an AsyncTask. A subclass sets url and returns the payload from
 * getOutputData, often built with the pack helpers. doInBackground sends it with
 * WebUtil.doPostFile and passes the reply to parse. onPostExecute then reports netcode to the
 * listener on the UI thread, even when nothing was sent because url or payload was empty.
 */
package com.belrefen.util.network;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;

/**
 * 该类负责将一个文件通过Post方式，提交到服务器。
 */
public abstract class AbsPostFileTask extends AsyncTask<Void, Void, Void> {

	/**
	 * 任务返回后的回调事件处理程序对象。
	 */
	private INetEventListener callback;

	/**
	 * 由调用程序决定，回调方在收到 {@link #callback} 的消息时,根据该请求码即可知道是哪个请求出现了网络异常。
	 */
	private short netcode;

	protected String url;

	protected abstract byte[] getOutputData();

	/**
	 * 构造函数,继承有注意 需要在继承方法内将 请求的URL地址赋值给{@link #url}
	 * 
	 * @param callback
	 *            任务返回后的回调事件处理程序对象。
	 * @param netcode
	 *            由调用程序决定，回调方在收到 {@link #callback} 的消息时,根据该请求码即可知道是哪个请求出现了网络异常。
	 */
	public AbsPostFileTask(INetEventListener callback, short netcode) {
		this.callback = callback;
		this.netcode = netcode;
	}

	@Override
	protected final Void doInBackground(Void... arg0) {
		try {
			// Waits 512 ms before sending; an interrupt only cuts the wait short.
			Thread.sleep(512);
		} catch (Exception e) {
		}
		// 检查Url地址是否合法。
		if (null == url || 0 == url.length()) {
			return null;
		}
		// 准备待发送的有效数据
		byte[] output_data = getOutputData();
		if (null == output_data || 0 == output_data.length) {
			return null;
		}
		// 发送请求并解析消息
		String result = WebUtil.doPostFile(url, output_data);
		// Exceptions from parse are swallowed, so the listener is still called and must read the
		// outcome from the subclass's fields.
		try {
			parse(result);
		} catch (Exception r) {
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Void result) {
		if (null != callback) {
			callback.onTaskBack(netcode);
		}
		// Cleared after use so the listener is called at most once; removeCallback clears it
		// earlier to suppress the call.
		callback = null;
	}

	/**
	 * 启动本线程
	 */
	public final void start() {
		// AsyncTask runs each instance only once, so a second start on the same object throws.
		execute(new Void[] { null });
	}

	/**
	 * 任务准备完成并开始执行。该方法由继承对象实现
	 * 
	 * @param result
	 * @return
	 * @throws Exception
	 */
	protected boolean parse(String result) throws Exception {
		return true;
	}

	/**
	 * Builds a complete multipart body with one text field: the boundary line, a
	 * Content-Disposition naming key, a blank line, the content, and the closing boundary. Text is
	 * encoded with the platform default charset.
	 */
	protected final byte[] pack(String key, String content) {
		byte[] data = null;
		final String LINE_END = "\r\n";
		final String PREFIX = "--";
		final String BOUNDARY = "-----------------GDE7HU56IOR5IO";
		StringBuilder mBuilder = new StringBuilder();
		mBuilder.append(PREFIX);
		mBuilder.append(BOUNDARY);
		mBuilder.append(LINE_END);
		mBuilder.append("Content-Disposition: form-data;name=\"");
		mBuilder.append(key);
		mBuilder.append("\"");
		mBuilder.append(LINE_END);
		mBuilder.append(LINE_END);
		mBuilder.append(content);
		mBuilder.append(LINE_END);
		mBuilder.append(PREFIX);
		mBuilder.append(BOUNDARY);
		mBuilder.append(PREFIX);
		mBuilder.append(LINE_END);
		try {
			ByteArrayOutputStream mBAOS = new ByteArrayOutputStream();
			mBAOS.write(mBuilder.toString().getBytes());
			data = mBAOS.toByteArray();
		} catch (Exception r) {
		}
		return data;
	}

	/**
	 * Same layout for a file field, adding the filename and an octet-stream type; the raw bytes
	 * sit between the header text and the closing boundary. A null file_data makes the write
	 * throw, which is caught, so null is returned.
	 */
	protected final byte[] pack(String key, String filename, byte[] file_data) {
		final String LINE_END = "\r\n";
		final String PREFIX = "--";
		final String BOUNDARY = "-----------------GDE7HU56IOR5IO";
		StringBuilder mBuilder = new StringBuilder();
		ByteArrayOutputStream mBAOS = new ByteArrayOutputStream();
		byte[] data = null;
		mBuilder.append(PREFIX);
		mBuilder.append(BOUNDARY);
		mBuilder.append(LINE_END);
		mBuilder.append("Content-Disposition: form-data;name=\"");
		mBuilder.append(key);
		mBuilder.append("\";filename=\"");
		mBuilder.append(filename);
		mBuilder.append("\"");
		mBuilder.append(LINE_END);
		mBuilder.append("Content-Type: application/octet-stream");
		mBuilder.append(LINE_END);
		mBuilder.append(LINE_END);
		try {
			mBAOS.write(mBuilder.toString().getBytes());
			mBAOS.write(file_data);
			mBuilder.setLength(0);
			mBuilder.append(LINE_END);
			mBuilder.append(PREFIX);
			mBuilder.append(BOUNDARY);
			mBuilder.append(PREFIX);
			mBuilder.append(LINE_END);
			mBAOS.write(mBuilder.toString().getBytes());
			data = mBAOS.toByteArray();
		} catch (Exception r) {
		}
		return data;
	}

	/**
	 * 删除该任务的任务返回处理接口。
	 */
	public final void removeCallback() {
		callback = null;
	}
}
