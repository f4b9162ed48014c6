/*
 * Shows one course's directory and introduction. On each resume it posts a request, and its "act"
 * depends on whether the intent's isBig extra is "1". For a package, the listener turns the
 * reply's listPackage into Course rows, and tapping one reopens this same activity for that
 * sub-course. Otherwise the reply's listSeries becomes a Series → Section → ClassHour → Knowledge
 * tree for the series list, and tapping a series swaps that list for an expandable list of its
 * chapters. Both listeners call getCourseDesc, which stores summary and content for the details
 * tab and writes the prices. The phone and QQ views open a call-confirm popup and a QQ chat.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixberix.ccplay.PlayUtils;
import com.belrefen.util.network.GdwxTaskPost;
import com.ixberix.webservice.OnConfirmClickListener;
import com.belrefen.util.network.OnPostListenner;
import com.ixberix.webservice.ShareClickListener;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.tencent.open.wpa.WPA;
import com.tencent.tauth.Tencent;
import com.umeng.message.PushAgent;
import com.belrefen.db.greendao.Course;
import com.garbenor.gdwx.adapter.CourseDirectoryAdapter;
import com.garbenor.gdwx.adapter.GdwxItemTreeViewAdapter;
import com.garbenor.gdwx.adapter.SeiresAdapter;
import com.garbenor.gdwx.adapter.TaskClassTreeAdapter;
import com.belrefen.constant.AppConfig;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.Knowledge;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.ui.listview.AnimatedExpandableListView;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程目录页面
 *
 */
