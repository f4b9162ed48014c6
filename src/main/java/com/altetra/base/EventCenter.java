/*
 * The event code is fixed at construction, and no setter exists for data, so data stays null when
 * the one-argument constructor is used.
 */
package com.altetra.base;

/**
 * EventBus 事件：事件码和可选的数据
 */
public class EventCenter<T> {

	private final String eventCode;

	private T data;

	public EventCenter(String eventCode) {
		this.eventCode = eventCode;
	}

	public EventCenter(String eventCode, T data) {
		this.eventCode = eventCode;
		this.data = data;
	}

	public String getEventCode() {
		return eventCode;
	}

	public T getData() {
		return data;
	}
}
