package com.belrefen.account.model;

import org.json.JSONObject;

/**
 * One device bound to the account, as listed by the login reply with status 109.
 */
public class DeviceInfos {

	private long deviceId;
	private String deviceInfo;
	public boolean isSelected;

	public void parseJson(JSONObject json) {
		deviceId = json.optLong("device_id");
		deviceInfo = json.optString("device_info");
	}

	public long getDeviceId() {
		return deviceId;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}
}
