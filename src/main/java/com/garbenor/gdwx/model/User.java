/*
 * Immutable record of the logged-in user's ids, session, contact details and avatar, filled once
 * through the constructor and only read afterwards.
 */
package com.garbenor.gdwx.model;

/**
 * <p>Title: User</p>
 * 
 * @Description:登录用户，取自接口返回的 userInfo
 */
public class User {
	private String membersId;
	private String studentId;
	private String nickName;
	private String sessionId;
	private String uid;
	private String userPhone;
	private String userEmail;
	private String userImg;

	/**
	 * All eight arguments are Strings, so swapping two of them still compiles; the order must
	 * match the parameter list exactly.
	 */
	public User(String membersId, String studentId, String nickName, String sessionId, String uid,
			String userPhone, String userEmail, String userImg) {
		this.membersId = membersId;
		this.studentId = studentId;
		this.nickName = nickName;
		this.sessionId = sessionId;
		this.uid = uid;
		this.userPhone = userPhone;
		this.userEmail = userEmail;
		this.userImg = userImg;
	}

	public String getMembersId() {
		return membersId;
	}

	public String getStudentId() {
		return studentId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getUid() {
		return uid;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public String getUserImg() {
		return userImg;
	}

	@Override
	public String toString() {
		// Leaves out sessionId and userImg, so neither shows up when a User is printed or logged.
		return "User [membersId=" + membersId + ", studentId=" + studentId + ", nickName=" + nickName + ", uid=" + uid
				+ ", userPhone=" + userPhone + ", userEmail=" + userEmail + "]";
	}
}
