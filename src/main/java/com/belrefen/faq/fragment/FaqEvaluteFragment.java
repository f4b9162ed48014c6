/*
 * Lets the user rate the shared faq from FaqControl with stars and an optional comment, sending
 * both through FaqEvaluteTask. Submitting shows a wait dialog that onTaskBack dismisses before
 * acting on the result code: 1 marks refresh slot 16 and closes the screen, 2 sends the user to
 * login, and 3 and 4 only show the server message. Going back detaches the task's callback so a
 * late result is ignored.
 */
package com.belrefen.faq.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.faq.model.Faq;
import com.belrefen.faq.task.FaqEvaluteTask;
import com.belrefen.faq.view.RatingStarBar;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;

/**
 * <em>问答评价</em>
 */
public class FaqEvaluteFragment extends AbsPureFragment implements
		INetEventListener {

	private EditText etContent;
	private TextView tvSub;
	private RatingStarBar starBar;
	/**
	 * Passed to FaqEvaluteTask and matched in onTaskBack.
	 */
	private static final short REQ_EVALUTE = 1;
	private Faq faq;
	private FaqControl faqCrtl;

	private FaqEvaluteTask evaluteTask;

	// 是否是整数
	private boolean isInteger = true;

	@Override
	protected int getBody() {
		return R.layout.fm_faq_evalute;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.btn_topl_img:
			finishSelf();
			break;
		case R.id.tv_tilte_sub:
			// Without a shared faq the submit tap does nothing.
			if (faq != null) {
				String content = etContent.getEditableText().toString().trim();
				String askId = String.valueOf(faq.getId());
				float starMark = starBar.getStarMark();
				// The cast drops any fraction, so 2.5 becomes 2 and 0.5 becomes 0. Zero stars is
				// refused with a toast and nothing is sent.
				int faqStars = (int) starMark;
				if (faqStars != 0) {
					// 请求网络 提交评价
					evaluteTask = new FaqEvaluteTask(this, REQ_EVALUTE,
							mActivity, faqStars, content, askId);
					// The dialog stays up until onTaskBack calls dimissDialog.
					CustDialogActivity.showWaitDialog(getActivity(),
							R.string.faq_evalute_loding);
					evaluteTask.start();
				} else {
					toast(R.string.faq_evalute_stars);
				}

			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onInit() {

		RelativeLayout group = (RelativeLayout) root.findViewById(R.id.rl_title);
		// 标题
		LayoutBuilder.addTextInTitle(R.string.faq_evalute, mActivity, group);
		View v = LayoutBuilder.addLeftTopImg(mActivity, group,
				R.drawable.btn_back_intitle);
		v.setOnClickListener(this);

		tvSub = (TextView) root.findViewById(R.id.tv_tilte_sub);// 完成
		tvSub.setOnClickListener(this);

		// 评价星星
		starBar = (RatingStarBar) root.findViewById(R.id.starBar);
		starBar.setIntegerMark(isInteger);
		starBar.setEnabled(true);
		// 反馈建议
		etContent = (EditText) root.findViewById(R.id.et_msg_content);
		faqCrtl = FaqControl.getFaqCtrl();
		faq = faqCrtl.faq;
	}

	@Override
	public void onClose() {

	}

	@Override
	public boolean canBack() {

		// Once the callback is removed and the field is null, the REQ_EVALUTE branch skips any
		// result that still arrives.
		if (evaluteTask != null) {
			evaluteTask.removeCallback();
			evaluteTask = null;
		}
		return true;
	}

	@Override
	public void onTaskBack(short taskCode) {
		switch (taskCode) {
		case REQ_EVALUTE:
			if (evaluteTask != null) {
				CustDialogActivity.dimissDialog();
				// A null description is treated as no network, whatever the result code.
				if (evaluteTask.resultDesp != null) {
					switch (evaluteTask.resultCode) {
					case 1:// 提交评价成功
						toast(R.string.faq_evalute_success);
						// Resets the slot that the detail screen's canRefreshView checks.
						BackgroundManager.getInstance().resetTime(
								16, false);
						finishSelf();
						break;
					case 2:// 用户未登录
						toast(evaluteTask.resultDesp);
						LoginActivity.startLogin(getActivity());	
						finishSelf();
						break;
					case 3:
						toast(evaluteTask.resultDesp);
						break;
					case 4:
					{
						toast(evaluteTask.resultDesp);
                    }

						break;
					default:
						break;
					}
				} else {
					toast(belrefen.common.R.string.net_not_use);
				}
			}
			break;

		default:
			break;
		}
	}

}
