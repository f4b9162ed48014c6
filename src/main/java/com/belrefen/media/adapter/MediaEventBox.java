/*
 * Keeps a process-wide table that maps each event name to an Event, which holds listeners keyed by
 * generated UUID strings. Callers register with addEventListener and keep the returned id for
 * removeEventListener. They fire an event with triggerEvent, which calls every listener of that
 * name with the given params map. Non-holding listeners are dropped after the first trigger that
 * reaches them, and holding ones stay until removed.
 */
package com.belrefen.media.adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 音视频播放事件广播池
 */
public class MediaEventBox {

	private static MediaEventBox instance = null;
	private Map<String, Event>   eventHolder;

	private MediaEventBox() {
		eventHolder = new HashMap<String, Event>();
	}

	/**
	 * Builds the single instance lazily under the class lock, so concurrent first calls still get
	 * one object.
	 */
	public static MediaEventBox getInstance() {
		synchronized (MediaEventBox.class) {
			if (instance == null)
				instance = new MediaEventBox();
		}
		return instance;
	}

	/**
	 * 事件监听器add方法
	 * 
	 * @param eventName
	 *            类key值(事件类型)
	 * @param listener
	 * @param isHoldIn
	 *            是否持久监听(否，仅监听一次)
	 * @return
	 */
	public String addEventListener(String eventName, EventListener listener, boolean isHoldIn) {
		// An Event is created on the first registration for a name, so triggering a name that was
		// never registered does nothing.
		Event evt = eventHolder.get(eventName);
		if (evt == null) {
			evt = new Event();
			eventHolder.put(eventName, evt);
		}

		return evt.addListener(listener, isHoldIn);
	}

	/**
	 * 事件监听器add方法（默认单次监听）
	 *
	 * @param eventName
	 *            类key值(事件类型)
	 * @param listener
	 * @return
	 */
	public String addEventListener(String eventName, EventListener listener) {
		return addEventListener(eventName, listener, false);
	}

	/**
	 * 删除事件池中某个key值下事件监听对象
	 * 
	 * @param eventName
	 * @param listenerName
	 */
	public void removeEventListener(String eventName, String listenerName) {
		Event evt = eventHolder.get(eventName);
		if (evt != null) {
			evt.removeListener(listenerName);
		}
	}

	/**
	 * 从事件池中删除某个事件
	 * 
	 * @param eventName
	 *            事件id
	 */
	public void removeEvent(String eventName) {
		// Removes the name from the table first, then detaches all of that Event's listeners by
		// setting its maps to null.
		Event evt = eventHolder.remove(eventName);
		if (evt != null)
			evt.removeAllListner(false);
	}

	/**
	 * 清空事件池
	 */
	public void removeAllEvents() {
		// Iterates over a copy of the keys because removeEvent deletes from eventHolder, which
		// would break iteration over the live key set.
		for (String eventName : new ArrayList<String>(eventHolder.keySet())) {
			removeEvent(eventName);
		}
	}

	/**
	 * 触发某一事件
	 * 
	 * @param eventName
	 *            类key值
	 * @param params
	 *            请求参数
	 */
	public void triggerEvent(String eventName, Map<String, Object> params) {
		Event evt = eventHolder.get(eventName);
		if (evt != null) {
			evt.trigger(params);
		}
	}

	/**
	 * 触发某一事件（无参数）
	 * 
	 * @param eventName
	 *            类key值
	 */
	public void triggerEvent(String eventName) {
		triggerEvent(eventName, null);
	}

	/**
	 * 事件监听器结构
	 */
	public static class Event {

		public static String               VIDEO_STATUS_CHANGED = "video_status_changed";                              // 播放状态改变事件
		private Map<String, EventListener> listenerHolder;                                                             // 事件广播监听器池
		private Map<String, Boolean>       listenerStatusHolder;                                                       // 单次事件监听标记

		public Event() {
			listenerHolder = new HashMap<String, MediaEventBox.EventListener>();
			listenerStatusHolder = new HashMap<String, Boolean>();
		}

		/**
		 * 添加监听器
		 * 
		 * @param listener
		 *            监听器
		 * @param isHoldIn
		 *            是否持久监听(否，触发一次后立即被移除)
		 * @return 监听器的唯一id
		 */
		public String addListener(EventListener listener, boolean isHoldIn) {
			// Each registration gets a fresh random UUID, so the same listener added twice has two
			// independent ids and is called twice per trigger.
			String eventId = MediaEventBox.generateEventId();
			listenerHolder.put(eventId, listener);
			listenerStatusHolder.put(eventId, isHoldIn);
			return eventId;
		}

		/**
		 * 根据ID删除指定监听器
		 * 
		 * @param listenerKey
		 */
		public void removeListener(String listenerKey) {
			// A null or empty id is ignored, and an unknown id leaves both maps unchanged.
			if (listenerKey != null && !listenerKey.equals("")) {
				listenerHolder.remove(listenerKey);
				listenerStatusHolder.remove(listenerKey);
			}
		}

		/**
		 * 删除所有监听器
		 * 
		 * @param isReset
		 *            是否重置，若为true则新建监听器池，若为false则直接置空
		 */
		public void removeAllListner(boolean isReset) {
			// true replaces both maps with empty ones so the Event stays usable; false sets them
			// to null.
			if (isReset) {
				listenerHolder = new HashMap<String, EventListener>();
				listenerStatusHolder = new HashMap<String, Boolean>();
			} else {
				listenerHolder = null;
				listenerStatusHolder = null;
			}
		}

		/**
		 * 触发事件
		 * 
		 * @param params
		 */
		public void trigger(Map<String, Object> params) {
			// One-shot keys are collected during the loop and removed afterwards, because removing
			// from listenerHolder while iterating its entry set would throw
			// ConcurrentModificationException.
			ArrayList<String> removeList = new ArrayList<String>();

			for (Map.Entry<String, EventListener> entry : listenerHolder.entrySet()) {
				String key = entry.getKey();
				EventListener listener = entry.getValue();

				// Listeners run synchronously on the caller's thread in HashMap order, which is
				// not the order of registration.
				listener.onEventTriggered(params);

				Boolean isHold = listenerStatusHolder.get(key);
				if (!isHold) {
					removeList.add(key);
				}
			}

			for (String removeKey : removeList) {
				listenerHolder.remove(removeKey);
				listenerStatusHolder.remove(removeKey);
			}
		}
	}

	/**
	 * 监听器接口
	 */
	public static interface EventListener {
		public void onEventTriggered(Map<String, Object> params);
	}

	/**
	 * 生成事件id(UUID)
	 * 
	 * @return 返回id
	 */
	private static String generateEventId() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}
}
