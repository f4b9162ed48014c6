/*
 * Callback for live-room UI: update receives one of the four UI_EVENT codes declared here, and
 * liveIntegral receives a Zhibo.
 */
package com.belrefen.zhibo.roomlist.adapter;

import com.belrefen.zhibo.roomlist.model.Zhibo;

public interface ZhiboListener {
	short UI_EVENT_UPDATE = 1;

	short UI_EVENT_ERROR = 2;

	short UI_EVENT_ORDER_SUCCESS = 3;

	short UI_EVENT_ORDER_FAIL = 4;

	void update(short uiEventType);

	/**
	 * 积分排行
	 */
	void liveIntegral(Zhibo Zhibo);

}
