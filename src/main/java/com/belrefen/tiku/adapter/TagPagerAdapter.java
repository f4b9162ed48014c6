/*
 * Shows one TagItemView page per tag. A new view is inflated for each page and removed from the
 * container in destroyItem, so pages are not reused.
 */
package com.belrefen.tiku.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.TagItemView;

import java.util.List;

public class TagPagerAdapter extends PagerAdapter {

	private List<Question.Tag> tags;
	private LayoutInflater mLayoutInflater;

	public TagPagerAdapter(Context context, List<Question.Tag> tags) {
		this.tags = tags;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated with attachToRoot false so the view gets the container's layout params but is
		// added explicitly below.
		TagItemView item = (TagItemView) mLayoutInflater.inflate(
				R.layout.tk_item_tag, container, false);
		Question.Tag tag = tags.get(position);
		item.setData(tag, position);

		container.addView(item);
		return item;
	}
	

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages, so no tag is ever read from it.
		return tags == null ? 0 : tags.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
