/*
 * Runs the screen where the user picks knowledge points and three filters, then requests a
 * generated paper for them. onInit wires the three filter tabs, one shared dropdown list, the
 * pull-to-refresh point list and the question-count popup, then starts the first list download.
 * Tapping a tab goes through openMenu, which reloads the shared MenuAdapter and posts run() to
 * animate the list in; onItemClick stores the pick in selectIdx and closes the menu. The right
 * title button opens the popup, whose count buttons call startTask. onTaskBack hands the returned
 * questions to TikuProcCtrl.exam() and asks the host to open the question fragment.
 */
package com.belrefen.tiku.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.MenuAdapter;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.request.CreatePointPaperTask;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.util.ui.AnimationUtils;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.tiku.view.PointNodeListview;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public final class PickPointFragment extends AbsTitledFragment implements AdapterView.OnItemClickListener, Runnable,
		IUIEventExamListener, INetEventListener, SwipeRefreshLayout.OnRefreshListener {
	/** 顶部线颜色 */
	public static final int	CLR_OPT_HILINE				= 0xff76c88d;
	/** 菜单颜色 */
	public static final int	CLR_OPT_NORMAL				= 0xff484848;
	/** 列表分割线颜色 */
	public static final int	CLR_LIST_DIVIDER			= 0xffd4d4d4;

	/** 结束刷新 */
	public static final short	UIEVENT_DISMISSDIALOG		= 256;
	/** 关闭界面 */
	public static final short	UIEVENT_CLOSEWINDOW			= 257;
	/** 设置级联选项 --- 打开 */
	public static final short	SET_CHILD_TRUE_LISTVIEW		= 258;
	/** 设置级联选项 --- 关闭 */
	public static final short	SET_CHILD_FALSE_LISTVIEW	= 259;
	/** 无数据提示 **/
	public static final short	UIEVENT_NODATA				= 260;

	/** 筛选条件对应的值 */
	private static final String[]	QUEST_ITEM_TYPE		= { "0", "1", "2", "3", "4", "5", "6" };
	/** 筛选条件对应的值 */
	private static final boolean[]	QUEST_IS_NEW		= { true, false };

	/**
	 * MENU_RID, optLabels, selectIdx and tvOpt all share the index order 0..2, so a menu index
	 * picks the matching tab, labels and selection.
	 */
	private static final int	COUNT_MENUS	= 3;
	private static final int[]	MENU_RID	= { R.id.tv_option1, R.id.tv_option2, R.id.tv_option3 };

	private PointNodeListview	listview;
	/**
	 * Pixel value of 4dp, used as the gap between each tab's text and its arrow in setOptSign.
	 */
	private int					gap;
	private String[][]			optLabels;
	/** 向上/向下符号 */
	private Drawable		optSignUp, optSignDn;
	private TextView[]		tvOpt;
	private View			gpOptions;
	private ListView		lvMenu;
	/**
	 * The chosen position in each menu, starting at 0 and read by startTask to build the request.
	 */
	private int[]			selectIdx;
	private MenuAdapter		menuAdapter;
	/**
	 * Index of the menu now open, or -1 when none is; openMenu compares against it to decide
	 * whether to open or close.
	 */
	private int				menuType;
	private PopupWindow popuWin;

	/**
	 * Held from startTask until onTaskBack handles its result; onClose closes it if it is still
	 * pending.
	 */
	private CreatePointPaperTask	createPointPaperTask;

	private static final short	REQ_CREATEPAPER = 1;

	private SwipeRefreshLayout mRefreshLayout;

	@Override
	protected final int getBody() {
		return R.layout.tk_fm_pickpoint;
	}

	@Override
	public final void onInit() {
		addBackImage().setOnClickListener(this);
		addRightText(R.string.tk_znxt_chuti).setOnClickListener(this);
		addTitle(R.string.tk_znxt_title, null);
		// For a logged-in user, the first two entries of getTkProject become the project and
		// subject ids.
		if (Customer.me().isLogin()) {
			int[] ids = Customer.me().getTkProject();
			Customer.me().setProjectId(ids[0] + "");
			Customer.me().setSubjectId(ids[1] + "");
		}

		gap = Utils.dp2px(mActivity, 4);

		optLabels = new String[COUNT_MENUS][];
		optLabels[0] = getResources().getStringArray(R.array.tk_opt_mode);
		optLabels[1] = getResources().getStringArray(R.array.tk_opt_hard);
		optLabels[2] = getResources().getStringArray(R.array.tk_opt_range);

		selectIdx = new int[COUNT_MENUS];
		selectIdx[0] = 0;
		selectIdx[1] = 0;
		selectIdx[2] = 0;

		optSignUp = getResources().getDrawable(R.drawable.ic_opt_up);
		optSignDn = getResources().getDrawable(R.drawable.ic_opt_dn);

		tvOpt = new TextView[COUNT_MENUS];
		for (int i = 0; i < COUNT_MENUS; ++i) {
			tvOpt[i] = (TextView) root.findViewById(MENU_RID[i]);
			tvOpt[i].setOnClickListener(this);
		}

		gpOptions = root.findViewById(R.id.gp_options);
		gpOptions.setOnClickListener(this);

		menuAdapter = new MenuAdapter(getActivity());
		// Starts with menuType at -1, so the first tap on any tab counts as a different menu and
		// opens it.
		initMenu(-1);

		lvMenu = (ListView) gpOptions.findViewById(R.id.lv_menu);
		lvMenu.setAdapter(menuAdapter);
		lvMenu.setOnItemClickListener(this);

		setOptSign(-1);

		mRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.tk_list_refresh);
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);

		listview = (PointNodeListview) root.findViewById(R.id.lv_nodes);
		listview.setSelector(new ColorDrawable(0));
		// The spinner shown here is stopped when the list reports back with UIEVENT_DISMISSDIALOG
		// through update.
		mRefreshLayout.showRefresh(mActivity);
		listview.downloadData(this);

		initPop();
	}

	/**
	 * A negative index empties the adapter; otherwise it loads that menu's labels with its current
	 * selection marked. Recording menuType here keeps it in step with what the list shows.
	 */
	private final void initMenu(int idx) {
		menuType = idx;
		if (idx < 0)
			menuAdapter.initMenu(null, 0);
		else
			menuAdapter.initMenu(optLabels[idx], selectIdx[idx]);
	}

	/**
	 * 初始化PopupWindow
	 */
	@SuppressLint("InflateParams")
	private void initPop() {
		View contentView = LayoutInflater.from(mActivity).inflate(R.layout.fm_pop, null);

		popuWin = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// A background is given so that touches outside the popup can dismiss it.
		popuWin.setBackgroundDrawable(new BitmapDrawable());
		popuWin.setFocusable(true);
		popuWin.setOutsideTouchable(true);
		popuWin.setAnimationStyle(android.R.style.Animation_Dialog);
		contentView.findViewById(R.id.get_fifteen).setOnClickListener(this);
		contentView.findViewById(R.id.get_thirty).setOnClickListener(this);
		contentView.findViewById(R.id.get_sixty).setOnClickListener(this);
		contentView.findViewById(R.id.groups).setOnClickListener(this);
	}

	@Override
	@SensorsDataInstrumented
	public final void onClick(View view) {
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
		int vid = view.getId();

		if (vid == R.id.btn_topl_img) {
			if (canBack())
				finishSelf();
		} else if (vid == R.id.tv_option1) {
			openMenu(0);
		} else if (vid == R.id.tv_option2) {
			openMenu(1);
		} else if (vid == R.id.tv_option3) {
			openMenu(2);
		} else if (vid == R.id.gp_options) {
			// The dimmed area passes the open menu's own index, which equals menuType, so openMenu
			// closes it.
			openMenu(menuType);
		} else if (vid == R.id.btn_topr_txt) {
			if (listview != null) {
				String icids = listview.getChoosePointIds();
				// A result of length 0 or 1 counts as no point chosen, and a toast is shown
				// instead of the popup.
				if (icids.length() <= 1) {
					toast(R.string.fm_tk_toast_choose_point);
				} else {
					popuWin.showAtLocation(view, Gravity.CENTER, 0, 0);
				}
			}
		} else if (vid == R.id.groups) {
			// This button closes the popup without starting a request.
			popuWin.dismiss();

		} else if (vid == R.id.get_fifteen) {
			startTask("15");

		} else if (vid == R.id.get_thirty) {
			startTask("30");

		} else if (vid == R.id.get_sixty) {
			startTask("60");
		}
	}

	/**
	 * Dismisses the popup, shows the progress dialog and builds the request from the chosen points
	 * and filters. selectIdx[0] and selectIdx[1] index QUEST_ITEM_TYPE and selectIdx[2] indexes
	 * QUEST_IS_NEW. For example, selections 2, 1, 0 send itemstype "2", rank "1" and isNew true.
	 * The reply arrives in onTaskBack under REQ_CREATEPAPER.
	 */
	private void startTask(String quesNum) {
		popuWin.dismiss();
		showProgressDialog();

		String icids = listview.getChoosePointIds();
		String itemstype = QUEST_ITEM_TYPE[selectIdx[0]];
		String rank = QUEST_ITEM_TYPE[selectIdx[1]];

		TikuProcCtrl.exam().icids = icids;

		createPointPaperTask = new CreatePointPaperTask(this, REQ_CREATEPAPER, icids, quesNum, QUEST_IS_NEW[selectIdx[2]],
				itemstype, rank);
		createPointPaperTask.start();
	}

	/**
	 * 打开/关闭菜单
	 * 
	 * @param idx
	 *            菜单编号
	 */
	private final void openMenu(int idx) {
		// A different index opens that menu in place of any open one; the same index closes it.
		if (menuType != idx) {
			// 未打开，或者打开的菜单不同
			if (gpOptions.getVisibility() != View.VISIBLE)
				gpOptions.setVisibility(View.VISIBLE);
			setOptSign(idx);
			// lvMenu要用动画打开
			lvMenu.setVisibility(View.GONE);
			initMenu(idx);
			lvMenu.postDelayed(this, 31);
		} else {
			// 正好是同一个菜单，则收起菜单
			lvMenu.setVisibility(View.GONE);
			gpOptions.setVisibility(View.GONE);
			// Resetting menuType to -1 lets the next tap on the same tab open it again.
			initMenu(-1);
		}
	}

	/**
	 * 设置上下箭头标记
	 * 
	 * @param idx
	 *            现在打开的菜单，-1则收起菜单
	 */
	public final void setOptSign(int idx) {
		// The open menu's tab gets the up arrow and every other tab the down arrow; an index of -1
		// gives all tabs the down arrow.
		for (int i = 0; i < COUNT_MENUS; ++i) {
			if (idx == i) {
				tvOpt[i].setCompoundDrawablesWithIntrinsicBounds(null, null, optSignUp, null);
			} else {
				tvOpt[i].setCompoundDrawablesWithIntrinsicBounds(null, null, optSignDn, null);
			}
			tvOpt[i].setCompoundDrawablePadding(gap);
		}
	}

	/**
	 * Always returns true. With the popup open it is dismissed; otherwise UIEVENT_FRAGMENT_VIEWBACK is sent.
	 */
	@Override
	public final boolean canBack() {
		if (popuWin.isShowing())
			popuWin.dismiss();
		else
			sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_VIEWBACK);
		return true;
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		// Saved before initMenu(-1) below resets menuType to -1.
		int idx = menuType;
		lvMenu.setVisibility(View.GONE);
		gpOptions.setVisibility(View.GONE);
		setOptSign(-1);
		initMenu(-1);

		// 选中某项，保存选中项数据和显示选中项菜单文字
		selectIdx[idx] = position;
		tvOpt[idx].setText(optLabels[idx][position]);

		// Only the range menu (index 2) changes the list: position 0 hides the finish counts, any
		// other position shows them.
		if (listview != null && idx == 2) {
			if (position == 0) {
				listview.showFinishNum(false);
			} else {
				listview.showFinishNum(true);
			}
		}
	}

	/** 显示下拉菜单(动画) **/
	@Override
	public void run() {
		// The Runnable posted by openMenu, which plays the drop-in animation and shows the menu
		// list.
		AnimationUtils.showView(getActivity(), lvMenu, R.anim.anim_down_in);
		lvMenu.setVisibility(View.VISIBLE);
	}

	@Override
	public void update(short what, Object... args) {
		// Handles the UI event codes 256 to 260 declared above; any other code is ignored.
		switch (what) {
		case UIEVENT_DISMISSDIALOG:
			mRefreshLayout.setRefreshing(false);
			break;
		case UIEVENT_CLOSEWINDOW:
			finishSelf();
			break;
		case SET_CHILD_TRUE_LISTVIEW:
			listview.updateRawDataCheckBox(true);
			break;
		case SET_CHILD_FALSE_LISTVIEW:
			listview.updateRawDataCheckBox(false);
			break;
		case UIEVENT_NODATA:
			toast(R.string.gen_no_data);
			break;
		}
	}

	@Override
	public void onTaskBack(short what) {
		hideProgressDialog();
		// The callback value packs both a result code and a request code; AbsJsonNetThread splits
		// them apart.
		short result = AbsJsonNetThread.getResult(what);
		short msgType = AbsJsonNetThread.getMaskedCode(what);
		switch (msgType) {
		case REQ_CREATEPAPER:
			// With no task held, the callback is ignored.
			if (createPointPaperTask != null) {
				switch (result) {
				case 0:
					// On result 0, the questions and the chosen point ids go into the shared exam
					// state and the target fragment is set before the open event is sent, so the
					// opened fragment finds them in place.
					TikuProcCtrl.exam().quesitons = createPointPaperTask.questions;
					String icids = listview.getChoosePointIds();
					TikuProcCtrl.exam().icids = icids;

					TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_DO_QUESTION;
					TikuProcCtrl.exam().jumpAction = 132;
					sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
					break;
				// RESULT_ALERT carries a server message; RESULT_LOGOUT means the login is no longer valid.
				case AbsJsonNetThread.RESULT_ALERT:
					toast(createPointPaperTask.msg);
					break;
				case AbsJsonNetThread.RESULT_LOGOUT:
					toast(R.string.gen_logout);
					sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
					break;
				default:
					toast(R.string.gen_network_error);
					break;
				}
				// Cleared after every result, so a repeated callback for the same request does
				// nothing.
				createPointPaperTask = null;
			}
			break;
		}
	}

	@Override
	public void onClose() {
		// Besides stopping a pending request, resets etype and isShowFinishNum in the shared exam
		// state.
		Utils.closeTask(createPointPaperTask);
		TikuProcCtrl.exam().etype = -1;
		TikuProcCtrl.exam().isShowFinishNum = false;
	}

	@Override
	public void onRefresh(SwipeRefreshLayout view, SwipeRefreshLayout.SwipeRefreshLayoutDirection direction) {
		// A pull-down reloads the point list; its spinner stops on UIEVENT_DISMISSDIALOG.
		listview.downloadData(this);
	}
}
