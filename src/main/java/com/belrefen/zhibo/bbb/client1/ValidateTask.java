/*
 * Asks the meeting server to validate a join request signed with a SHA-1 checksum. On success it
 * stores the session cookies in MeetingInfo and marks it validated. The constructor resets
 * isValidated, getParams builds the signed URL, and parse judges the response text.
 */
package com.belrefen.zhibo.bbb.client1;

import com.belrefen.constant.AppConfig;
import com.belrefen.util.network.AbsNetTask;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.zhibo.bbb.librtmp.RtmpController;
import com.belrefen.zhibo.bbb.model.MeetingInfo;
import com.belrefen.zhibo.bbb.model.ShaOne;

import java.util.ArrayList;
import java.util.Map;

public final class ValidateTask extends AbsNetTask {

	/**
	 * join
	 * {url}meetingID={roomId}&fullName={fullName}&password={roomPwd}&checksum={
	 * checksum}
	 */
	private MeetingInfo info;

	public ValidateTask(INetEventListener l, MeetingInfo info) {
		super(l, RtmpController.TASK_VALIDATE);
		this.info = info;
		info.isValidated = false;
	}

	@Override
	protected final Map<String, String> getParams() {
		// Values are inserted as they are, without URL encoding.
		String param = "meetingID=" + info.roomId + "&fullName="
				+ info.getFullname() + "&password=" + info.roomPwd;
		String sha1 = null;
		try {
			// The checksum covers "join", the query string and the room salt, encoded as GB2312.
			// If hashing fails, the URL carries the text "null" as its checksum.
			String sha = "join" + param + info.roomSalt;
			ShaOne shaOne = new ShaOne();
			sha1 = shaOne.getDigestOfString(sha.getBytes("GB2312"));
		} catch (Exception e) {
		}
		this.url = info.urlJoinRoom + param + "&checksum=" + sha1;
		// A fresh cookie list for this request; parse copies this same list into info.
		this.cookies = new ArrayList<>();
		if (AppConfig.IS_DEBUGMODE) {
			System.err.println("ValidateTask 1 :: " + this.url);
		}
		return null;
	}

	@Override
	protected final boolean parse(String data) throws Exception {
		boolean flag = true;

		// A non-null response without "<response>" counts as validated. A response containing it,
		// or none at all, leaves isValidated false, and parse returns true either way.
		if (data != null && data.indexOf("<response>") < 0) {
			info.cookies = this.cookies;
			info.isValidated = true;
		}

		return flag;
	}

}
