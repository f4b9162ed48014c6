/*
 * Builds form parameter maps for the members, learning space and course center endpoints, posts
 * them with WebUtil.doPost and returns the response body as a string. The act entry names the
 * operation, so one URL serves many requests; the NS_ constants are act values for callers to put
 * in their maps. Each method logs its parameters first, masking some values, then logs the URL
 * with the response. Every call blocks on the network, which is why GdwxTaskPost wraps them in
 * AsyncTask.
 */
package com.ixberix.webservice;

import com.belrefen.tiku.util.pub.Md5Encrypt;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.WebUtil;

import java.util.HashMap;
import java.util.Map;

public class GdwxWebservice {

	/**
	 * The members URL receives the login, registration, password and profile actions below; the
	 * learning space URL also backs getTaskPage.
	 */
	private static final String BASE_URL_GET_MENBERS="https://api.edu.example/Members/index";
	private static final String BASE_URL_LEARN_SPACE="https://api.edu.example/NsLearningSpace/index";
	private static final String BASE_URL_COURSE_CENTER="https://api.edu.example/NsCourseCenter/index";

	public static final String NS_COURSE_CENTER = "nsListHome";//课程中心
	public static final String NS_COURSE_INFO = "nsListCourseInfo";//课程详情
	public static final String NS_LIST_COURSE = "nsListCourse";//列表数据接口
	public static final String NS_LIST_MY_COURSE = "nsListMyCourse";//我的订单
	public static final String NS_NARMAL_COURSE = "nsNormalCourse";//普通课程购买
	public static final String NS_LIST_OVER_TIME = "nsListOvertime";//课程过期更新接口
	public static final String NS_SPECIAL_COURSE = "nsSpecialCourse";//专项课程购买
	public static final String NS_CHECK_KNOWLEDAGE = "setKnowPoint";
	
	public static final String PROJECT_LIST="nsListProject";
	public static final String NS_LIST_VIEW="nsListView";//新课推荐接口
	public static final String URL_ADD_STUDENT_RECORD = "addStudentRecord"; //学生软硬件信息记录接口
	public static final String NS_GET_PHONE_NUMBER="accessServicePhone";//获取客服电话
	
	//全能考试
	public static final String NS_CHECK_EXAM = "checkTaskExam";
	
	/**
	 * 个人资料接口
	 */
	public static String setting(Map<String, String> map){
		String URL=BASE_URL_GET_MENBERS;
		return getJsonPrintLog(map, URL);
	}
	/**
	 * 学习空间接口
	 */
	public static String learningSpace(Map<String, String> map){
		String URL=BASE_URL_LEARN_SPACE;
		return getJsonPrintLog(map, URL);
	}
	/**
	 * 课程中心接口
	 */
	public static String getCourseCenter(Map<String, String> map){
		String URL=BASE_URL_COURSE_CENTER;
		return getJsonPrintLog(map, URL);
	}
	
