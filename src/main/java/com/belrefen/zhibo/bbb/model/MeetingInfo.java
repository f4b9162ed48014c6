/*
 * Holds the state of one meeting session: the encoded full name, service address parts, module
 * URIs, meeting key values, the chat list and the current slide info. Incoming chat arrives as a
 * map (addMsg) or a JSON array (addMsgs); each entry becomes a ChatMessage, is filtered through
 * checkMsg and appended, and a frame action is returned. addPPT creates the PPTInfo lazily,
 * getPPTUrl derives its image URL and cache path, and clearPPT deletes cached .ppt files.
 * setMeetValue must run before getMeetValue, getAppUri or getPPTUrl, since they index meetingKeys.
 */
package com.belrefen.zhibo.bbb.model;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会议室信息
 */
public final class MeetingInfo {

	public String fullName;
	public boolean isNewLink;
	
	public boolean identity;
	
	public boolean isValidated;
	
	/* ------------ 服务地址 ------------*/
	/** 入口点协议、域名 */
	public String apphost;
	/** 自定义端口 */
	public String appport;
	/** 服务地址 */
	public String appuri;
	/* ------------ 服务地址 ------------*/
	
	public String urlJoinRoom;
	public String urlServConfig;
	public String urlPPTConfig;
	
	public PPTInfo ppts;
	/** 会议室唯一ID */
	public String roomId;
	public ArrayList<Cookie> cookies;
	/** 房间密码 */
	public String roomPwd;
	public String roomSalt;
	public String catchDir;
	
	public List<ChatMessage> msgList = new ArrayList<ChatMessage>();

	private String[] moduleUris;
	public String[] meetingKeys;
	
	public boolean isHostOn = false;
	
	public static final int IDX_AUDIO = 0;
	public static final int IDX_VIDEO = 1;
	public static final int IDX_PPT = 2;
	
	public static final String[] MOD_ATTRS = { "PhoneModule", "uri", "VideoconfModule", "uri_r", "PresentModule", "uri_new" };

	/**
	 * These are indexes into meetingKeys and match positions in MEET_KEY: 2 is "meetingID", 9 is
	 * "room" and 10 is "authToken".
	 */
	public static final int KEY_FULLNAME = 0;
	public static final int KEY_MEETINGID = 2;
	public static final int KEY_EXT_USERID = 4;
	public static final int KEY_INT_USERID = 5;
	public static final int KEY_AUDIO = 7;
	public static final int KEY_ROLE = 8;
	public static final int KEY_ROOM = 9;
	public static final int KEY_TOKEN = 10;
	
	public static final String[] MEET_KEY = { "fullname", "confname", "meetingID", "externMeetingID", "externUserID", "internalUserID", "conference", "voicebridge", "role", "room", "authToken" };
	
	/**
	 * Returns the name URL-encoded as UTF-8, so a space becomes '+'; if encoding throws, for
	 * example on a null name, the raw value is returned.
	 */
	public final String getFullname() {
		String fullName;
		try {
			fullName= URLEncoder.encode(this.fullName, "utf8");
		} catch (Exception e) {
			fullName=this.fullName;
		}
		return fullName;
	}

	/**
	 * Also marks the host as on and keeps the given array itself as meetingKeys.
	 */
	public final void setMeetValue(String[] ks) {
		isHostOn = true;
		meetingKeys = ks;
	}
	
	public final String getMeetValue(int idx) {
		return meetingKeys[idx];
	}
	
	public final String getUri(int idx) {
		return moduleUris[idx];
	}

	public final void setUri(String[] uris) {
		this.moduleUris = uris;
	}
	
	public List<ChatMessage> getMsgList() {
		return msgList;
	}

	/**
	 * 添加聊天消息对象
	 * @param c 需要强转为LinkedHashMap<String, Object>
	 * @return 弹动状态	1 开启，-1关闭 ，0无状态
	 */
	public final int addMsg(Object c) {

		int act = 0;
		// c must be a LinkedHashMap. If it holds a "messages" list, each element is one message;
		// otherwise the map itself is treated as a single message.
		LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>) c;
		List<LinkedHashMap> list = (ArrayList<LinkedHashMap>) map.get("messages");
		if( list == null ) {
			list = new ArrayList<LinkedHashMap>();
			list.add(map);
		}
		
		if( list.size() > 0 ) {
			
			ChatMessage cMsg;
			HashMap<String, Object> one;
			String msg;
			String chatType;
			String fromUserID;
			String fromUsername;
			String fromUserRole;
			String fromTime;

			int[] attr;
			for( int i=0; i<list.size(); i++ ) {
				one = list.get(i);
				
				// getMapValue gives null for missing keys, and checkMsg then fails on a null
				// message.
				msg = getMapValue(one, "message");
				chatType = getMapValue(one, "chatType");
				fromUserID = getMapValue(one, "fromUserID");
				fromUsername = getMapValue(one, "fromUsername");
				fromUserRole = getMapValue(one, "fromUserRole");
				fromTime = getMapValue(one, "fromTime");
				
				cMsg = new ChatMessage(msg, fromUserID, chatType, fromUsername, fromUserRole, fromTime);
				attr = cMsg.checkMsg();
				if( attr[0] != 0 )
					msgList.add(cMsg);
				// act is overwritten on each message, so only the last one's frame action is
				// returned; an openFrame followed by plain text returns 0.
				act = attr[1];
			}
		}
		
