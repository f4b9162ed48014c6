/*
 * Holds one chat message. getSendMsg builds the ordered field map for sending, wrapping the text
 * in an rtf body with optional emotion sprites. getFromTime formats the raw timestamp as HH:mm:ss.
 * checkMsg classifies "./command" messages; MeetingInfo uses it to decide whether to keep a
 * message and whether a frame opens or closes.
 */
package com.belrefen.zhibo.bbb.model;

import com.belrefen.constant.AppConfig;
import com.belrefen.zhibo.bbb.player.face.Emotion;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 聊天消息
 */
public final class ChatMessage {

	/** 特效命令 */
	private final String FILTER_COMMAND = "./command";
	
	/** 主持人角色 */
	public static final String MODERATOR = "MODERATOR";
	
	/** 公聊 */
	public static final int PUBLIC_CHAT = 0;
	/** 私聊 */
	public static final int PRIVATE_CHAT = 1;
	/** 提问 */
	public static final int QUESTION_CHAT = 2;

	/**
	 * Position matches PUBLIC_CHAT, PRIVATE_CHAT and QUESTION_CHAT, and msgType is compared
	 * against these strings.
	 */
	public static final String[] MSG_TYPE = { "PUBLIC_CHAT", "PRIVATE_CHAT",
			"QUESTION_CHAT" };

	public String msg;

	public String fromUserID;

	public String msgType;
	
	/** 用户名 */
	public String fromUsername;
	/** 用户权限 */
	public String fromUserRole;
	/** 时间戳 */
	private String fromTime;

	/** 接收方用户ID */
	public String toUserID = "public_chat_userid";

	/** 接收方用户昵称 */
	public String toUsername = "public_chat_username";

	private SimpleDateFormat dateFormat;
	
	/** 消息颜色 */
	public String fromColor = "0x000000";

	public int fromTimezoneOffset = -480;

	public String fromLang = "zh";

	/** 表情ID列表 */
	public List<Emotion> eList;
	
	/**
	 * Each instance gets its own HH:mm:ss formatter in the default locale and time zone.
	 */
	public ChatMessage(String msg, String fromUserID, String msgType,
			String fromUsername, String fromUserRole, String fromTime) {
		if (dateFormat == null)
			dateFormat = new SimpleDateFormat("HH:mm:ss");

		this.msg = msg;
		this.fromUserID = fromUserID;
		this.msgType = msgType;
		this.fromUsername = fromUsername;
		this.fromUserRole = fromUserRole;
		this.fromTime = fromTime;
	}

	/**
	 * 拼发言内容
	 */
	public LinkedHashMap<String, String> getSendMsg() {
		LinkedHashMap<String, String> msgMap = new LinkedHashMap<String, String>();

		// <rtf>
		// <text></text>
		// <sprites/>
		// </rtf>
		String faceString = "";
		String msgContent;
		String head = "<rtf>\n<text>";
		String footer = "</text>\n";
		// With emotions, a middle-dot prefix is added and each emotion's text goes into sprites.
		// For question chat each emotion's index is raised by 4 on the shared Emotion object
		// itself, so a second call raises it again.
		if (eList != null) {
			head += "\u00b7 ";
			Emotion e;
			for (int i = 0; i < eList.size(); i++) {
				e = eList.get(i);
				if (msgType.equals(MSG_TYPE[2])) {
					int index = e.getIndex() + 4;
					e.setIndex(index);
				}
				faceString += e.toString();
			}
		}
		// msgType must be non-null here. Public and private bodies are identical; a question gets
		// an escaped blue-font label in front.
		if (msgType.equals(MSG_TYPE[0])) {
			// 公聊
			msgContent = head + msg + footer;
		} else if (msgType.equals(MSG_TYPE[2])) {
			// 提问
			msgContent = head + "&lt;font color='#0000FF'&gt;【提问】&lt;/font&gt;"
					+ msg + footer;
		} else {
			// 私聊
			msgContent = head + msg + footer;
		}

		// An empty sprites element is still emitted when there are no emotions.
		if (eList == null) {
			msgContent += "<sprites/>\n</rtf>";
		} else {
			msgContent += "<sprites>\n" + faceString + "</sprites>\n</rtf>";
		}

		// LinkedHashMap keeps these keys in insertion order when the map is read back.
		msgMap.put("message", msgContent);
		msgMap.put("chatType", msgType);
		msgMap.put("fromUserID", fromUserID);
		msgMap.put("fromUsername", fromUsername);
		msgMap.put("fromTimezoneOffset", fromTimezoneOffset + "");
		msgMap.put("toUsername", toUsername);
		msgMap.put("fromUserRole", fromUserRole);
		msgMap.put("toUserID", toUserID);
		msgMap.put("fromLang", fromLang);
		msgMap.put("fromTime", fromTime);
		msgMap.put("fromColor", fromColor);

		return msgMap;
	}

	/**
	 * @return 格式化的时间
	 */
	public final String getFromTime() {
		// Tries the timestamp as integer milliseconds first, then as a double truncated to long,
		// so "12.9" becomes 12 ms; null or any other text gives "".
		String t;
		try {
			long ts = Long.parseLong(fromTime);
			t = dateFormat.format(ts);
		} catch (Exception e) {
			try {
				double ts = Double.parseDouble(fromTime);
				t = dateFormat.format((long) ts);
			} catch (Exception ex) {
				t = "";
			}
		}
		return t;
	}

	@Override
	public final String toString() {
		// Outside debug mode this returns null.
		if(AppConfig.IS_DEBUGMODE) { 
			return "ChatMessage [msg=" + msg + ", fromUserID=" + fromUserID
					+ ", msgType=" + msgType + ", fromUsername=" + fromUsername
					+ ", fromUserRole=" + fromUserRole + ", fromTime="
					+ fromTime + ", toUserID=" + toUserID + ", toUsername="
					+ toUsername + ", fromColor=" + fromColor
					+ ", fromTimezoneOffset=" + fromTimezoneOffset
					+ ", fromLang=" + fromLang + ", eList=" + eList + "]";
		}
		return null;
	}

	/**
	 * @return 消息中以'_'分隔的第二段内容
	 */
	public final String getVid() {
		// msg must contain at least one '_', or indexing a[1] throws; "video_abc_1" yields "abc".
		String[] a = msg.split("_");
		return a[1];
	}
	
	public static final String FLOWER_STRING = "./command|addFlower";
	public static final String OPEN_FRAME_STRING = "./command|openFrame";
	public static final String CLOSE_FRAME_STRING = "./command|closeFrame";

	/**
	 * 检查属性
	 * @return 返回数组：<br>
	 * 第一位：消息显示标志 0 - 不显示，1 - 显示 <br>
	 * 第二位： 0 - 无需处理命令，1 - 开启窗口，-1 - 关闭窗口
	 */
	public final int[] checkMsg() {
		// Starts as {0,0}. Plain text and the exact flower command are shown. A message containing
		// openFrame or closeFrame is shown and sets the second slot to 1 or -1, and openFrame is
		// checked first. Any other command stays {0,0} and is hidden.
		int[] attr = new int[2];
	
		if (!msg.startsWith(FILTER_COMMAND)) {
			attr[0] = 1;
		} else if (msg.equals(FLOWER_STRING)) {
			attr[0] = 1;
		} else if (msg.contains(OPEN_FRAME_STRING)) {
			attr[0] = 1;
			attr[1] = 1;
		} else if (msg.contains(CLOSE_FRAME_STRING)) {
			attr[0] = 1;
			attr[1] = -1;
		}
		return attr;
	}
}
