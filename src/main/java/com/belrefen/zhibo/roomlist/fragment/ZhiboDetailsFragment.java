/*
 * Shows the details of one live session, read from ZhiboController's look instance, and lets the
 * user join it, replay it, share it, download it or browse its series. onInit binds the views and
 * starts a LiveInfoReq. onTaskBack sorts every reply by task id: 27 runs countDown and then
 * update(1), 8 and 9 store the live and share reward records, and 1 and 0 handle the point awards.
 * Joining and sharing check the stored counts against IntegralTestData caps before asking for
 * points. getBitmap's background thread and onDestroy share the fragment's monitor, so a bitmap
 * that arrives after destruction is recycled.
 */
package com.belrefen.zhibo.roomlist.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.UmentEventName;
import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.model.WebInfo;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.DateUtil;
import com.belrefen.util.MyLog;
import com.belrefen.util.ScheduleUtil;
import com.belrefen.util.SystemUtils;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.Utils;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.adapter.ZhiboListener;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.belrefen.zhibo.roomlist.request.LiveInfoReq;
import com.belrefen.zhibo.roomlist.views.Indicator;
import com.belrefen.zhibo.roomlist.views.LiveTimerTextView;
import com.belrefen.zhibo.roomlist.views.ZbDetailBottom;
import com.altetra.bean.ScoreBean;
import com.altetra.request.RequestGetEvent;
import com.altetra.request.RequestIntegral;
import com.altetra.utils.IntegralTestData;
import com.altetra.utils.RequestJsonUtil;
import com.altetra.widget.BitmapUtil;
import com.altetra.widget.GlideUtil;
import com.altetra.widget.SharePopupWindow;
import com.altetra.widget.ShareUtil;
import com.altetra.widget.TSnackbarUtils;
import com.calriria.util.SaasRequestUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.WebViewActivity;
import com.garbenor.gdwx3.ZhiboActivity;
import com.garbenor.gdwx3.ZhiboRoomActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ZhiboDetailsFragment extends AbsPureFragment
		implements ZhiboListener, INetEventListener, AdapterView.OnItemClickListener, iCustDialogListener, LiveTimerTextView.OnTimerTextViewListener, SharePopupWindow.MyShareResultListener {

	/**
	 * Visible for series sessions, or whenever update(1) finds a non-empty series list.
	 */
	private View gpTabbar;

	/**
	 * Two tab checkboxes that changeTag keeps mutually exclusive.
	 */
	private CheckBox checkDetail, checkList;

	/**
	 * Tab markers; changeTag shows exactly one of them.
	 */
	private View viewDetail, viewList;

	/**
	 * Detail panel, visible only on tab 0.
	 */
	private View ll_detail;

	/**
	 * Series list backed by zbDetailAdapter, visible only on tab 1.
	 */
	private ListView lv_live_list;

	/**
	 * Shown before the start with its layout text, and after the end with the ended text.
	 */
	private TextView tvStatusNotStart;

	/** 回放 */
	private ImageView ivStatusReplay;

	/** 下载视图 */
	private ImageView imgDownload;

	/** 直播头部图片 */
	private ImageView imgHead;

	/**
	 * Alias of root set in onInit; every view lookup goes through it.
	 */
	private View view;

	private TextView tv_details_title, tv_project_subject, tv_price_tag;

	/**
	 * Visible only in the live-in-progress branch of countDown.
	 */
	private Indicator indicator;

	private TextView tv_zb_price;

	private TextView tv_teacher_name, tv_people_count, tv_start_time, tv_summary;

	/**
	 * Holds summaries that contain "img"; other summaries go into tv_summary.
	 */
	private WebView wb_summary;

	private LiveTimerTextView tv_zb_countdown;

	/**
	 * Seconds until the start, zb.startTime minus the current epoch seconds, despite the name.
	 */
	private long millisinFuture = 0;

	/** 当前查看的直播 */
	private Zhibo zb;

	/**
	 * Initialised in initView and twice more in update(1); onClose nulls it only when it holds an
	 * order request.
	 */
	private ZbDetailBottom zbBottomView;
	/**
	 * Created in requestLiveInfo; its series and original lists feed the list tab, the download
	 * button and item clicks.
	 */
	private LiveInfoReq liveInfoReq;

	private GenListviewAdapter zbDetailAdapter;

	/**
	 * The id last sent by requestLiveIntegral, a series id or a session id.
	 */
	String liveId;
	
	/**
	 * Written by getBitmap's thread and read on the share click; it may still be null when the
	 * user shares.
	 */
	volatile Bitmap myBitmap;

    /**
     * Keys are ids already rewarded or already shared; both stay null until tasks 8 and 9 return.
     */
    private Map<String, Boolean> mLiveHistoryRecord, mShareLiveHistoryRecord;

    private RequestGetEvent mRequestGetLiveEvent, mRequestGetShareEvent;

    private RequestIntegral mRequestLiveIntegral, mRequestShareIntegral;
    /**
     * Counts and earned totals from the event replies; the reward checks compare them with
     * IntegralTestData caps.
     */
    public int countLive, liveEventScoreTotal, countShare, shareEventScoreTotal;

	@Override
	protected int getBody() {
		return R.layout.zb_fm_zb_detail;
	}

	@Override
	public final void onInit() {

		// zb must be read before initView, which passes it to the bottom view and the price
		// setter, and before requestLiveInfo.
		this.view = this.root;
		zb = ZhiboController.getLookInstance().getLookZb();

		BackgroundManager.getInstance().resetTime(11, true);
		// The wait animation is dismissed at the start of onTaskBack and in onResume.
		CustDialogActivity.showWaitAnim(mActivity, 0);
		initView();
		initViewAction();
		requestLiveInfo();
	}

	/**
	 * Binds views and click handlers and selects the detail tab.
	 */
	private void initView() {
		this.view.findViewById(R.id.iv_back).setOnClickListener(this);
		this.view.findViewById(R.id.img_share).setOnClickListener(this);

		imgDownload = (ImageView) this.view.findViewById(R.id.imgDownload);
		imgDownload.setOnClickListener(this);

		gpTabbar = this.view.findViewById(R.id.gp_tabbar);
		checkDetail = (CheckBox) this.view.findViewById(R.id.btn_detail);
		checkDetail.setOnClickListener(this);
		checkDetail.setChecked(true);
		checkList = (CheckBox) this.view.findViewById(R.id.btn_list);
		checkList.setOnClickListener(this);
		checkList.setChecked(false);

		lv_live_list = (ListView) this.view.findViewById(R.id.lv_live_list);
		ll_detail = this.view.findViewById(R.id.ll_detail);

		this.imgHead = (ImageView) this.view.findViewById(R.id.imgHead);
		// Makes the header image as tall as the video area for this screen size.
		this.imgHead.getLayoutParams().height = LayoutBuilder.getVideoAreaHeight(Utils.getScreenSize(mActivity));
		this.imgHead.requestLayout();

		wb_summary = (WebView) this.view.findViewById(R.id.wb_summary);
		wb_summary.getSettings().setLoadWithOverviewMode(true);
		wb_summary.getSettings().setUseWideViewPort(true);
		wb_summary.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		tv_summary = (TextView) this.view.findViewById(R.id.tv_summary);
		tv_details_title = (TextView) this.view.findViewById(R.id.tv_details_title);// 直播主题

		tv_project_subject = (TextView) this.view.findViewById(R.id.tv_project_subject);// 科目
		tv_teacher_name = (TextView) this.view.findViewById(R.id.tv_zb_teacher_name);// 老师名
		tv_people_count = (TextView) this.view.findViewById(R.id.tv_zb_order_num);// 报名人数
		tv_start_time = (TextView) this.view.findViewById(R.id.tv_zb_start_time);// 直播开始时间
		tv_zb_countdown = (LiveTimerTextView) this.view.findViewById(R.id.tv_zb_countdown);// 倒计时
		zbBottomView = (ZbDetailBottom) this.view.findViewById(R.id.ll_bottom_view);
		zbBottomView.initView(zb, this);

		this.tv_price_tag = (TextView) this.view.findViewById(R.id.tv_price_tag);
		this.tv_zb_price = (TextView) this.view.findViewById(R.id.tv_zb_price);
		// The price is set only when a session was found.
		if (zb != null) {
			setPriceText(tv_zb_price, zb.price);
		}

		tvStatusNotStart = (TextView) this.view.findViewById(R.id.tv_status_not_start);
		ivStatusReplay = (ImageView) this.view.findViewById(R.id.tv_status_repaly);
		viewDetail = this.view.findViewById(R.id.view_detail);
		viewList = this.view.findViewById(R.id.view_list);
		this.view.findViewById(R.id.ll_zhibo_status).setOnClickListener(this);
		indicator = (Indicator) this.view.findViewById(R.id.view_indicator);
	}

	private void initViewAction() {
		zbDetailAdapter = new GenListviewAdapter(R.layout.zb_item_detail);
		lv_live_list.setAdapter(zbDetailAdapter);
		lv_live_list.setOnItemClickListener(this);
	}
	
	/**
	 * Exactly zero hides the tag and uses the free drawable, leaving the text as it is. Any other
	 * value is formatted by SystemUtils.formatDouble on a transparent background.
	 */
	private final void setPriceText(TextView tv, double doublePrice) {
        if(doublePrice == 0) {
            tv_price_tag.setVisibility(View.GONE);
            tv.setBackgroundResource(R.drawable.iv_price_free);
        }
        else {
            tv_price_tag.setVisibility(View.VISIBLE);
            String priceStr = SystemUtils.formatDouble(false, doublePrice);
            tv.setText(priceStr);
            tv.setBackgroundResource(R.color.transparent);
        }
    }

	/**
	 * Detaches pending request callbacks and drops the request references.
	 */
	@Override
	public final void onClose() {
		if (liveInfoReq != null) {
			liveInfoReq.removeCallback();
			liveInfoReq = null;
		}

		if (zbBottomView != null && zbBottomView.orderZbReq != null) {
			zbBottomView.orderZbReq.removeCallback();
			zbBottomView.orderZbReq = null;
			zbBottomView = null;
		}
	}

	@Override
	public void onResume() {
		// On each resume: dismisses both dialogs, asks again for the live reward record (task 8)
		// and copies the current nickname and student id onto zb.
		super.onResume();
		GdwxUtils.getMyDialog(mActivity).dismiss();
		CustDialogActivity.dimissDialog();

		requestGetLiveEvent();
		if (zb != null) {
			zb.nickname = GdwxUtils.getNickName(mActivity);
			zb.studentID = GdwxUtils.getStudentId(mActivity);
			if (zb.summary != null && !zb.summary.trim().equals("")) {
				BackgroundManager.getInstance().resetTime(11, true);
			}
		}
	}

	/**
	 * Picks the status display from zb's list state and its start and end times in epoch seconds.
	 */
	private void countDown() {
		if ((mActivity == null) && (zb.startTime > 0) && (zb.endTime > 0)) {
			return;
		}
		long nowTime = System.currentTimeMillis() / 1000;
		// States 0 and 1 count down only while the start is still ahead. State 2 shows as live only
		// inside the start to end window. State 3 shows replay. Anything else falls through to the
		// ended text.
		if ((nowTime < zb.startTime) && (zb.getStateInList() <= Zhibo.LISTSTATE_OUT15S)) {
			// Example: a start 90061 seconds from now gives 90061 here, a count in seconds rather
			// than milliseconds.
			millisinFuture = zb.startTime - nowTime;
			tv_zb_countdown.init(millisinFuture, true, "D  天  H  时  M  分  S  秒");
			// When the timer runs out, onFinish switches the text to live-in-progress.
			tv_zb_countdown.setTimeListener(this);
			tv_zb_countdown.start();

			tvStatusNotStart.setVisibility(View.VISIBLE);
			indicator.setVisibility(View.GONE);
		} else if (zb.startTime <= nowTime && zb.endTime >= nowTime && zb.getStateInList() == 2) {
			tv_zb_countdown.setText(R.string.my_live_during);
			tvStatusNotStart.setVisibility(View.GONE);
			indicator.setVisibility(View.VISIBLE);
		} else if (zb.getStateInList() == 3) {
			tv_zb_countdown.setText(R.string.my_live_replay);
			tvStatusNotStart.setVisibility(View.GONE);
			ivStatusReplay.setVisibility(View.VISIBLE);
			indicator.setVisibility(View.GONE);
		} else {
			tv_zb_countdown.setText(R.string.my_live_concern_replay);
			tvStatusNotStart.setText(R.string.my_live_end);
			tvStatusNotStart.setVisibility(View.VISIBLE);
			indicator.setVisibility(View.GONE);
		}
	}

	@Override
	public final void update(short sign) {
		switch (sign) {
			case 1:
				zbBottomView.initView(zb, this);
				// 判断是否为系列直播课
				if (zb.isSeries) {
					// Series sessions switch to the detail tab.
					gpTabbar.setVisibility(View.VISIBLE);
					changeTag(0);
				} else {
					gpTabbar.setVisibility(View.GONE);
				}
				if (wb_summary != null) {
					wb_summary.setVisibility(View.VISIBLE);
					tv_summary.setVisibility(View.VISIBLE);
				}
				GlideUtil.setZhiboHeadImage(mActivity, zb.imgUrl, imgHead);
				// Fetched in the background only to attach to the share model.
				getBitmap(zb.imgUrl);
				// Example: project "A" with subject "B" shows "A-B"; an empty subject shows just
				// "A".
				if (zb.projectName == null) {
					tv_project_subject.setVisibility(View.GONE);
				} else {
					tv_project_subject.setVisibility(View.VISIBLE);
					if (zb.subjectName != null && !zb.subjectName.equals("")) {
						tv_project_subject.setText(zb.projectName + "-" + zb.subjectName);
					} else {
						tv_project_subject.setText(zb.projectName);
					}

				}
				tv_details_title.setText(zb.title);
				if (zb.tName != null && !zb.tName.equals("")) {
					tv_teacher_name.setText(zb.tName);
				} else {
					// A fallback teacher name when tName is null or empty.
					tv_teacher_name.setText(this.getResources().getString(R.string.belrefen_fteacher));
				}
				ZhiboController.changeTvText(tv_people_count, zb);

				// Any summary containing "img" goes to the WebView, with a base URL against which
				// relative image paths resolve. Otherwise Html.fromHtml renders it as text. Both
				// views were made visible above.
				if (zb.summary != null) {
					if (zb.summary.contains("img")) {
						wb_summary.loadDataWithBaseURL("http://video.example", zb.summary, "text/html", "UTF-8", null);
					} else {
						tv_summary.setText(Html.fromHtml(zb.summary));
					}
				}
				// The date of the start and the hour of the end fill the live_start_time string.
				String startTime = DateUtil.formatYearMouthDate(zb.startTime);
				String endTime = DateUtil.formatDateHour(zb.endTime);
				tv_start_time.setText(getString(R.string.live_start_time, startTime, endTime));
				tv_start_time.setVisibility(View.VISIBLE);
				zbBottomView.initView(zb, this);
				// Without a usable reply the method returns here, before break: download stays
				// hidden and the series list is left unfilled.
				if (liveInfoReq == null || !liveInfoReq.isAvailable()) {
					imgDownload.setVisibility(View.GONE);
					return;
				}
				// Shares the request with the controller.
				ZhiboController.getLookInstance().liveReq = liveInfoReq;

				if (liveInfoReq.getSerieZbList() != null && liveInfoReq.getSerieZbList().size() > 0) {
					// Flags the final entry with isLastInList.
					for (int i = 0; i < liveInfoReq.getSerieZbList().size(); i++) {
						Zhibo zhibo = liveInfoReq.getSerieZbList().get(i);
						if (i == liveInfoReq.getSerieZbList().size() - 1) {
							zhibo.isLastInList = true;
						}
					}
					zbDetailAdapter.replaceAll(liveInfoReq.getSerieZbList());
					ZhiboController.getLookInstance().zbDownList = liveInfoReq.getSerieZbList();
					// Download needs a non-empty original list, and also a purchase when the
					// session needs payment.
					if (liveInfoReq.getSerieZbList() == null || liveInfoReq.getOriginalList().size() <= 0 || (!zb.isBuy && zb.isNeedPay)) {
						imgDownload.setVisibility(View.GONE);
					} else {
						imgDownload.setVisibility(View.VISIBLE);
					}
					gpTabbar.setVisibility(View.VISIBLE);
				} else {
					// A single session offers download only when roomState is 4, access is paid or
					// free, and it has a vid or a source id.
					if (zb.roomState != 4 || (!zb.isBuy && zb.isNeedPay)) {
						imgDownload.setVisibility(View.GONE);
					} else {
						if (TextUtil.isEmpty(zb.vid) && TextUtil.isEmpty(zb.getSourceId())) {
							imgDownload.setVisibility(View.GONE);
						} else {
							imgDownload.setVisibility(View.VISIBLE);
						}
					}
					gpTabbar.setVisibility(View.GONE);
				}

				break;
			// After a successful order: refresh the sign-up count and add a calendar entry 600
			// seconds before the start, in milliseconds. Example: a start of 1000000 gives
			// (1000000 - 600) * 1000 = 999400000.
			case 3:
				UmentEventName.onEvent(mActivity, "click_zb_details_order");
				ZhiboController.changeTvText(tv_people_count, zb);
				GdwxUtils.getToastManger(mActivity).show(R.string.live_order_success);
				BackgroundManager.getInstance().resetTime(11, false);
				if (mActivity != null) {
					ScheduleUtil.addCalendarEvent(mActivity, "高顿直播：" + zb.title, zb.summary, ((zb.startTime) - 600) * 1000);
				}
				break;
		}
	}

	@Override
	public void liveIntegral(final Zhibo zb) {
        ScoreBean scoreData = IntegralTestData.getScoreData(27, countLive);
        if (scoreData.cheatscoreF > liveEventScoreTotal && scoreData.score != 0) {
            String liveId = zb.isSeries ? String.valueOf(zb.seriesId) : String.valueOf(zb.id);
            if (mLiveHistoryRecord != null && liveId != null && mLiveHistoryRecord.get(liveId) != null) {
                MyLog.e("ZhiboDetailsFragment--->>已经加过积分了-liveId=" + liveId);
                toLive(zb);
            } else {
                MyLog.e("ZhiboDetailsFragment--->>去加积分后跳转直播");
                requestLiveIntegral(liveId);
            }
        } else {
            MyLog.e("ZhiboDetailsFragment--->>观看直播奖励积分已达上限");
            toLive(zb);
        }
	}
	
	private void toLive(Zhibo zb) {
		// Type 0 opens through the controller's web view. Any other type starts ZhiboRoomActivity
		// with an empty Intent.
		if (zb.type == 0) {
			ZhiboController.getLookInstance().openWeb(getContext(), zb);
		} else {
			Intent i = new Intent();
			GdwxUtils.startAty(getContext(), ZhiboRoomActivity.class, i);
		}
	}
	
	/**
	 * Downloads on a new thread. Under the fragment's lock it stores the bitmap, or recycles it
	 * once onDestroy has nulled mActivity. Exceptions are printed and myBitmap keeps its old
	 * value.
	 */
	public void getBitmap(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Bitmap bmp = BitmapUtil.getBitmapByUrl(url);
					synchronized (ZhiboDetailsFragment.this) {
						if (mActivity == null) {
							if (bmp != null) {
								bmp.recycle();
							}
						} else {
							myBitmap = bmp;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	@Override
	@SensorsDataInstrumented
	public final void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
			case R.id.iv_back:
				GdwxUtils.finishAtv(mActivity);
			break;
			case R.id.ll_zhibo_status:
				// Status and download clicks need a login first.
				if (!Customer.me().isLogin()) {
					LoginActivity.startLogin(mActivity);
					return;
				}
				// Sets the look session before either path, since both read from the controller.
				ZhiboController.getLookInstance().setLookZb(zb);
				int state = zb.getStateInList();
				// States 0 and 2 join through the reward check, state 3 plays a replay, and other
				// states do nothing.
				switch (state) {
					case 0:
					case 2:
						liveIntegral(zb);
					break;
					case 3:
						VideoCtrl vCtrl = VideoCtrl.getVideoInfo();
						vCtrl.setContext(mActivity);

						if (zb.isSeries) {
							// A series with neither vid nor genseeUrl plays a copy of zbDownList
							// with every vid-less entry removed, starting at its first entry.
							// Copying keeps the controller's list intact.
							if (TextUtils.isEmpty(zb.vid) && TextUtils.isEmpty(zb.genseeUrl)) {
								List<Zhibo> zbList = new ArrayList<Zhibo>();
								zbList.addAll(ZhiboController.getLookInstance().zbDownList);
								Iterator<Zhibo> iter = zbList.iterator();
								while (iter.hasNext()) {
									Zhibo szb = iter.next();
									if (TextUtils.isEmpty(szb.vid)) {
										iter.remove();
									}
								}
								if (zbList != null && zbList.size() > 0) {
									vCtrl.playZhibo(zbList, zbList.get(0));
								}
							} else {
								if (!TextUtils.isEmpty(zb.vid)) {
									List<Zhibo> zbs = new ArrayList<Zhibo>();
									zbs.add(zb);
									vCtrl.playZhibo(zbs, zb);
								}
								if (!TextUtils.isEmpty(zb.genseeUrl)) {
									WebInfo info = new WebInfo();
									info.url = zb.genseeUrl;
									info.type = 2;
									info.title = (String) mActivity.getResources().getText(R.string.zb_replay);
									WebControl.info = info;
									WebViewActivity.startMe(mActivity, WebViewActivity.FM_ID_X5_WEB);
								}
							}
						} else {
							// A single session prefers its vid, then genseeUrl, and otherwise
							// shows a no-replay toast.
							if (!TextUtils.isEmpty(zb.vid)) {
								List<Zhibo> zbs = new ArrayList<Zhibo>();
								zbs.add(zb);
								vCtrl.playZhibo(zbs, zb);
							} else if (!TextUtils.isEmpty(zb.genseeUrl)) {
								WebInfo info = new WebInfo();
								info.url = zb.genseeUrl;
								info.type = 2;
								info.title = (String) mActivity.getResources().getText(R.string.zb_replay);
								WebControl.info = info;
								WebViewActivity.startMe(mActivity, WebViewActivity.FM_ID_X5_WEB);
							} else {
								String message = GdwxUtils.getMessage("暂无回放~", 1003, new Throwable().getStackTrace()[0].getLineNumber(), 0);
								GdwxUtils.getToastManger(mActivity).show(message);
							}
						}
					break;
				}
			break;
			case R.id.img_share:
				if (zb != null) {
					// Refreshes the share reward record (task 9) before the popup, so shareSuccess
					// can check current counts.
					requestGetShareEvent();
					ShareUtil.ShareModel model = SharePopupWindow.getShareModel(zb.title, zb.title, zb.imgUrl, zb.imgUrl);
					model.type = zb.iscleanplay;
					model.liveId = zb.id;
					model.bitmap = myBitmap;
					model.other = 1;
					// When iscleanplay is 0, the share link is built from the session id.
					if (model.type == 0) {
						model.url = "http://live.example/index/play/id/" + zb.id;
					}
					SharePopupWindow.getPopupWindow(mActivity).setContext(mActivity.getWindow().getDecorView(), this).initPopView(model);
				}
			break;
			case R.id.imgDownload:
				if (!Customer.me().isLogin()) {
					LoginActivity.startLogin(mActivity);
					return;
				}
				// An empty original list gets zb added to that same list before it is handed to
				// the controller as the download list.
				if (liveInfoReq != null) {
					ZhiboController zbCtrl = ZhiboController.getLookInstance();
					List<Zhibo> zbList = liveInfoReq.getOriginalList();
					if (zbList.size() > 0) {
						zbCtrl.zbDownList = zbList;
					} else {
						zbList.add(zb);
						zbCtrl.zbDownList = zbList;
					}
					ZhiboActivity.startMe(mActivity, ZhiboActivity.FM_ZB_DOWNLOAD);
				}
			break;
			case R.id.btn_detail:
				changeTag(0);
			break;
			case R.id.btn_list:
				changeTag(1);
			break;
		}
	}

	/**
	 * Index 1 shows the list tab; any other value shows the detail tab.
	 */
	private void changeTag(int index) {
		switch (index) {
			case 1:
				checkDetail.setChecked(false);
				checkList.setChecked(true);
				viewDetail.setVisibility(View.GONE);
				viewList.setVisibility(View.VISIBLE);
				lv_live_list.setVisibility(View.VISIBLE);
				ll_detail.setVisibility(View.GONE);
			break;
			default:
				checkDetail.setChecked(true);
				checkList.setChecked(false);
				viewDetail.setVisibility(View.VISIBLE);
				viewList.setVisibility(View.GONE);
				lv_live_list.setVisibility(View.GONE);
				ll_detail.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	@SensorsDataInstrumented
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);

		if (liveInfoReq == null || liveInfoReq.getSerieZbList() == null || liveInfoReq.getSerieZbList().size() <= 0) {
			return;
		}

		if (!GdwxUtils.isLogin(mActivity)) {
			LoginActivity.startLogin(mActivity);
			return;
		}
		if (zb != null && !zb.isBuy && zb.price > 0) {
			ZhiboController.showZhiboDialog(ZhiboDetailsFragment.this, mActivity);
			return;
		}

		// position indexes the series list directly.
		Zhibo zhibo = liveInfoReq.getSerieZbList().get(position);
		if (zhibo == null) {
			return;
		}
		// For room state 3, the current session stands in for the tapped entry. Otherwise the
		// tapped entry takes zb's id before it becomes the look session.
		if (zhibo.roomState == 3) {
			zhibo = zb;
			zhibo.roomState = 3;
		} else {
			zhibo.id = zb.id;
		}
		ZhiboController.getLookInstance().setLookZb(zhibo);
		ZhiboController.getLookInstance().requestClick(mActivity, liveInfoReq.getOriginalList());
	}

	@Override
	public void onEvent(int eventType, int event, long param) {
        switch (eventType) {
            // Event -1021 jumps with code 27 using the current session.
            case -1021:
                ZhiboController.getLookInstance().jumpActivity((byte) 27, mActivity, zb);
                break;
        }
	}

	@Override
	public void onDestroy() {
		// Stops the countdown; clearing mActivity under the lock stops a later getBitmap result
		// from being kept.
		tv_zb_countdown.pause();
		synchronized (this) {
			mActivity = null;
			if (myBitmap != null) {
				myBitmap.recycle();
				myBitmap = null;
			}
		}
		super.onDestroy();
	}

	@Override
	public void onFinish() {
		tv_zb_countdown.setText(R.string.my_live_during);
	}
	
	@Override
    public void shareSuccess() {
        // Shares are keyed by session id, not series id. An id already in the history only logs.
        String liveId = String.valueOf(zb.id );
		if (mShareLiveHistoryRecord != null && liveId != null && mShareLiveHistoryRecord.get(liveId) != null) {
			MyLog.e("ZhiboDetailsFragment--->>直播已经分享过了--liveId=" + liveId);
		} else {
			// Same cap test as joining, using event 28 and the share count.
			ScoreBean scoreData = IntegralTestData.getScoreData(28, countShare);
	        if (scoreData.cheatscoreF > shareEventScoreTotal && scoreData.score != 0) {
	            requestShareIntegral(liveId);
	        } else {
	            MyLog.e("ZhiboDetailsFragment--->>分享直播奖励积分已达上限");
	        }
		}
        
    }

    @Override
    public void shareCancel() {
    }

    @Override
    public void shareError() {
    }
	
	/**
	 * Passes zb, which may be null, to the info request.
	 */
	private void requestLiveInfo() {
		liveInfoReq = new LiveInfoReq(this, zb, getActivity());
		liveInfoReq.start();
	}

    /**
     * Task id 8, event 27, sent with an empty parameter map through SaasRequestUtil.
     */
    private void requestGetLiveEvent() {
        mRequestGetLiveEvent = new RequestGetEvent(this, (short) 8, mActivity, 27);
        HashMap<String, String> params = new HashMap<String, String>();
        SaasRequestUtil.judgeAuthorize(params, null, mRequestGetLiveEvent, mActivity);
    }

    /**
     * Task id 9, event 28.
     */
    private void requestGetShareEvent() {
        mRequestGetShareEvent = new RequestGetEvent(this, (short) 9, mActivity, 28);
        HashMap<String, String> params = new HashMap<String, String>();
        SaasRequestUtil.judgeAuthorize(params, null, mRequestGetShareEvent, mActivity);
    }

    /**
     * 请求分享成功积分
     *
     * @param param 分享直播的id
     */
    private void requestShareIntegral(String param) {
        // Task id 0 with event key "eventshareliving"; this one goes through RequestJsonUtil.
        mRequestShareIntegral = new RequestIntegral(this, (short) 0, mActivity, 28, "eventshareliving", param);
        HashMap<String, String> params = new HashMap<String, String>();
        RequestJsonUtil.judgeAuthorize(params, null, mRequestShareIntegral, mActivity);
    }

    private void requestLiveIntegral(String param) {
		liveId = param;
        // Task id 1 with event key "eventliving".
        mRequestLiveIntegral = new RequestIntegral(this, (short) 1, mActivity, 27, "eventliving", param);
        HashMap<String, String> params = new HashMap<String, String>();
        RequestJsonUtil.judgeAuthorize(params, null, mRequestLiveIntegral, mActivity);
    }
	
    @Override
	public final void onTaskBack(short taskId) {
       
    	CustDialogActivity.dimissDialog();
    	switch (taskId) {
		case 9:
			// A reply that is not available leaves the earlier values, zero or null at first.
			if (mRequestGetShareEvent != null && mRequestGetShareEvent.isAvailable()) {
                countShare = mRequestGetShareEvent.count;
                shareEventScoreTotal = mRequestGetShareEvent.socre;
                mShareLiveHistoryRecord = mRequestGetShareEvent.historyRecode;
                MyLog.e("ZhiboDetailsFragment-----" + "countShare=" + countShare + ", shareEventScoreTotal=" + shareEventScoreTotal);
            }
			break;
        case 8:
        	if (mRequestGetLiveEvent != null && mRequestGetLiveEvent.isAvailable()) {

                countLive = mRequestGetLiveEvent.count;
                liveEventScoreTotal = mRequestGetLiveEvent.socre;
                mLiveHistoryRecord = mRequestGetLiveEvent.historyRecode;
                MyLog.e("ZhiboDetailsFragment-----" + "countLive=" + countLive + ", liveEventScoreTotal=" + liveEventScoreTotal);
            }
			break;
		case 27:
			// The status display is set before the page is filled.
			countDown();
			update((short) 1);
			break;
		case 1:
			// The cap is checked again with counts from before this award. Available and under the
			// cap: snackbar and event, then the room. Available but over the cap: break without
			// opening the room. Not available: the room opens anyway.
			if (mRequestLiveIntegral != null && mRequestLiveIntegral.isAvailable()) {
                ScoreBean scoreData = IntegralTestData.getScoreData(27, countLive);
                if (scoreData.cheatscoreF > liveEventScoreTotal && scoreData.score != 0) {
                	TSnackbarUtils.getInstance().show(root, "恭喜，您获得了" + scoreData.score + "积分", TSnackbarUtils.hint_orange);
					UmentEventName.onEvent(mActivity, "xinguankanzhibojifen");
                } else {
                	break;
                }
                
			}
			// The room opens after 500 ms.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					toLive(zb);
				}
			}, 500);
			break;
		case 0:
			// A share award only shows the snackbar; nothing is opened.
			if (mRequestShareIntegral != null && mRequestShareIntegral.isAvailable()) {
                ScoreBean scoreData = IntegralTestData.getScoreData(28, countShare);
                if (scoreData.cheatscoreF > shareEventScoreTotal && scoreData.score != 0) {
                	TSnackbarUtils.getInstance().show(root, "恭喜，您获得了" + scoreData.score + "积分", TSnackbarUtils.hint_orange);
                }
			}
			break;
		default:
			break;
		}
	}

}
