/*
 * Runs one meeting's RTMP session on the runner thread. onDoing opens a NetConnection using values
 * taken from MeetingInfo and sends the token check once connected. It then blocks until the
 * connection adapter reports a disconnect, and finally tears everything down and sends
 * TASK_RTMP_CLOSE. Server pushes and replies named in COMMANDS reach executeCmd, which updates the
 * shared MeetingInfo (slides, chat, whiteboard) and sends a matching RtmpController event. The
 * join reply starts the presentation and chat-history requests.
 */
package com.belrefen.zhibo.bbb.client2;

import com.belrefen.util.runner.IRunListener;
import com.belrefen.zhibo.bbb.librtmp.AbsRtmpRunner;
import com.belrefen.zhibo.bbb.librtmp.RtmpConnectionAdapter;
import com.belrefen.zhibo.bbb.librtmp.RtmpController;
import com.belrefen.zhibo.bbb.model.MeetingInfo;
import com.smaxe.uv.client.ISharedObject;
import com.smaxe.uv.client.NetConnection;
import com.smaxe.uv.client.SharedObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MainRtmp extends AbsRtmpRunner implements ISharedObject.IListener {
	/**
	 * Each CMD_ value is the position of its name in COMMANDS plus one, so both lists must change
	 * together.
	 */
	private final static int CMD_PPT_MOUSE = 1;
	private final static int CMD_PPT_TURNPAGE = 2;
	private final static int CMD_PPT_SUMMARY = 3;
	private final static int CMD_PPT_CHANGE = 4;
	private final static int CMD_CHAT_RECIEVE = 5;
	private final static int CMD_CHAT_HISTORY = 6;
	private final static int CMD_AUTH_REPLY = 7;

	private final static int CMD_BOARD_NEW = 8;
	private final static int CMD_BOARD_CLEAR = 9;
	private final static int CMD_BOARD_UNDO = 10;
	private final static int CMD_BOARD_ALL = 11;

	/** 推送命令 */
	private final static String[] COMMANDS = { "PresentationCursorUpdateCommand", "goToSlideCallback",
			"getPresentationInfoReply", "sharePresentationCallback", "ChatReceivePublicMessageCommand",
			"ChatRequestMessageHistoryReply", "joinMeetingReply", "WhiteboardNewAnnotationCommand",
			"WhiteboardClearCommand", "WhiteboardUndoCommand", "WhiteboardRequestAnnotationHistoryReply", };

	private final static String USER_SO_VALIDATE = "validateToken";
	private final static String PPT_SO_CALL = "presentation.getPresentationInfo";
	private final static String CHAT_SO_HISTORY = "chat.sendPublicChatHistory";
	private final static String CHAT_SO_SEND = "chat.sendPublicMessage";

	private final static String PPT_SO_LINES = "whiteboard.requestAnnotationHistory";

	/**
	 * True while a presentation summary or change is being applied; goToSlide pushes are ignored
	 * during that time.
	 */
	private boolean initPptChange;

	public MainRtmp(IRunListener callback, MeetingInfo info) {
		super(callback, RtmpController.RUNCODE_REDFIVE);
		this.info = info;
		super.cmds = COMMANDS;
		this.initPptChange = false;
	}

	@Override
	public final void onDoing() {
		// The adapter, the listener and this client object are all set up before connect so that
		// no early callback is missed.
		this.connAdapter = new RtmpConnectionAdapter(this);
		this.connection = new NetConnection();
		this.connection.addEventListener(this.connAdapter);
		this.connection.client(this);
		String url = this.info.getAppUri();
		if (Macro.IS_DEBUG) {
			System.err.println("MainRtmp 2 :: " + url);
		}
		// The getMeetValue indexes refer to MEET_KEY order, as filled by VisitHostReq or
		// VisitHostTask before this runner starts.
		this.connection.connect(url, info.getMeetValue(0), info.getMeetValue(8), info.getMeetValue(9),
				info.getMeetValue(7), false, info.getMeetValue(4), info.getMeetValue(5), false, true);

		// Polls every 31 ms with no timeout, so this thread waits until the connection either
		// succeeds or the adapter reports a disconnect.
		while (!this.connection.connected() && !this.connAdapter.disconnected) {
			try {
				Thread.sleep(31);
			} catch (Exception e) {
				if (Macro.IS_DEBUG) {
					e.printStackTrace();
				}
			}
		}
		if (Macro.IS_DEBUG) {
			System.err.println("MainRtmp 3 :: " + this.connection.connected() + " # " + this.connAdapter.disconnected);
		}

		// The token is validated only when the connection came up.
		if (!this.connAdapter.disconnected) {
			validateToken();
		}

		if (Macro.IS_DEBUG) {
			System.err.println("MainRtmp 4");
		}

		// Keeps the runner thread alive for the whole session; only the adapter's disconnected
		// flag ends the wait.
		while (!this.connAdapter.disconnected) {
			try {
				Thread.sleep(31);
			} catch (Exception e) {
			}
		}
		// Teardown closes the connection and the adapter and drops the shared references.
		// TASK_RTMP_CLOSE is sent before the callback is cleared.
		this.connection.close();
		this.connection = null;
		close();
		this.connAdapter = null;
		this.info = null;

		sendEvent(RtmpController.TASK_RTMP_CLOSE);

		super.callback = null;
	}

	@Override
	public final void onAsyncError(ISharedObject so, String message, Exception e) {

	}

	@Override
	public final void onNetStatus(ISharedObject so, Map<String, Object> info) {
	}

	@Override
	public final void onSync(ISharedObject so, List<ISharedObject.Change> changes) {
		if (Macro.IS_DEBUG) {
			SharedObject a = (SharedObject) so;
			System.err.println(getClass().getSimpleName() + " onSync :: " + a.getName());
		}
	}

	@Override
	protected final void executeCmd(int type, Object ret) throws Exception {
		if (Macro.IS_DEBUG) {
			System.err.println("MainRtmp executeCmd :: " + type);
		}
		JSONObject msgObj;
		switch (type) {
		case CMD_PPT_MOUSE:
			msgObj = optMsgObject(ret);
			// TASK_PPTMOUSE is sent only when updateMouse returns true.
			if (this.info.updateMouse((float) msgObj.optDouble("xPercent"), (float) msgObj.optDouble("yPercent"))) {
				sendEvent(RtmpController.TASK_PPTMOUSE);
			}

			break;
		case CMD_PPT_TURNPAGE:
			if (!this.initPptChange) {
				msgObj = optMsgObject(ret);
				int page = msgObj.optInt("num");
				String path = msgObj.optString("thumbUri");
				// The page is recorded with a null name, then the current thumbnail path and page
				// id are set.
				this.info.addPPT(null, page);

				this.info.ppts.setNowAttr(path, msgObj.optString("id"));
				sendEvent(RtmpController.TASK_PPTTURN);
			}
			break;
		case CMD_PPT_SUMMARY:
			this.initPptChange = true;
			JSONObject obj = optMsgObject(ret);
			JSONArray array = obj.optJSONArray("presentations");
			// Stops at the first presentation that getNowPpt accepts; TASK_PPTSHARED is sent only
			// then.
			for (int i = 0; i < array.length(); i++) {
				if (getNowPpt(array.optJSONObject(i))) {
					this.initPptChange = false;
					sendEvent(RtmpController.TASK_PPTSHARED);
					break;
				}
			}
			// Also resets the flag when no presentation in the list was accepted.
			this.initPptChange = false;
			break;
		case CMD_PPT_CHANGE:
			this.initPptChange = true;
			msgObj = optMsgObject(ret);
			JSONObject pptObj = msgObj.optJSONObject("presentation");
			// The result is ignored: TASK_PPTCHANGE is sent even when no current page was found.
			getNowPpt(pptObj);

			this.initPptChange = false;
			sendEvent(RtmpController.TASK_PPTCHANGE);
			break;
		case CMD_CHAT_RECIEVE:
			// A result of 1 or -1 sends its own event; any other value sends neither, while
			// TASK_CHAT_MSG is always sent.
			int act = this.info.addMsg(ret);
			if (act == 1) {
				sendEvent(RtmpController.TASK_OPEN_BBB_VIDEO);
			} else if (act == -1) {
				sendEvent(RtmpController.TASK_CLOSE_BBB_VIDEO);
			}
			sendEvent(RtmpController.TASK_CHAT_MSG);

			break;
		case CMD_CHAT_HISTORY:
			// The history reply is parsed whole and its "msg" array passed to addMsgs; the same 1
			// and -1 video rule applies as for a single message.
			JSONObject root = new JSONObject(ret.toString());
			act = this.info.addMsgs(root.optJSONArray("msg"));
			if (act == 1) {
				sendEvent(RtmpController.TASK_OPEN_BBB_VIDEO);
			} else if (act == -1) {
				sendEvent(RtmpController.TASK_CLOSE_BBB_VIDEO);
			}
			sendEvent(RtmpController.TASK_CHAT_MSG);

			break;
		case CMD_AUTH_REPLY:
			// The join reply triggers the presentation and chat-history requests before
			// TASK_RTMP_MAIN is sent.
			callPptSO();
			callChatSo();
			sendEvent(RtmpController.TASK_RTMP_MAIN);
			break;
		case CMD_BOARD_NEW:
			msgObj = optMsgObject(ret);

			this.info.ppts.addNewLine(msgObj);
			sendEvent(RtmpController.TASK_BOARD_NEW);
			break;
		case CMD_BOARD_CLEAR:
			this.info.ppts.addAllLines(null);// clear 什么数据都没有
			sendEvent(RtmpController.TASK_BOARD_ALL);
			break;
		case CMD_BOARD_UNDO:
			// An undo is not applied locally; the whole annotation history of the current board is
			// requested again.
			requestBoardState();
			break;
		case CMD_BOARD_ALL:
			msgObj = optMsgObject(ret);

			this.info.ppts.addAllLines(msgObj);
			sendEvent(RtmpController.TASK_BOARD_ALL);
			break;
		}

	}

	@Override
	public final void close() {
		if (this.connAdapter != null) {
			this.connAdapter.close();
		}
	}

	private final void callPptSO() {
		this.connection.call(PPT_SO_CALL, this);
	}

	private final void callChatSo() {
		this.connection.call(CHAT_SO_HISTORY, this);

	}

	private final void validateToken() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// userId comes from meet value 5 and authToken from meet value 10; the LinkedHashMap keeps
		// that key order in the call.
		map.put("userId", this.info.getMeetValue(5));
		map.put("authToken", this.info.getMeetValue(10));
		if (Macro.IS_DEBUG) {
			System.err.println("validateToken :: " + map.toString());
		}
		this.connection.call(USER_SO_VALIDATE, this, map);
	}

	public final void requestBoardState() {
		if (Macro.IS_DEBUG) {
			System.err.println("requestBoardState :: " + this.info.ppts.nowBoardID);
		}
		LinkedHashMap<String, String> boardMap = new LinkedHashMap<String, String>();
		boardMap.put("whiteboardId", this.info.ppts.nowBoardID);
		this.connection.call(PPT_SO_LINES, this, boardMap);

	}

	@Override
	public final void sendMsg(Object ret) {
		// A local copy, so the null check and the call see the same connection even if teardown
		// clears the field in between.
		NetConnection conn = this.connection;
		if (conn != null) {
			// A null responder means no reply is handled for a sent message.
			conn.call(CHAT_SO_SEND, null, ret);
		} else if (Macro.IS_DEBUG) {
			System.err.println("send error : connection :" + conn);
		}
	}

	private final JSONObject optMsgObject(Object obj) throws Exception {
		// Parses the string form of the payload and returns its "msg" object, or null when there
		// is none.
		return new JSONObject(obj.toString()).optJSONObject("msg");
	}

	private final boolean getNowPpt(JSONObject obj) throws Exception {
		// A missing "current" flag counts as true at both levels. The first page that qualifies
		// wins. Example: pages [{current:false,num:1},{current:true,num:2}] records page 2. The
		// method returns false when the presentation or all its pages are flagged false.
		if (obj.optBoolean("current", true)) {
			JSONArray array = obj.optJSONArray("pages");
			for (int j = 0; j < array.length(); j++) {
				JSONObject subObj = array.optJSONObject(j);
				if (subObj.optBoolean("current", true)) {
					String name = obj.optString("name");
					String path = subObj.optString("thumbUri");
					int page = subObj.optInt("num");

					if (Macro.IS_DEBUG) {
						System.err.println("getNowPpt :: " + name + " # " + page + "\n" + path);
					}

					this.info.addPPT(name, page);
					this.info.ppts.setNowAttr(path, subObj.optString("id"));
					return true;
				}
			}
		}
		return false;
	}

}
