/*
 * Lists first-level categories loaded by FirstCatNewTask into a generic list adapter. Loading
 * starts on init when nothing is held yet, on pull-to-refresh, and on resume after a submission
 * flag is seen. Results arrive in onTaskBack. A row tap stores the category in the shared exam
 * state and asks the host to open the chapter picker. Init sets etype to 0, and closing clears the
 * whole shared exam state.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.account.model.Customer;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.request.FirstCatNewTask;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 章节列表界面
 */
public class CategoryFragment extends AbsTitledFragment implements
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, INetEventListener {

	private ListView mListView;
	private SwipeRefreshLayout mRefreshLayout;
	private GenListviewAdapter mAdapter;
	private FirstCatNewTask mCatTask;
	/**
	 * Passed to the task; onTaskBack masks the returned command back to this value to recognize
	 * the reply.
	 */
	private final static short REQUEST_CODE_CAT = 1;
	private List<Category> cats;

	@Override
	protected int getBody() {
		return R.layout.tk_fm_cat;
	}

	@Override
	public void onInit() {
		initTitleAndBack(R.string.tk_cat_title, null);
		mRefreshLayout = (SwipeRefreshLayout) root
				.findViewById(R.id.tk_refresh_layout);
		mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
		mRefreshLayout.setOnRefreshListener(this);

		mListView = (ListView) root.findViewById(R.id.tk_cat_list);
		mListView.setOnItemClickListener(this);

		mAdapter = new GenListviewAdapter(R.layout.tk_item_first_cat);
		mListView.setAdapter(mAdapter);
		// cats stays null until a successful load and is reset to null on logout, so a load starts
		// only when no categories are held.
		if (cats == null) {
			loading();
		}
		TikuProcCtrl.exam().etype = 0;// 章节题:0

		// For a logged-in user, the project and subject ids are taken from the first two elements
		// of getTkProject() and stored as strings.
		if (Customer.me().isLogin()) {
			int[] ints = Customer.me().getTkProject();
			Customer.me().setProjectId(ints[0]+"");
			Customer.me().setSubjectId(ints[1]+"");
		}
	}

	private void loading() {
		mRefreshLayout.showRefresh(mActivity);
		mCatTask = new FirstCatNewTask(this, REQUEST_CODE_CAT);
		mCatTask.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is reset before reloading, so one submission triggers one reload.
		if (TikuProcCtrl.exam().hasSubmitted) {
			TikuProcCtrl.exam().hasSubmitted = false;
			mRefreshLayout.setRefreshing(true);
			loading();
		}
	}

	@Override
	public void onClose() {
		Utils.closeTask(mCatTask);
		// Every field of the shared exam state is cleared when this list closes, not only the
		// category.
		TikuProcCtrl.exam().clear();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onRefresh(SwipeRefreshLayout view,
			SwipeRefreshLayout.SwipeRefreshLayoutDirection direction) {
		loading();
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		// Taps are ignored until categories have loaded; the adapter holds the same list, so
		// position indexes cats.
		if (cats != null && cats.size() > 0) {
			TikuProcCtrl.exam().cat = cats.get(position);
			TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_PICK_CHAPTER;
			sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
		}
	}

	@Override
	public void onTaskBack(short command) {
		// The command carries both the result and the request code, so they are split before the
		// switch.
		short result = AbsJsonNetThread.getResult(command);
		command = AbsJsonNetThread.getMaskedCode(command);
		switch (command) {
		case REQUEST_CODE_CAT:
			mRefreshLayout.setRefreshing(false);
			// The spinner is stopped first, so even a reply that arrives after mCatTask was
			// cleared leaves the refresh indicator off.
			if (mCatTask == null) {
				return;
			}
			switch (result) {
			case 0:
				if (mCatTask != null) {
					cats = mCatTask.cats;
					if (cats != null) {
						// The adapter is rebuilt here if a logout reply dropped it earlier.
						if (mAdapter == null) {
							mAdapter = new GenListviewAdapter(R.layout.tk_item_first_cat);
							mListView.setAdapter(mAdapter);
						}
						mAdapter.clean();
						mAdapter.addAllItem(cats);
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
			case AbsJsonNetThread.RESULT_LOGOUT:
				toast(R.string.gen_logout);
				cats = null;
				// On logout the list is emptied and the adapter dropped before UIEVENT_OPEN_LOGIN is sent.
				mAdapter = null;
				mListView.setAdapter(null);
				sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
				break;
			case AbsJsonNetThread.RESULT_ALERT:
				toast(mCatTask.msg);
				break;
			default:
				toast(R.string.gen_network_error);
				break;
			}
			// Cleared after each handled reply, so a later reply for the same code takes the early
			// return above.
			mCatTask = null;
			break;
		}
	}
}
