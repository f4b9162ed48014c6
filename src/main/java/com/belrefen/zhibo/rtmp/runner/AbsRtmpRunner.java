/*
 * Shared base for runners that hold an RTMP NetConnection, its event listener and a
 * PresentationPlayer. Methods tagged PublicMethod are the ones the server can call on this client
 * object. onMessageFromServer turns a message name into its 1-based index in messageNames and
 * passes it to dispatchMessage, which subclasses override to act on the body.
 */
package com.belrefen.zhibo.rtmp.runner;

import com.belrefen.util.task.RunnerContext;
import com.belrefen.util.task.TaskRunner;
import com.belrefen.zhibo.rtmp.client.RtmpEventListener;
import com.belrefen.zhibo.rtmp.model.PresentationPlayer;
import com.smaxe.uv.annotation.PublicMethod;
import com.smaxe.uv.client.NetConnection;

public abstract class AbsRtmpRunner extends TaskRunner {
	protected static final int defaultTimeout = 100;
	protected NetConnection connection;
	protected RtmpEventListener listener;
	protected PresentationPlayer presentation;
	protected String[] messageNames;
	
	public AbsRtmpRunner(RunnerContext ctx, short id) {
		super(ctx, id);
	}
	
	protected void dispatchMessage(int what, Object body) {
		
	}
	
	/**
	 * True only when both objects exist, the connection reports connected and the listener has not
	 * been closed.
	 */
	public final boolean isConnected() {
		return listener != null && connection != null
				&& connection.connected() && !listener.closed;
	}
	
	@PublicMethod
	public final int onBWCheck() {
		// Bandwidth-check calls from the server are answered with 0 and otherwise ignored.
		return 0;
	}

	@PublicMethod
	public final int onBWCheck(Object values) {
		return 0;
	}

	@PublicMethod
	public final void onBWDone(Object[] params) {
    }
	
	@PublicMethod
	public final void onMessageFromServer(String message, Object results) {
		// Without a name table every server message is dropped.
		if (messageNames == null || messageNames.length <= 0) {
			return;
		}
		// Linear search: with names {"A", "B"}, message "B" stops at i = 1 and dispatches what =
		// 2; an unknown name leaves i equal to the length and nothing is dispatched.
		int i = 0;
		// find the message id
		for (; i < messageNames.length; i++) {
			if (messageNames[i].equals(message)) {
				break;
			}
		}
		if (i < messageNames.length) {
			dispatchMessage(i + 1, results);
		}
	}

	@PublicMethod
	public void successfullyJoinedVoiceConferenceCallback(String conference,
			String stream, String userId) {

	}	
}
