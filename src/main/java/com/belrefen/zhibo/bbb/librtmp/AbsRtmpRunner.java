/*
 * Base class for RTMP runners that hold a library connection, its status adapter and the meeting
 * data, and hand server messages to subclasses. The server's messages arrive in
 * onMessageFromServer, which finds msgId in cmds and passes its 1-based position to executeCmd;
 * subclasses fill cmds and override executeCmd, sendMsg and close. isConnected combines the
 * library's own connected() state with the adapter's disconnected flag. The bandwidth, status and
 * result callbacks only log in debug mode.
 */
package com.belrefen.zhibo.bbb.librtmp;

import com.belrefen.util.runner.AbsRunner;
import com.belrefen.util.runner.IRunListener;
import com.belrefen.zhibo.bbb.model.MeetingInfo;
import com.smaxe.uv.Responder;
import com.smaxe.uv.annotation.PublicMethod;
import com.smaxe.uv.client.NetConnection;

import java.util.Map;

/**
 * 连接
 * 
 */
public abstract class AbsRtmpRunner extends AbsRunner implements
		IConnectionAdapter, Responder {

	/**
	 * 线程停留的时间
	 * */
	protected static final int SLEEP_TIME = 31;

	/**
	 * 连接
	 */
	protected RtmpConnectionAdapter connAdapter;

	/**
	 * 连接
	 */
	protected NetConnection connection;

	/**
	 * 房间
	 */
	protected MeetingInfo info;

	/**
	 * 监听message信息
	 * */
	protected String[] cmds;

	public AbsRtmpRunner(IRunListener listener, short runcode) {
		super(listener, runcode);
	}

	@PublicMethod
	public void successfullyJoinedVoiceConferenceCallback(String result,
			String voiceconf, String result2) {

	}

	/**
	 * The bandwidth-check callbacks reply with 0 and do nothing else.
	 */
	@PublicMethod
	public final int onBWCheck(Object o) {
		if (Macro.IS_DEBUG) {
			System.err.println("onBWCheck 1");
		}
		return 0;
	}

	@PublicMethod
	public final int onBWCheck() {
		return 0;
	}

	@PublicMethod
	public final void onBWDone(Object[] os) {
		if (Macro.IS_DEBUG) {
			System.err.println("onBWDone1");
		}
	}

	/**
	 * 发送信息
	 * */
	@SuppressWarnings("boxing")
	public abstract void sendMsg(final Object object);

	@PublicMethod
	@SuppressWarnings("boxing")
	public final void onMessageFromServer(final String msgId,
			final Object object) {
		// Linear search: index stops at the first match, or at cmds.length when nothing matches.
		// Example: cmds {"a","b"} and msgId "b" give index 1, so executeCmd receives 2. A null or
		// empty cmds array drops every message silently.
		if (cmds != null && cmds.length > 0) {
			int index = 0;
			for (; index < cmds.length && !cmds[index].equals(msgId); index++)
				;
			if (index < cmds.length) {
				// Exceptions from executeCmd are caught here, so a failing handler does not
				// propagate out of the message callback.
				try {
					// 命令编号从 1 开始
					executeCmd(index + 1, object);
				} catch (Exception e) {
					if (Macro.IS_DEBUG) {
						e.printStackTrace();
					}
				}
			}
			if (Macro.IS_DEBUG) {
				if (index >= cmds.length)
					System.err.println("Unread Message :: " + msgId);
			}
		}

	}

	/**
	 * 执行
	 * 
	 * @throws Exception
	 * */
	protected void executeCmd(final int cmd, final Object object)
			throws Exception {

	}

	/**
	 * 关闭连接
	 * */
	public abstract void close();

	/**
	 * 是否连接成功
	 * */
	public final boolean isConnected() {

		// Both references must exist, the library must report a live connection, and the adapter
		// must not have seen a failure status or close().
		return connAdapter != null && connection != null
				&& connection.connected() && !connAdapter.disconnected;
	}

	@Override
	public void onSucceed() {
		if (Macro.IS_DEBUG) {
			System.err.println(getClass().getSimpleName() + " onSucceed");
		}
	}

	@Override
	public final void onFailed() {

		if (Macro.IS_DEBUG) {
			System.err.println(getClass().getSimpleName() + " onFailed");
		}
	}

	@Override
	public void onResult(Object result) {
		if (Macro.IS_DEBUG) {
			System.err.println(getClass().getSimpleName() + " onResult\n"
					+ result.toString());
		}
	}

	@Override
	public final void onStatus(Map<String, Object> arg0) {
		if (Macro.IS_DEBUG) {
			System.err.println(getClass().getSimpleName() + " onStatus\n"
					+ arg0.toString());
		}
	}

}
