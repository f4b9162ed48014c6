/*
 * Binds a list of series to rows that show a title and a listen label, reusing the views kept in a
 * recycled row's ViewHolder. GdwxUtils.setSeriesTitle sets the title text, and the label follows
 * the series' isTrialLesson flag.
 */
package com.garbenor.gdwx.adapter;

import com.belrefen.util.ui.adapter.SetBaseAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrefen.course.model.Series;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;

/**
 * 加载专题列表
 */
public class SeiresAdapter extends SetBaseAdapter<Series> {

	private Context mContext;
	
	public SeiresAdapter(Context c) {
		this.mContext = c;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false keeps the layout params
			// declared in the row's XML.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_series, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_sname);
			viewHolder.tvListen = (TextView) convertView.findViewById(R.id.tv_listen);
			convertView.setTag(viewHolder);
		} else {
			viewHolder =((ViewHolder) convertView.getTag());
		}
		Object s = getItem(position);
		Series sd = (Series) s;

		//设置标题
		GdwxUtils.setSeriesTitle(viewHolder.tvTitle, sd);
		
		// Only a trial series shows the listen label. Every path sets visibility because rows are
		// recycled.
		if(sd.isTrialLesson) {
			viewHolder.tvListen.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvListen.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Holds the title and listen views, which are looked up once per inflated row.
	 */
	private class ViewHolder {
		TextView tvTitle;
		TextView tvListen;
	}
}
