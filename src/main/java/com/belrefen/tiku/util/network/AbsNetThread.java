package com.belrefen.tiku.util.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.belrefen.constant.AppConfig;
import com.belrefen.util.network.INetEventListener;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 网络连接class
 * 
 * 
 */
public abstract class AbsNetThread extends Thread {

	/**
	 * Handler bound to the main looper, so REQUEST_END and its listener callback always run on the
	 * UI thread.
	 */
	private Handler mHandler;
	protected HttpUtil mHttpUtil;
	private INetEventListener mTaskCallback;
	public Map<String,String> param;
	protected String url;

	/**
	 * net byte is to get
	 */
	protected static final int REQUEST_GET = 1;
	/**
	 * net byte is to post (default value)
	 */
	protected static final int REQUEST_POST = 1<<1;
	/**
	 * net code
	 */
	protected short netCode;
	/**
	 * return data is plain text
	 */
	protected static final int DATATYPE_TEXT = 1;
	/**
	 * return data is byte
	 */
	protected static final int DATATYPE_BYTES = 1<<1;
	/**
	 * data type
	 */
	protected int dataType;
	/**
	 * request type
	 * GET OR POST
	 */
	private int requestType;
	/**
	 * if the thread has canceled
	 * when you do not parse the data
	 */
	private volatile boolean isCancelled;
	/**
	 * identitfy a spring uploading to service
	 */
	private boolean isUpload;
	
	private boolean canSleep = true;
	
	/**
	 * delay (ms) before the request is sent
	 */
	protected int delay = 386;

	/**
	 * @param l
	 *            listener notified on the main thread when the request ends
	 * @param code
	 *            net code passed back to the listener
	 */
	public AbsNetThread(INetEventListener l, short code) {
		this.netCode = code;
		mTaskCallback = l;
		dataType = DATATYPE_TEXT;
		requestType = REQUEST_POST;
		mHttpUtil = new HttpUtil();
		// The listener is passed to the handler at construction, so removeCallback() does not stop
		// the handler from calling it; only isCancelled does.
		mHandler = new NetHandler(Looper.getMainLooper(), mTaskCallback);
	}

	public void setRequestType(int requestType) {
		// Only the two constants are accepted (1 for GET, 2 for POST); any other value throws and
		// leaves the current type unchanged.
		if ((requestType != REQUEST_GET) && (requestType != REQUEST_POST)) {
			throw new IllegalArgumentException(
					"requestType must be GET or POST");
		}
		this.requestType = requestType;
	}

	/**
	 * This method just control the thread upload to work(defult not)
	 */
	protected final void enableUpload() {
		isUpload = true;
	}
	
	protected final void disableSleep() {
		canSleep = false;
	}

	public boolean isCancelled() {
		return isCancelled;
	}

	/**
	 * cancelled the thread(fast)
	 * 
	 */
	public final void cancel() {
		isCancelled = true;
		if (mHttpUtil != null) {
			mHttpUtil.cancel();
		}
		removeCallback();
		// onClose runs here on the caller's thread; the REQUEST_END that run() still posts is then
		// dropped because isCancelled is already set.
		onClose();
	}

	public final void removeCallback() {
		mTaskCallback = null;
	}

	@Override
	public void run() {
		// Waits delay ms (386 by default) before the request; disableSleep() skips the wait. An
		// interrupt only cuts the wait short and the request still goes on.
		if(canSleep) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Params are read after the delay, so state set during the wait is included. They are read
		// even when the request is skipped.
		this.param = getParams();
		mHttpUtil.setParam(param);
		if (!isCancelled && !TextUtils.isEmpty(url)) {
			if (isUpload) {
				if(AppConfig.IS_DEBUGMODE){
					System.out.println("do upload");
				}
				doUpload();
			} else {
				doSend();
			}
		}
		// Posted in every case (cancelled, empty url, exception), so the listener always gets one
		// end signal unless cancel() ran first.
		mHandler.sendEmptyMessage(NetHandler.REQUEST_END);
	}

	/**
	 * upload with a post request
	 * 
	 */
	private void doUpload() {
		HttpUtil.IUploader  uploader = getUploader();
		mHttpUtil.setUploader(uploader);
		try {
			// Only DATATYPE_BYTES takes the raw path; any other value is parsed as text.
			switch (dataType) {
			case DATATYPE_BYTES:
				byte[] data =  mHttpUtil.doPostRaw(url);
				// A cancel that arrives during the request skips parsing. A non-200 response
				// reaches parse as null here and as "" on the text path.
				if(!isCancelled){parse(data); }
				break;
			default:
				String json =  mHttpUtil.doPost(url);
				if(!isCancelled){parse(json);}
				break;
			}
		} catch (Exception e) {
			onException(e);
		}
	}

	/**
	 * get or send
	 * 
	 */
	private void doSend() {
		boolean doGet = requestType == REQUEST_GET;
		if(AppConfig.IS_DEBUGMODE){
			System.out.println("doGet = " + doGet);
		}
		try {
			switch (dataType) {
			case DATATYPE_BYTES:
				byte[] data ;
				if (doGet) {
					data = mHttpUtil.doGetRaw(url);
				} else {
					data = mHttpUtil.doPostRaw(url);
				}
				if(!isCancelled){parse(data); }
				break;
			default:
				String json = null;
				if (doGet) {
					json = mHttpUtil.doGet(url);
				} else {
					json = mHttpUtil.doPost(url);
				}
				if(!isCancelled){parse(json);}
				break;
			}
		} catch (Exception e) {
			onException(e);
		}
	}

	/**
	 * get params which send to service
	 * 
	 * @return
	 */
	protected abstract Map<String, String> getParams();

	protected void parse(byte[] data) throws Exception {
		//empty implement
	}		
	protected void parse(String json) throws Exception {
		//empty implement
	}
	

	public HttpUtil.IUploader getUploader() {
		return null;
	}
	
	/**
	 * called when the request throws an exception
	 * 
	 * @param e
	 */
	protected void onException(Exception e) {
	}


	protected void onClose() {

	}

	class NetHandler extends Handler {

		static final int REQUEST_END = 1;
		private WeakReference<INetEventListener> mListener;

		public NetHandler(Looper looper, INetEventListener l) {
			super(looper);
			mListener = new WeakReference<INetEventListener>(l);
		}

		@Override
		public void handleMessage(Message msg) {
			if (isCancelled) {
				// do nothing
			} else {
				switch (msg.what) {
				case REQUEST_END:
					// Marks the thread finished so a later cancel() or message cannot notify the
					// listener a second time.
					isCancelled = true;
					if (mListener != null && mListener.get() != null) {
						mListener.get().onTaskBack(netCode);
						mListener.clear();
						removeCallback();
					}
					// Dropped after the end, which is why cancel() checks mHttpUtil for null.
					mHttpUtil = null;
					onClose();
					break;
				}
			}
		}
	}
}
