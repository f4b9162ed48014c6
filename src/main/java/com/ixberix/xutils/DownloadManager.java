package com.ixberix.xutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.util.network.OkClient;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's video downloads. Each download is a DownloadInfo keyed by its file name, kept in the
 * DbUtils table of DownloadInfo; its state is also written to the matching GDownloadInfo row (by
 * save path), where the download lists read it. Files are fetched with OkHttp, at most
 * MAX_DOWNLOAD_THREAD at a time; a stopped download keeps its partial file and resumes from its
 * end with an HTTP Range request. Callbacks run on the main thread.
 */
public class DownloadManager {

	private static final int MAX_DOWNLOAD_THREAD = 3;
	/** Least time between two onLoading calls of one download. */
	private static final long LOADING_RATE = 500;

	private static DownloadManager instance;

	private final Context context;
	private final DbUtils db;
	private final List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
	private final Map<String, DownloadInfo> downloadInfoMap = new HashMap<String, DownloadInfo>();
	/** File names whose downloads a web page follows itself; kept for those pages. */
	private final Map<String, DownloadInfo> dontNotifyMap = new HashMap<String, DownloadInfo>();
	private final Map<String, Object> fileLocks = new HashMap<String, Object>();
	private final ExecutorService executor = Executors.newFixedThreadPool(MAX_DOWNLOAD_THREAD,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "download");
					t.setDaemon(true);
					return t;
				}
			});
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized DownloadManager getDownloadManager(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new DownloadManager(app != null ? app : context);
		}
		return instance;
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkChecker.isNetworkAvailable(context);
	}

	/**
	 * Posts the entries of every map in params as one form to url and returns the response text,
	 * or null when the request fails. Blocks, so it is called off the main thread.
	 */
	public static String doPost(String url, List<Map<String, String>> params) {
		FormBody.Builder form = new FormBody.Builder();
		for (Map<String, String> map : params) {
			for (Map.Entry<String, String> e : map.entrySet()) {
				if (e.getKey() != null && e.getValue() != null) {
					form.add(e.getKey(), e.getValue());
				}
			}
		}
		Request request = new Request.Builder().url(url).post(form.build()).build();
		try {
			Response response = OkClient.getInstance().newCall(request).execute();
			try {
				return response.isSuccessful() ? response.body().string() : null;
			} finally {
				response.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private DownloadManager(Context context) {
		this.context = context;
		this.db = DbUtils.create(context);
		try {
			List<DownloadInfo> stored = db.findAll(DownloadInfo.class);
			if (stored != null) {
				for (DownloadInfo info : stored) {
					// Nothing runs for a stored download after a restart, so an unfinished one is
					// shown as paused.
					if (info.getState() != HttpHandler.State.SUCCESS) {
						info.setState(HttpHandler.State.CANCELLED);
					}
					downloadInfoList.add(info);
					downloadInfoMap.put(info.getFileName(), info);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public int getDownloadInfoListCount() {
		return downloadInfoList.size();
	}

	public DownloadInfo getDownloadInfo(int index) {
		return downloadInfoList.get(index);
	}

	public Map<String, DownloadInfo> getDownloadInfoMap() {
		return downloadInfoMap;
	}

	public Map<String, DownloadInfo> getDontNotifyMap() {
		return dontNotifyMap;
	}

	/**
	 * Queues url to be saved at target. fileName keys the download in getDownloadInfoMap and
	 * className is the name shown for it. A download already kept under fileName is replaced.
	 */
	public void addNewDownload(String url, String fileName, String target, boolean autoResume,
			boolean autoRename, RequestCallBack<File> callback, String className) throws DbException {
		DownloadInfo old = downloadInfoMap.get(fileName);
		if (old != null) {
			cancel(old);
			downloadInfoList.remove(old);
		}
		DownloadInfo info = new DownloadInfo();
		info.setDownloadUrl(url);
		info.setFileName(fileName);
		info.setFileSavePath(target);
		info.setClassName(className);
		info.setAutoResume(autoResume);
		info.setAutoRename(autoRename);
		downloadInfoList.add(info);
		downloadInfoMap.put(fileName, info);
		start(info, callback);
	}

	/**
	 * Starts a stopped or failed download again; the file already saved is kept and the rest is
	 * asked for with a Range header.
	 */
	public void resumeDownload(DownloadInfo info, RequestCallBack<File> callback) throws DbException {
		cancel(info);
		info.setAutoResume(true);
		start(info, callback);
	}

	/** Stops the download; its callback gets onCancelled. */
	public void stopDownload(DownloadInfo info) throws DbException {
		if (info.getState() != HttpHandler.State.SUCCESS) {
			ManagerCallBack callBack = cancel(info);
			if (callBack != null) {
				callBack.onCancelled();
			} else {
				info.setState(HttpHandler.State.CANCELLED);
				record(info);
			}
		}
	}

	public void stopAllDownload() throws DbException {
		for (DownloadInfo info : new ArrayList<DownloadInfo>(downloadInfoList)) {
			HttpHandler.State state = info.getState();
			if (state == HttpHandler.State.WAITING || state == HttpHandler.State.STARTED
					|| state == HttpHandler.State.LOADING) {
				stopDownload(info);
			}
		}
	}

	/** Forgets the download; the saved file is left for the caller to delete. */
	public void removeDownload(DownloadInfo info) throws DbException {
		cancel(info);
		downloadInfoList.remove(info);
		if (downloadInfoMap.get(info.getFileName()) == info) {
			downloadInfoMap.remove(info.getFileName());
		}
		backup();
	}

	private void start(DownloadInfo info, RequestCallBack<File> callback) throws DbException {
		ManagerCallBack managerCallBack = new ManagerCallBack(info, callback);
		Task task = new Task(info, managerCallBack);
		info.setHandler(task.handler);
		info.setState(HttpHandler.State.WAITING);
		backup();
		executor.execute(task);
	}

	/**
	 * Stops the running task of info, if any, and returns its callback; the task then delivers
	 * nothing more.
	 */
	private ManagerCallBack cancel(DownloadInfo info) {
		HttpHandler<File> handler = info.getHandler();
		info.setHandler(null);
		if (handler != null && handler.getRequestCallBack() instanceof ManagerCallBack) {
			ManagerCallBack callBack = (ManagerCallBack) handler.getRequestCallBack();
			callBack.task.cancel();
			return callBack;
		}
		return null;
	}

	/** Rewrites the DbUtils table of DownloadInfo from the list. */
	private synchronized void backup() throws DbException {
		db.deleteAll(DownloadInfo.class);
		if (!downloadInfoList.isEmpty()) {
			db.saveAll(new ArrayList<DownloadInfo>(downloadInfoList));
		}
	}

	/** Stores the state of info in DbUtils and in its GDownloadInfo rows. */
	private void record(DownloadInfo info) throws DbException {
		backup();
		if (info.getFileSavePath() == null || info.getState() == null) {
			return;
		}
		GDownloadInfoDao dao = GreenDaoUtils.getDownloadDao(context);
		List<GDownloadInfo> rows = dao.queryBuilder()
				.where(GDownloadInfoDao.Properties.FileSavePath.eq(info.getFileSavePath())).list();
		for (GDownloadInfo row : rows) {
			row.setState(info.getState().value());
		}
		dao.updateInTx(rows);
	}

	private Object fileLock(String path) {
		synchronized (fileLocks) {
			Object lock = fileLocks.get(path);
			if (lock == null) {
				lock = new Object();
				fileLocks.put(path, lock);
			}
			return lock;
		}
	}

	/**
	 * Keeps the DownloadInfo of a download up to date before handing each event on to the
	 * callback the caller gave (the base callback, which a list may swap for its own). The user
	 * tag is the base callback's.
	 */
	public class ManagerCallBack extends RequestCallBack<File> {
		private final DownloadInfo downloadInfo;
		private RequestCallBack<File> baseCallBack;
		private Task task;

		private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
			this.downloadInfo = downloadInfo;
			this.baseCallBack = baseCallBack;
		}

		public RequestCallBack<File> getBaseCallBack() {
			return baseCallBack;
		}

		public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
		}

		@Override
		public Object getUserTag() {
			return baseCallBack != null ? baseCallBack.getUserTag() : super.getUserTag();
		}

		@Override
		public void setUserTag(Object userTag) {
			if (baseCallBack != null) {
				baseCallBack.setUserTag(userTag);
			} else {
				super.setUserTag(userTag);
			}
		}

		private void changeState(HttpHandler.State state) {
			downloadInfo.setState(state);
			try {
				record(downloadInfo);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onStart() {
			changeState(HttpHandler.State.STARTED);
			if (baseCallBack != null) {
				baseCallBack.onStart();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			downloadInfo.setState(HttpHandler.State.LOADING);
			downloadInfo.setFileLength(total);
			downloadInfo.setProgress(current);
			if (baseCallBack != null) {
				baseCallBack.onLoading(total, current, isUploading);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			changeState(HttpHandler.State.SUCCESS);
			if (baseCallBack != null) {
				baseCallBack.onSuccess(responseInfo);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			changeState(HttpHandler.State.FAILURE);
			if (baseCallBack != null) {
				baseCallBack.onFailure(error, msg);
			}
		}

		@Override
		public void onCancelled() {
			changeState(HttpHandler.State.CANCELLED);
			if (baseCallBack != null) {
				baseCallBack.onCancelled();
			}
		}
	}

	/** Fetches one download on a worker thread and posts its events to the main thread. */
	private class Task implements Runnable {
		private final DownloadInfo info;
		private final ManagerCallBack callBack;
		private final HttpHandler<File> handler;
		private volatile boolean cancelled;
		private volatile Call call;

		Task(DownloadInfo info, ManagerCallBack callBack) {
			this.info = info;
			this.callBack = callBack;
			callBack.task = this;
			this.handler = new HttpHandler<File>(callBack);
		}

		void cancel() {
			cancelled = true;
			Call c = call;
			if (c != null) {
				c.cancel();
			}
		}

		/** Runs r on the main thread unless this task was stopped or replaced meanwhile. */
		private void post(final Runnable r) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!cancelled && info.getHandler() == handler) {
						r.run();
					}
				}
			});
		}

		@Override
		public void run() {
			if (cancelled) {
				return;
			}
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onStart();
				}
			});
			final File file = new File(info.getFileSavePath());
			synchronized (fileLock(file.getAbsolutePath())) {
				try {
					download(file);
				} catch (final HttpException e) {
					failed(e, e.getMessage());
				} catch (final IOException e) {
					failed(new HttpException(e), e.getMessage());
				}
			}
		}

		private void download(final File file) throws IOException, HttpException {
			long start = info.isAutoResume() && file.exists() ? file.length() : 0;
			Request.Builder builder = new Request.Builder().url(info.getDownloadUrl());
			if (start > 0) {
				builder.header("Range", "bytes=" + start + "-");
			}
			call = OkClient.getInstance().newCall(builder.build());
			if (cancelled) {
				return;
			}
			Response response = call.execute();
			try {
				int code = response.code();
				if (code == 416 && start > 0) {
					// Nothing is left past the saved part: the file is complete.
					succeeded(file, start);
					return;
				}
				if (!response.isSuccessful()) {
					throw new HttpException(code, response.message());
				}
				if (code != 206) {
					start = 0;
				}
				ResponseBody body = response.body();
				long length = body.contentLength();
				long total = length >= 0 ? start + length : -1;
				File dir = file.getParentFile();
				if (dir != null && !dir.exists()) {
					dir.mkdirs();
				}
				long current = start;
				long lastLoading = 0;
				InputStream in = body.byteStream();
				OutputStream out = new FileOutputStream(file, start > 0);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						if (cancelled) {
							return;
						}
						out.write(buffer, 0, n);
						current += n;
						long now = System.currentTimeMillis();
						if (now - lastLoading >= LOADING_RATE) {
							lastLoading = now;
							loading(total, current);
						}
					}
				} finally {
					out.close();
				}
				succeeded(file, current);
			} catch (IOException e) {
				if (cancelled) {
					return;
				}
				throw e;
			} finally {
				response.close();
			}
		}

		private void loading(final long total, final long current) {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onLoading(total, current, false);
				}
			});
		}

		private void succeeded(final File file, long length) {
			loading(length, length);
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(new ResponseInfo<File>(file));
				}
			});
		}

		private void failed(final HttpException error, final String msg) {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(error, msg);
				}
			});
		}
	}
}
