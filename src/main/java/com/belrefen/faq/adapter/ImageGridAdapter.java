/*
 * Feeds a grid of device pictures, where each cell is a frame built in code. A centre-cropped
 * thumbnail fills the frame, and a check mark pinned top-right shows whether the ImageItem is
 * selected. Cells are reused through a Holder stored as the view tag, so getView builds views only
 * when convertView is null and otherwise rebinds the existing ones. The adapter reads the list it
 * was given by reference, so changes to its items show on the next getView.
 */
package com.belrefen.faq.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belrefen.faq.model.ImageItem;
import com.belrefen.faq.view.ImgCache;
import com.belrefen.util.Global;
import com.garbenor.gdwx3.R;

import java.util.List;

/**
 * 相册图片网格, 选中的图片显示勾选
 */
public class ImageGridAdapter extends BaseAdapter {

	private Context context;
	private List<ImageItem> dataList;

	public ImageGridAdapter(Context context, List<ImageItem> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView do not check for null, but with a count
		// of 0 the grid asks for no positions.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Cell height is 100 scaled by Global.DeviceScale, for example 200 px at a scale of 2,
			// while the width follows the grid column.
			int size = (int) (100 * Global.DeviceScale);
			FrameLayout layout = new FrameLayout(context);
			layout.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, size));
			holder = new Holder();
			holder.image = new ImageView(context);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			layout.addView(holder.image, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			holder.check = new ImageView(context);
			int margin = (int) (4 * Global.DeviceScale);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.TOP | Gravity.RIGHT);
			lp.setMargins(margin, margin, margin, margin);
			layout.addView(holder.check, lp);
			// The Holder travels as the tag, so a recycled view that reaches the else branch finds
			// its two ImageViews without lookups.
			layout.setTag(holder);
			convertView = layout;
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageItem item = dataList.get(position);
		// The image and the check are both set on every call, reused or new, so a recycled cell
		// does not keep the previous position's picture or check state.
		ImgCache.getInstance(context).displayBmp(holder.image, item.thumbnailPath);
		holder.check.setImageResource(item.isSelected ? R.drawable.cb_check : R.drawable.cb_uncheck);
		return convertView;
	}

	private static final class Holder {
		ImageView image;
		ImageView check;
	}
}
