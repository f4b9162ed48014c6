/*
 * Shows a two-button confirmation dialog as a support DialogFragment. getInstance puts the tip
 * text and both button labels into the arguments bundle, onCreate reads them back, and
 * onCreateView inflates the layout and fills it in. Button taps are handed to an optional
 * EPAlertDialogCallback along with the dialog itself. The callback receives only the dialog, so
 * dismissing it is up to the caller.
 */
package com.torvoBex.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.tiku.util.pub.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class EPAlertDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "EPAlertDialog";
    private static final String DIALOG_TIPS = "dialog_tips";
    private static final String DIALOG_LEFT_TEXT = "dialog_left_text";
    private static final String DIALOG_RIGHT_TEXT = "dialog_right_text";
    private View mView;
    private TextView mTitleTextView;
    private TextView mLeftTextView;
    private TextView mRightTextView;
    private String mTitleText;
    private String mLeftText;
    private String mRightText;
    private EPAlertDialogCallback epAlertDialogCallback;

    private boolean isShowLeft = true;
    private boolean isShowRight = true;

    /**
     * Passing the texts through arguments rather than fields lets them be read again in onCreate
     * when the system recreates the fragment.
     */
    public static EPAlertDialog getInstance(String dialogTips, String left, String right) {
        EPAlertDialog epAlertDialog = new EPAlertDialog();
        Bundle bundle = new Bundle();
        bundle.putString(DIALOG_TIPS, dialogTips);
        bundle.putString(DIALOG_LEFT_TEXT, left);
        bundle.putString(DIALOG_RIGHT_TEXT, right);
        epAlertDialog.setArguments(bundle);
        return epAlertDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NormalDialogStyle);

        // With no arguments the three texts stay null, and initWidget sets null text on the views.
        Bundle bundle = getArguments();
        if (null != bundle) {
            mTitleText = bundle.getString(DIALOG_TIPS);
            mLeftText = bundle.getString(DIALOG_LEFT_TEXT);
            mRightText = bundle.getString(DIALOG_RIGHT_TEXT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.center_submit_paper_dialog, container, false);

        initWidget(mView);

        return mView;
    }

    private void initWidget(View view) {


        mTitleTextView = view.findViewById(R.id.tv_submit_tips);
        mLeftTextView = view.findViewById(R.id.tv_cancel);
        mRightTextView = view.findViewById(R.id.tv_confirm);

        mTitleTextView.setText(mTitleText);
        mLeftTextView.setText(mLeftText);
        mRightTextView.setText(mRightText);

        mLeftTextView.setOnClickListener(this);
        mRightTextView.setOnClickListener(this);

        // The visibility flags are read only here, so setShowLeft and setShowRight must be called
        // before the view is created. They are not saved in the arguments, so a recreated dialog
        // falls back to showing both buttons.
        mLeftTextView.setVisibility(isShowLeft ? View.VISIBLE : View.GONE);
        mRightTextView.setVisibility(isShowRight ? View.VISIBLE : View.GONE);

        // With the left button gone, the right one gets weight 1, a 36dp height and no margins so
        // it takes the row's spare space. This assumes the button's parent is a LinearLayout.
        if (!isShowLeft) {
            LinearLayout.LayoutParams value = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Utils.dp2px(getActivity(), 36));
            value.setMargins(0, 0, 0, 0);
            value.weight = 1;
            mRightTextView.setLayoutParams(value);
        }

    }

    public void setShowLeft(boolean isShowLeft) {
        this.isShowLeft = isShowLeft;
    }

    public void setShowRight(boolean isShowRight) {
        this.isShowRight = isShowRight;
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Reports the click to Sensors analytics before dispatching on the view id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.tv_cancel: {
                // Without a registered callback the taps do nothing beyond the analytics event,
                // and the dialog stays open.
                if (null != epAlertDialogCallback) {
                    epAlertDialogCallback.onLeftClick(EPAlertDialog.this);
                }
            }
            break;
            case R.id.tv_confirm: {
                if (null != epAlertDialogCallback) {
                    epAlertDialogCallback.onRightClick(EPAlertDialog.this);
                }
            }
            break;
            default:
                break;
        }
    }

    public void setEpAlertDialogCallback(EPAlertDialogCallback epAlertDialogCallback) {
        this.epAlertDialogCallback = epAlertDialogCallback;
    }

    public interface EPAlertDialogCallback {

        void onLeftClick(EPAlertDialog epAlertDialog);

        void onRightClick(EPAlertDialog epAlertDialog);
    }
}
