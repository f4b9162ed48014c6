/*
 * Loads the user's cards page by page into a refreshable list. refreshReq restarts at page 1 and
 * loadMoreReq asks for the page held in pageNum. Both replace the previous CardListReq with a new
 * one. onTaskBack turns each reply into list rows, an empty state, a network error or a toast.
 * After a non-empty page it advances pageNum. It enables pull-up loading only when that page had
 * at least 10 cards. The tv_active view opens the OptionsActivity page FM_MY_CARD_CHECK.
 */
package com.belrefen.option.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.option.model.CardBean;
import com.belrefen.option.task.CardListReq;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.Global;
import com.belrefen.util.framework.view.AbsRefreshFragment;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.OptionsActivity;
import com.garbenor.gdwx3.R;

import java.util.List;

public class MyCardFragment extends AbsRefreshFragment implements
		IViewEventListener {
	/**
	 * Request code given to each CardListReq and matched in onTaskBack to recognise its reply.
	 */
	private static final short REQ_CARD_LIST = 4065;

	private GenListviewAdapter adapter;

	private CardListReq req;
	private TextView textView;
	private ListView listView;

	/**
	 * Next page to request: set to 1 by refreshReq and raised by one after each non-empty page
	 * arrives.
	 */
	private int pageNum;

	@Override
	protected int getBody() {
		return R.layout.fm_my_card;
	}

	@Override
	public void onInit() {
		super.onInit();
		BackgroundManager.getInstance().resetTime(23, false);
		initTitleAndBack(R.string.my_card, null);
		textView = (TextView) root.findViewById(R.id.tv_active);
		textView.setOnClickListener(this);
		mController.initListView(root.findViewById(R.id.card_container));
		// Pull-down only at first, because no full page has loaded yet.
		mRefreshLayout
				.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);

		adapter = new GenListviewAdapter(R.layout.card_item_view);
		listView = mController.getListView();
		listView.setSelector(getResources().getDrawable(R.drawable.transparent));
		listView.setAdapter(adapter);
		listView.setDivider(getResources().getDrawable(R.drawable.bg_gray));
		listView.setDividerHeight(1);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.tv_active:
			OptionsActivity.startMe(getActivity(), OptionsActivity.FM_MY_CARD_CHECK);
			break;

		default:
			break;
		}
	}

	@Override
	protected void refreshReq() {
		// A refresh restarts paging and closes the earlier request before replacing it.
		pageNum = 1;
		Utils.closeTasks(req);
		req = new CardListReq(this, pageNum, REQ_CARD_LIST, mActivity);
		req.start();
	}

	@Override
	protected void loadMoreReq() {
		Utils.closeTasks(req);
		// pageNum already points at the next page because onTaskBack raised it after the last
		// page.
		req = new CardListReq(this, pageNum, REQ_CARD_LIST, mActivity);
		req.start();
	}

	public void onTaskBack(short action) {
		switch (action) {
		case REQ_CARD_LIST:
			mRefreshLayout.setRefreshing(false);
			// A reply with req already null is ignored, since req is cleared once a reply has been
			// handled.
			if (req != null) {
				if (req.isAvailable()) {
					List<CardBean> cards = req.getCards();
					if (cards != null && cards.size() > 0) {
						// A page of fewer than 10 cards is treated as the last one. For example,
						// pages of 10 then 4 cards give directions BOTH and then TOP, leaving
						// pageNum at 3.
						if (cards.size()<10){
							mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
						}
						else{
							mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTH);
						}
						// Page 1 replaces the list contents, and later pages append to it.
						if (pageNum == 1) {
							adapter.clean();
						}
						adapter.addAllItem(cards);
						pageNum++;
						mController.show(false);
					} else if (pageNum == 1) {
						// Empty first page: the controller shows the card empty state.
						mController.showEmptyCardList(5);
					}else{
						// An empty later page leaves the list as it is and toasts the server's
						// description.
						mToastManager.show(req.resultDesp);
					}
					
				} else if (req.isLinkFail()) {
					// A network failure on page 1 shows the no-network view; on later pages it
					// only toasts, keeping the rows already shown.
					if (pageNum == 1) {
						mController.showNotNetwork();
					} else {
						toast(R.string.net_work_troubles);
					}

				} else {
					// Other failures are handed to Global.dealRequest.
					Global.dealRequest(getActivity(), req);
				}
				req = null;
			}
			break;
		}
	}

	public void onUpdate(View target, int id) {
	}

	@Override
	public void onClose() {
		super.onClose();
	}

}
