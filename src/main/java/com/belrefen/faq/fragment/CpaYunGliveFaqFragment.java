/*
 * Lists all questions of a face-to-face class in a paged, pull-to-refresh list. onInit binds the
 * ManageListView, takes the shared Faq from FaqControl or builds a glive-type one from the class
 * id, then starts a first top refresh. Every load goes through onRefresh, which sets the page
 * number and load-more flag on the list, and then downLoadData, which detaches the previous
 * AllAskTask before starting a new one. Results arrive in onTaskBack, and onClose stops the
 * spinner and detaches the running task.
 */
package com.belrefen.faq.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.faq.model.Faq;
import com.belrefen.faq.task.AllAskTask;
import com.belrefen.faq.view.ManageListView;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

/**
 * 常见问题二级页面: 面授(cpa云)课程视频下的全部提问
 */
public class CpaYunGliveFaqFragment extends AbsTitledFragment implements
		INetEventListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Request id given to AllAskTask and checked in onTaskBack to recognise this fragment's
	 * result.
	 */
	private static final short REQ_GLIVE_FAQ = 61;

	private ManageListView manageLv;
	private AllAskTask allTask;
	private Faq faq;

	@Override
	protected int getBody() {
		return R.layout.gp_faq_listview;
	}

	@Override
	public void onInit() {
		initTitleAndBack(R.string.text_answer_questions, null);
		ViewGroup body = (ViewGroup) root.findViewById(belrefen.common.R.id.gp_body);
		// The list must be the first child of the body inflated from gp_faq_listview, or this cast
		// fails.
		manageLv = (ManageListView) body.getChildAt(0);
		manageLv.init(FaqControl.ALL_FAQ, this);

		FaqControl ctrl = FaqControl.getFaqCtrl();
		faq = ctrl.faq;
		// With no Faq set on the shared FaqControl, the question filter is built here, and the
		// class id is turned into a string with + "".
		if (faq == null) {
			// 面授课程问答
			faq = new Faq();
			faq.setType(FaqControl.TYPE_GLIVE);
			faq.setGlive_class_id(ctrl.gliveClassId + "");
		}
		manageLv.startRefresh(mActivity);
		// Calling onRefresh with TOP directly loads page 1 without waiting for a swipe; the null
		// view argument is not read.
		onRefresh(null, SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
	}

	private void downLoadData() {
		// The previous task's callback is removed before a new task is made, so only the latest
		// task is left attached to this fragment.
		if (allTask != null) {
			allTask.removeCallback();
		}
		allTask = new AllAskTask(this, REQ_GLIVE_FAQ, FaqControl.ALL_FAQ,
				manageLv.pageNum, faq, mActivity);
		allTask.start();
	}

	@Override
	public void onRefresh(SwipeRefreshLayout view,
			SwipeRefreshLayout.SwipeRefreshLayoutDirection direction) {
		if (direction == SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP) {
			// TOP resets to page 1 with load-more off; any other direction moves to the next page
			// with load-more on, for example page 3 after page 2.
			manageLv.pageNum = 1;
			manageLv.setIsLoadMore(false);
		} else {
			manageLv.pageNum++;
			manageLv.setIsLoadMore(true);
		}
		downLoadData();
	}

	@Override
	public void onTaskBack(short taskId) {
		// mActivity is checked so that a result arriving after the fragment lost its activity is
		// ignored.
		if (taskId == REQ_GLIVE_FAQ && mActivity != null) {
			manageLv.updateList(faq, allTask);
			// Once the list has taken the result, the status on the shared Faq is reset to 0.
			faq.setStatus(0);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onClose() {
		manageLv.stopRefresh();
		if (allTask != null) {
			allTask.removeCallback();
			allTask = null;
		}
	}
}
