/*
 * Question-bank home page for the user's stored project and subject. onInit wires six entry items,
 * the subject picker and a download button. toResume copies the stored ids into Customer for a
 * logged-in user, then calls updateTitle, which builds the title and toggles the download panel;
 * for projects other than id 4 it also starts an ability assessment and a care request. Entry
 * clicks store the exam type in TikuProcCtrl before jumping. onTaskBack fills in the forecast
 * score or applies the care result, while canBack, toHide and onClose close the picker and detach
 * the tasks.
 */
package com.belrefen.tiku.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.UmentEventName;
import com.belrefen.course.model.Project;
import com.belrefen.faq.task.TikuCareTask;
import com.belrefen.tiku.adapter.TiKuControl;
import com.belrefen.tiku.adapter.TikuCareCtrl;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.AbilityAssess;
import com.belrefen.tiku.task.AbilityAssessTask;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.view.PickSubjectGroup;
import com.belrefen.util.Global;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.AbsPortalFragment;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;

/**
 * 题库-个人信息主页
 * 
 */
public final class TkPortalFragment extends AbsPortalFragment implements
		INetEventListener, IViewEventListener {
    /**
     * Download panel; it is hidden at start and shown by updateTitle only for project id 4.
     */
    private RelativeLayout gpCfa; //cfa

	private PickSubjectGroup subGroup;
	/**
	 * Current ability assessment request; it is replaced on each updateTitle and handed to the
	 * exam controller when the ability item is opened.
	 */
	private AbilityAssessTask abilityReq;
	private TextView tv_forecast_score;
	private TextView tvTitleView;
	private final String CFA_APK = "http://www.exam-app.example/dl/tiku_cfa.apk";
	/**
	 * Non-null while a care request is pending and cleared after its callback, so updateTitle
	 * starts at most one at a time.
	 */
	private TikuCareTask careTask;

	/**
	 * Request code for careTask, matched in onTaskBack.
	 */
	private final short CARE = 1;

	/**
	 * Each of these views uses this fragment as its click listener, and onClick maps each one to a
	 * destination.
	 */
	private int[] ITEMS_IMAGE = { R.id.item_know_point, R.id.item_zhineng,
			R.id.item_zhenti, R.id.item_grouppaper, R.id.item_ability,
			R.id.item_exercise };


	@Override
	protected final int getBody() {
		return R.layout.tk_fm_portal;
	}

	@Override
	public final void toResume() {
		super.toResume();

		// getTkProject gives the project id at index 0 and the subject id at index 1; for example,
		// {4, 12} is stored as "4" and "12". updateTitle runs whether or not the user is logged
		// in.
		if (Customer.me().isLogin()) {
			int[] pas = Customer.me().getTkProject();
			Customer.me().setProjectId(pas[0] + "");
			Customer.me().setSubjectId(pas[1] + "");
		}

		updateTitle();
	}

	@Override
	public final void onInit() {
        root.findViewById(R.id.gp_summary);

        RelativeLayout gpTitle = (RelativeLayout) root.findViewById(R.id.gp_titleview);
        View titleLeftView = LayoutBuilder.addLeftTopImg(getActivity(), gpTitle,
                com.belrefen.tiku.R.drawable.btn_back_black_intitle);
		titleLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				if (canBack()) {
					finish();
				}
			}
		});
		for (int i = 0; i < ITEMS_IMAGE.length; i++) {
			root.findViewById(ITEMS_IMAGE[i]).setOnClickListener(this);
		}

		tv_forecast_score = (TextView) root.findViewById(R.id.tv_forecast_score);
		tvTitleView = (TextView) root.findViewById(R.id.tv_title);

		subGroup = (PickSubjectGroup) root.findViewById(R.id.gp_picksubject);
		subGroup.setOnClickListener(this);
		subGroup.setViewCallback(this);

		ImageView btnDownloadCaf = (ImageView) root.findViewById(R.id.btn_download);
		btnDownloadCaf.setOnClickListener(this);

		gpCfa = (RelativeLayout)root.findViewById(R.id.gp_cfa);

		gpCfa.setVisibility(View.GONE);
	}

	@Override
	@SensorsDataInstrumented
	public final void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	    int id = v.getId();
        if (id == R.id.tv_title) {
            // Tapping the title toggles the picker and flips the arrow to match its new state.
            subGroup.show(!subGroup.isShown());
            setDrawableRight(subGroup.isShown());
        } else if (id == R.id.btn_download) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(CFA_APK);
            intent.setData(content_url);
            startActivity(intent);
        } else if (id == R.id.item_know_point) {
            UmentEventName.onEvent(mActivity, "click_tiku_knowledge");
            TiKuControl.jumpActivity(getActivity(), TikuProcCtrl.FM_ID_CAT);
        } else if (id == R.id.item_zhineng) {
            UmentEventName.onEvent(mActivity, "click_tiku_Intelligence_question");

            startTikuAty((short) 2);
        } else if (id == R.id.item_grouppaper) {
            startTikuAty((short) 4);
        } else if (id == R.id.item_zhenti) {
            startTikuAty((short) 3);
        } else if (id == R.id.item_ability) {
            // Passes the running assessment request to the exam controller before opening type
            // 152.
            TiKuControl.exam().abilityReq = abilityReq;
            startTikuAty((short) 152);
        } else if (id == R.id.item_exercise) {
            UmentEventName.onEvent(mActivity, "click_tiku_my_practice");
            startTikuAty((short) 151);
        } else if (id == R.id.gp_picksubject) {
            subGroup.show(false);
            updateTitle();
        }
	}

	/**
	 * 每个项卷的启动
	 * 
	 * @param type
	 */
	private void startTikuAty(short type) {
		// The type is stored in the exam state and also passed to jumpActivity.
		TikuProcCtrl.exam().etype = type;
		TiKuControl.jumpActivity(getActivity(), type);
	}

	/**
	 * 设置 右边箭头显示
	 */
	private void setDrawableRight(boolean isShow) {
		if (isShow) {
			LayoutBuilder.setTextViewDrawable(getActivity(), tvTitleView, 1,
					R.drawable.ic_zhuiwen_hint_open);
		} else {
			LayoutBuilder.setTextViewDrawable(getActivity(), tvTitleView, 1,
					R.drawable.ic_zhuiwen_hint_close);
		}
	}

	@Override
	public final void onTaskBack(short which) {
		// Every callback first dismisses the shared dialog.
		CustDialogActivity.dimissDialog();

		switch (which) {
		// Code 29 reads the assessment from abilityReq and shows its score; nothing changes if the
		// request or its result is missing.
		case 29:
			if (abilityReq != null && abilityReq.getAssess() != null){
                AbilityAssess result = abilityReq.getAssess();
                tv_forecast_score.setText(String.valueOf(result.getScore()));
            }

			break;
		case CARE:
			if (careTask != null) {
				// resultCode 1 stores the permission and marks entry into the bank. 2 shows the
				// message, opens login and closes this page. 0 does nothing.
				switch (careTask.resultCode) {
				case 1:
						TikuCareCtrl.exam().havePermission = careTask.havePermission;
						TikuCareCtrl.exam().isTikuInto = true;
					break;
				case 2:
					toast(careTask.resultDesp);
					LoginActivity.startLogin(getActivity());
					finishSelf();
					break;
				case 0:
					break;
				}
				careTask = null;
			} else {
				// A CARE callback with no pending task shows a network message.
				toast(com.belrefen.tiku.R.string.net_not_use);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final boolean canBack() {
		boolean result = false;
		// The assessment callback is dropped only when back leaves the page. While the subject
		// picker is open, back only closes it and returns false.
		if (subGroup.isShown()) {
			subGroup.show(false);
		} else {
			if (abilityReq != null) {
				abilityReq.removeCallback();
				abilityReq = null;
			}
			result = true;
		}
		return result;
	}

	@Override
	public final void toHide() {
		if (subGroup.isShown()) {
			subGroup.show(false);
		}
	}

	/**
	 * 【初始化标题】
	 * 
	 * 初始化标题，并设置箭头
	 */
	private final void updateTitle() {

		int[] pas = Customer.me().getTkProject();

		// An unknown project id falls back to project 0; if that is missing too, the method shows
		// a toast and returns with the title and tasks unchanged.
		Project p = Global.getProject(pas[0], false);
		if (p == null) {
			p = Global.getProject(0, false);
			if (p == null) {
				toast(R.string.try_reload);
				return;
			}
		}
		String sub = p.getSubjectName(pas[1]);

		// The title reads as the project name and subject name joined by a dash; for example,
		// project A with subject B gives "A-B".
		View v = addTitleBar(p.getName() + "-" + sub);
		v.setOnClickListener(this);

		// The arrow is reset to its closed form on every update.
		setDrawableRight(false);
		// 判断是否是证券（CFA）科目进行显示
		if (p.getID() == 4) {
			gpCfa.setVisibility(View.VISIBLE);
		} else {
			gpCfa.setVisibility(View.GONE);

			// A new assessment request starts on every title update and replaces the field; the
			// previous request's callback is removed first.
			if (abilityReq != null) {
				abilityReq.removeCallback();
			}
			abilityReq = new AbilityAssessTask(this, getActivity());
			abilityReq.start();

			if (careTask == null) {
				careTask = new TikuCareTask(this, CARE,
						String.valueOf(pas[1]));
				careTask.start();
			}
		}

	}

	@Override
	public void onUpdate(View v, int position) {
		// Picker callback: re-running toResume re-reads the stored ids and rebuilds the title.
		toResume();
	}

	@Override
	public void onClose() {
		// Both requests are detached on close, and the care state that onTaskBack may have set is
		// cleared.
		Utils.closeTasks(abilityReq);
		if (careTask != null) {
			careTask.removeCallback();
			careTask = null;
		}

		TikuCareCtrl.exam().isTikuInto = false;
		TikuCareCtrl.exam().havePermission = false;
	}

}
