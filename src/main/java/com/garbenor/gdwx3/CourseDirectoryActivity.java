/*
 * Android screen for one course: it reads the launch extras, sends the server a course-info or
 * course-list request, and shows either a summary web view with prices or a chapter or course
 * list. The isBig extra decides which adapter and request are used, and parseCourseInfo fills the
 * web view and price texts from a JSON object. Tapping a chapter slides in an expandable lesson
 * list, and tapping a course opens another course screen. The buy, call and share controls all
 * route through onClick. Each share action shows the shared loading dialog, and the share
 * callbacks, onPayResult or onResume dismiss it, with dismissOnResume able to skip one resume.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.belrefen.adapter.CourseListAdapter2;
import com.belrefen.adapter.CourseListAdapter;
import com.belrefen.adapter.ChapterAdapter;
import com.belrefen.adapter.TaskChapterAdapter;
import com.belrefen.ccplay.CcPlayLauncher;
import com.belrefen.db.prefs.PrefsHelper;
import com.belrefen.db.greendao.CourseEntity;
import com.belrefen.model.Chapter;
import com.belrefen.model.Lesson;
import com.belrefen.model.Paper2;
import com.belrefen.helper.AnimUtils;
import com.belrefen.helper.AppUtil;
import com.belrefen.helper.ToastHelper;
import com.belrefen.http.HttpCallback;
import com.belrefen.http.HttpRequest;
import com.belrefen.pay.data.PayManager;
import com.belrefen.pay.task.FreeCoursePayTask;
import com.belrefen.task.course.CourseActionTask;
import com.belrefen.util.TimerFactory;
import com.belrefen.util.callback.WeiboResultListener;
import com.belrefen.util.framework.TitleBarFactory;
import com.belrefen.ui.AnimatedExpandableListView;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.garbenor.gdwx3.accounts.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, list-item, ShareSDK platform and Weibo response listener, so the
 * popups, buttons and share SDKs all report back to methods of this instance.
 */
