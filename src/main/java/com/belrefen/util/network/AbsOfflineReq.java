/*
 * Adds a file cache to a raw-byte request. Each response is decoded as UTF-8 and parsed, then
 * written to filepath only when parse returns true. Callers first call hasOfflineFile, which loads
 * the cached bytes into filedata. Then loadData parses those bytes, fires the callback on the
 * calling thread and may start a network refresh. A subclass must set filepath for either caching
 * step to act.
 */
package com.belrefen.util.network;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.util.pub.FileIO;

import java.io.UnsupportedEncodingException;

/**
 * 可以缓存文件的网络访问
 * 
 */
public abstract class AbsOfflineReq extends AbsJsonReq {

	protected String filepath;
	protected Context appCtx;

	private byte[] filedata;

	/**
	 * 构造方法注意调用
	 * {@link AbsOfflineReq#hasOfflineFile()}和{@link AbsOfflineReq#loadData(boolean)}
	 * 
	 * @param callback
	 *            回调监听器
	 * @param tid
	 *            任务代码
	 * @param ctx
	 *            上下文环境
	 */
	public AbsOfflineReq(INetEventListener callback, short tid, Context ctx) {
		super(callback, tid);
		// Raw mode makes the response arrive as bytes in parse(byte[]) below.
		dataType = DATATYPE_RAW;
		// Only the application context is kept, not the caller's context.
		appCtx = ctx.getApplicationContext();
	}

	@Override
	protected final boolean parse(byte[] raw) throws Exception {
		if (raw != null) {
			String result = new String(raw, 0, raw.length, "utf8");
			// Saving only after a successful parse keeps a bad response from overwriting the
			// cache.
			if (parse(result)) {
				saveFile(raw);
			}
		}
		return true;
	}

	public final boolean hasOfflineFile() {
		boolean flag = false;
		if (AppConfig.IS_DEBUGMODE) {
			System.err.println("hasOfflineFile 0");
		}
		if (appCtx != null && filepath != null && filepath.length() > 0) {
			filedata = FileIO.loadFromPkg(appCtx, filepath);
			if (AppConfig.IS_DEBUGMODE) {
				System.err.println("hasOfflineFile 1 :: " + filepath + " # "
						+ (filedata == null));
			}
			// An empty file counts as no cache.
			flag = filedata != null && filedata.length > 0;
		}
		return flag;
	}

	protected final void saveFile(byte[] data) {

		if (appCtx != null && filepath != null && filepath.length() > 0) {
			if (AppConfig.IS_DEBUGMODE) {
				System.err.println("saveFile :: " + filepath);
			}
			FileIO.saveToPkg(appCtx, filepath, data);
		}
	}

	/**
	 * 加载返回任务的内容，会阻碍线程 loadData(boolean toUpdate) : : 离线文件保存
	 * 
	 * @param toUpdate
	 *            是否需要更新
	 */
	public final void loadData(boolean toUpdate) {

		try {
			// This needs filedata loaded by hasOfflineFile; if it is null, the exception is caught
			// below.
			String result = getResult();
			parse(result);
		} catch (Exception e) {
			if (AppConfig.IS_DEBUGMODE) {
				e.printStackTrace();
			}
		}

		// Runs the callback directly on the calling thread for the cached data.
		onPostExecute(null);
		// The network refresh starts only when requested and a connection is available.
		if (toUpdate && WebUtil.isNetworkAvailable(appCtx)) {
			start();
		}
	}

	public final String getResult() throws UnsupportedEncodingException {
		String result = new String(filedata, 0, filedata.length, "utf8");
		return result;
	}
}
