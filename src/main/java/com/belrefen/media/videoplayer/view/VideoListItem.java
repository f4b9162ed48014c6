/*
 * Renders one entry of the video list: an optional section header above the child title, with the
 * entry for the currently playing video highlighted. onInit binds the views that onSetData fills,
 * so it must run first.
 */
package com.belrefen.media.videoplayer.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.media.videoplayer.VideoInfo;
import com.belrefen.util.ui.adapter.GenLinearItem;
import com.garbenor.gdwx3.R;

public class VideoListItem extends GenLinearItem {
	private final int TRAN_BG = 0x00000000;
	private final int TRAN_GRAY_BG = 0xa0596273;
	private TextView tvTitleParent, tvTitleChild;

	private View gpTitleParent;

	public VideoListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final int getLayoutType() {
		return R.layout.gp_titled_listitem;
	}

	@Override
	protected final void onInit() {
		tvTitleParent = (TextView) findViewById(R.id.title);
		tvTitleChild = (TextView) findViewById(R.id.content);
		gpTitleParent = findViewById(R.id.ll_title_view);
	}

	@Override
	protected final void onSetData(Object item) {
		VideoInfo thisData = (VideoInfo) item;
		// The header shows only when the item asks for it and has a non-empty section name; its
		// text is still set even while it is hidden.
		gpTitleParent.setVisibility(thisData.isShowTitle
				&& !TextUtils.isEmpty(thisData.sectionName) ? View.VISIBLE
				: View.GONE);
		tvTitleParent.setText(getContext().getString(R.string.section_string)
				+ thisData.sectionName);
		tvTitleChild.setText(thisData.childName);
		// index is this row's position, and it is compared with the playing video's position to
		// choose highlighted or plain colors.
		if (index == VideoCtrl.getVideoInfo().position) {
			tvTitleChild.setTextColor(0xff76c88d);
			tvTitleChild.setBackgroundColor(TRAN_GRAY_BG);
		} else {
			tvTitleChild.setTextColor(0xffffffff);
			tvTitleChild.setBackgroundColor(TRAN_BG);
		}
	}
}
