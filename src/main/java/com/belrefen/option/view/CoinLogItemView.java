/*
 * A row in the account balance detail list. It shows the title, date and content of a CoinLog,
 * shows the tag view only when the log has a non-empty tag, and colors the content by type. Type 0
 * is grey and type 1 is orange.
 */
package com.belrefen.option.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.option.model.CoinLog;
import com.belrefen.tiku.view.AbsRelativeLayout;
import com.garbenor.gdwx3.R;

/**
 * 账户余额详情item布局
 */
public class CoinLogItemView extends AbsRelativeLayout {

	TextView logTitle;
	TextView logDate;
	TextView logContent;
	TextView logTag;
	public CoinLogItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {

		logTitle = (TextView) findViewById(R.id.tv_log_title);
		logDate = (TextView) findViewById(R.id.tv_log_date);
		logContent = (TextView) findViewById(R.id.tv_log_content);
		logTag = (TextView) findViewById(R.id.tv_log_tag);
		
	}
	
	@Override
	protected void onSetData(Object obj) {
		CoinLog logInfo = (CoinLog) obj;
		// mContext comes from AbsRelativeLayout and is used only to read colors.
		Resources res=mContext.getResources();
		if (logInfo != null) {
			// The tag's text is never set here, so this row conveys the tag only through the view
			// being shown or hidden.
			if(logInfo.getLogTag() != null && !logInfo.getLogTag().equals("")){
				logTag.setVisibility(View.VISIBLE);
			}else{
				logTag.setVisibility(View.GONE);
			}
			logTitle.setText(logInfo.getLogTitle().toString());
			logDate.setText(logInfo.getLogDate().toString());
			logContent.setText(logInfo.getLogContent().toString());
			// Types other than 0 and 1 leave the content color as it was from the previous binding
			// of this view.
			if(logInfo.getType()==0)
				logContent.setTextColor(res.getColor(R.color.gen_app_text_gray));
			else if(logInfo.getType()==1)
				logContent.setTextColor(res.getColor(R.color.gen_app_text_orange));
		}

	}

	@Override
	protected void onClose() {
	}

}
