/*
 * A message row showing the content, a date formatted from regdate, and an icon that tells system
 * messages from course messages. A red dot is shown for unviewed messages.
 */
package com.belrefen.option.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.option.model.MessageDetail;
import com.belrefen.util.DateUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.ui.adapter.GenRelativeItem;
import com.garbenor.gdwx3.R;

public final class MessageDetailsItem extends GenRelativeItem {

	private TextView tv_content, tv_time;
	private ImageView iv_msgIcon;
	private View newMsgDot;

	public MessageDetailsItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final void onInit() {
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_time = (TextView) findViewById(R.id.tv_time);
		iv_msgIcon = (ImageView) findViewById(R.id.iv_msgIcon);
		newMsgDot = findViewById(R.id.newMsg);
		// Tinted once at inflation with a fixed opaque ARGB red, so bindings only toggle the dot's
		// visibility.
		LayoutBuilder.changeViewBgcolor(newMsgDot, 0xFFD31E1E);
	}

	@Override
	protected final void onSetData(Object obj) {
		MessageDetail md = (MessageDetail) obj;
		tv_content.setText(md.getContent());
		// An empty or null regdate shows blank text; any other value goes through Long.parseLong,
		// so non-numeric text throws NumberFormatException.
		tv_time.setText(TextUtils.isEmpty(md.getRegdate()) ? ""
				: DateUtil.formatYearMouthDate(Long.parseLong(md.getRegdate())));

		if (!md.isSysMsg()) {
			iv_msgIcon.setImageResource(R.drawable.opt_ic_course_message);
		} else {
			iv_msgIcon.setImageResource(R.drawable.opt_ic_system_message);
		}

		if (md.isViewed()) {
			// INVISIBLE rather than GONE keeps the dot's space, so the row layout does not shift
			// between read and unread messages.
			newMsgDot.setVisibility(View.INVISIBLE);
		} else {
			newMsgDot.setVisibility(View.VISIBLE);
		}
	}
}
