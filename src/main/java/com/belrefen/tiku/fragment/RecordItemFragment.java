/*
 * Shows a paged list of recorded questions filtered by question type, with type set to TYPE_FAVOR
 * in onInit. loading starts a FavorOrWrongItemTask for the current page and filter, and onTaskBack
 * splits the returned code into a result and a request code to fill the type container and the
 * adapter. Tapping a question fetches its details by item id and hands them to the host through
 * UIEvent.scanQuestion. The page counter and selected question type are shared state that reflush
 * and onItemChange reset before reloading.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.RecordAdapter;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.QuestionType;
import com.belrefen.tiku.request.FavorOrWrongItemTask;
import com.belrefen.tiku.request.ListQuestionByItemId;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.tiku.util.framework.EmptyViewController;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.tiku.widget.QuestionTypeContainer;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 新的错题、我的收藏
 */
public class RecordItemFragment extends AbsPureFragment implements
		SwipeRefreshLayout.OnRefreshListener, INetEventListener,
		QuestionTypeContainer.OnItemChangeListener, AdapterView.OnItemClickListener {

	/**
	 * 该界面的类型：错题or收藏
	 */
	protected int type;

	private TextView typeTextView;
	private ListView mListView;
	private RecordAdapter mRecordAdapter;
	private FavorOrWrongItemTask mTask;
	private ListQuestionByItemId mDetailTask;
	/**
	 * Next page to request; reset to 1 by reflush and advanced after each non-null question list.
	 */
	private int page = 1;
	private UIEvent mUIEvent;
	private SwipeRefreshLayout mRefreshLayout;
	private EmptyViewController mController;
	private QuestionTypeContainer mContainer;
	private LinearLayout llType;
	/**
	 * Null until the type container reports a selection; passed as-is to the list task.
	 */
	private QuestionType questionType;
	private View identifyView;

	private static final short REQ_CODE_LIST = 1;
	private static final short REQ_CODE_DETAIL = 2;
	/**
	 * 错题模式
	 */
	public static final int TYPE_WRONG = 2;
	/**
	 * 收藏模式
	 */
	public static final int TYPE_FAVOR = 3;
	/**
	 * 该界面的类型
	 */
	public static final String PARAM_TYPE = "paramType";

	@Override
	protected int getBody() {
		return R.layout.tk_record_new_item;
	}

	@Override
	public void onInit() {
		type = TYPE_FAVOR;
		mContainer = (QuestionTypeContainer) root
				.findViewById(R.id.tk_record_qt_container);
		mContainer.setOnItemChangeListener(this);
		typeTextView = (TextView) root.findViewById(R.id.tk_question_type_text);
		llType = (LinearLayout) root.findViewById(R.id.ll_type);
		identifyView = root.findViewById(R.id.tk_record_identify);
		mController = new EmptyViewController();
		mController.initListView(root);
		mRefreshLayout = mController.getRefreshLayout();
		mRefreshLayout
				.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTH);
		mRefreshLayout.setOnRefreshListener(this);
		mListView = mController.getListView();
		mListView.setOnItemClickListener(this);
		mRecordAdapter = new RecordAdapter();
		mListView.setAdapter(mRecordAdapter);
		mListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		// Called last because loading needs the refresh layout and adapter set up above.
		reflush();
	}

	@Override
	public void onClose() {
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * The spinner shows only for the first page; the previous list task is passed to
	 * Utils.closeTask before mTask is replaced, so onTaskBack reads the newest request. needStat
	 * is true from reflush and false for bottom loads.
	 */
	private void loading(boolean needStat) {
		if (page == 1)
			mRefreshLayout.showRefresh(mActivity);
		Utils.closeTask(mTask);
		mTask = new FavorOrWrongItemTask(this, REQ_CODE_LIST, type, page,
				questionType, needStat);
		mTask.start();
	}

	public void setUIEvent(UIEvent mUIEvent) {
		this.mUIEvent = mUIEvent;
	}

	public void reflush() {
		page = 1;
		loading(true);
	}

	@Override
	public void onItemChange(QuestionTypeContainer container,
			QuestionType questionType) {
		this.questionType = questionType;
		// Shows the new type's color and name, then reloads from page 1 with the new filter.
		identifyView.setBackgroundColor(this.questionType.getColor());
		typeTextView.setText(questionType.getName());
		reflush();
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		Question q = (Question) mRecordAdapter.getItem(position);
		// The progress dialog is hidden when REQ_CODE_DETAIL returns in onTaskBack.
		showProgressDialog();
		mDetailTask = new ListQuestionByItemId(this, REQ_CODE_DETAIL,
				q.getItemId());
		mDetailTask.start();
	}

	@Override
	public void onTaskBack(short what) {
		// The callback value packs both a result and the request code; the two helpers split them
		// apart.
		short result = AbsJsonNetThread.getResult(what);
		short resultCode = AbsJsonNetThread.getMaskedCode(what);
		switch (resultCode) {
		case REQ_CODE_DETAIL:
			hideProgressDialog();
			if (null != mDetailTask) {
				// netStatus 100 takes the success path; any other value shows the task's message.
				if (mDetailTask.netStatus == 100) {
					// 获取列表
					List<Question> questions = mDetailTask.questions;
					if (questions != null && questions.size() > 0) {
						// 扫描题目
						if (mUIEvent != null) {
							// isWrong is true only in TYPE_WRONG mode; the flag below is set only
							// when at least one question came back.
							mUIEvent.scanQuestion(questions, type == TYPE_WRONG);
						}
						TikuProcCtrl.exam().needGoneAnsSheetAndUserAns = true;
					}
				} else {
					toast(mDetailTask.msg);
				}
				mDetailTask = null;
			}
			break;
		case REQ_CODE_LIST:
			mRefreshLayout.setRefreshing(false);
			if (null != mTask) {
				switch (result) {
				case 0:
					// 获取列表类型
					if (null != mTask.questionTypes) {
						mContainer.setVisibility(View.VISIBLE);
						mContainer.setTypes(mTask.questionTypes);
						mContainer
								.setSelectedType(questionType == null ? 1
										: questionType.getType());
					}
					// 获取列表
					if (null != mTask.questions) {
						// Page 1 replaces the list and later pages append. A null list on page 1
						// clears the list and shows the empty view; on a later page it changes
						// nothing and page stays put, e.g. at 3.
						if (page == 1) {
							mRecordAdapter.replace(mTask.questions);
							mController.show(false);
						} else
							mRecordAdapter.addAll(mTask.questions);
						llType.setVisibility(View.VISIBLE);
						page++;
					} else if (page == 1) {
						// 获取列表类型为空
						if (null == mTask.questionTypes) {
							mContainer.setVisibility(View.GONE);
							llType.setVisibility(View.GONE);
						}
						mRecordAdapter.clear();
						mController.show(true);
					}
					break;
				// Non-zero results: RESULT_ALERT shows the server message, RESULT_ERROR a network
				// error, and RESULT_LOGOUT logs out and asks the host to log in.
				case AbsJsonNetThread.RESULT_ALERT:
					toast(mTask.msg);
					break;
				case AbsJsonNetThread.RESULT_ERROR:
					toast(R.string.gen_network_error);
					break;
				case AbsJsonNetThread.RESULT_LOGOUT:
					Customer.me().logout(mActivity);
					toast(R.string.gen_logout);
					if (mUIEvent != null)
						mUIEvent.login();
					break;
				default:
					break;
				}
				// Clearing mTask marks this list response as handled.
				mTask = null;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout refreshLayout,
			SwipeRefreshLayout.SwipeRefreshLayoutDirection direction) {
		// Top pulls reload page 1 with stats, bottom pulls fetch the next page without them; other
		// directions are ignored.
		if (direction == SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP) {
			reflush();
		} else if (direction == SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTTOM) {
			loading(false);
		}
	}

	/**
	 * Callbacks to the host: RecordFragment implements both, opening login or the question viewer.
	 */
	interface UIEvent {
		void login();

		void scanQuestion(List<Question> questions, boolean isWrong);
	}
}
