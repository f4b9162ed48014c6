/*
 * RelativeLayout that shows a room's chat messages in a ListView and passes touch and click events
 * on to the room. Its child views and adapter are set up on the first layout pass, after which the
 * listener is told UPDATE_INIT_LISTGROUP. setCtrl then fills the list from the controller's
 * meeting, and refScrollBottom replaces the messages and jumps to the last one. A DOWN on the list
 * sends UPDATE_ON_TOUCH_EVENT to the listener.
 */
package com.belrefen.zhibo.roomlist.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.zhibo.bbb.librtmp.RtmpController;
import com.belrefen.zhibo.bbb.model.ChatMessage;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.adapter.ChatMsgAdapter;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.ZhiboRoomActivity;

import java.util.List;

/**
 * 直播间聊天消息列表View
 */
public class ZhiboRoomListGroup extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
	/** 消息列表的父容器，横屏时隐藏 */
	public View rlMsg;
	private ListView lvMsg;
	private ChatMsgAdapter msgAdapter;
	private IViewEventListener ivListener;
	private RtmpController rtmpCtrl;

	public ZhiboRoomListGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Views are looked up on the first layout pass only; then the room hands over its
		// controller (UPDATE_INIT_LISTGROUP).
		if (lvMsg == null) {
			rlMsg = findViewById(R.id.rl_msg);
			lvMsg = (ListView) findViewById(R.id.lv_chat_msg);
			// The adapter is given this group, which is a View.OnClickListener.
			msgAdapter = new ChatMsgAdapter(getContext(), this);
			lvMsg.setAdapter(msgAdapter);
			lvMsg.setOnTouchListener(this);
			// Only a listener set before the first layout hears UPDATE_INIT_LISTGROUP; one set
			// later gets no init call.
			if (ivListener != null) {
				ivListener.onUpdate(null, ZhiboRoomActivity.UPDATE_INIT_LISTGROUP);
			}
		}
	}

	public final void setListener(IViewEventListener l) {
		ivListener = l;
	}

	/**
	 * 设置直播控制，并显示已收到的消息
	 */
	public final void setCtrl(RtmpController ctrl) {
		rtmpCtrl = ctrl;
		if (rtmpCtrl != null && rtmpCtrl.meeting != null) {
			refScrollBottom(rtmpCtrl.meeting.msgList);
		}
	}

	/**
	 * 刷新消息并滚动到最后一条；list 为 null 时只滚动
	 */
	public final void refScrollBottom(List<ChatMessage> list) {
		// Before the first layout there is no adapter, so calls, including the one from setCtrl,
		// change nothing.
		if (msgAdapter == null) {
			return;
		}
		if (list != null) {
			msgAdapter.replaceAll(list);
		}
		if (msgAdapter.getCount() > 0) {
			// Selects the last index, e.g. 24 for 25 messages, to bring it into view.
			lvMsg.setSelection(msgAdapter.getCount() - 1);
		}
	}

	/**
	 * 点击消息中的图片，放大查看
	 */
	@Override
	public void onClick(View v) {
		// Casts getContext() to Activity, so the group must sit in an Activity context.
		ZhiboController.showImage(v, (Activity) getContext());
	}

	/**
	 * 触摸消息列表时收起键盘和表情面板
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && ivListener != null) {
			ivListener.onUpdate(null, ZhiboRoomActivity.UPDATE_ON_TOUCH_EVENT);
		}
		// Returns false so the ListView still scrolls and handles its own clicks.
		return false;
	}
}
