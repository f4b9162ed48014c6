/*
 * Shows a paged, pull-to-refresh list of one kind of message, system or course, chosen from
 * Global.message when the fragment initialises. refreshReq and loadMoreReq set pageNum and call
 * getMsgData, which starts a MessageDetailReq. Its result comes back through onTaskBack, which
 * appends rows to the shared list and switches the swipe direction between top-only and both ends.
 * Tapping a row marks it viewed locally and opens a detail screen, FAQ or live room, depending on
 * what the message carries. It then starts a SyncMsgReadStatusReq to report the read state. onInit
 * must run before any request, because it creates list and sets type.
 */
package com.belrefen.option.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.faq.model.Faq;
import com.belrefen.option.adapter.OptMessageControl;
import com.belrefen.option.model.MessageDetail;
import com.belrefen.option.task.MessageDetailReq;
import com.belrefen.option.task.SyncMsgReadStatusReq;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.Global;
import com.belrefen.util.framework.view.AbsRefreshFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.activity.LiveDetailsActivity;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.FAQActivity;
import com.garbenor.gdwx3.OptionsActivity;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

public class OptMessageListFragment extends AbsRefreshFragment implements
		INetEventListener, AdapterView.OnItemClickListener ,SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Codes compared with the value handed to onTaskBack, to tell a page load (18) from a
	 * read-status sync (19).
	 */
	public static final short REQ_NOTICE_DETAILS = 18;
	
	public static final short REQ_SYNC_MSG_READ_STATUS=19;

	private MessageDetailReq mTask;
	
	private SyncMsgReadStatusReq mSyncTask;

	private ListView mListView;
	private GenListviewAdapter mAdapter;

	/**
	 * Message picked on the previous screen; its isSysMsg decides both the request type and how
	 * taps are routed.
	 */
	private MessageDetail message;

	/**
	 * 1 for system messages and 2 for course messages; stays 0 if Global.message was null, and is
	 * sent unchanged with every MessageDetailReq.
	 */
	private int type;

	/**
	 * 1-based page index. loadMoreReq increments it before the request, and onTaskBack decrements
	 * it again when a later page fails or comes back empty, so the next load-more asks for the
	 * same page.
	 */
	private int pageNum = 1;
	/**
	 * Every row loaded so far across pages; the adapter is always refilled from this whole list,
	 * never from a single page.
	 */
	private List<MessageDetail> list ;

	@Override
	protected int getBody() {
		return R.layout.opt_fm_message_list;
	}

	@Override
	public void onInit() {
		super.onInit();
		list= new ArrayList<MessageDetail>();
		message = Global.message;
		String title = "";
		if (null != message) {
			if (message.isSysMsg()) {
				title = getResources().getString(R.string.opt_system_msg);
				type = 1;

			} else {
				title = getResources().getString(R.string.opt_course_msg);
				type = 2;
			}
		}

		initTitleAndBack(0, title);
		// Only pull-down refresh is offered until a non-empty page arrives and onTaskBack enables
		// both directions.
		mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);

		mListView = mController.getListView();
		mController.setEmptyImageResource(R.drawable.iv_empty);
		mController.setEmptyText(getResources().getString(R.string.text_empty_no_msg));
		mListView.setOnItemClickListener(this);
		mAdapter = new GenListviewAdapter(R.layout.opt_item_message_details);
		mListView.setAdapter(mAdapter);
	}

	private void getMsgData() {
		// Removes the callback of any earlier request before replacing it, so mTask only ever
		// tracks the newest page request.
		if (mTask != null) {
			mTask.removeCallback();
			mTask = null;
		}
		mTask = new MessageDetailReq(this, pageNum, type);
		mTask.start();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onClose() {
		Utils.closeTasks(mSyncTask, mTask);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinds the kept rows when the fragment resumes, so local changes such as the viewed
		// flag set in onItemClick are shown.
		if (null != mAdapter&&list.size()>0) {
			mAdapter.replaceAll(list);
		}
	}

	protected boolean canRefreshView(){
		// True only while no rows have been loaded.
		return list.size()==0;
	}

	@Override
	public void onTaskBack(short type) {
		if (type == REQ_NOTICE_DETAILS) {
			mController.show(false);
			if(mTask!=null){
				if (mTask.isAvailable()) {
					// A non-empty page is appended and the whole list re-rendered. An empty first
					// page shows the empty state; an empty later page undoes the increment and
					// toasts that there is no more. Example: page 3 returns no rows, pageNum goes
					// back to 2, and the next load-more asks for 3 again.
					if(mTask.list.size() > 0){
						list.addAll(mTask.list);
						mAdapter.replaceAll(list);
						mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTH);
					}else{
						if (pageNum == 1) {
							mController.showEmpty(R.string.text_empty_no_msg);
							mController.setEmptyImageResource(R.drawable.iv_empty);
							mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
						} else {
							pageNum--;
							toast(R.string.message_not_more);
							mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTH);
						}
					}
				} else {
					// A failed request gets the same empty-state or page rollback, then
					// Global.dealRequest handles the failed task.
					if (pageNum == 1) {
						mController.showEmpty(R.string.text_empty_no_msg);
						mController.setEmptyImageResource(R.drawable.iv_empty);
						mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
					} else {
						pageNum--;
					}
					Global.dealRequest(mActivity, mTask);
				}
				// Cleared on every outcome, and the spinner is stopped, so the next refresh or
				// load-more starts fresh.
				mTask = null;
				mRefreshLayout.setRefreshing(false);
			}
		} else if (type==REQ_SYNC_MSG_READ_STATUS){
			if (null != mSyncTask) {
			    //同步已读，不需要处理界面
				Global.dealRequest(mActivity, mSyncTask);
			}
			mSyncTask = null;
		}
	}

	@Override
	@SensorsDataInstrumented
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		// Ignores positions beyond the loaded rows.
		if (list.size()>position) {
			MessageDetail choosenMsg = list.get(position);
			// Marks the row viewed locally at once, without waiting for the server sync started at
			// the end.
			if(!choosenMsg.isViewed()){
				choosenMsg.setViewStatus(1);
				mAdapter.replaceAll(list);
			}
			// System messages open the options detail screen. Other messages open the FAQ detail
			// if one is attached, else the live room, else the same detail screen. The chosen
			// object is handed over through a shared controller field, not the intent.
			if (message != null && message.isSysMsg()) {
				OptMessageControl.mine().msg = choosenMsg;
				OptionsActivity.startMe(mActivity, OptionsActivity.FM_MESSAGE_DETAILS);
			} else {
				Faq faq = choosenMsg.getFaq();
				Zhibo zb = choosenMsg.getZb();
				if (faq != null){
					Intent intent = new Intent();
					intent.putExtra("TO", FAQActivity.FM_FAQ_DETAIL);
					FaqControl.getFaqCtrl().faq = faq;
					GdwxUtils.startAty(mActivity, FAQActivity.class,intent);
				}else if (zb != null){
					BackgroundManager.getInstance().resetTime(11,false);
					ZhiboController.getLookInstance().setLookZb(zb);
					LiveDetailsActivity.startActivity(mActivity);
				}else {
					OptMessageControl.mine().msg = choosenMsg;
					OptionsActivity.startMe(mActivity, OptionsActivity.FM_MESSAGE_DETAILS);
				}
			}
			// Runs for every tapped row, whether or not it was already viewed.
			syncMsgReadStatus(choosenMsg.getMsgId());
		}
	}

	private  void syncMsgReadStatus(String msgId){
		// Replaces any earlier sync request in the same way getMsgData replaces page requests.
		if (null != mSyncTask) {
			mSyncTask.removeCallback();
			mSyncTask = null;
		}
		mSyncTask = new SyncMsgReadStatusReq(this, msgId);
		mSyncTask.start();
	}

	@Override
	protected void refreshReq() {
		// Restarts from page 1 and clears the rows first, so the new first page is not appended to
		// stale data.
		pageNum = 1;
		list.clear();
		getMsgData();		
	}

	@Override
	protected void loadMoreReq() {
		super.loadMoreReq();
		pageNum++;
		getMsgData();
	}
}