	/**
	 * 任务页面接口
	 */
	public static String getTaskPage(Map<String, String> map){
		// Same endpoint as learningSpace; only the act in the caller's map tells the two requests
		// apart.
		String URL=BASE_URL_LEARN_SPACE;
		return getJsonPrintLog(map, URL);
	}
	/**
	 * 找回密码接口
	 */
	public static String getApiSession(String phone, String newPwd){
		// Posts act resetUserInfo with phone and newPassword only; unlike forgetPwd, no code,
		// session or member id is sent.
		Map<String, String> map=new HashMap<String, String>();
		map.put("act", "resetUserInfo");
		map.put("phone", phone);
		map.put("newPassword", newPwd);
		
		// Any key containing "password", with case ignored, is logged as ***, while act and phone
		// print as given. HashMap order is unspecified, so the pairs may appear in any order, with
		// a trailing &.
		String str="";
		for (String key : map.keySet()) {
			str+=key+"="+(key.toLowerCase().contains("password")?"***":map.get(key))+"&";
		} 
		MyLog.i(str);
		String json = WebUtil.doPost(BASE_URL_GET_MENBERS, map);
		MyLog.i("URL:"+BASE_URL_GET_MENBERS+"\n"+json+"\n-------------\n");
		return json;
	}
	/**
	 * 找回密码接口
	 */
	public static String forgetPwd(String sessionId, String userPhone, String newPwd, String code,String membersId){
		Map<String, String> map=new HashMap<String, String>();
		map.put("act", "forgetPassword");
		map.put("phone", userPhone);
		map.put("newPassword", newPwd);
		map.put("membersId", membersId);
		map.put("code", code);
		map.put("sessionId", sessionId);
		
		String str="";
		for (String key : map.keySet()) {
			// Every value except act is masked, so phone, code and sessionId stay out of the log.
			str+=key+"="+("act".equals(key)?map.get(key):"***")+"&";
		} 
		MyLog.i(str);
		String json = WebUtil.doPost(BASE_URL_GET_MENBERS, map);
		MyLog.i("URL:"+BASE_URL_GET_MENBERS+"\n"+json+"\n-------------\n");
		return json;
	}
	/**
	 * 登录接口
	 */
	public static String login(Map<String, String> map){
		// Writes act and source into the caller's map, replacing any values already under those
		// keys; a null map throws here.
		map.put("act", "login");
		map.put("source", "17");
		String URL=BASE_URL_GET_MENBERS;
		
		String str="";
		for (String key : map.keySet()) {
			// For example, the key "userPassword" lowercases to contain "password" and is logged
			// as userPassword=***.
			str+=key+"="+(String.valueOf(key).toLowerCase().contains("password")?"***":map.get(key))+"&";
		} 
		
		MyLog.i(str);
		String json = WebUtil.doPost(URL, map);
		MyLog.i("URL:"+URL+"\n jsonString:"+json);
		
		return json;
	}
	
	/**
	 * 修改用户信息
	 */
	public static String updateInfo(String studentId,String oldPwd,String uid,String type){
		// Only oldPassword is masked in the log; studentId, uid and type print as given.
		Map<String, String> map=new HashMap<String, String>();
		map.put("act", "reviseUserInfo");
		map.put("studentId", studentId);
		map.put("oldPassword", oldPwd);
		map.put("uid", uid);
		map.put("type", type);
		String str="";
		for (String key : map.keySet()) {
			str+=key+"="+(key.toLowerCase().contains("password")?"***":map.get(key))+"&";
		} 
		MyLog.i(str);
		String json = WebUtil.doPost(BASE_URL_GET_MENBERS, map);
		MyLog.i("URL:"+BASE_URL_GET_MENBERS+"\n"+json+"\n-------------\n");
		return json;
	}
	
	/**
	 * 注册接口
	 */
	public static String register(String phone, String userPwd, String authCode,final String sessionId) {
		Map<String, String> map=new HashMap<String, String>();
		map.put("act", "register");
		map.put("phone", phone);
		map.put("password", userPwd);
		map.put("code", authCode);
		map.put("sessionId", sessionId);
		// The same source "17" is also set by login and otherLogin.
		map.put("source", "17");
		String str="";
		for (String key : map.keySet()) {
			// Masks password-like keys plus code and sessionId; phone, act and source are logged
			// as given.
			str+=key+"="+(key.toLowerCase().contains("password")||"code".equals(key)||"sessionId".equals(key)?"***":map.get(key))+"&";
		} 
		MyLog.i(str);
		String json = WebUtil.doPost(BASE_URL_GET_MENBERS, map);
		MyLog.i("URL:"+BASE_URL_GET_MENBERS+"\n jsonString:"+json);
		return json;
	}
	
	/**
	 * 第三方登陆接口
	 */
	public static String otherLogin(String openId,String platfrom) {
		Map<String, String> map=new HashMap<String, String>();
		map.put("act", "otherLogin");
		map.put("openId",openId);
		map.put("platfrom", platfrom);
		map.put("source", "17");
		String str="";
		for (String key : map.keySet()) {
			str+=key+"="+map.get(key)+"&";
		} 
		MyLog.i(str);
		String json = WebUtil.doPost(BASE_URL_GET_MENBERS, map);
		MyLog.i("URL:"+BASE_URL_GET_MENBERS+"\n"+json+"\n-------------\n");
		return json;
	}
	
