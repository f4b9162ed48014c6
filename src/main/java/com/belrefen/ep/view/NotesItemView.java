/*
 * List row for a note: title, content with HTML filtered out, and a last-modified line, or a fixed
 * "no time" text when the time is 0.
 */
package com.belrefen.ep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.ep.model.Notes;
import com.belrefen.util.SystemUtils;
import com.belrefen.util.ui.adapter.GenLinearItem;
import com.garbenor.gdwx3.R;

import java.text.SimpleDateFormat;

public class NotesItemView extends GenLinearItem {
	private Context ctx;
	/**标题*/
	private TextView tvTitle;
	/**内容*/
	private TextView tvContent;
	/**时间*/
	private TextView tvTime;
	
	public NotesItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
	}
	@Override
	protected void onInit() {
		tvTitle = findViewById(R.id.tv_title);
		tvContent = findViewById(R.id.tv_content);
		tvTime = findViewById(R.id.tv_time);
	}
	@Override
	protected void onSetData(Object obj) {
		Notes notes = (Notes) obj;
		tvTitle.setText(notes.getTitle());
		tvContent.setText(SystemUtils.filterHtml(notes.getContent()));
		//时间
		long time = notes.getModifyTime();
		// A stored time of 0 means no modification time was recorded.
		if(time != 0){
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");//format为输入输出的格式
			// The stored time is in seconds; multiplying by 1000 gives the milliseconds
			// SimpleDateFormat expects, formatted in the device's default time zone.
			String times = format.format(time * 1000);
			tvTime.setText(ctx.getString(R.string.ep_add_note_time, times));
		}else{
			tvTime.setText(R.string.ep_add_note_no_time);
		}
	}
	
}
