/*
 * Runs the RTMP session for a live presentation. onDoing connects, polls every 100 ms until
 * connected or the listener closes, then requests chat history and joins the shared object, and
 * idles until the listener closes, after which it tears everything down and sends event 17. Server
 * messages reach dispatchMessage through the base class and become PresentationPlayer updates plus
 * events. When the shared object reports change code 0, presentation info is requested, and
 * onResult sets the current presentation and page.
 */
package com.belrefen.zhibo.rtmp.runner;

import com.belrefen.util.task.RunnerContext;
import com.belrefen.zhibo.rtmp.client.RtmpCallback;
import com.belrefen.zhibo.rtmp.client.RtmpEventListener;
import com.belrefen.zhibo.rtmp.model.PresentationPlayer;
import com.smaxe.uv.Responder;
import com.smaxe.uv.client.ISharedObject;
import com.smaxe.uv.client.ISharedObject.Change;
import com.smaxe.uv.client.ISharedObject.IListener;
import com.smaxe.uv.client.NetConnection;
import com.smaxe.uv.client.SharedObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RedFive 接入
 * 
 */
public final class RedFiveConnect extends AbsRtmpRunner implements RtmpCallback,
		Responder, IListener {
	// 翻页
	private static final int CMD_PAGE_CHANGE = 1;
	// 课件切换
	private static final int CMD_PRESENTATION_CHANGE = 2;
	// 收到消息
	private static final int CMD_CHAT_MESSAGE = 3;
	// 聊天记录
	private static final int CMD_CHAT_HISTORY = 4;
	// 移动光标
	private static final int CMD_CURSOR_UPDATE = 5;

	private static final String SHARED_OBJECT_NAME = "presentSOService";
	private static final String PRESENTATION_INFO_METHOD = "presentation.getPresentationInfo";

	// 服务器消息
	private static final String[] MESSAGE_NAMES = {
			"WhiteboardChangePageCommand",// 翻页事件
			"WhiteboardChangePresentationCommand",// 资源改变事件
			"ChatReceivePublicMessageCommand",// 收到消息
			"ChatRequestMessageHistoryReply",// 聊天记录
			"PresentationCursorUpdateCommand",// 移动光标
	};

	private SharedObject sharedObject;

	public RedFiveConnect(RunnerContext ctx, PresentationPlayer presentation) {
		super(ctx, (short) 81);
		this.presentation = presentation;
		// The order of MESSAGE_NAMES must match the CMD_ constants: index i is dispatched as i +
		// 1, so reordering the names sends messages to the wrong case.
		messageNames = MESSAGE_NAMES;
	}

	/**
	 * parse object to HashMap and find the value from the key
	 * 
	 * @param results
	 * @param key
	 * @return
	 */
	private final String getMapValue(Object results, String key) {
		// Throws ClassCastException when the body is not a HashMap and NullPointerException when
		// the key is absent, since toString is called on the null result.
		return ((HashMap<?, ?>) results).get(key).toString();
	}

	/**
	 * connect with shared object
	 */
	private final void connectSharedObject() {
		// This object is registered both as the event listener, which receives onSync, and as the
		// client for remote calls.
		sharedObject = new SharedObject(SHARED_OBJECT_NAME);
		sharedObject.addEventListener(this);
		sharedObject.client(this);
		sharedObject.connect(connection, SHARED_OBJECT_NAME);
	}

	private final void initPresentation() {
	}

	/**
	 * send chat history request
	 */
	private final void sendChatHistoryRequest() {
		// 请求聊天的历史记录
		connection.call("chat.sendPublicChatHistory", null);
	}

	@Override
	protected void dispatchMessage(int what, Object body) {
		switch (what) {
		case CMD_CURSOR_UPDATE:// 光标移动
			// Values may arrive as strings or numbers; toString followed by parseFloat handles
			// both, for example "0.25".
			float x = Float.parseFloat(getMapValue(body, "xPercent"));
			float y = Float.parseFloat(getMapValue(body, "yPercent"));
			presentation.cursor.x = x;
			presentation.cursor.y = y;
			notifyEvent((short) 36);
			break;
		case CMD_PAGE_CHANGE:// change page
			String ids = getMapValue(body, "pageNum");
			if (ids != null) {
				int currentPage = Integer.parseInt(ids);
				// A null presentation id changes only the page number.
				presentation.setPage(null, currentPage);
				notifyEvent((short) 33);
			}
			break;
		case CMD_PRESENTATION_CHANGE:// presentation changed
			ids = getMapValue(body, "presentationID");
			getMapValue(body, "numberOfPages");
			presentation.setPage(ids, 0);
			notifyEvent((short) 34);
			break;
		case CMD_CHAT_HISTORY:
		case CMD_CHAT_MESSAGE:// receive message
			// A flag of 1 sends event 66 and -1 sends 67; event 65 follows for every chat message
			// or history reply.
			int flag = presentation.handleChatMessage(body);
			if (flag == 1) {
				notifyEvent((short) 66);
			} else if (flag == -1) {
				notifyEvent((short) 67);
			}
			notifyEvent((short) 65);
			break;
		default:
			break;
		}
	}

	/**
	 * close all objects
	 */
	public final void close() {
		// remove listener
		if (listener != null)
			listener.close();
		// close shared object
		if (sharedObject != null) {
			// Nulled so that a second close does not close the shared object again.
			sharedObject.close();
			sharedObject = null;
		}
	}

	@Override
	public final void onAsyncError(ISharedObject so, String arg1, Exception ex) {
	}

	@Override
	public final void onDoing() {
		listener = new RtmpEventListener(this);
		connection = new NetConnection();
		connection.addEventListener(listener);
		connection.client(this);

		String url = presentation.getRtmpUrl();
		connection.connect(url, presentation.getParam(0), presentation.getParam(8),
				presentation.getParam(9), presentation.getParam(7), false,
				presentation.getParam(4), presentation.getParam(5), false, true);
		
		// Stops waiting when the listener closes, which covers a failed or refused connect.
		while (!connection.connected() && !listener.closed) {
			try {
				Thread.sleep(defaultTimeout);
			} catch (Exception e) {
			}
		}
		
		// Session setup runs only if the connection succeeded without the listener being closed.
		if (!listener.closed) {
			notifyEvent((short) 16);
			sendChatHistoryRequest();
			connectSharedObject();
			initPresentation();
		}
		
		// Keeps the runner's thread alive for the whole session; the loop ends once the listener
		// is closed, for example through close().
		while (!listener.closed) {
			try {
				Thread.sleep(defaultTimeout);
			} catch (Exception e) {
			}
		}

		// reset
		connection.close();
		connection = null;
		close();
		listener = null;
		presentation = null;
		notifyEvent((short) 17);
		callback = null;
	}

	@Override
	public final void onFailed() {
	}

	@Override
	public final void onNetStatus(ISharedObject so, Map arg1) {
	}

	@Override
	public final void onResult(Object result) {
		HashMap<?, ?> map = (HashMap<?, ?>) ((Map<?, ?>) result)
				.get("presentation");
		// The server's slide index is zero-based, so slide 0 becomes page 1.
		int currentPage = Integer.parseInt(map.get("slide").toString()) + 1;
		String pptId = map.get("currentPresentation").toString();
		presentation.setPage(pptId, currentPage);
		notifyEvent((short) 19);
	}

	@Override
	public final void onStatus(Map status) {
	}

	@Override
	public final void onSucceed() {
	}

	@Override
	public final void onSync(ISharedObject so, List changes) {
		for (Object change : changes) {
			// Only change code 0 is acted on; all other codes are ignored.
			switch (((Change) change).code) {
			case 0:// ready to get info
				connection.call(PRESENTATION_INFO_METHOD, this);
				break;
			}
		}
	}

	public final void sendMsg(Object message) {
		// Reads the field once so teardown in onDoing cannot null it between the check and the
		// call.
		final NetConnection conn = connection;
		if (conn != null) {
			conn.call("chat.sendPublicMessage", null, message);
		}
	}
}
