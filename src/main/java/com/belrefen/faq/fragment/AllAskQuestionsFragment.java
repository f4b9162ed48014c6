/*
 * Shows two pages of FAQ questions, all questions and the user's own, each held in a
 * ManageListView inside a ViewPager whose radio buttons follow the selected page. Pull-to-refresh
 * and load-more set the current list's page number and start an AllAskTask tagged 61 or 62, and
 * onTaskBack hands its result to the matching list. Whether lists or NoPowerAskView placeholders
 * appear depends on EpHomeFragment and the "permission" shared preference. The ask button either
 * opens FAQActivity directly or first runs EpIntelligenceFaqReq and picks the screen from its
 * answer. onClose detaches every request and clears shared state.
 */
package com.belrefen.faq.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.ep.adapter.MaskPopManager;
import com.belrefen.ep.fragment.EpHomeFragment;
import com.belrefen.ep.task.EpIntelligenceFaqReq;
import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.faq.model.Faq;
import com.belrefen.faq.task.AllAskTask;
import com.belrefen.faq.view.ManageListView;
import com.belrefen.faq.view.NoPowerAskView;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.util.AnimationUtils;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.adapter.ViewPagerAdapter;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.FAQActivity;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;

/**
 * 我问的、全部问的
 */
@SuppressLint("InflateParams")
public final class AllAskQuestionsFragment extends AbsPureFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener, INetEventListener,
		 IUIEventListener, SwipeRefreshLayout.OnRefreshListener {
	private View view;
	protected TextView tvReq;
	/**
	 * Set to this fragment in onInit and cleared in onClose, so outside code can reach the live
	 * instance through it.
	 */
	public static IUIEventListener colseActLis;
	private RadioButton rb_all_questions, rb_my_questions;
	private ViewPager vp_ask_question;
	private ViewPagerAdapter viewPagerAdapter;
	private ArrayList<View> views;
	private ManageListView allManageLv;
	private ManageListView myManageLv;
	/**
	 * Latest list request per page; downLoadData replaces them and onTaskBack passes them to the
	 * lists.
	 */
	private AllAskTask allTask;
	private AllAskTask myTask;
	/**
	 * Taken from FaqControl's shared controller in onInit; while it is null no list data is
	 * requested and onTaskBack does nothing.
	 */
	private Faq faq;
	private EpIntelligenceFaqReq intelligenceFaqReq;
	private NoPowerAskView rl_no_power_ask;
	private LinearLayout ll_my_ask_question, ll_bottom_ask;
	private String url;
	/**
	 * Task id for the intelligence request, distinct from the list ids 61 and 62 that onTaskBack
	 * also switches on.
	 */
	private static final short REQ_INTELLIGENCE = 333;

	private View topRightBtn;

	private RelativeLayout group;

	private MaskPopManager popManager;
	
	@Override
	protected int getBody() {
		return R.layout.fm_answer_question;
	}

	@Override
	public void onInit() {
		view = root;
		colseActLis = this;
		// Uses the same key 17 that onResume passes to needRefresh.
		BackgroundManager.getInstance().resetTime(17, false);
		faq = FaqControl.getFaqCtrl().faq;

		group = (RelativeLayout) root.findViewById(R.id.rl_titleview);
		View v = LayoutBuilder.addLeftTopImg(mActivity, group, R.drawable.btn_back_black_intitle);
		v.setOnClickListener(this);
		tvReq = (TextView) root.findViewById(R.id.tv_tilte_right);
		tvReq.setOnClickListener(this);

		rb_all_questions = (RadioButton) view
				.findViewById(R.id.rb_all_questions);
		rb_all_questions.setOnClickListener(this);
		rb_my_questions = (RadioButton) view
				.findViewById(R.id.rb_my_questions);
		rb_my_questions.setOnClickListener(this);
		vp_ask_question = (ViewPager) view.findViewById(R.id.vp_ask_question);
		vp_ask_question.addOnPageChangeListener(this);
		views = new ArrayList<View>();

		allManageLv = (ManageListView) LayoutInflater.from(mActivity).inflate(
				R.layout.gp_faq_listview, null);

		allManageLv.init("my", this);

		myManageLv = (ManageListView) LayoutInflater.from(mActivity).inflate(
				R.layout.gp_faq_listview, null);
		myManageLv.init("my", this);

		ll_bottom_ask = (LinearLayout) view.findViewById(R.id.ll_bottom_ask);
		ll_my_ask_question = (LinearLayout) view
				.findViewById(R.id.ll_my_ask_question);
		ll_my_ask_question.setOnClickListener(this);
		
		// With EpHomeFragment present both lists are shown without checking the permission
		// preference, and the bottom ask bar follows isShowEidtFaqView.
		if (EpHomeFragment.epHomeFragment != null) {
			views.clear();
			views.add(allManageLv);
			views.add(myManageLv);
			ll_bottom_ask
					.setVisibility(EpHomeFragment.isShowEidtFaqView ? View.VISIBLE
							: View.GONE);
		} else {
			int permissionGrant = SharderManager.getSharedPreInt(mActivity,
					"permission", 0);
			// Otherwise a stored permission of 1 shows the lists; any other value, including the
			// default 0 when nothing is stored, shows two placeholders and hides the ask bar.
			if (permissionGrant == 1) {
				views.clear();
				views.add(allManageLv);
				views.add(myManageLv);
				ll_bottom_ask.setVisibility(View.VISIBLE);
			} else {
				rl_no_power_ask = new NoPowerAskView(mActivity);
				rl_no_power_ask.setListener(this);

				NoPowerAskView rl_no_power_my =new NoPowerAskView(mActivity);
				views.clear();
				views.add(rl_no_power_ask);
				views.add(rl_no_power_my);
				ll_bottom_ask.setVisibility(View.GONE);
			}
		}
		
		// Runs after the choices above, so a faq whose isQuestionOrVideoInto is false hides the
		// ask bar whatever was decided there.
		if(faq!=null){
			if(!faq.isQuestionOrVideoInto()){
				ll_bottom_ask.setVisibility(View.GONE);
			}
		}
		// The adapter is created only after views holds its two pages.
		viewPagerAdapter = new ViewPagerAdapter(views);
		vp_ask_question.setAdapter(viewPagerAdapter);
		
		initPop();
	}
	
	private void initPop(){
		// The popup's tip image is routed to onClick, where it dismisses the popup.
		popManager=new MaskPopManager(mActivity, (short)12, false, true);
		ImageView ivFaqTip=(ImageView) popManager.getPopupWindow().findViewById(R.id.iv_faq_tip);
		ivFaqTip.setOnClickListener(this);
	}
	
	/**
	 * Requests the page shown in the pager; a current item other than 0 or 1 starts nothing.
	 */
	private void downLoadData() {
		if (faq != null) {
			switch (vp_ask_question.getCurrentItem()) {
			case 0:
				// The previous request for this page has removeCallback called and is replaced, so
				// onTaskBack gives the list the newest task.
				if (allTask != null) {
					allTask.removeCallback();
					allTask = null;
				}
				allTask = new AllAskTask(this, (short) 61, "all", allManageLv.pageNum,
						faq, mActivity);
				allTask.start();
				break;
			case 1:
				if (myTask != null) {
					myTask.removeCallback();
					myTask = null;
				}
				myTask = new AllAskTask(this, (short) 62, "my", myManageLv.pageNum,
						faq, mActivity);
				myTask.start();
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes only when BackgroundManager flags key 17; page 1 and any other index fall to
		// the second list.
		if (BackgroundManager.getInstance().needRefresh(17)) {
			switch (vp_ask_question.getCurrentItem()) {
			case 0:
				allManageLv.startRefresh(mActivity);
				break;
			default:
				myManageLv.startRefresh(mActivity);
				break;
			}
			onRefresh();
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int pstn) {
		switch (pstn) {
		case 0:
			rb_all_questions.setChecked(true);
			// Switching pages refreshes the list only if it reports isRefreshLayout and the
			// permission preference is 1.
			if (allManageLv.isRefreshLayout()
					&& SharderManager.getSharedPreInt(mActivity, "permission", 0) == 1) {
				allManageLv.startRefresh(mActivity);
				onRefresh();
			}
			break;
		case 1:
			rb_my_questions.setChecked(true);
			if (myManageLv.isRefreshLayout()
					&& SharderManager.getSharedPreInt(mActivity, "permission", 0) == 1) {
				myManageLv.startRefresh(mActivity);
				onRefresh();
			}
			break;
		}

	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.btn_topl_img:
			finishSelf();
			break;
		case R.id.tv_tilte_right:
			popManager.showPop(tvReq);
			break;
		case R.id.rb_all_questions:
			vp_ask_question.setCurrentItem(0);
			break;
		case R.id.rb_my_questions:
			vp_ask_question.setCurrentItem(1);
			break;
		case R.id.ll_my_ask_question:
			// Asking needs both a faq and a stored permission of 1; otherwise only a toast is
			// shown.
			if (faq != null && SharderManager.getSharedPreInt(mActivity,
					"permission", 0) == 1) {

				// Type 6 opens the ask screen directly; every other type first runs
				// EpIntelligenceFaqReq.
				if (faq.getType() == 6) {
					Intent intent = new Intent();
					intent.putExtra("TO", FAQActivity.FM_ASK_QUESTION);
					intent.putExtra("title",
							mActivity.getString(R.string.my_ask_question));
					intent.putExtra("tag", (byte) 1);
					switch (faq.getType()) {
					case 5:// 课后作业
						Faq fq = new Faq();
						fq.setEpFaqId(faq.getPartid());
						fq.setType((short) 1);
						fq.setCourseId(faq.getCourseId());
						FaqControl.getFaqCtrl().faq = fq;
						break;
					default:
						FaqControl.getFaqCtrl().faq = faq;
						break;
					}
					intent.setClass(mActivity, FAQActivity.class);
					mActivity.startActivity(intent);
					AnimationUtils.showWinFromBottom(mActivity);
				} else {// 向老师提问

					String resource_id = "";
					String type = "";
					String project_id = "";
					String subject_id = "";
					String gbot_type = "";
					// With a course id the resource depends on the faq type: for example type 3
					// with course id "c1" gives resource_id "c1" and type "4"; types other than 1,
					// 2 and 3 leave both empty.
					if (!TextUtil.isEmpty(faq.getCourseId())) {
						if (faq.getType() == 1) {
							resource_id = faq.getSourceId();
							type = "1";
						} else if (faq.getType() == 2) {
							resource_id = faq.getItemId();
							type = "2";
						} else if (faq.getType() == 3) {
							resource_id = faq.getCourseId();
							type = "4";
						}
						// Project and subject come from the faq, with "0" for an empty value, when
						// isShowEidtFaqView is set, and from the current TikuProcCtrl exam
						// otherwise.
						if (EpHomeFragment.isShowEidtFaqView) {
							project_id = (!TextUtil.isEmpty(faq
									.getProjectId())) ? faq.getProjectId()
									: "0";
							subject_id = (!TextUtil.isEmpty(faq
									.getSubjectId())) ? faq.getSubjectId()
									: "0";
						} else {
							project_id = TikuProcCtrl.exam().projectId;
							subject_id = TikuProcCtrl.exam().subjectId;
						}
						gbot_type = "1";
					} else {
						// Without a course id the item id is sent as type 2, with project and
						// subject from Customer.me().
						type = "2";
						Customer user = Customer.me();
						project_id = user.getProjectId();
						subject_id = user.getSubjectId();
						resource_id = faq.getItemId();
						gbot_type = "2";
					}
					// The wait animation shown here is dismissed in onTaskBack when
					// REQ_INTELLIGENCE returns.
					CustDialogActivity.showWaitAnim(mActivity, 0);
					intelligenceFaqReq = new EpIntelligenceFaqReq(
							this,
							REQ_INTELLIGENCE,
							mActivity,
							faq.getCourseId(),
							faq.getWareId(),
							faq.getPartid(),
							resource_id,
							type,// 1取微件ID 2课件id 3试卷ID 4课程ID
							subject_id,
							project_id,// 项目id
							gbot_type);// 1代表取course_ware_id 2代表默认取 resource_id和
										// resource_type部分
					intelligenceFaqReq.start();
				}
			} else {
				GdwxUtils.getToastManger(mActivity).show(
						R.string.no_permission_ask);
			}
			break;
		case R.id.iv_faq_tip:
			popManager.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Resets the current page's list to page 1 and turns off load-more mode before requesting
	 * data.
	 */
	public void onRefresh() {
		switch (vp_ask_question.getCurrentItem()) {
		case 0:// 全部问的
			allManageLv.pageNum = 1;
			allManageLv.setIsLoadMore(false);
			downLoadData();
			break;
		case 1:// 我问的
			myManageLv.pageNum = 1;
			myManageLv.setIsLoadMore(false);
			downLoadData();
			break;
		}
	}

	/**
	 * Advances the current list's page number, for example from 3 to 4, and switches that list to
	 * load-more mode.
	 */
	public void onLoadMore() {
		switch (vp_ask_question.getCurrentItem()) {
		case 0:
			allManageLv.pageNum++;
			allManageLv.setIsLoadMore(true);
			downLoadData();
			break;
		case 1:
			myManageLv.pageNum++;
			myManageLv.setIsLoadMore(true);
			downLoadData();
			break;
		}
	}

	@Override
	public void onTaskBack(short taskId) {
		// Every callback is ignored while faq is null.
		if (faq != null) {
			switch (taskId) {
			case 61:
				allManageLv.updateList(faq, allTask);
				break;
			case 62:
				myManageLv.updateList(faq, myTask);
				break;
			case REQ_INTELLIGENCE:
				// The wait dialog is closed before the result is checked, so it goes away even
				// when the request is unavailable and nothing opens.
				CustDialogActivity.dimissDialog();
				if (intelligenceFaqReq != null && intelligenceFaqReq.isAvailable()) {
					boolean canUse = intelligenceFaqReq.isCanUse();
					url = intelligenceFaqReq.getUrl();
					Intent intent = new Intent();
                    // If the request reports it can be used, the returned url is opened with
                    // FM_MY_FAQ_CAPACITY. Otherwise FM_ASK_QUESTION opens.
                    if (canUse) {
						intent.putExtra("TO", FAQActivity.FM_MY_FAQ_CAPACITY);
						intent.putExtra("url", url);
					} else {
						intent.putExtra("TO", FAQActivity.FM_ASK_QUESTION);
						intent.putExtra(
								"title",
								AllAskQuestionsFragment.this
										.getString(R.string.my_ask_question));
						intent.putExtra("tag", (byte) 1);
						switch (faq.getType()) {
						case 5:// 课后作业
							Faq fq = new Faq();
							fq.setEpFaqId(faq.getPartid());
							fq.setType((short) 1);
							fq.setCourseId(faq.getCourseId());
							FaqControl.getFaqCtrl().faq = fq;
							break;
						default:
							FaqControl.getFaqCtrl().faq = faq;
							break;
						}
					}
					intent.setClass(mActivity, FAQActivity.class);
					mActivity.startActivity(intent);
					AnimationUtils.showWinFromBottom(mActivity);
				}
				break;
			default:
				break;
			}
			// Runs after every task id, including ones not matched above, whenever faq is set.
			faq.setStatus(0);
		}
	}

	@Override
	public void update(short id) {
		// 68 rebuilds the pager pages and 71 finishes the activity; other ids are ignored.
		switch (id) {
        case 68:
            if (viewPagerAdapter != null){
                viewPagerAdapter.notifyDataSetChanged();
            }
            break;
		case 71:
			GdwxUtils.finishAtv(mActivity);
			break;
		}
	}

	// 下拉刷新 上拉加载更多
	@Override
	public void onRefresh(SwipeRefreshLayout view,
			SwipeRefreshLayout.SwipeRefreshLayoutDirection direction) {
		// A TOP swipe reloads from page 1; any other direction loads the next page.
		if (direction == SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP) {
			onRefresh();
		} else {
			onLoadMore();
		}
	}

	@Override
	public void onClose() {
		// Stops both lists' refresh state and detaches or cancels every pending request before
		// mActivity is cleared.
		allManageLv.stopRefresh();
		myManageLv.stopRefresh();
		if (allTask != null) {
			allTask.removeCallback();
			allTask = null;
		}
		if (myTask != null) {
			myTask.removeCallback();
			myTask = null;
		}
		if (intelligenceFaqReq != null) {
			intelligenceFaqReq.cancel();
			intelligenceFaqReq = null;
		}
		// After this mActivity is null, so onClose must be the last call; later requests or clicks
		// would be handed a null activity.
		mActivity = null;
		if (colseActLis != null) {
			colseActLis = null;
		}
		// The popup is dismissed and dropped only while showing; a hidden popup keeps its manager.
		if(popManager!=null&&popManager.isShowing()){
			popManager.dismiss();
			popManager=null;
		}
	}
}
