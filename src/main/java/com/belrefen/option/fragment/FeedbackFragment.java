/*
 * Feedback conversation screen: it loads past messages into a list, lets the user send a new one,
 * and appends that message on success. commLists is shared with FeedbackAdapter, so each change to
 * it is followed by notifyDataSetChanged. FeedbackListReq and FeedbackReq both report back through
 * onTaskBack and are told apart by FEEDBACKLIST_CODE and TAG_FEED_BACK. Each request has its
 * callback removed before it is replaced and in onClose. Pull-to-refresh resets pageNum to 1 and
 * reloads.
 */
package com.belrefen.option.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.belrefen.option.adapter.FeedbackAdapter;
import com.belrefen.option.model.Communicate;
import com.belrefen.option.task.FeedbackListReq;
import com.belrefen.option.task.FeedbackReq;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackFragment extends AbsTitledFragment implements INetEventListener, TextWatcher,
		SwipeRefreshLayout.OnRefreshListener {

	private Button btnSend;
	private ListView lvCommunicate;
	private EditText edtContent;// 发送内容
	/**
	 * Trimmed text of the last send. addSendMsg reads it when the send succeeds, so it must still
	 * hold that text when the callback arrives.
	 */
	private String content;// 内容

	private List<Communicate> commLists; // 消息
	private FeedbackAdapter fbAdapter;

	private SwipeRefreshLayout swipeRefresh;
	/**
	 * Callback tags passed to the requests and switched on in onTaskBack; the two must differ.
	 */
	private final short FEEDBACKLIST_CODE = 11;
	private final short TAG_FEED_BACK = 10;
	/**
	 * Page requested by the next load. Page 1 means the list is rebuilt from the default entry,
	 * and the value advances after each non-empty page.
	 */
	private int pageNum = 1;

	private FeedbackReq feedbackReq;
	private FeedbackListReq	feedbackListReq;

	@Override
	protected int getBody() {
		return R.layout.st_fm_feedback;
	}

	@Override
	public void onInit() {
		mActivity.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
								| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initTitleAndBack(R.string.feed_back, null);

		// Creates the list before the adapter, which is built over this same instance.
		initList();

		lvCommunicate = (ListView) root.findViewById(R.id.lv_communicate);
		fbAdapter = new FeedbackAdapter(commLists);
		lvCommunicate.setAdapter(fbAdapter);

		edtContent = (EditText) root.findViewById(R.id.edt_context);// 发送内容
		btnSend = (Button) root.findViewById(R.id.btn_send);
		// Send starts disabled; onTextChanged enables it once the field holds any character.
		btnSend.setEnabled(false);

		edtContent.addTextChangedListener(this);
		btnSend.setOnClickListener(this);

		swipeRefresh = (SwipeRefreshLayout) root.findViewById(R.id.swipeRefresh);
		swipeRefresh.setOnRefreshListener(this);
		loading();
	}

	/**
	 * Shows the refresh indicator and removes the callback of any list request still in flight, so
	 * only the newest request reaches onTaskBack.
	 */
	private void loading() {
		swipeRefresh.showRefresh(mActivity);
		if (null != feedbackListReq) {
			feedbackListReq.removeCallback();
		}
		feedbackListReq = new FeedbackListReq(this, FEEDBACKLIST_CODE, pageNum,
				mActivity);
		feedbackListReq.start();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.btn_topl_img:
			finishSelf();
			break;
		case R.id.gen_btn_topleft:
			GdwxUtils.hideSoftInput(mActivity);
			mActivity.finish();
			break;
		case R.id.btn_send:
			// Sending is refused while a list load is running, and a wait toast is shown instead.
			if(swipeRefresh.isRefreshing()){
				GdwxUtils.getToastManger(mActivity).show(R.string.st_send_wait);
				break;
			}
			GdwxUtils.hideSoftInput(mActivity);
			// Trimming can leave an empty string when only spaces were typed; that string is still
			// sent.
			content = edtContent.getText().toString().trim();
			reqSendExecute(content);
			break;
		default:
			break;
		}
	}

	/**
	 * 反馈信息
	 * 
	 * @param content
	 */
	private void reqSendExecute(String content) {
		CustDialogActivity.showWaitDialog(mActivity, R.string.submitting);
		if(null != feedbackReq){
			feedbackReq.removeCallback();
		}
		feedbackReq = new FeedbackReq(this, TAG_FEED_BACK);
		feedbackReq.setData(mActivity, content);
		feedbackReq.start();
	}

	@Override
	public void onTaskBack(short which) {
		// 这个是后台请求时间会导致的一个异常 任何从服务器获取到数据的操作都需要判断
		if (mActivity == null)
			return;
		switch (which) {
		case TAG_FEED_BACK:
			if (null != feedbackReq) {
				// The wait dialog opened in reqSendExecute is closed for any result.
				CustDialogActivity.dimissDialog();
				switch (feedbackReq.getRet()) {
				// Status 100 is success: the sent text is added locally and the list scrolls to
				// the new last row. Any other status goes to dealRequest with the server message.
				case 100:
					addSendMsg();
					fbAdapter.notifyDataSetChanged();
					lvCommunicate.setSelection(fbAdapter.getCount() - 1);
					break;
				default:
					GdwxUtils.dealRequest(mActivity, feedbackReq.getRet(),
							feedbackReq.getResult());
					break;
				}
				// Cleared so that a later callback with this tag is ignored.
				feedbackReq = null;
			}

			break;
		case FEEDBACKLIST_CODE:
			// The indicator is stopped before the status check, so it does not stay visible after
			// a failure.
			swipeRefresh.setRefreshing(false);
			if (null != feedbackListReq) {
				switch (feedbackListReq.getReqStatus()) {
				case 100:
					List<Communicate> lists = feedbackListReq.commLists;
					// 判断是否有更多
					if (lists == null || lists.size()==0) {
						GdwxUtils.getToastManger(mActivity).show(
								feedbackListReq.getReqDesc());
						break;
					}
					// Page 1 replaces the existing items, keeping only the default entry, before
					// the new items are added.
					if (pageNum == 1) {
						initList();
					}
					commLists.addAll(lists);
					fbAdapter.notifyDataSetChanged();
					++pageNum;
					break;

				default:
					GdwxUtils.dealRequest(mActivity, feedbackListReq.getReqStatus(),
							feedbackListReq.getReqDesc());
					break;
				}
				feedbackListReq = null;
			}
			break;
		default:
			break;

		}

	}

	@Override
	public void onClose() {
		if (feedbackListReq != null) {
			feedbackListReq.removeCallback();
			feedbackListReq = null;
		}
		if (feedbackReq != null) {
			feedbackReq.removeCallback();
			feedbackReq = null;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() > 0) {
			btnSend.setEnabled(true);
		} else {
			btnSend.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Reuses the same list object because the adapter holds that reference; the default reply is
	 * always the first row.
	 */
	private void initList() {
		if (commLists == null) {
			commLists = new ArrayList<Communicate>();
		}else{
			commLists.clear();
		}
		Communicate comm = new Communicate();
		comm.setItemType("4");// 默认反馈信息
		comm.setMyContent(getResources().getString(R.string.st_fb_defaultback));
		commLists.add(comm);
	}

	/**
	 * 发送消息相应逻辑
	 */
	private void addSendMsg() {
		// Type 1 marks the user's own message, with the time in seconds. Clearing the field also
		// disables Send through onTextChanged.
		Communicate comm = new Communicate();
		comm.setItemType("1");
		comm.setUserContent(content);
		comm.setsTime(System.currentTimeMillis() / 1000);
		commLists.add(comm);
		edtContent.setText("");
	}

	@Override
	public void onRefresh(SwipeRefreshLayout swipeRefresh, SwipeRefreshLayout.SwipeRefreshLayoutDirection direction) {
		pageNum = 1;
		loading();
	}
}
