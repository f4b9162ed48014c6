/*
 * Shows the account's stored phone, email and password strength, and routes taps to the matching
 * edit flows. getBody loads the label strings that onInit and checkPhoneEmail read, so it has to
 * run before them. Phone, email and strength come from SharderManager preferences and are re-read
 * on every resume. Password strength is animated: checkPassword sets a target, and the fragment,
 * as a Runnable, posts itself on the progress bar to climb toward it.
 */
package com.belrefen.account.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.AccountActivity;
import com.garbenor.gdwx3.R;

/**
 * 账户与安全信息
 */
public final class AccountSecurityFragment extends AbsTitledFragment
        implements Runnable {

    private TextView tvUpdatePhone, tvUpdateMail, tvUpdatePass;
    private TextView tvPhone, tvEmail;
    private ProgressBar pbPassStrength;
    private String[] labels;

    // 密码强度
    private int maxStrength, nowStrength;

    @Override
    protected final int getBody() {
        // Loaded here because onInit and checkPhoneEmail index labels directly; the array needs at
        // least six entries, since index 5 is read.
        labels = getActivity().getResources().getStringArray(R.array.acct_security);
        return R.layout.acct_fm_security;
    }

    @Override
    public final void onInit() {
        initTitleAndBack(R.string.account_security, null);
        tvUpdatePhone = (TextView) root.findViewById(R.id.tv_updatePhone);
        tvUpdatePhone.setOnClickListener(this);
        tvUpdateMail = (TextView) root.findViewById(R.id.tv_updateMail);
        tvUpdateMail.setOnClickListener(this);
        tvUpdatePass = (TextView) root.findViewById(R.id.tv_updatePass);
        tvUpdatePass.setOnClickListener(this);
        tvUpdatePass.setText(labels[5]);
        pbPassStrength = (ProgressBar) root.findViewById(R.id.pb_passStrength);
        pbPassStrength.setProgressDrawable(getResources().getDrawable(R.drawable.acct_pbar_strength));
        // Stored strengths are read on a 0 to 100 scale, so a stored 60 fills the bar to 60
        // percent.
        pbPassStrength.setMax(100);
        tvPhone = (TextView) root.findViewById(R.id.tv_phone);
        tvEmail = (TextView) root.findViewById(R.id.tv_mail);
        checkPhoneEmail();
        checkPassword();
        root.findViewById(R.id.iv_email_right).setOnClickListener(this);
        root.findViewById(R.id.iv_password_right).setOnClickListener(this);
        root.findViewById(R.id.iv_phone_right).setOnClickListener(this);
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkPhoneEmail();
        checkPassword();
    }

    @SensorsDataInstrumented
    @Override
    public final void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        Intent mIntent = new Intent();
        switch (v.getId()) {
            case R.id.tv_updatePhone:
            case R.id.iv_phone_right:
                // A stored phone sends the send-code screen into the modifyMobile flow; without
                // one, it runs bindPhone instead.
                if (!TextUtils.isEmpty(SharderManager.getSharedPreData(getActivity(), "user_phone", ""))) {
                    mIntent.putExtra("context", "modifyMobile");
                    mIntent.putExtra("TO", AccountActivity.FM_SEND_CODE);
                    GdwxUtils.startAty(getActivity(), AccountActivity.class, mIntent);
                } else {
                    mIntent.putExtra("context", "bindPhone");
                    mIntent.putExtra("TO", AccountActivity.FM_SEND_CODE);
                    GdwxUtils.startAty(getActivity(), AccountActivity.class, mIntent);
                }
                break;
            case R.id.tv_updatePass:
            case R.id.iv_password_right:
                mIntent.putExtra("TO", AccountActivity.FM_MODIFYPASS);
                GdwxUtils.startAty(getActivity(), AccountActivity.class, mIntent);
                break;
            case R.id.tv_updateMail:
            case R.id.iv_email_right:
                // Email has no edit screen here; tapping only shows a toast.
                GdwxUtils.getToastManger(getActivity()).show(R.string.update_email);
                break;
        }
    }

    @Override
    public final void run() {
        // Advances one unit every 15 ms until it reaches the target; a strength of 60 takes 60
        // steps, about 0.9 s after the first 100 ms delay.
        if (nowStrength < maxStrength) {
            nowStrength++;
            pbPassStrength.setProgress(nowStrength);
            pbPassStrength.postDelayed(this, 15);
        }
    }

    /**
     * 检查密码强度
     */
    private final void checkPassword() {
        // Stored as a string that defaults to 0; a non-numeric value makes parseInt throw
        // NumberFormatException.
        String tmp = SharderManager.getSharedPreData(getActivity(), "pwdStrength", "0");
        // Restarting from 0 replays the animation on every call, such as each resume.
        nowStrength = 0;
        maxStrength = Integer.parseInt(tmp);
        pbPassStrength.setProgress(nowStrength);
        pbPassStrength.postDelayed(this, 100);
    }

    /**
     * 检查电话和邮箱
     */
    private final void checkPhoneEmail() {
        // Email is trimmed, so a blank stored value counts as missing, but the phone below is not
        // trimmed. Present values show their text with labels[5] on the action; missing ones show
        // labels[0] with labels[4].
        String tmp = SharderManager.getSharedPreData(getActivity(), "mail", "").trim();
        if (tmp.length() > 0) {
            tvEmail.setText(tmp);
            tvUpdateMail.setText(labels[5]);
        } else {
            tvEmail.setText(labels[0]);
            tvUpdateMail.setText(labels[4]);
        }

        tmp = SharderManager.getSharedPreData(getActivity(), "user_phone", "");
        if (tmp.length() > 0) {
            tvPhone.setText(tmp);
            tvUpdatePhone.setText(labels[5]);
        } else {
            tvPhone.setText(labels[0]);
            tvUpdatePhone.setText(labels[4]);
        }
    }
}