public class CourseDirectoryActivity extends Activity implements OnClickListener,OnItemClickListener {
	/**
	 * 课程目录数据适配器
	 */
	private CourseDirectoryAdapter  directoryAdapter;
	/**
	 * 系列数据适配器
	 */
	private SeiresAdapter seirsAdapter;
	/**
	 * 在item进入和退出动画的类
	 */
	private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
	/**
	 * Kept so that onResume can read the courseId extra each time the screen returns.
	 */
	private Intent intent;
	int SPIN_SUBJECTS = 0;
	int SPIN_ORDER = 1;
	/**
	 * Read in onItemClick: "0" builds a GdwxItemTreeViewAdapter, and any other value, null
	 * included, builds a TaskClassTreeAdapter.
	 */
	private String isTask="";
	private Context context;
	private ImageView imgSeriesBack;
	private TextView tvTitleSeriesName;
	private View llSeriesTitle;
	private AnimatedExpandableListView exlistView;
	private ListView listView;
	private Button btnCancel;
	private Button btnYes;
	private TextView tv_popContext;
	/**
	 * Built once in initPopupWindow and shown over the phone view when it is tapped.
	 */
	private PopupWindow popPhoneWindown;
	private View popPhoneView;
	/**
	 * Must be set before initPopupWindow runs, because the popup copies it into its message text
	 * at build time.
	 */
	private String gdwxPhoneNumber;
	/**
	 * 腾讯开放平台提供应用
	 */
	public Tencent mTencent;
	public String mAppid;
	/**
	 * QQ客服
	 */
	private TextView tvQq;
	/**
	 * 电话客服
	 */
	private TextView tvTel;
	/**
	 * 购物车
	 */
	private TextView tvShoppingCart;
	/**
	 * 判断是否为课程包
	 */
	private String isBig;
	/**
	 * Catalog and details indicator views that the two tab buttons toggle between.
	 */
	private View vCatalog;
	private View vDetails;
	/**
	 * 课程介绍html
	 */
	private WebView webViewDetails;
	/**
	 * Hidden by both listeners once a reply has been handled, including a reply that fails to
	 * parse.
	 */
	private ProgressBar lodingProgressBar;
	/**
	 * 没有课程介绍时显示的标题
	 */
	private TextView webTtitle;
	/**
	 * requestWindowFeature must come before setContentView or the platform throws, and init must
	 * follow setContentView because it looks up views in that layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_course_seires);
		context=this;
		init();
		/** 开启集成推送 */
		PushAgent.getInstance(this).onAppStart();
	}
	/**
	 * 初始化各个控件
	 */
	private void init(){
		/**意图带过来的课程标题*/
		intent = getIntent();
		String pname=intent.getStringExtra("name");
		isTask=intent.getStringExtra("isTask");
		// Both init and onResume call equals on this value with no null check, so callers must
		// always pass the isBig extra.
		isBig=intent.getStringExtra("isBig");
		/**添加标题*/
		GdwxUtils.addTextInTitle(pname,this,(RelativeLayout)findViewById(R.id.viewTitle));
		/**添加回退按钮*/
		GdwxUtils.addTitleBackBtn(this,(RelativeLayout)findViewById(R.id.viewTitle));
		Button btnCatalog=(Button)findViewById(R.id.btn_catalog);
		btnCatalog.setOnClickListener(this);
		Button btnDetails=(Button)findViewById(R.id.btn_details);
		btnDetails.setOnClickListener(this);
	    vCatalog=findViewById(R.id.v_catalog);
	    vDetails=findViewById(R.id.v_details);
	    webViewDetails=(WebView) findViewById(R.id.tv_details);
	    // Zoom controls, overview mode, wide viewport and single-column layout let the server's
	    // HTML be zoomed and fit to the screen width.
	    webViewDetails.getSettings().setBuiltInZoomControls(true);// 设置显示缩放按钮
	    webViewDetails.getSettings().setLoadWithOverviewMode(true);
	    webViewDetails.getSettings().setUseWideViewPort(true);
	    webViewDetails.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	    webTtitle=(TextView)findViewById(R.id.tv_detailsTitle);
	    tvShoppingCart=(TextView)findViewById(R.id.text_shopping_cart);
	    // Placeholder prices, shown until getCourseDesc writes the real ones from the reply.
	    tvShoppingCart.setText("原价￥0\n现价￥0");
	    tvShoppingCart.setOnClickListener(this);
	    
	    tvTel=(TextView)findViewById(R.id.tv_tel);
	    tvTel.setOnClickListener(this);
	    /**拿到客服电话*/
	    gdwxPhoneNumber=SharderManager.getSharedPreferences(this).getString(SharderManager.PHONE_GDWX, "4000000000");
	    tvTel.setText(gdwxPhoneNumber);
	    
	    tvQq=(TextView)findViewById(R.id.tv_qq);
	    tvQq.setOnClickListener(this);
	    tvQq.setText(getString(R.string.qq));
		listView = (ListView) findViewById(R.id.listview_course);
		listView.setOnItemClickListener(this);
		// A package lists sub-courses through CourseDirectoryAdapter; any other value lists series
		// through SeiresAdapter. Each is wrapped for the swing-in animation.
		if(isBig.equals("1")){
			/**1课程列表如果是课程包*/
			directoryAdapter=new CourseDirectoryAdapter(this,5);
			swingBottomInAnimationAdapter =new SwingBottomInAnimationAdapter(directoryAdapter);
			/**2系列*/
		}else{
			seirsAdapter=new SeiresAdapter(this);
			/**给listView添加动画*/
			swingBottomInAnimationAdapter =new SwingBottomInAnimationAdapter(seirsAdapter);
			listView.setAdapter(seirsAdapter);
		}
		// The animation wrapper needs the list it animates, and setting the wrapper as adapter
		// last replaces any adapter set earlier.
		swingBottomInAnimationAdapter.setAbsListView(listView);
		listView.setAdapter(swingBottomInAnimationAdapter);
		exlistView=(AnimatedExpandableListView)findViewById(R.id.exlistview_course);
		// A null indicator removes the default expand arrow from group rows.
		exlistView.setGroupIndicator(null);
		exlistView. setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the click, so only the animated toggle runs and the
				// default expand or collapse does not run as well.
				if (exlistView.isGroupExpanded(groupPosition)) {
					exlistView.collapseGroupWithAnimation(groupPosition);
                } else {
                	exlistView.expandGroupWithAnimation(groupPosition);
                }
				return true;
			}
		});
		exlistView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition,long id) {
				// The row tag is a view holder from whichever tree adapter onItemClick installed,
				// and both keep the ClassHour as the tag on cb.
				Object o= v.getTag();
				ClassHour ch;
				if(o instanceof GdwxItemTreeViewAdapter.ViewHolder){
					final GdwxItemTreeViewAdapter.ViewHolder vh = (GdwxItemTreeViewAdapter.ViewHolder) o ;
					ch=(ClassHour) vh.cb.getTag();
				}else{
					TaskClassTreeAdapter.ViewHolder tvh = (TaskClassTreeAdapter.ViewHolder)o;
					ch=(ClassHour) tvh.cb.getTag();
				}
				// Only trial lessons start playback. Returning false leaves the click unconsumed.
				if(ch.isTrialLesson()){
					PlayUtils.playVideo(ch,context,0,0);
				}
				return false;
			}
		});
		lodingProgressBar=(ProgressBar)findViewById(R.id.lodingProgressBar);
		imgSeriesBack=(ImageView)findViewById(R.id.img_series_back);
		tvTitleSeriesName=(TextView)findViewById(R.id.tv_title_series_name);
		llSeriesTitle=findViewById(R.id.ll_series_title);
		imgSeriesBack.setOnClickListener(this);
		// Comes after gdwxPhoneNumber is read, and the QQ object is created last so mWPA exists
		// before tv_qq can be tapped.
		initPopupWindow();
		initTencent();
	}
	/**
	 * 分享弹框
	 */
	ShareClickListener mShareClickListener = new ShareClickListener() {
		@Override
		public void shareSetOnClick(ImageView iv) {
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showShare();
				}
				
			});
		}
	};
	/**
	 * 分享
	 */
	private void showShare() {
				// The share SDK is initialized before the OnekeyShare dialog is built and shown.
				ShareSDK.initSDK(this);
				OnekeyShare oks = new OnekeyShare();
				// 在自动授权时可以禁用SSO方式
				oks.disableSSOWhenAuthorize();
				oks.setSilent(false);
				oks.setDialogMode();
				oks.setNotification(R.drawable.ic_launcher,getString(R.string.app_name));
		        oks.setTitle(getString(R.string.share));
		        oks.setTitleUrl("http://sharesdk.cn");
		         //text是分享文本
		        oks.setText("分享文本");
		         //imagePath是图片的本地路径
		        oks.setImagePath("/sdcard/test.jpg");
		        oks.setUrl("http://sharesdk.cn");
		         //comment是我对这条分享的评论
		        oks.setComment("我是测试评论文本");
		         //site是分享此内容的网站名称
		        oks.setSite(getString(R.string.app_name));
		         //siteUrl是分享此内容的网站地址
		        oks.setSiteUrl("http://sharesdk.cn");
		         
		        // 启动分享GUI
		        oks.show(this);
		
			}
			
	
	private void initPopupWindow() {
		popPhoneView=LayoutInflater.from(this).inflate(R.layout.pop_phone, null);
		// Fills the screen, and the true argument makes it focusable so it takes touches and the
		// back key while showing.
		popPhoneWindown=new PopupWindow(popPhoneView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
		// A null background plus setOutsideTouchable lets the popup's own layout draw the dim
		// backdrop.
		popPhoneWindown.setBackgroundDrawable(null);
		popPhoneWindown.setOutsideTouchable(true);
		popPhoneWindown.setAnimationStyle(android.R.style.Animation_Dialog);
		tv_popContext=(TextView)popPhoneView.findViewById(R.id.tv_info);
		tv_popContext.setText(getString(R.string.callPhone, gdwxPhoneNumber));
		btnYes=(Button)popPhoneView.findViewById(R.id.btn_yes);
		btnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GdwxUtils.callPhone(CourseDirectoryActivity.this,gdwxPhoneNumber);
				popPhoneWindown.dismiss();
			}
		});
		btnCancel=(Button)popPhoneView.findViewById(R.id.btn_popCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popPhoneWindown.dismiss();
			}
		});
	}
	/**
	 * Runs on first show and on every return, so the directory is fetched again after the user
	 * comes back from another screen.
	 */
	@Override
	protected void onResume() {
		/**系列*/
		String cId =new StringBuilder(String.valueOf(intent.getLongExtra("courseId",0))).toString();
		Map<String,String> map= new HashMap<String,String>();
		map.put("courseId", cId);
		String act="";
		if(isBig.equals("1")){
			// A package is fetched only while its adapter is empty, because the listener appends
			// with addAll and a second fetch would duplicate the rows.
			if(directoryAdapter.getCount()==0){
				act="nsSpecialCourse";
				// Default arguments are added only for a logged-in user, and "act" is always put
				// into the map afterwards.
				if(GdwxUtils.isLogin(context))
					GdwxUtils.setDefArg(map,context,act);
				map.put("act",act);
				GdwxTaskPost.nsCourseCenter(this, isBigListenner, map);
			}
		}else{
		     act="nsListCourseInfo";
		     if(GdwxUtils.isLogin(context))
					GdwxUtils.setDefArg(map,context,act);
			 map.put("act",act);
			GdwxTaskPost.nsCourseCenter(this, post, map);
		}

		super.onResume();
	}
	/**
	 * 课程包逻辑处理
	 */
	OnPostListenner isBigListenner=new OnPostListenner() {
		@Override
		public void onPostExecute(String result) {
			if(result!=null){
				JSONObject j;
				try {
					j = new JSONObject(result);
					switch (j.getInt("ret")) {
					case 100:
						JSONObject data=j.getJSONObject("data");
						JSONObject rowObj=data.getJSONObject("courseInfo");
						getCourseDesc(rowObj);
						// When isShow is absent nothing is listed and the menu keeps its state.
						// "1" fills the list, and any other value hides ll_menu.
						if(!data.isNull("isShow")){
							String isShow=data.getString("isShow");
							if(isShow.equals("1")){
								JSONArray jArray=rowObj.getJSONArray("listPackage");
								if(jArray.length()>0){
									List<Course> courses=new ArrayList<Course>();
									for(int i=0;i<jArray.length();i++){
										JSONObject cObj=jArray.getJSONObject(i);
										Long cid=Long.parseLong(cObj.getString("courseId"));
										// getString and getDouble throw JSONException when a key
										// is missing, which abandons the whole list. optString
										// returns "" for a missing istasks or teacherName.
										Course c=new Course(cid, cObj.getString("projectId"),cObj.getString("subjectId"),Double.valueOf(cObj.getDouble("price")),cObj.getString("isApp"),Double.valueOf(cObj.getDouble("appPrice")),cObj.getString("picUrl"),cObj.getString("courseName"),"0",cObj.getString("isBig"),cObj.optString("istasks"),cObj.optString("teacherName"),Integer.valueOf(cObj.getInt("rating")));
										courses.add(c);
									}
									directoryAdapter.addAll(courses);
									directoryAdapter.notifyDataSetChanged();
								}
							}else{
								findViewById(R.id.ll_menu).setVisibility(View.GONE);
							}
						}
						break;
					default:
						GdwxUtils.otherRet(result,CourseDirectoryActivity.this);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				GdwxUtils.getToastManger(CourseDirectoryActivity.this).show(CourseDirectoryActivity.this.getString(R.string.net_work_troubles));
			}
			// Outside the try, so the spinner is hidden even after a parse failure or a null
			// reply.
			lodingProgressBar.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Handles the series reply for a non-package course. A null reply just hides the spinner and
	 * shows no toast.
	 */
	OnPostListenner post = new OnPostListenner() {
		@Override
		public void onPostExecute(String result) {
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					//数据组装json
					switch (json.getInt("ret")) {
					case 100:
						try {
							JSONObject data=json.getJSONObject("data");
							JSONObject rowObj=data.getJSONObject("courseInfo");
							/**获取到课程的简介信息*/
							getCourseDesc(rowObj);
							// courseId and seriesId come from the reply as strings and are parsed,
							// so a non-numeric value throws and the inner catch drops the whole
							// update.
							long courseId=Long.parseLong(rowObj.getString("courseId"));
							/**第一层 获取系列*/
							if(!rowObj.isNull("listSeries")){
								JSONArray jArray=rowObj.getJSONArray("listSeries");
								List<Series> lc = new ArrayList<Series>();
								/**装载系列*/
								if(jArray.length()>0){
									// The menu is shown only when at least one series is present.
									findViewById(R.id.ll_menu).setVisibility(View.VISIBLE);
									for(int i=0;i<jArray.length();i++){
										JSONObject sObj=jArray.getJSONObject(i);
										/**课程包下系列ID*/
										long seriesId=Long.parseLong(sObj.getString("seriesId"));
										/**系列下课程章节*/
										JSONArray cs=sObj.getJSONArray("listChapter");
										List<Section> chapters = new ArrayList<Section>();
										/**第二层装载章节*/
										if(cs.length()>0){
											for(int j=0;j<cs.length();j++){
												JSONObject chapterObj=cs.getJSONObject(j);
												/**课程包系列下章节ID*/
												long sectionId=Long.parseLong(chapterObj.getString("chapterId"));
												List<ClassHour> chList = new ArrayList<ClassHour>();
												JSONArray chArray=chapterObj.getJSONArray("listMission");
												/**装载课时*/
												if(chArray.length()>0){
													for(int k=0;k<chArray.length();k++){
														JSONObject cArray=chArray.getJSONObject(k);
														// missionType is passed into each ClassHour,
														// together with the mission, chapter, course and
														// series ids.
														int type = cArray.getInt("missionType");
														ClassHour ch=new ClassHour(cArray.getString("missionName"),cArray.getLong("missionId"),cArray.getString("partpath"),false,sectionId,courseId,seriesId,"videourl",0,type);
														// An absent or JSON-null listentest marks the lesson
														// as not a trial ("0"). That flag decides whether a
														// child click plays video.
														if(cArray.isNull("listentest")){
															ch.setTrialLesson("0");
														}else{
															ch.setTrialLesson(cArray.getString("listentest"));
														}
														List<Knowledge> knowList = new ArrayList<Knowledge>();
														// optJSONArray gives null when knowledge is missing
														// or not an array, so such a lesson gets an empty
														// knowledge list.
														JSONArray knowArray = cArray.optJSONArray("knowledge");
														if(knowArray != null && knowArray.length() > 0){
															for(int l=0;l<knowArray.length();l++){
																JSONObject knowObj = knowArray.getJSONObject(l);
																Knowledge knowledge = new Knowledge();
																knowledge.setTitle(knowObj.optString("title"));
																knowledge.setStatus(knowObj.optLong("status"));
																knowledge.setKnowledge_id(knowObj.optLong("knowledge_id"));
																knowList.add(knowledge);
															}
														}
														ch.setKnowList(knowList);
														chList.add(ch);
													}
												}
												Section c=new Section(sectionId,chapterObj.getString("chapterName"), courseId, seriesId, chList);
												chapters.add(c);
											}
										}
										Series s = new Series(Long.valueOf(seriesId), sObj.optString("seriesName"), Long.valueOf(courseId), chapters);
										// An absent or null isListen gives "0". Otherwise the
										// reply's value is stored as given.
										if(sObj.isNull("isListen")){
											s.setTrialLesson("0");	
										}else{
											s.setTrialLesson(sObj.optString("isListen"));
										}
										
										lc.add(s);
									}
									// Replaces the list only when listSeries is non-empty, so an
									// empty array leaves the previously shown series in place.
									seirsAdapter.replaceAll(lc);
								}
							}else{
								// Shown when the courseInfo object has no listSeries key or it is
								// JSON null.
								GdwxUtils.getToastManger(context).show(R.string.no_series);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						GdwxUtils.otherRet(result,CourseDirectoryActivity.this);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			lodingProgressBar.setVisibility(View.GONE);
		}
	};
	/**
	 * QQ客服会话
	 */
	WPA mWPA = null;
	/**
	 * Opens a QQ chat with the configured account. An empty account does nothing, and a non-zero
	 * result is shown in a toast with its error code.
	 */
	OnConfirmClickListener onConfirmClickListener = new OnConfirmClickListener(){
		@Override
		public void confirm() {
			String uin = AppConfig.GDWX_QQ;
			if ("".equals(uin)) {
				return;
			}
			int ret = mWPA.startWPAConversation(CourseDirectoryActivity.this, uin, "");
			if (ret != 0) {
				Toast.makeText(getApplicationContext(),
						"start WPA conversation failed. error:" + ret,
						Toast.LENGTH_LONG).show();
			}
		}
	};
	/**
	 * Filled by getCourseDesc. When both are empty, the details tab shows the plain title instead
	 * of the web view.
	 */
	private String summary = "";
	private String content = "";
	/**
	 * Creates the Tencent instance from mAppid, then builds mWPA from its QQ token.
	 */
	private void initTencent() {
		mAppid = "YOUR_QQ_APP_ID";
		mTencent = Tencent.createInstance(mAppid, this);
		mWPA = new WPA(this,mTencent.getQQToken());
	}
	/**
	 * Tapped from tv_qq. Follows the same steps as onConfirmClickListener.confirm.
	 */
	private void onClickStartWPA() {
			String uin = AppConfig.GDWX_QQ;
			if ("".equals(uin)) {
				return;
			}
			int ret = mWPA.startWPAConversation(CourseDirectoryActivity.this, uin, "");
			if (ret != 0) {
				Toast.makeText(getApplicationContext(),
						"start WPA conversation failed. error:" + ret,
						Toast.LENGTH_LONG).show();
		}
		}
	
	/**
	 * Dispatches clicks from the two tab buttons, the price view, the phone and QQ views and the
	 * series back arrow, all registered in init.
	 */
	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		case R.id.btn_details:
			vCatalog.setVisibility(View.GONE);
			vDetails.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			// Uses the values stored by the last getCourseDesc, so before any reply arrives both
			// are "" and the title is shown.
			if(summary.equals("")&&content.equals("")){
				webTtitle.setVisibility(View.VISIBLE);
				webViewDetails.setVisibility(View.GONE);
			}else{
				webViewDetails.setVisibility(View.VISIBLE);
				webTtitle.setVisibility(View.GONE);
			}
			/**如果系列为显示状态则为隐藏*/
			if(exlistView.isShown())exlistView.setVisibility(View.GONE);
			if(llSeriesTitle.isShown())llSeriesTitle.setVisibility(View.GONE);
			break;
		case R.id.btn_catalog:
			vCatalog.setVisibility(View.VISIBLE);
			vDetails.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			webViewDetails.setVisibility(View.GONE);
			webTtitle.setVisibility(View.GONE);
			tvShoppingCart.setVisibility(View.VISIBLE);
			// Leaving the chapter tree by tab hides only the series header. The expandable list is
			// not hidden here.
			if(llSeriesTitle.isShown()){
				llSeriesTitle.setVisibility(View.GONE);
				llSeriesTitle.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_right_out));
			}
			break;
		case R.id.text_shopping_cart:
			GdwxUtils.getToastManger(this).show(R.string.function_not_open);
			break;
		case R.id.tv_tel:
			popPhoneWindown.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.tv_qq:
			onClickStartWPA();
			break;
		// Returns from a series' chapter tree to the series list and brings the price view back.
		case R.id.img_series_back:
			tvShoppingCart.setVisibility(View.VISIBLE);
			showSeriesList();
			break;
		default:
			break;
		}
		
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int postion, long arg3) {
		// The item is a Series or a Course, depending on which adapter init wrapped for this
		// activity.
		Object o=adapter.getItemAtPosition(postion);
		if(o instanceof Series){
			Series s=(Series)o;
			if(isTask!=null&&isTask.equals("0")){
				GdwxItemTreeViewAdapter tAdapter = new GdwxItemTreeViewAdapter(this, s.getSectionList());
				exlistView.setAdapter(tAdapter);
			}else{
				TaskClassTreeAdapter taskAdapter = new TaskClassTreeAdapter(this, s.getSectionList());
				exlistView.setAdapter(taskAdapter);
			}
			/**隐藏购物车*/
			tvShoppingCart.setVisibility(View.GONE);
			/**显示系列标题*/
			llSeriesTitle.setVisibility(View.VISIBLE);
			llSeriesTitle.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_right_in));
			// Swaps the series list out and the chapter tree in with left-slide animations.
			// showSeriesList reverses this.
			com.belrefen.util.AnimationUtils.hidView(this, listView, exlistView, R.anim.anim_left_in, R.anim.anim_left_out);
			// Positions start at 0, so the first series is titled "系列课程1".
			setSeriesTitle(postion+1,s);
		}else if(o instanceof Course){
			Course c=(Course)o;
			Intent i=new Intent();
			i.putExtra("courseId", c.getId());
			i.putExtra("isBig", c.getIsBig());
			i.putExtra("name", c.getCourseName());
			// Opens a new instance of this activity for the sub-course, passing the same three
			// extras that init and onResume read.
			GdwxUtils.startAty(this,CourseDirectoryActivity.class,i);
		}
	}
	/**
	 * 显示系列列表
	 */
	private void showSeriesList() {
		llSeriesTitle.setVisibility(View.GONE);
		llSeriesTitle.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_right_out));
		com.belrefen.util.AnimationUtils.showView(this, exlistView, listView, R.anim.anim_right_in, R.anim.anim_right_out);
	}
	/**
	 * 设置系列标题
	 * @param p
	 * @param s
	 */
	private void setSeriesTitle(int p,Series s) {
		// Puts the 1-based series number on the first line and the series name on the second.
		tvTitleSeriesName.setText("系列课程"+p+"\n"+s.getName());
	}
	
	/**
	 * 获取到课程的简介信息
	 * @param courseObj
	 * @throws JSONException 
	 */
	private void getCourseDesc(JSONObject courseObj) throws JSONException {
		summary = courseObj.getString("summary");
		content = courseObj.getString("content");
		/**课程现价*/
		String appPrice = courseObj.getString("appPrice");
		/**课程原价*/
		String price = courseObj.getString("price");
		if(summary.equals("")&&content.equals(""))
		{
			webTtitle.setText("暂无课程介绍");
			webViewDetails.setVisibility(View.GONE);
			webTtitle.setVisibility(View.VISIBLE);
		}else{
			// HTML is loaded with a base URL, so relative links and images in the summary and
			// content resolve against it.
			webViewDetails.loadDataWithBaseURL("http://courses.example", summary+content, "text/html", "UTF-8", null);
		}
		// Keeps one digit after the decimal point, so a price of "199.00" shows as "199.0"; a
		// value without a point is shown as it is.
		tvShoppingCart.setText("原价￥" + cutPrice(price) +" \n" + "现价￥" + cutPrice(appPrice));
	}

	/**
	 * Cuts rather than rounds, so "12.345" becomes "12.3". A value ending in a point, such as
	 * "5.", is returned unchanged because the cut is capped at the string's length.
	 */
	private String cutPrice(String p) {
		int dot = p.indexOf(".");
		if (dot < 0) {
			return p;
		}
		return p.substring(0, Math.min(dot + 2, p.length()));
	}
	
	 @Override
	    public void onBackPressed() {
	        // GdwxUtils.finishAtv runs before the default back handling, which then closes the
	        // activity.
	        GdwxUtils.finishAtv(this);
	        super.onBackPressed();
	    }
}