		return act;
	}
	
	/**
	 * @param list	消息数组
	 * @return	弹动状态	1 开启，-1关闭 ，0无状态
	 */
	public final int addMsgs(JSONArray list) {
		// optString turns missing keys into "". An exception ends the loop, keeps the messages
		// already added, and returns the last action reached.
		int act = 0;
		int len = list.length();
		
		try {
			ChatMessage cMsg;
			JSONObject one;
			String msg;
			String chatType;
			String fromUserID;
			String fromUsername;
			String fromUserRole;
			String fromTime;

			int[] attr;
			for (int i = 0; i < len; i++) {
				one = list.getJSONObject(i);

				msg = one.optString("message");
				chatType = one.optString("chatType");
				fromUserID = one.optString("fromUserID");
				fromUsername = one.optString("fromUsername");
				fromUserRole = one.optString("fromUserRole");
				fromTime = one.optString("fromTime");

				cMsg = new ChatMessage(msg, fromUserID, chatType,
						fromUsername, fromUserRole, fromTime);
				attr = cMsg.checkMsg();
				if (attr[0] != 0)
					msgList.add(cMsg);
				act = attr[1];
			}

		
		}
		catch(Exception e ){}
		
		return act;
	}
	
	/**
	 * 清空聊天信息
	 */
	public final void clearMsg() {
		if(msgList.size()>0) 
			msgList.clear();
	}
	
	/**
	 * 根据指定key获取信息
	 */
	private String getMapValue(HashMap map, String key) {
		String value = null;
		Object obj = map.get(key);
		if ( obj != null )
			value = obj.toString();
		return value;
	}
	
	/**
	 * A non-empty apphost counts as online.
	 */
	public final boolean isOnline() {
		return apphost != null && apphost.length() > 0;
	}
	
	/**
	 * 添加PPT信息
	 * @param name
	 * @param page
	 */
	public final void addPPT(String name, int page) {
		// The PPTInfo is created once and receives catchDir only at creation, so a later change to
		// catchDir does not reach it.
		if(ppts==null) { 
			ppts = new PPTInfo(); 
			ppts.catchDir = catchDir;
		}
		ppts.setCurrent(name, page);
	}
	
	/**
	 * 获取PPT图片url
	 */
	public final void getPPTUrl() {
		if(ppts!=null) {
			// The base is urlPPTConfig + meetingID + "/" + room + "/". buildUrl must run before
			// buildPath, because the path is hashed from the finished URL.
			String s = urlPPTConfig + meetingKeys[KEY_MEETINGID] + "/" + meetingKeys[KEY_ROOM] + "/";
			ppts.buildUrl(s);
			ppts.buildPath();
		}
	}
	
	/**
	 * 清理PPT图片
	 */
	public final void clearPPT() {
		// Only regular files whose trimmed, lower-cased name ends in ".ppt" are deleted;
		// subdirectories are not entered.
		File file = new File(catchDir);

		// 文件列表
		File[] curFile = file.listFiles();
		// 目录不存在或无法读取
		if (curFile == null)
			return;
		for (int iFileLength = 0; iFileLength < curFile.length; iFileLength++) {
			// 非目录
			if (!curFile[iFileLength].isDirectory()) {
				String strFileName = curFile[iFileLength].getName();

				if (strFileName.trim().toLowerCase().endsWith(".ppt")) {
					File f = new File(catchDir + "/" + strFileName);
					if (f.isFile() && f.exists()) {
						f.delete();
					}
				}
			}

		}
	}
	
	/**
	 * 更新鼠标在PPT上的位置
	 * @param x	x坐标
	 * @param y	y坐标
	 */
	public final boolean updateMouse(float x, float y) {
		// Returns false and stores nothing when no slide info exists yet.
		if( ppts == null ) return false;
		
		ppts.pptX = x; 
		ppts.pptY = y;
		return true;
	}
	
	/**
	 * @return 根据host和端口号形成主路径
	 */
	public final String getAppUri() {
		StringBuilder str = new StringBuilder();
		if(appport == null ) {
			str.append(appuri);
		}
		else {
			int flag1 = appuri.indexOf('/', 13);
			if( flag1 < 0 ) flag1 = appuri.length();
			int flag2 = appuri.indexOf(':', 13);
			if( flag2 >0 && flag2 < flag1 ) {
				str.append(appuri);
			}
			else {
				str.append(appuri.substring(0,flag1));
				str.append(':').append(appport).append(appuri.substring(flag1));
			}
		}
		
		
		str.append('/').append(meetingKeys[KEY_MEETINGID]);
		return str.toString();
	}
}
