/*
 * Runs one RTMP session to the meeting server on the runner's thread. It connects, polls every 31
 * ms until connected or disconnected, then requests chat history and joins the slide shared
 * object. It then blocks until the connection adapter reports a disconnect, tears down and sends a
 * close event. Commands received meanwhile reach executeCmd, which updates the shared MeetingInfo
 * and sends one task event per change. Syncs of the slide shared object trigger a
 * presentation-info call whose reply lands in onResult.
 */
package com.belrefen.zhibo.bbb.client1;

import com.belrefen.constant.AppConfig;
import com.belrefen.util.MyLog;
import com.belrefen.util.runner.IRunListener;
import com.belrefen.zhibo.bbb.librtmp.AbsRtmpRunner;
import com.belrefen.zhibo.bbb.librtmp.RtmpConnectionAdapter;
import com.belrefen.zhibo.bbb.librtmp.RtmpController;
import com.belrefen.zhibo.bbb.model.MeetingInfo;
import com.smaxe.uv.Responder;
import com.smaxe.uv.client.ISharedObject;
import com.smaxe.uv.client.NetConnection;
import com.smaxe.uv.client.SharedObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RedFiveConnect extends AbsRtmpRunner implements
		ISharedObject.IListener, Responder {

	private static final int CMD_TURNPAGE = 1;
	private static final int CMD_CHANGEPPT = 2;
	private static final int CMD_CHAT_RECEIVE = 3;
	private static final int CMD_CHAT_HISTORY = 4;
	private static final int CMD_PPT_MOUSE = 5;

	/**
	 * Handed to the base class as cmds. The entry at index n-1 lines up with CMD_ value n; for
	 * example, ChatRequestMessageHistoryReply pairs with CMD_CHAT_HISTORY (4).
	 */
	static private final String[] COMMANDS = { "WhiteboardChangePageCommand",
			"WhiteboardChangePresentationCommand",
			"ChatReceivePublicMessageCommand",
			"ChatRequestMessageHistoryReply",
			"PresentationCursorUpdateCommand" };
	private final static String PPT_SO_NAME = "presentSOService";
	private final static String PPT_SO_CALL = "presentation.getPresentationInfo";
	private SharedObject soPPT;

	public RedFiveConnect(IRunListener l, MeetingInfo info) {
		super(l, RtmpController.RUNCODE_REDFIVE);
		this.info = info;
		cmds = COMMANDS;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belrefen.util.runner.AbsRunner#onDoing()
	 */
	@Override
	public final void onDoing() {
		connAdapter = new RtmpConnectionAdapter(this);
		connection = new NetConnection();
		connection.addEventListener(connAdapter);
		connection.client(this);

		String url = info.getAppUri();
		if (Macro.IS_DEBUG) {
			System.err.println("RedFiveConnect 2 :: " + url);
		}
		// The arguments are meeting values picked by index; the outcome of connect is polled in
		// the loop below.
		connection.connect(url, info.getMeetValue(0), info.getMeetValue(8),
				info.getMeetValue(9), info.getMeetValue(7), false,
				info.getMeetValue(4), info.getMeetValue(5), false,
				true);

		// Waits until the connection is up or the adapter flags a disconnect; if neither happens,
		// the thread keeps polling.
		while (!connection.connected() && !connAdapter.disconnected) {
			try {
				Thread.sleep(31);
			} catch (Exception e) {
				if (Macro.IS_DEBUG) {
					e.printStackTrace();
				}
			}
		}

		if (Macro.IS_DEBUG) {
			System.err.println(this.getClass().getSimpleName() + " 3 :: "
					+ connection.connected() + " # " + connAdapter.disconnected);
		}
		// Only a successful connect sends the main event and then requests chat history and the
		// slide shared object.
		if (!connAdapter.disconnected) {
			sendEvent(RtmpController.TASK_RTMP_MAIN);
			this.callChat();
			this.callPPTso();
		}
		if (Macro.IS_DEBUG) {
			System.err.println(this.getClass().getSimpleName() + " 4");
		}
		// 这里有个bug 如果监听不到关闭事件 会一直卡在这里
		while (!connAdapter.disconnected) {
			try {
				Thread.sleep(31);
			} catch (Exception e) {
				// An interrupt restores the thread's interrupt flag and leaves the loop, so
				// teardown still runs. Otherwise the thread sleeps in 31 ms steps until the
				// adapter flags a disconnect.
				Thread.currentThread().interrupt();
				break;
			}
		}
		if (Macro.IS_DEBUG) {
			System.err.println(this.getClass().getSimpleName() + " 5");
		}
		// Teardown closes the connection, then the adapter and shared object through close(), then
		// clears references.
		connection.close();
		connection = null;

		close();
		connAdapter = null;
		info = null;
		// TASK_RTMP_CLOSE is sent before callback is cleared, so the listener still receives it.
		sendEvent(RtmpController.TASK_RTMP_CLOSE);
		callback = null;
	}

	@Override
	public final void onAsyncError(ISharedObject arg0, String arg1, Exception arg2) {

	}

	@Override
	public final void onNetStatus(ISharedObject arg0, Map<String, Object> arg1) {

	}

	@Override
	public final void onSync(ISharedObject so, List<ISharedObject.Change> changeList) {

		if (Macro.IS_DEBUG) {
			SharedObject p = (SharedObject) so;
			System.err.println(this.getClass().getSimpleName()
					+ " onSync :: " + p.getName());
		}
		// Change code 0 triggers a fresh presentation-info request whose reply arrives in
		// onResult; other codes are ignored.
		for (ISharedObject.Change change : changeList) {
			switch (change.code) {
			case 0:
				connection.call(PPT_SO_CALL, this);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public final void onResult(Object o) {
		if (Macro.IS_DEBUG) {
			System.err.println("RedFiveConnect onResult\n" + o.toString());
		}
		@SuppressWarnings("unchecked")
		Map<String, Object> rst = (Map<String, Object>) o;

		@SuppressWarnings("unchecked")
		HashMap<String, Object> hm = (HashMap<String, Object>) rst
				.get("presentation");
		// The server's slide value is stored plus one, so slide "2" is recorded as page 3.
		String tmp = hm.get("slide").toString();
		int page = Integer.parseInt(tmp) + 1;
		tmp = hm.get("currentPresentation").toString();
		// Expects the reply to hold a presentation map with slide and currentPresentation; a
		// missing key throws out of this callback.
		info.addPPT(tmp, page);
		info.getPPTUrl();
		sendEvent(RtmpController.TASK_PPTSHARED);
	}

	@Override
	protected final void executeCmd(int cmd, Object data) throws Exception {
		int act;
		switch (cmd) {
		case CMD_TURNPAGE:
			String tmp = null;
			tmp = optStringByKey(data, "pageNum");
			if (null != tmp) {
				// Unlike the initial result, the turn-page number is stored as received, so
				// pageNum "3" stays 3.
				int page = Integer.parseInt(tmp);
				info.addPPT(null, page);
				info.getPPTUrl();
				sendEvent(RtmpController.TASK_PPTTURN);
			}
			break;
		case CMD_CHANGEPPT:

			String filename = optStringByKey(data, "presentationID");
			optStringByKey(data, "numberOfPages");
			// A new presentation resets the page to 0 and sends only the change event, with no URL
			// lookup.
			info.addPPT(filename, 0);
			sendEvent(RtmpController.TASK_PPTCHANGE);
			break;
		// This case has no break, so live messages and history replies share the handling below.
		case CMD_CHAT_RECEIVE:

		case CMD_CHAT_HISTORY:
			act = info.addMsg(data);
			// addMsg returning 1 sends TASK_OPEN_BBB_VIDEO, -1 sends TASK_CLOSE_BBB_VIDEO;
			// TASK_CHAT_MSG is sent in every case.
			if (act == 1) {
				sendEvent(RtmpController.TASK_OPEN_BBB_VIDEO);
			} else if (act == -1) {
				sendEvent(RtmpController.TASK_CLOSE_BBB_VIDEO);
			}
			sendEvent(RtmpController.TASK_CHAT_MSG);
			break;
		case CMD_PPT_MOUSE:
			// The cursor position arrives as strings parsed to floats; an unparsable value throws
			// NumberFormatException out of executeCmd.
			float _x = Float.parseFloat(optStringByKey(data, "xPercent"));
			float _y = Float.parseFloat(optStringByKey(data, "yPercent"));
			// TASK_PPTMOUSE is sent only when updateMouse reports a change.
			if (info.updateMouse(_x, _y)) {
				sendEvent(RtmpController.TASK_PPTMOUSE);
			}
			break;
		}
	}

	@Override
	public final void close() {
		// onDoing also calls this during teardown; connAdapter stays set here, and onDoing clears
		// it afterwards.
		if (connAdapter != null) {
			connAdapter.close();
		}
		if (soPPT != null) {
			soPPT.close();
			soPPT = null;
		}
	}

	private final void callPPTso() {
		soPPT = new SharedObject(PPT_SO_NAME);
		soPPT.addEventListener(this);
		soPPT.client(this);
		soPPT.connect(connection, PPT_SO_NAME);
	}

	private final void callUSERso() {

	}

	private final void callChat() {
		connection.call("chat.sendPublicChatHistory", null);
	}

	@Override
	public final void sendMsg(Object data) {
		// The field is read once into a local, so teardown nulling connection between the check
		// and the call cannot reach a null.
		NetConnection conn = connection;
		if ( conn != null ){
			conn.call("chat.sendPublicMessage", null, data);
		}else {
			if ( AppConfig.IS_DEBUGMODE ){
				MyLog.e("send error : connection :" + connection );
			}
		}
	}

	/**
	 * Expects data to be a HashMap holding key; a missing key throws NullPointerException.
	 */
	private final String optStringByKey(Object data, String key) {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> m = (HashMap<String, Object>) data;
		return m.get(key).toString();
	}

}
