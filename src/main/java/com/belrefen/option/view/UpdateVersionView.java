/*
 * A dialog-style layout with an update title, a title, content text and either one confirm button
 * or a cancel/done pair. It forwards button clicks to an IUIEventListener as negative short codes.
 * initView must run before setSingleBtn, setDoubleBtn or setContentGravity, because it fills the
 * child view fields those methods use. When no listener is set, a click is only tracked and
 * nothing else happens.
 */
package com.belrefen.option.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.util.ui.adapter.IUIEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class UpdateVersionView extends RelativeLayout
                implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvUpdateTitle;
    private TextView btnConfirm;
    private TextView tvContent;
    private TextView btnCancel;
    private TextView btnDone;
    private LinearLayout llUpdate;
    private IUIEventListener iuiEventListener;

	public UpdateVersionView(Context context, AttributeSet attrs) {
		super(context, attrs);
    }
    /**
     * All three codes are negative: done is -1, cancel is -2 and confirm is -3. The listener's
     * update receives one of them.
     */
    public static final short CALLBACK_DONE = (short) -1;
    public static final short CALLBACK_CANCLE = (short) -2;
    public static final short CALLBACK_CONFIRM = (short) -3;
    /**
     * The child views must already be inflated under this layout. A null or empty string leaves
     * that view's text from the layout unchanged.
     */
    public void initView(String strUpdateTitle, String strTitle, String strContent){
        tvContent = (TextView) this.findViewById(R.id.tv_content);
		tvUpdateTitle = (TextView) this.findViewById(R.id.tv_update_title);
		tvTitle = (TextView) this.findViewById(R.id.tv_title);
		btnConfirm = (TextView) this.findViewById(R.id.btn_confirm);
		btnDone = (TextView) this.findViewById(R.id.btn_done);
		btnCancel = (TextView) this.findViewById(R.id.btn_cancel);
		llUpdate = (LinearLayout) this.findViewById(R.id.ll_update);
		if(!TextUtils.isEmpty(strUpdateTitle)){
			tvUpdateTitle.setText(strUpdateTitle);
		}
		if(!TextUtils.isEmpty(strTitle)){
			tvTitle.setText(strTitle);
		}
		if(!TextUtils.isEmpty(strContent))
			tvContent.setText(strContent);
			
	}
	
	public void setOnListener(IUIEventListener listener){
		this.iuiEventListener = listener;
	}
	
	/**
	 * strId is a string resource id. The two-button row is hidden, so only the confirm button can
	 * produce CALLBACK_CONFIRM.
	 */
	public void setSingleBtn(int strId){
		llUpdate.setVisibility(View.GONE);
		btnConfirm.setVisibility(View.VISIBLE);
		btnConfirm.setText(strId);
		btnConfirm.setOnClickListener(this);
	}
	
	/**
	 * The left id labels the cancel button and the right id labels the done button. The single
	 * confirm button is hidden.
	 */
	public void setDoubleBtn(int strLeftId,int strRightId){
		llUpdate.setVisibility(View.VISIBLE);
		btnConfirm.setVisibility(View.GONE);
		btnDone.setText(strRightId);
		btnCancel.setText(strLeftId);
		btnDone.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

    /**
     * The content TextView is returned so the caller can style it further.
     */
    public TextView setContentGravity(int gravity){
        tvContent.setGravity(gravity);
        return tvContent;
    }
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
        // Tracking runs before the listener check, so every click is recorded even when no
        // listener is set.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if(iuiEventListener != null){
            switch (v.getId()) {
                case R.id.btn_done:
                    iuiEventListener.update(CALLBACK_DONE);
                    break;
                case R.id.btn_cancel:
                    iuiEventListener.update(CALLBACK_CANCLE);
                    break;
                case R.id.btn_confirm:
                    iuiEventListener.update(CALLBACK_CONFIRM);
                    break;
            }
        }
	}
}