public final class CourseDirectoryActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PlatformActionListener, WeiboResultListener,
		com.sina.weibo.sdk.api.share.IWeiboHandler.Response {

	/**
	 * Holds the selected chapter's lessons and is swapped in for listView by onItemClick;
	 * showExpandPanel swaps them back.
	 */
	AnimatedExpandableListView expandableListView;
	ProgressBar progressBar;
	private WebView webView;
	Context mContext;
	private View actionView, callView, emptyView;
	/**
	 * Only one of these two adapters is created, chosen by isBig in initViews; the other stays
	 * null, so code touching chapterAdapter must sit behind the same isBig check.
	 */
	CourseListAdapter2 chapterAdapter;
	CourseListAdapter directoryAdapter;
	private LinearLayout buyLayout, priceLayout;
	/**
	 * Both callbacks get this activity at field initialisation, before onCreate has run, so they
	 * must not touch views when they are constructed.
	 */
	HttpCallback courseInfoCallback = new SpecialCourseCallback(this),
			directoryCallback = new CourseListCallback(this);
	ToastHelper toaster;
	private ListView listView;
	private ImageView expandIcon;
	private View contentView, otherView, expandPanel;
	/**
	 * Read in initViews and compared with equals and no null check, so the launch intent must
	 * carry an isBig extra.
	 */
	private String isBig;
	private com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter imageAdapter;
	private Intent intent;
	private TextView shareText, schoolPhoneText;
	private TextView titleText, originalPriceText, currentPriceText;
	/**
	 * Only the exact value "0" selects ChapterAdapter in onItemClick; null or any other value
	 * selects TaskChapterAdapter.
	 */
	private String isTask = "";
	private String price, appPrice;
	private String courseId, courseName;
	/**
	 * Every share link is this prefix followed by courseId, e.g. courseId "42" gives baseUrl +
	 * "42".
	 */
	private final String baseUrl = "http://v.school.example/Course/";

	// 分享菜单
	private View shareMenuView;
	private PopupWindow shareMenu;

	private PayManager payManager;
	private View phonePopupView;
	PopupWindow phonePopup;
	String schoolPhone;
	private TextView phoneText;
	private Button phoneCallButton, phoneCancelButton;
	/**
	 * When the extra is "1", onCreate hides the web view and price bar and shows the list at once.
	 */
	String isPurchase = "";
	private String summary = "", content = "";

	// 分享到腾讯微博后返回时不关闭加载框
	private boolean dismissOnResume = true;

	/**
	 * index is one-based: onItemClick passes position + 1, so the first row (position 0) shows
	 * "系列课程1", a line break, then the chapter name.
	 */
	private void showSeriesTitle(int index, Chapter chapter) {
		titleText.setText("系列课程" + index + "\n"
				+ chapter.getName());
	}

	/**
	 * Lesson types 1 and 5 go to the player with both numeric arguments 0, and types 2 and 3 go to
	 * the answer sheet. Every other type is ignored.
	 */
	private void handleCourseItem(Lesson lesson) {

		switch (lesson.getType()) {
		case 1:
		case 5:
			new CcPlayLauncher(mContext).play(lesson, 0, 0);
			break;

		case 2:
		case 3:
			openAnswerSheet(lesson.getPaper());
			break;

		default:
			break;
		}

	}

	/**
	 * 打开课程作业答题卡
	 */
	private void openAnswerSheet(Paper2 paper2) {
		// The extras are added to the activity's launch intent held in intent, not to a fresh one,
		// so extras already on that object go along with them.
		if (paper2 != null) {
			String id = paper2.getId();
			intent.putExtra("paperId", id);
			intent.putExtra("projectId", paper2.getProjectId());
			intent.putExtra("task", "task");
			intent.putExtra("etype", "3");
			intent.putExtra("subjectId", paper2.getSubjectId());
			AppUtil.startActivity(mContext, AnswerSheetActivity.class, intent);
		} else {
			AppUtil.getToaster(mContext).show(R.string.no_answer_sheet);
		}
	}

	/**
	 * getString throws JSONException when summary, content, appPrice or price is absent, while
	 * optString leaves teacherName as "" in that case. The empty teacherName then blocks the
	 * paid-course branch in onClick.
	 */
	private void parseCourseInfo(JSONObject jsonObject) throws JSONException {
		summary = jsonObject.getString("summary");
		content = jsonObject.getString("content");
		appPrice = jsonObject.getString("appPrice");
		price = jsonObject.getString("price");
		teacherName = jsonObject.optString("teacherName");
		// With both parts empty the web view is hidden and the placeholder shown. Otherwise the
		// two parts are joined into one HTML page, and the base URL lets relative links and images
		// in it resolve against the site.
		if (summary.equals("") && content.equals("")) {
			webView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			webView.loadDataWithBaseURL("http://v.school.example", summary
					+ content, "text/html", "UTF-8", null);
		}
		// The original price is drawn struck through next to the app price, so the two read as old
		// and new price.
		originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		originalPriceText.setText(price);
		currentPriceText.setText(appPrice);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before courseId is read, because it is what assigns the intent field
		// used on the next line.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_course_directory);
		mContext = this;
		payManager = new PayManager();
		initViews();

		// The id arrives as a long and is kept as a string: 42 becomes "42", and a missing extra
		// becomes "0".
		courseId = intent.getLongExtra("courseId", 0) + "";

		if (isPurchase != null && isPurchase.equals("1")) {
			webView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			priceLayout.setVisibility(View.GONE);
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("courseId", courseId);
		// The special-course request is sent only while the chapter adapter is still empty. For a
		// logged-in user, user parameters keyed by the same act name are added first.
		if (isBig.equals("1")) {
			if (chapterAdapter.getCount() == 0) {
				if (AppUtil.isLoggedIn(mContext)) {
					AppUtil.addUserParams(param, mContext, "nsSpecialCourse");
				}
				param.put("act", "nsSpecialCourse");
				HttpRequest.send(this, courseInfoCallback, param);
			}
		} else {
			if (AppUtil.isLoggedIn(mContext)) {
				AppUtil.addUserParams(param, mContext, "nsListCourseInfo");
			}
			param.put("act", "nsListCourseInfo");
			HttpRequest.send(this, directoryCallback, param);
		}
		PushAgent.getInstance(this).onAppStart();
		// The Weibo share API must exist before onNewIntent or the restore branch below hands it a
		// response.
		weiboApi = com.sina.weibo.sdk.api.share.WeiboShareSDK.createWeiboAPI(mContext, LoginActivity.weiboAppKey);

		// 从保存状态恢复时处理微博分享的回调
		if (savedInstanceState != null) {
			// After a process restore, a Weibo result may be carried by the original intent, so it
			// is replayed through onResponse.
			weiboApi.handleWeiboResponse(getIntent(), this);
		}

		currentInstance = this;
	}

	/**
	 * Holds the most recently created instance so that other screens can close it through
	 * finishCurrent without holding a reference of their own.
	 */
	private static Activity currentInstance;

	public static final void finishCurrent() {
		if (currentInstance != null) {
			currentInstance.finish();
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Cleared only if it still points to this instance, so destroying an older instance does
		// not wipe the reference to a newer one.
		if (currentInstance == this) {
			currentInstance = null;
		}
	}

	private void initViews() {
		// Stores the launch intent in a field; onCreate, openAnswerSheet and onItemClick all reuse
		// this object.
		intent = getIntent();
		courseName = intent.getStringExtra("name");
		isTask = intent.getStringExtra("isTask");
		isBig = intent.getStringExtra("isBig");
		picUrl = intent.getStringExtra("picUrl");
		isPurchase = intent.getStringExtra("isPurchase");
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.course_directory_titlelayout);
		AppUtil.setTitle(courseName, titleBar);
		AppUtil.addBackButton(this, titleBar);
		TitleBarFactory.addRightButton(this, titleBar, R.drawable.btn_share)
				.setOnClickListener(this);
		Button summaryBtn = (Button) findViewById(R.id.btn_course_summary);
		summaryBtn.setOnClickListener(this);
		Button chapterBtn = (Button) findViewById(R.id.btn_course_chapter);
		chapterBtn.setOnClickListener(this);

		priceLayout = (LinearLayout) findViewById(R.id.llt_orange_price);
		contentView = findViewById(R.id.lay_content);
		otherView = findViewById(R.id.lay_other);
		webView = (WebView) findViewById(R.id.course_directory_webview);
		WebSettings setting = webView.getSettings();
		setting.setLoadWithOverviewMode(true);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		emptyView = findViewById(R.id.llt_empty);

		buyLayout = (LinearLayout) findViewById(R.id.llt_buy);
		originalPriceText = (TextView) findViewById(R.id.tv_original_price);
		// Both price texts show "0" until parseCourseInfo replaces them.
		originalPriceText.setText("0");
		currentPriceText = (TextView) findViewById(R.id.tv_current_price);
		currentPriceText.setText("0");
		buyLayout.setOnClickListener(this);
		callView = findViewById(R.id.llt_phone);
		schoolPhoneText = (TextView) findViewById(R.id.tv_schoolPhone);
		callView.setOnClickListener(this);
		// The school phone comes from preferences, with a fixed default when none is stored.
		schoolPhone = PrefsHelper.getPreferences(this).getString(
				"schoolePhoneNum", "4000000000");
		schoolPhoneText.setText(schoolPhone);
		actionView = findViewById(R.id.llt_share);
		shareText = (TextView) findViewById(R.id.tv_share);
		actionView.setOnClickListener(this);

		shareText.setText(getString(R.string.share));
		listView = (ListView) findViewById(R.id.directory_listview);
		listView.setOnItemClickListener(this);
		// For a non-big course, the list adapter is wrapped in a swing-in animation adapter, which
		// needs the list view set on it. The wrapper then replaces the plain adapter on the list.
		if (isBig.equals("1")) {
			chapterAdapter = new CourseListAdapter2(this, 5);
			listView.setAdapter(chapterAdapter);
		} else {
			directoryAdapter = new CourseListAdapter(this);
			imageAdapter = new com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter(directoryAdapter);
			listView.setAdapter(directoryAdapter);
			imageAdapter.setAbsListView(listView);
			listView.setAdapter(imageAdapter);
		}

		expandableListView = (AnimatedExpandableListView) findViewById(R.id.course_directory_expandablelistview);
		// hide the default indicator
		expandableListView.setGroupIndicator(null);
		expandableListView.setOnGroupClickListener(new GroupClickListener(this));
		expandableListView.setOnChildClickListener(new ChildClickListener(this));

		progressBar = (ProgressBar) findViewById(R.id.course_directory_progressbar);

		expandIcon = (ImageView) findViewById(R.id.course_directory_expand_icon);
		titleText = (TextView) findViewById(R.id.course_directory_title);
		expandPanel = findViewById(R.id.course_directory_title_layout);

		expandIcon.setOnClickListener(this);

		// Must run after schoolPhone is read above, since the popup text is built from it.
		initPhonePopup();
		toaster = new ToastHelper(this);
		initSharePopup();
	}

	private void initPhonePopup() {
		phonePopupView = LayoutInflater.from(this).inflate(R.layout.pop_phone,
				null);
		// A full-screen, focusable popup with a null background; outside touches and the cancel
		// listener close it.
		phonePopup = new PopupWindow(phonePopupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		phonePopup.setBackgroundDrawable(null);
		phonePopup.setOutsideTouchable(true);
		phonePopup.setAnimationStyle(android.R.style.Animation_Dialog);
		phoneText = (TextView) phonePopupView.findViewById(R.id.tv_phone_number);
		phoneText.setText(getString(R.string.callPhone, schoolPhone));
		phoneCallButton = (Button) phonePopupView.findViewById(R.id.btn_call);
		phoneCallButton.setOnClickListener(new PhoneCallListener(this));
		phoneCancelButton = (Button) phonePopupView
				.findViewById(R.id.btn_cancel);
		phoneCancelButton.setOnClickListener(new PhoneCancelListener(this));
	}

	/**
	 * Builds the bottom share sheet. Its six platform entries send their clicks to onClick, and a
	 * touch listener on the root view is attached for the rest of the sheet.
	 */
	private void initSharePopup() {
		shareMenuView = LayoutInflater.from(this).inflate(
				R.layout.popup_share, null);
		shareMenu = new PopupWindow(shareMenuView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		shareMenu.setBackgroundDrawable(null);
		shareMenu.setOutsideTouchable(true);
		shareMenu.setAnimationStyle(R.style.bottomDialogAnim);
		shareMenuView.setOnTouchListener(new SharePopupTouchListener(this));
		((TextView) shareMenuView.findViewById(R.id.tv_qzone))
				.setOnClickListener(this);
		((TextView) shareMenuView.findViewById(R.id.tv_qq))
				.setOnClickListener(this);
		((TextView) shareMenuView.findViewById(R.id.tv_friend))
				.setOnClickListener(this);
		((TextView) shareMenuView.findViewById(R.id.tv_wechat))
				.setOnClickListener(this);
		((TextView) shareMenuView.findViewById(R.id.tv_sinaWeibo))
				.setOnClickListener(this);
		((TextView) shareMenuView.findViewById(R.id.tv_txweibo))
				.setOnClickListener(this);
	}

	/**
	 * Safe to call whether or not the menu is open; each share branch calls it after starting its
	 * share.
	 */
	final void dismissSharePopup() {
		if (shareMenu != null && shareMenu.isShowing())
			shareMenu.dismiss();
	}

	/**
	 * hide the lesson panel and slide back to the chapter list
	 */
	private void showExpandPanel() {
		// Reverses the forward switch made in onItemClick, sliding the lesson list out to the
		// right and the chapter list back in.
		expandPanel.setVisibility(View.GONE);
		expandPanel.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.anim_right_out));
		AnimUtils.switchBack(this, expandableListView, listView,
				R.anim.anim_right_in, R.anim.anim_right_out);
	}

	private com.sina.weibo.sdk.auth.WeiboAuth weiboAuthInfo;
	private com.sina.weibo.sdk.api.share.IWeiboShareAPI weiboApi;
	com.sina.weibo.sdk.auth.Oauth2AccessToken weiboClient;
	private String picUrl = "";
	private com.sina.weibo.sdk.auth.sso.SsoHandler weiboShareHandler;

	/**
	 * Shares only when checkEnvironment(true) returns true. The loading dialog is dismissed after
	 * the attempt either way.
	 */
	public void onWeiboAuthed() {
		// Called directly from the Sina Weibo share click right after weiboAuthInfo is built. A
		// WeiboShareException is only printed, and it skips the dismiss below, leaving the dialog
		// for onResume.
		try {
			if (weiboApi.checkEnvironment(true)) {
				weiboApi.registerApp();
				startWeiboShare();
			}
			AppUtil.getLoadingDialog(mContext).dismiss();
		} catch (com.sina.weibo.sdk.exception.WeiboShareException e) {
			e.printStackTrace();
		}
	}

	public void shareToWeibo(Bitmap bm) {

		// Nothing is sent unless isWeiboAppSupportAPI() returns true.
		if (weiboApi.isWeiboAppSupportAPI()) {
			ImageObject imageObj = new ImageObject();
			if (bm != null) {
				imageObj.setImageObject(bm);
			}

			com.sina.weibo.sdk.api.WeiboMultiMessage weiboMessage = new com.sina.weibo.sdk.api.WeiboMultiMessage();
			TextObject textObject = new TextObject();
			// The post text is the course name, a line break, then the share link.
			textObject.text = courseName + "\n" + baseUrl + courseId;
			weiboMessage.textObject = textObject;
			weiboMessage.imageObject = imageObj;
			com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest request = new com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest();
			request.multiMessage = weiboMessage;
			// The current time in milliseconds serves as the request's transaction string.
			request.transaction = String.valueOf(System.currentTimeMillis());
			weiboApi.sendRequest(request);
		}
	}

	@Override
	public void onResponse(com.sina.weibo.sdk.api.share.BaseResponse baseResp) {

		// Codes 0 and 2 both show the completed message, 1 shows cancelled, and any other code
		// shows nothing.
		switch (baseResp.errCode) {
		case 0:
			toaster.show(R.string.share_completed);
			break;
		case 1:
			toaster.show(R.string.share_canceled);
			break;
		case 2:
			toaster.show(R.string.share_completed);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPayResult(short state) {
		// Only state 2 is acted on. Pay code 0 shows success; code 100 switches the main screen to
		// tab 3, closes the project course screen and this one, opens order submission with TYPE 1
		// and resets TimerFactory.lastTime; any other code shows the pay manager's message.
		if (state == 2) {
			if (payManager.getCode() == 0) {
				toaster.show(getString(R.string.order_pay_success));
			} else if (payManager.getCode() == 100) {
				MainActivity.setCurrentTab(3);
				AllProjectCourseActivity.finishCurrent();
				finish();
				Intent intent = new Intent();
				intent.putExtra("TYPE", (byte) 1);
				AppUtil.startActivity(this, OrderSubmitActivity.class, intent);
				TimerFactory.lastTime = 0L;
			} else {
				toaster.show(payManager.getMessage());
			}
		}
		// Runs for every state, so the loading dialog shown before FreeCoursePayTask is always
		// closed here.
		AppUtil.getLoadingDialog(this).dismiss();
	}

	private String teacherName;

	/**
	 * 分享课程至新浪微博
	 */
	public void startWeiboShare() {
		// The SSO handler is kept in a field so that onActivityResult can pass the login result
		// back to it.
		weiboShareHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler(this, weiboAuthInfo);
		// With a valid session the launcher icon is shared as the image; otherwise authorization
		// starts, and ShareAuthListener receives the result.
		if (weiboClient != null && weiboClient.isSessionValid()) {
			Bitmap imageBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.ic_launcher);
			shareToWeibo(imageBitmap);
		} else {
			weiboShareHandler.authorize(new ShareAuthListener(this), null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// weiboShareHandler stays null until startWeiboShare has run, so results before any Weibo
		// share are only passed to the base class.
		if (weiboShareHandler != null) {
			weiboShareHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// The app's own back handling runs before the default back action finishes the activity.
		AppUtil.handleBack(this);
		super.onBackPressed();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// This and the other ShareSDK callbacks close the loading dialog opened by the share
		// branch that started the action.
		toaster.show(R.string.share_canceled);
		AppUtil.getLoadingDialog(mContext).dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The chapter button shows the web page, or the empty placeholder when both summary and
		// content are empty. It also hides the list, the lesson list and the lesson panel.
		case R.id.btn_course_chapter:
			contentView.setVisibility(View.GONE);
			otherView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			if (summary.equals("") && content.equals("")) {
				emptyView.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
			} else {
				webView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			}
			if (expandableListView.isShown()) {
				expandableListView.setVisibility(View.GONE);
			}
			if (expandPanel.isShown()) {
				expandPanel.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_course_summary:
			// The summary button shows the list again and slides the lesson panel out if it is
			// showing.
			contentView.setVisibility(View.VISIBLE);
			otherView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);

			if (expandPanel.isShown()) {
				expandPanel.setVisibility(View.GONE);
				expandPanel.setAnimation(AnimationUtils.loadAnimation(this,
						R.anim.anim_right_out));
			}
			break;
		case R.id.course_directory_expand_icon:
			showExpandPanel();
			break;
		case R.id.llt_buy:
			// A guest is sent to login and nothing else happens.
			if (!AppUtil.isLoggedIn(this)) {
				AppUtil.toLogin(this);
				return;
			}
			// 判断是否为免费课程
			if ("0".equals(appPrice)) {
				payManager.setCourseId(Long.parseLong(courseId));
				AppUtil.getLoadingDialog(this).show();
				new FreeCoursePayTask(mContext, "free_course", payManager,
						this).execute((Void) null);

			} else {
				// A paid course opens order submission only when the course info gave a non-empty
				// teacherName; otherwise the click does nothing.
				if (teacherName != null && !teacherName.equals("")) {
					// 有老师信息时跳到订单提交界面
					Intent intent = new Intent();
					intent.putExtra("courseId", courseId);
					intent.putExtra("isBig", isBig);
					intent.putExtra("name", courseName);
					intent.putExtra("picUrl", picUrl);
					intent.putExtra("appPrice", appPrice);
					intent.putExtra("teacherName", teacherName);
					intent.putExtra("TYPE", (byte) 2);
					AppUtil.startActivity(this, OrderSubmitActivity.class, intent);
				}
			}
			break;
		case R.id.llt_phone:
			phonePopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.llt_share:
			// The share entry starts CourseActionTask rather than opening the share sheet
			// directly.
			new CourseActionTask(this).execute((Void) null);
			break;
		case R.id.course_actionbar_home_textview:
			// ShareSDK is initialised right before the share sheet is shown, so every platform
			// branch below runs after it.
			ShareSDK.initSDK(this);
			shareMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tv_qzone: {
			AppUtil.getLoadingDialog(mContext).show();
			QZone.ShareParams qZone = new QZone.ShareParams();
			qZone.setImageUrl(picUrl);
			// The QZone share uses the same course link as its title link, page link and site
			// link.
			qZone.setTitleUrl(baseUrl + courseId);
			qZone.setSite("示例学堂");
			qZone.setUrl(baseUrl + courseId);
			qZone.setSiteUrl(baseUrl + courseId);
			qZone.setText(courseName);
			qZone.setTitle("分享文本");

			Platform qq = ShareSDK.getPlatform(this, QZone.NAME);
			qq.setPlatformActionListener(this); // 设置分享事件回调
			// 执行图文分享
			qq.share(qZone);
			dismissSharePopup();
			break;
		}
		case R.id.tv_qq: {
			AppUtil.getLoadingDialog(mContext).show();
			QQ.ShareParams qq = new QQ.ShareParams();
			// The QQ share sets the title link both as a field and through setTitleUrl, with the
			// same value.
			qq.titleUrl = baseUrl + courseId; // 标题的超链接
			qq.imageUrl = picUrl;
			qq.setSiteUrl(baseUrl + courseId);
			qq.setTitleUrl(baseUrl + courseId);
			qq.setUrl(baseUrl + courseId);
			qq.setText(courseName);
			qq.setTitle("分享文本");

			Platform qzone = ShareSDK.getPlatform(this, QQ.NAME);
			qzone.setPlatformActionListener(this); // 设置分享事件回调
			// 执行图文分享
			qzone.share(qq);
			dismissSharePopup();
			break;
		}
		case R.id.tv_sinaWeibo:
			AppUtil.getLoadingDialog(mContext).show();
			// The authorisation object is rebuilt on every tap with the app key, the redirect
			// address and the requested scopes, then handed to onWeiboAuthed.
			weiboAuthInfo = new com.sina.weibo.sdk.auth.WeiboAuth(mContext, LoginActivity.weiboAppKey,
					"http://www.school.example/oauth/weibo/callback.php",
					"email,direct_messages_read,direct_messages_write,"
							+ "friendships_groups_read,friendships_groups_write,"
							+ "statuses_to_me_read,follow_app_official_microblog,"
							+ "invitation_write");
			onWeiboAuthed();
			dismissSharePopup();
			break;
		case R.id.tv_txweibo: {
			// Leaving for the Tencent Weibo share triggers a resume when the user comes back.
			// Clearing the flag keeps the dialog up through that one resume, and onResume sets the
			// flag again.
			dismissOnResume = false;
			AppUtil.getLoadingDialog(mContext).show();
			TencentWeibo.ShareParams weiboParams = new TencentWeibo.ShareParams();
			weiboParams.imageUrl = picUrl;
			weiboParams.setText(courseName + "\n" + baseUrl + courseId);

			Platform tencentWeibo = ShareSDK.getPlatform(this, TencentWeibo.NAME);
			tencentWeibo.setPlatformActionListener(this); // 设置分享事件回调
			tencentWeibo.share(weiboParams);
			dismissSharePopup();
			break;
		}
		case R.id.tv_wechat: {
			AppUtil.getLoadingDialog(mContext).show();
			Wechat.ShareParams shareParams = new Wechat.ShareParams();
			shareParams.setText(courseName);
			shareParams.setImageUrl(picUrl);
			shareParams.setUrl(baseUrl + courseId);
			// A webpage share, so the URL is what the message links to.
			shareParams.setShareType(Platform.SHARE_WEBPAGE);

			Platform friends = ShareSDK.getPlatform(this, Wechat.NAME);
			friends.setPlatformActionListener(this); // 设置分享事件回调
			// 执行图文分享
			friends.share(shareParams);
			dismissSharePopup();
			break;
		}
		case R.id.tv_friend: {
			AppUtil.getLoadingDialog(mContext).show();
			WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
			sp.setTitle(courseName);
			sp.setText(courseName);
			sp.setImageUrl(picUrl);
			sp.setUrl(baseUrl + courseId);
			// Moments gets the course name as both title and text.
			sp.setShareType(Platform.SHARE_WEBPAGE);

			Platform wechat = ShareSDK.getPlatform(this, WechatMoments.NAME);
			wechat.setPlatformActionListener(this); // 设置分享事件回调
			// 执行图文分享
			wechat.share(sp);
			dismissSharePopup();
			break;
		}
		default:
			break;
		}

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		toaster.show(R.string.share_completed);
		AppUtil.getLoadingDialog(mContext).dismiss();
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		toaster.show(R.string.share_failed);
		AppUtil.getLoadingDialog(mContext).dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are either Chapter or CourseEntity objects, depending on which adapter was
		// installed. Any other item is ignored.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof Chapter) {
			Chapter chapter = (Chapter) item;
			// Loads the chapter's lessons into the expandable list, shows the lesson panel and
			// animates the chapter list out. For position 2, for example, the title becomes
			// "系列课程3".
			if (isTask != null && isTask.equals("0")) {
				ChapterAdapter adapter = new ChapterAdapter(this, chapter.getLessons());
				expandableListView.setAdapter(adapter);
			} else {
				TaskChapterAdapter taskChapterAdapter = new TaskChapterAdapter(
						this, chapter.getLessons());
				expandableListView.setAdapter(taskChapterAdapter);
			}
			expandPanel.setVisibility(View.VISIBLE);
			expandPanel.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.anim_right_in));
			AnimUtils.switchForward(this, listView, expandableListView,
					R.anim.anim_left_in, R.anim.anim_left_out);
			showSeriesTitle(position + 1, chapter);
		} else if (item instanceof CourseEntity) {
			CourseEntity entity = (CourseEntity) item;
			// For status "1", the extras are added to the reused launch intent. A big course
			// reopens this activity, and any other course opens MyCourseDirectoryActivity with the
			// id as a string.
			if ("1".equals(entity.getStatus())) {
				intent.putExtra("isBig", entity.getIsBig());
				intent.putExtra("isTask", entity.getIsTask());

				if (entity.getIsBig().equals("1")) {
					intent.putExtra("name", entity.getName());
					intent.putExtra("courseId", entity.getId());
					AppUtil.startActivity(this, CourseDirectoryActivity.class, intent);
				} else {
					intent.putExtra("courseId", "" + entity.getId());
					intent.putExtra("courseName", entity.getName());
					AppUtil.startActivity(mContext, MyCourseDirectoryActivity.class, intent);
				}
			} else {
				// For any other status a fresh intent is built, so none of this screen's extras
				// are carried over.
				Intent intent = new Intent();
				intent.putExtra("courseId", entity.getId());
				intent.putExtra("isTask", entity.getIsTask());
				intent.putExtra("isBig", entity.getIsBig());
				intent.putExtra("name", entity.getName());
				AppUtil.startActivity(this, CourseDirectoryActivity.class, intent);
			}

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A Weibo share result that returns to a running instance arrives here and is passed to
		// onResponse.
		weiboApi.handleWeiboResponse(intent, this);
	}

	@Override
	protected void onPause() {
		// The Umeng session pause and resume calls wrap the activity's visible time for analytics.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();

		// Normally any loading dialog left open is closed on return. After a Tencent Weibo share
		// the first resume leaves it for the share callbacks and resets the flag.
		if (dismissOnResume)
			AppUtil.getLoadingDialog(mContext).dismiss();
		else
			dismissOnResume = true;
	}

}