	/**
	 * 发送验证码
	 */
	public static String getAuthcode(String phone,String tag) {
		Map<String, String> map=new HashMap<String, String>();
		map.put("act", "sendMessage");
		map.put("phone", phone);
		map.put("tag", tag);
		String str="";
		for (String key : map.keySet()) {
			str+=key+"="+map.get(key)+"&";
		} 
		MyLog.i(str);
		String json = WebUtil.doPost(BASE_URL_GET_MENBERS, map);
		MyLog.i("URL:"+BASE_URL_GET_MENBERS+"\n"+json+"\n-------------\n");
		return json;
		
	}
	
	/**
	 * 修改密码
	 */
	public static String modifyPass(String oldPass,String newPass,String membersId) {
		Map<String, String> map=new HashMap<String, String>();
		map.put("act", "modifyPassword");
		map.put("oldPassword", oldPass);
		map.put("newPassword", newPass);
		map.put("membersId", membersId);
		
		String str="";
		for (String key : map.keySet()) {
			str+=key+"="+(key.toLowerCase().contains("password")?"***":map.get(key))+"&";
		} 
		
		MyLog.i(str);
		String json = WebUtil.doPost(BASE_URL_GET_MENBERS, map);
		MyLog.i("URL:"+BASE_URL_GET_MENBERS+"\n"+json+"\n-------------\n");
		return json;
		
	}
	 
	/**
	 * 获取客服电话
	 */
	public static String getGdwxPhoneNum() {
		Map<String, String> map=new HashMap<String, String>();
		// This is the same request that getJsonPrintLog sends when it is given a null map.
		map.put("act", NS_GET_PHONE_NUMBER);
		String URL=BASE_URL_GET_MENBERS;
		return getJsonPrintLog(map, URL);
	}
	
	
	
	/**
	 * Shared post-and-log path: it logs the URL followed by key=value& pairs with no masking,
	 * posts the map and returns whatever doPost returns. A null map becomes a new map holding only
	 * act=accessServicePhone, and the logged query part is then empty.
	 */
	public static String getJsonPrintLog(Map<String, String> map,String URL) {
		String text = "";
		String json="";
		//开始
		MyLog.i("\n------start-------\n");
		//未传参数时默认获取客服电话
		if (null==map) {
			map=new HashMap<String, String>();
			map.put("act", NS_GET_PHONE_NUMBER);
		}else{
			for (String key : map.keySet()) {
				text += key + "=" + map.get(key)+"&";
			}
		}
		//结束
		
		json = WebUtil.doPost(URL, map);
		MyLog.i(URL+"?"+text+"\n"+json+"\n------end-------\n");
		return json;
	}
	
	
	/**
	 * 保存到服务器
	 */
	public static String saveToServer(String studentId, String sessionId,
			String nickname, String sex, String birthday, String workstatus,
			String education, String interest, String token) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", "saveUserInfo");
		map.put("studentId", studentId);
		map.put("sessionId", sessionId);
		map.put("nickname", nickname);
		map.put("sex", sex);
		map.put("birthday", birthday);
		map.put("workstatus", workstatus);
		map.put("education", education);
		map.put("interest", interest);
		// The token argument is not read; the token is the MD5 of sessionId + "saveUserInfo" +
		// studentId. For example, sessionId s1 and studentId 42 hash the text s1saveUserInfo42,
		// and a null part joins as "null".
		map.put("token",Md5Encrypt.getMD5Str(sessionId+"saveUserInfo"+studentId));
		String str="";
		for (String key : map.keySet()) {
			// Every value but act is masked, including the computed token.
			str+=key+"="+("act".equals(key)?map.get(key):"***")+"&";
		}
		MyLog.i(str);
		String json = WebUtil.doPost(BASE_URL_GET_MENBERS, map);
		MyLog.i("URL:"+BASE_URL_GET_MENBERS+"\n"+json+"\n-------------\n");
		return json;
	}

	/**
	 * Posts paramsMap as given to the members URL and logs every pair without masking; a null map
	 * throws at keySet.
	 */
	public static String getUser(Map<String, String> paramsMap) {
		String url=BASE_URL_GET_MENBERS;
		Map<String, String> map = paramsMap;

		String str = "";
		for (String key : map.keySet()) {
			str += key + "=" + map.get(key) + "&";
		}
		str.substring(0, str.length()-1);
		MyLog.i(str);
		String json = WebUtil.doPost(url, map);
		MyLog.i("URL:"+BASE_URL_GET_MENBERS+"\n"+json+"\n-------------\n");
		return json;

}

	}
