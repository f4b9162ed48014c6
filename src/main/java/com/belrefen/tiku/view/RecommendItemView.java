/*
 * An item view for one recommendation. onInit finds the picture, title and time views. onSetData
 * sets the title and remark text and has Glide load the picture URL into the image, showing a
 * default placeholder while it loads.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Recommend;

public class RecommendItemView extends AbsRelativeLayout {

	private ImageView ivPic;
	private TextView tvTitle;
	private TextView tvTime;

	public RecommendItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		ivPic = (ImageView) findViewById(R.id.tk_iv_recommend);
		tvTitle = (TextView) findViewById(R.id.tk_tv_rec_title);
		tvTime = (TextView) findViewById(R.id.tk_tv_rec_time);
	}

	@Override
	protected void onSetData(Object obj) {
		// Any object that is not a Recommend, null included, leaves the views as they were.
		if (obj != null && obj instanceof Recommend) {
			Recommend item = (Recommend) obj;
			tvTitle.setText(item.getTitle());
			tvTime.setText(item.getRemark());
			Glide.with(mContext)
					.load(item.getPicUrl())
					.placeholder(R.drawable.gen_img_default_ke)
					.into(ivPic);
		}
	}

	@Override
	protected void onClose() {

	}
}
