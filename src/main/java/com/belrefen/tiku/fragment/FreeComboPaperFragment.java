/*
 * Shows a paged history of previously created papers, 20 per request through PaperListHistoryTask,
 * and lets each row be continued, reported on or redone. Every task reports back through
 * onTaskBack, which splits the packed value into a result and one of this class's request codes.
 * The page counter moves forward only after a non-empty successful load. It resets to 1 on a top
 * pull-refresh, or on resume when the shared TikuProcCtrl.exam().hasSubmitted flag is set. Row
 * actions reach update() from HistoryPaperAdapter: report opens the report fragment, while
 * continue and redo fetch questions and start an exam with etype 20.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.ListView;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.HistoryPaperAdapter;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Paper;
import com.belrefen.tiku.request.ExportNewPaperTask;
import com.belrefen.tiku.request.PaperListHistoryTask;
import com.belrefen.tiku.request.RepeatExamTask;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.tiku.util.framework.EmptyViewController;
import com.belrefen.tiku.util.pub.UmengEvent;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FreeComboPaperFragment extends AbsTitledFragment implements
		INetEventListener, SwipeRefreshLayout.OnRefreshListener, IUIEventExamListener {

	/**
	 * Event ids that HistoryPaperAdapter passes to update(); each event must carry exactly one
	 * Paper argument.
	 */
	public final static short UIEVENT_CONTINUS = 1;
	public final static short UIEVENT_REPORT   = 2;
	public final static short UIEVENT_REDO   = 3;

	/**
	 * Request codes given to the tasks and recovered with getMaskedCode in onTaskBack to tell
	 * which request answered.
	 */
	private final static short CODE_LIST      = 100;
	private final static short CODE_CONTINUS  = 101;
	private final static short CODE_REDO 	  = 103;

	private PaperListHistoryTask  mHistoryPaperListTask;
	private ExportNewPaperTask    mExportPaperTask;
	private RepeatExamTask		  mRepeatPaperTask;

	/**
	 * One-based page to request next; left unchanged by a failed or empty load, so the next pull
	 * asks for the same page again.
	 */
	private int page = 1;
	private EmptyViewController   mEmptyViewController;
	private SwipeRefreshLayout    mRefreshLayout;

	private HistoryPaperAdapter   mAdapter;
	private ListView              mListView;

	@Override
	protected int getBody() {
		return R.layout.tk_fm_free_combo_paper;
	}

	@Override
	public void onInit() {
		initTitleAndBack(R.string.tk_znxt_title,null);
		if(AppConfig.HAS_UMENG){
			UmengEvent.onEvent(mActivity, "tkFree");
		}
		mEmptyViewController = new EmptyViewController();
		mEmptyViewController.initListView(root);
		mRefreshLayout = mEmptyViewController.getRefreshLayout();
		mRefreshLayout.setOnRefreshListener(this);
		mListView = mEmptyViewController.getListView();
		mAdapter = new HistoryPaperAdapter();
		mAdapter.setUIEventListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		root.findViewById(R.id.tk_free_combo_paper_btn).setOnClickListener(this);

		// Called last because loading() uses mRefreshLayout, which is assigned above.
		loading();
	}
	
	@Override
	public void onClose() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Shared flag set by the redo path here and by the new-paper fragment; it is cleared
		// before reloading, so each submission triggers exactly one reload from page 1.
		if(TikuProcCtrl.exam().hasSubmitted){
			TikuProcCtrl.exam().hasSubmitted = false;
			page = 1;
			loading();
		}
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v){
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		int id = v.getId();
		if(id == R.id.tk_free_combo_paper_btn){
			finish();
		}else if(id == R.id.gen_btn_topleft){
			finish();
		}
	
	}
	private void loading(){

		mRefreshLayout.showRefresh(mActivity);
		// Kept in a field so onTaskBack can read its papers and msg after the request finishes.
		mHistoryPaperListTask = new PaperListHistoryTask(this,CODE_LIST,20,page);
		mHistoryPaperListTask.start();
	}

	@Override
	public void onTaskBack(short which) {
		// The callback value packs both the result and the request code; both are extracted before
		// dispatching.
		short result = AbsJsonNetThread.getResult(which);
		short resultCode = AbsJsonNetThread.getMaskedCode(which);
		switch(resultCode){
			case CODE_LIST:
				mRefreshLayout.setRefreshing(false);
				switch(result){
					case 0:
						// An empty page limits refresh to the TOP direction, which stops
						// bottom-pull paging; page is not advanced.
						if (mHistoryPaperListTask.papers == null || mHistoryPaperListTask.papers.size() <= 0) {
							mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
							break;
						}
						// Page 1 replaces the adapter contents and hides the empty view; later
						// pages append.
						if (page == 1) {
							mEmptyViewController.show(false);
							mAdapter.replace(mHistoryPaperListTask.papers);
						} else {
							mAdapter.addAll(mHistoryPaperListTask.papers);
						}
						page++;
						// BOTH re-enables the bottom pull so the next page can be loaded.
						mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTH);
						break;
					// On the first page a RESULT_ALERT result clears the list and shows the empty view.
					// On later pages the list is kept and only the message is shown.
					case AbsJsonNetThread.RESULT_ALERT:
						if (page == 1) {
							mAdapter.clear();
							mEmptyViewController.setEmptyText("未创建智能组卷");
							mEmptyViewController.setEmptyImage(R.drawable.iv_empty);
							mEmptyViewController.show(true);
						}
						toast(mHistoryPaperListTask.msg);
						break;
					default:
						handlerRequestDefaultError(mHistoryPaperListTask.msg,result);
						break;
				}

				break;
			case CODE_CONTINUS :
				hideProgressDialog();
				switch(result){
				case 0:
						TikuProcCtrl.exam().etype = 20;
						TikuProcCtrl.exam().startExam(mExportPaperTask.questions,this);
					break;
				default:
					handlerRequestDefaultError(mExportPaperTask.msg,result);
					break;
				}
				break;
			case CODE_REDO:
				hideProgressDialog();
				switch(result){
					case 0:
						TikuProcCtrl.exam().etype = 20;
						TikuProcCtrl.exam().startExam(mRepeatPaperTask.questions,this);
						break;
					default:
						handlerRequestDefaultError(mRepeatPaperTask.msg, result);
						break;
				}
				break;
			default:
			break;
		}
	}
	/**
	 * RESULT_ALERT shows the server message. RESULT_LOGOUT shows the logout message and sends
	 * UIEVENT_OPEN_LOGIN. Any other code shows the network error.
	 */
	private void handlerRequestDefaultError(String msg,int code){
		switch(code){
			case AbsJsonNetThread.RESULT_ALERT:
				toast(msg);
				break;
			case AbsJsonNetThread.RESULT_LOGOUT:
				toast(R.string.gen_logout);
				sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
				break;
			default:
				toast(R.string.gen_network_error);
			break;
		}
	}

	@Override
	public void update(short eventId, Object... args) {
		// Events with no arguments, more than one, or a non-Paper argument are ignored.
		if(args == null || args.length != 1 || !(args[0] instanceof Paper)){
			return;
		}
		Paper  paper = (Paper) args[0];
		switch(eventId){
			case UIEVENT_CONTINUS:
				showProgressDialog();
				mExportPaperTask = new ExportNewPaperTask(this,CODE_CONTINUS,paper.getId(),0);
				mExportPaperTask.start();
			 	break;
			case UIEVENT_REPORT:
				// Exam fields are filled in before the open event is sent with the report fragment
				// as the target.
				TikuProcCtrl.exam().etype = 2;
				TikuProcCtrl.exam().pdid  = paper.getId();
				TikuProcCtrl.exam().paperTitle  = paper.getTitle();
				TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_REPORT;
				sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
				break;
			case UIEVENT_REDO:
				showProgressDialog();
				mRepeatPaperTask  = new RepeatExamTask(this,CODE_REDO,paper.getId());
				mRepeatPaperTask.start();
				// Marks a submission so onResume reloads the history list from page 1 when this
				// fragment comes back.
				TikuProcCtrl.exam().hasSubmitted = true;
				break;

		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout v, SwipeRefreshLayout.SwipeRefreshLayoutDirection direction) {
		// Only a top pull restarts paging. Example: after two successful loads page is 3, so a
		// bottom pull requests page 3 and a top pull requests page 1.
		if (direction == SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP) {
			page = 1;
		}
		loading();
	}
}
