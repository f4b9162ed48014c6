/*
 * Course banner that builds one page per AdvertModel and reacts to a tap according to the advert's
 * type. addViewPages inflates a page for each advert, tags its image with the advert, loads the
 * picture and hands the count to setChangePoint for the dots. onClick parses the type and opens a
 * course summary, the course list, a mock exam, a web page, a live room or the forum. The mock
 * exam path shows a wait dialog and starts a request with this view as callback, and onSuccess
 * opens the question screen.
 */
package com.belrefen.course.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrefen.constant.AppConfig;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.AdvertModel;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.option.adapter.BbsControl;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.model.WebInfo;
import com.belrefen.tiku.adapter.TiKuControl;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.ctrl.TikuRequestManager;
import com.belrefen.tiku.request.CreateMockPaperTask;
import com.belrefen.tiku.task.CleanAnswerTask;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.belrefen.utils.imgcache.AnimateFirstDisplayListener;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.activity.LiveDetailsActivity;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.OptionsActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.TikuActivity;
import com.garbenor.gdwx3.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public final class CourseAdvertView extends AbsAdvertView<AdvertModel> implements ViewPager.OnPageChangeListener,
		View.OnClickListener, INetEventListener, iCustDialogListener, TikuRequestManager.ITikuCallback {

	public static final int LUNTAN_ACT = 6;

	/**
	 * Set when the answer-clearing task succeeds and consumed by the next -1020 event, so one
	 * success starts answering at most once.
	 */
	private boolean toExam;

	private CleanAnswerTask cleanAnswerTask;
	private CreateMockPaperTask createTask;

	public CourseAdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CourseAdvertView(Context context) {
		super(context);
		init();
	}

	@Override
	public final void onTaskBack(short taskCode) {
		switch (taskCode) {
		case 35:
			if (null != cleanAnswerTask) {
				if (cleanAnswerTask.isOK)
					toExam = true;
				cleanAnswerTask = null;
			}
			CustDialogActivity.dimissDialog();
			break;
		case 36:
			createTask = null;
			break;
		}
	}

	@Override
	public final void onEvent(int what, int arg1, long flag) {
		switch (what) {

		case -1020:
			// Reset before starting so a repeated event does not open the answer screen twice.
			if (toExam) {
				toExam = false;
				TiKuControl.exam().from = 8;
				TiKuControl.exam().startAnswerByPaper((Activity) getContext());
			}
			break;
		}
	}

	@Override
	public void addViewPages(List<AdvertModel> list) {
		// A new list replaces any pages from an earlier call.
		pageViews = new ArrayList<LinearLayout>();

		ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener(false);
		// Loading, empty and failed images all fall back to the same default picture, and loaded
		// images are cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.gen_img_default_ke).showImageForEmptyUri(R.drawable.gen_img_default_ke)
				.showImageOnFail(R.drawable.gen_img_default_ke).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();

		for (int i = 0; i < list.size(); i++) {
			AdvertModel advert = list.get(i);
			mLayoutInflater = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.ke_item_adv, null);
			ImageView advertImg = (ImageView) mLayoutInflater.getChildAt(0);
			advertImg.setOnClickListener(this);
			// The tag carries the advert to onClick.
			advertImg.setTag(advert);

			pageViews.add(mLayoutInflater);
			ImageLoader.getInstance().displayImage(advert.getPicUrl(), advertImg, options, animateFirstListener);

		}
		// The base class needs the dots built from the same count as pageViews.
		setChangePoint(list.size());
	}

	@Override
	@SensorsDataInstrumented
	public final void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// Only views with the btn_adv id are handled, and their tag must hold the AdvertModel set
		// in addViewPages.
		switch (v.getId()) {
		case R.id.btn_adv:
			AdvertModel advert = (AdvertModel) v.getTag();
			// Integer.parseInt throws NumberFormatException if the type is not a plain integer;
			// the same holds for the exam type and advert URL parsed in the mock exam case.
			int type = Integer.parseInt(advert.getType());
			if (AppConfig.IS_DEBUGMODE) {
				System.err.println("adv type :: " + type);
			}
			switch (type) {
			case 1:
				CourseInfo info = new CourseInfo();
				info.copy(advert);
				CourseCenterControl.mine().startCourseSummary((Activity) getContext(), info);
				break;
			case 2:
				CourseCenterControl.startAllCourse((Activity) getContext());
				break;
			case 3:
				// Clearing toExam first keeps a flag left from an earlier tap from starting this
				// exam early.
				toExam = false;
				CustDialogActivity.showWaitAnim((Activity) getContext(), 0);
				CustDialogActivity.setListener(this);

				int etype = Integer.parseInt(advert.getEType());
				TikuRequestManager manager = new TikuRequestManager();
				// For this type the advert URL is parsed as a number, and the result comes back
				// through onSuccess or onFail.
				manager.startMock(etype, Integer.parseInt(advert.getAdvertUrl()), this, advert.getProjectId(),
						advert.getSubjectId());
				break;
			case 4:
				WebInfo webinfo = new WebInfo();
				webinfo.url = advert.getAdvertUrl();
				webinfo.type = 0;
				webinfo.title = advert.getTitle();
				// WebControl.info is a static hand-off, filled before the activity is started.
				WebControl.info = webinfo;
				WebViewActivity.startMe((Activity) getContext(), WebViewActivity.FM_ID_PUB_WEB);
				break;
			case 5:
				Zhibo zb = new Zhibo();
				zb.projectId = advert.getProjectId();
				zb.id = advert.getAdvertUrl();
				// The live room is handed over through the look controller, not the intent.
				ZhiboController.getLookInstance().setLookZb(zb);
				LiveDetailsActivity.startActivity((Activity) getContext());
				break;
			case LUNTAN_ACT:
				// 论坛轮询活动地址
				OptionsActivity.startMe(getContext(), OptionsActivity.FM_BBS);
				BbsControl.me().setType(type);
				BbsControl.me().setUrl(advert.getAdvertUrl());
				break;
			default:
				// Unknown types are handled like type 4 and opened as a web page.
				WebInfo webs = new WebInfo();
				webs.url = advert.getAdvertUrl();
				webs.type = 0;
				webs.title = advert.getTitle();
				WebControl.info = webs;
				WebViewActivity.startMe((Activity) getContext(), WebViewActivity.FM_ID_PUB_WEB);
				break;
			}
			break;
		}
	}

	@Override
	public void onStart(short tag) {

	}

	@Override
	public void onSuccess(short tag) {
		switch (tag) {
		// All three request codes lead to the same question screen, with the page marked for
		// refresh and the target fragment set before the activity starts.
		case TikuRequestManager.REQ_CODE_START:
		case TikuRequestManager.REQ_CODE_EXPORT:
		case TikuRequestManager.REQ_CODE_REPEAT:
			TikuProcCtrl.exam().isRefPage = true;
			TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_DO_QUESTION;
			TikuActivity.startMe(getContext(), TikuProcCtrl.FM_ID_DO_QUESTION);
			break;
		}
	}

	@Override
	public void onFail(short tag, int reason, String msg) {

	}

}
