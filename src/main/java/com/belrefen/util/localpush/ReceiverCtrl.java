/*
 * Sends a tapped push message to the screen it targets. getUmengPushMsg reads the JSON under
 * "pmsg" and reports the click to Umeng. If the extras hold a "t" key, it hands the message to
 * PushHandler. Otherwise the numeric "type" picks a web page, FAQ detail, live room, coupon list
 * or course screen, and unknown types do nothing. Each branch first stores its target in a shared
 * controller or static field, which the started screen then reads. onTaskBack opens course details
 * or a course summary from a course directory request that finishes with code 29.
 */
package com.belrefen.util.localpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.model.MyCourse;
import com.belrefen.course.request.TaskDirectoryReq;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.faq.model.Faq;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.model.WebInfo;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.activity.LiveDetailsActivity;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;
import com.garbenor.gdwx3.EpiphanyCourseActivity;
import com.garbenor.gdwx3.FAQActivity;
import com.garbenor.gdwx3.OptionsActivity;
import com.garbenor.gdwx3.WebViewActivity;
import com.garbenor.gdwx3.push.PushHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * 处理推送广播的控制层
 * 
 */
@SuppressWarnings("deprecation")
public class ReceiverCtrl implements INetEventListener {
	private Context context;
	private Intent intent;
	/**
	 * Extras of the last message handled here; onTaskBack also reads them.
	 */
	private Map<String, String> map;
	private TaskDirectoryReq taskDirectoryReq;

	public ReceiverCtrl(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
	}

	public final void getUmengPushMsg() {
		try {
			// Without a "pmsg" extra the method returns without doing anything.
			String umsg = intent.getStringExtra("pmsg");
			if (umsg != null) {
				UMessage msg = new UMessage(new JSONObject(umsg));
				UTrack.getInstance(context).trackMsgClick(msg);
				if (AppConfig.IS_DEBUGMODE) {
					System.err
							.println("TEXT :: HomePageActivity  getUmengPushMsg ## "
									+ umsg);
				}
				if (umsg != null) {
					UMessage message = new UMessage(new JSONObject(umsg));

					map = message.extra;
					// Defaults to 0, so a message with no "type" opens its custom field as a web
					// URL.
					int type = 0;
					if (AppConfig.IS_DEBUGMODE) {
						MyLog.e("-------custom = " + message.custom);
						MyLog.e("-------title = " + message.title);
						MyLog.e("-------text = " + message.text);
					}
					if (map != null) {
						// A "t" key takes precedence over "type" and ends handling here.
						if (map.containsKey("t")) {
							PushHandler.handleCustomAction(context, message);
							return;
						}
						if (map.containsKey("type")) {
							// A non-numeric type throws NumberFormatException, caught below, so no
							// screen opens.
							type = Integer.parseInt(map.get("type"));
						}
					}
						if (message != null) {
							switch (type) {
							// 跳转至浏览器
							case 0:
								WebInfo info = new WebInfo();
								info.title = message.title;
								info.url = message.custom;
								info.type = 0;
								// The web screen reads its title and URL from this static before
								// it starts.
								WebControl.info = info;
								WebViewActivity.startMe(context, WebViewActivity.FM_ID_PUB_WEB);
								break;
							// 跳转至我要提问
							case 1:
							// Types 1, 2 and 3 all open the FAQ detail.
							case 2:
							case 3:
								IntentFaq(map);
								break;
							case 4:
								// A type 4 message without "liveId" opens nothing.
								if (map.containsKey("liveId")) {
									Zhibo zb = new Zhibo();
									zb.id = map.get("liveId");
									// The live room's project id comes from shared preferences,
									// with "1" when none is stored.
									zb.projectId = SharderManager.getSharedPreData(context, "projectIdZhibo", "1");
									ZhiboController.getLookInstance().setLookZb(zb);
									BackgroundManager.getInstance().resetTime(11, false);
									LiveDetailsActivity.startActivity(context);
								}
								break;
							case 20:
								OptionsActivity.startMe(context, OptionsActivity.FM_MY_COUPON);
								break;
							case 30:
								if (map.containsKey("courseId")) {
									String id = map.get("courseId");
									MyCourse course = new MyCourse();
									// A non-numeric courseId throws here; the outer catch swallows
									// it and nothing opens.
									course.setId(Long.parseLong(id));
									CourseCenterControl.mine().viewCourse = course;
									EpiphanyCourseActivity.startMe(context, EpiphanyCourseActivity.FM_EP_HOME);
								}
								break;
							default:
								break;
							}
						}
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 直接跳转到我要提问(详情)
	 * 
	 */
	public final void IntentFaq(Map<String, String> map) {
		Faq faq = new Faq();
		// Both "ques_id" and "type" must be present; otherwise nothing opens.
		if (map.get("ques_id") != null && map.get("type") != null) {

			faq.setId(Long.parseLong(map.get("ques_id")));// 填入id
			// The type must fit a short; for example, 40000 throws NumberFormatException.
			faq.setType(Short.parseShort(map.get("type")));// 填入type
			Intent intent = new Intent();
			// The FAQ screen reads this flag and FaqControl's faq, so both are set before it
			// starts.
			FAQActivity.isFromNotifyFaq=true;
			intent.putExtra("TO", FAQActivity.FM_FAQ_DETAIL);
			FaqControl.getFaqCtrl().faq = faq;
			// A push tapped while the app runs passes the receiver's context: a new task is needed then.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// Only a default case exists, so every FAQ type opens FAQActivity.
			switch (faq.getType()) {
			default:
				GdwxUtils.startAty(context, FAQActivity.class, intent);
				break;
			}
		}
	}

	@Override
	public void onTaskBack(short taskCode) {
		switch (taskCode) {
		case 29:
			if (taskDirectoryReq != null) {
				// Counts as available on success or no data, and only when the user is logged in;
				// otherwise a summary opens by course id.
				if (taskDirectoryReq.isAvailable()&&Customer.me().isLogin()) {
					final MyCourse course = taskDirectoryReq.course;
					// Live courses open the live room; other courses open the course details.
					if(course.isZhibo()){
						Zhibo zhibo = new Zhibo();
						zhibo.id = course.getLiveId();
						zhibo.projectId = course.getProjectId();
						ZhiboController.getLookInstance().setLookZb(zhibo);
						LiveDetailsActivity.startActivity(context);
					}else{
						CourseCenterControl.mine().startMyCourseDetails(context, course);
					}
				} else {
					CourseInfo info = new CourseInfo();
					// The course id comes from the request, and a non-numeric value throws.
					info.setId(Long.parseLong(taskDirectoryReq.getCourseId()));
					int type = 0;
					if (map!=null) {
						if (map.get("courseId")==null) {
							type = 0;
						}else {
							// Type is 0 when map is null or has no courseId; otherwise it is
							// parsed from the courseId entry.
							type = Integer.parseInt(map.get("courseId"));
						}
						
					}
					info.setType(type);
					CourseCenterControl.mine().startCourseSummary(context, info);
				}
			}
			break;

		default:
			break;
		}
	}
}
