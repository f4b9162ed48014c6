/*
 * Keeps one lazily created, app-wide AccountControl carrying a device-info list; clear() drops
 * that shared instance, so the next me() builds a fresh one with no list.
 */
package com.belrefen.account.adapter;

import com.belrefen.account.model.DeviceInfos;

import java.util.List;

public class AccountControl {

    private static AccountControl account;

	private List<DeviceInfos> deviceInfosList;

	public List<DeviceInfos> getDeviceInfosList() {
		return deviceInfosList;
	}

	public void setDeviceInfosList(List<DeviceInfos> deviceInfosList) {
		this.deviceInfosList = deviceInfosList;
	}

    public static final AccountControl me() {
        if (account == null) {
            account = new AccountControl();
        }
        return account;
    }

    public void clear() {
        account = null;
    }

}
