/*
 * Sets up the Sensors Analytics SDK and sends user profile, registration, article and live events
 * to it. initShenCeStatistics must run first. It creates the shared SDK instance with a debug mode
 * taken from build flags, registers super properties, tracks the install event, logs in the
 * current student and turns on app-start auto tracking. Each later helper builds a JSONObject, has
 * shenCeBase add the common student, app and platform fields, and hands it to the shared instance;
 * the helpers do nothing unless AppConfig.HAS_UMENG is set. Exceptions are printed and swallowed,
 * so tracking failures never reach callers.
 */
package com.belrefen.account.pub;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.util.pub.Global;
import com.belrefen.util.SystemUtils;
import com.belrefen.util.TextUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.calsario.bean.ShenCe;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShenCeStatistics {

	/**
	 * Server endpoint given to the SDK when initShenCeStatistics creates the shared instance.
	 */
	private static final String SA_SERVER_URL="https://analytics.example/sa?project=default&token=YOUR_SA_TOKEN";

	private static final String SA_CONFIGURE_URL="http://analytics-config.example:8006/config/?project=default";

	public static final void initShenCeStatistics(Context context){
		SensorsDataAPI.DebugMode debugMode;
		// The two flags combine like this: IS_T off gives DEBUG_OFF; IS_T on gives DEBUG_ONLY,
		// which IS_PRE upgrades to DEBUG_AND_TRACK. IS_PRE has no effect without IS_T.
		if (AppConfig.IS_T) {
			//测试环境
			debugMode = SensorsDataAPI.DebugMode.DEBUG_ONLY;//debug模式下，不会发送数据到服务器端
			if (AppConfig.IS_PRE) {
				debugMode = SensorsDataAPI.DebugMode.DEBUG_AND_TRACK;//DEBUG调试模式,会发送数据到服务端
			}
		}else {
			debugMode = SensorsDataAPI.DebugMode.DEBUG_OFF;//正式环境才上传
		}
		// The later single-argument sharedInstance(context) calls reuse the instance configured
		// here, so this call has to come first.
		SensorsDataAPI.sharedInstance(
				context,
				SA_SERVER_URL, debugMode);
		try {
			JSONObject superProperties = new JSONObject();
			// Super properties are captured once, so userId keeps whatever student id existed at
			// init time; nothing in this class registers them again.
			shenCeBase(superProperties);
			SensorsDataAPI.sharedInstance(context).registerSuperProperties(
					superProperties);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//收集设备信息
		shenCeChannelstatistic(context, true);
		loginUser(context);

		//自动采集启动事件
		List<SensorsDataAPI.AutoTrackEventType> eventTypeList=new ArrayList<>();
		eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
		SensorsDataAPI.sharedInstance(context).enableAutoTrack(eventTypeList);
	}

	public static void loginUser(Context context){
		// Only a logged-in customer is bound to their student id; a failing login call is printed
		// and ignored.
		if(Customer.me().isLogin()){
			try {
				SensorsDataAPI.sharedInstance(context).login(Customer.me().getStudentId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fills the caller's object in place with the fields every event shares. An empty student id
	 * is sent as "", so userId is always present; a put failure throws to the caller's try block.
	 */
	private static void shenCeBase(JSONObject object) throws JSONException {
		if (object == null) {
			object=new JSONObject();
		}
		String studentId = Customer.me().getStudentId();
		object.put("userId", TextUtil.isEmpty(studentId)?"":String.valueOf(studentId));
		object.put("appName", "Android_ExampleSchool");
		object.put("platformType", "android");
	}

	//设备信息(激活)
	private static void shenCeChannelstatistic(Context mContext,boolean hasChannle) {
		try {
			JSONObject object = new JSONObject();
			// When hasChannle is true, the install channel from Global.mChannel is reported as
			// $utm_source.
			if(hasChannle){
				String channel = Global.mChannel;
				object.put("$utm_source",channel);
			}
			Date date=new Date();
			object.put("FirstUseTime", date);
			object.put("appName", "Android_ExampleSchool");
			object.put("platformType", "android");
			// Reported as the AppInstall installation event, with the current time as
			// FirstUseTime.
			SensorsDataAPI.sharedInstance(mContext).trackInstallation("AppInstall", object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//设置用户属性
	public static JSONObject shenCeBaseMethod(Context context,String eventName,String eventValue) {
		// Sets one profile property named eventName, plus the base fields, and returns the object
		// that was sent. It returns null when HAS_UMENG is off or when any put or SDK call throws.
		if (AppConfig.HAS_UMENG) {
			try {
				JSONObject object = new JSONObject();
				object.put(eventName, eventValue);
				shenCeBase(object);
				SensorsDataAPI.sharedInstance(context).profileSet(object);
				return object;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}


	//record 注册
	public static void shenCeRegister(Context context){
		if (AppConfig.HAS_UMENG) {
			try {
				JSONObject properties = new JSONObject();
				shenCeBase(properties);
				properties.put("regPlatform", "app");
				properties.put("regMedium", "phoneNum");
				// The register event is tracked before login, so it is still recorded under the
				// pre-login identity; later events carry the student id.
				SensorsDataAPI.sharedInstance(context).track("register", properties);
				SensorsDataAPI.sharedInstance(context).login(Customer.me().getStudentId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void shenCeArticle(ShenCe mShenCe) {
		if (AppConfig.HAS_UMENG){
			try {
				JSONObject params = new JSONObject();
				shenCeBase(params);
				// No trace id is set here, so trace_id is always sent as an empty string.
				params.put("trace_id", "");//日志串联id
				params.put("oper_time", System.currentTimeMillis());//操作时间
				params.put("event_code",mShenCe.eventCode);//事件ID
				params.put("appPageType", mShenCe.appPageType);//页面类型
				params.put("item_id", mShenCe.itemId);//项目ID
				params.put("articleName", mShenCe.itemName);//文章名称
				// Comment and like targets are only added when they are non-empty, so most article
				// events carry neither key.
				if (!TextUtil.isEmpty(mShenCe.commentObject)) {
					params.put("commentObject", mShenCe.commentObject);//评论对象
				}
				if (!TextUtil.isEmpty(mShenCe.likeObject)) {
					params.put("likeObject", mShenCe.likeObject);//点赞对象
				}
				params.put("latitude", Customer.me().getLat());//纬度
				params.put("longtitude", Customer.me().getLon());//经度
				// Uses the application instance instead of a caller context; the event name comes
				// from mShenCe.methodName.
				SensorsDataAPI.sharedInstance(GdwxApplication.getInstance()).track(mShenCe.methodName, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void shenCeLive(ShenCe mShenCe){
		if (AppConfig.HAS_UMENG){
			try {
				JSONObject params = new JSONObject();
				shenCeBase(params);
				params.put("appVersion", SystemUtils.getVersionName(GdwxApplication.getInstance()));
				params.put("liveId",mShenCe.itemId);//直播ID
				params.put("liveName", mShenCe.itemName);//直播名称
				// Channel is optional and is left out when it is empty.
				if(!TextUtil.isEmpty(mShenCe.channel)){
					params.put("channel", mShenCe.channel);//来源
				}
				SensorsDataAPI.sharedInstance(GdwxApplication.getInstance()).track(mShenCe.methodName, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
