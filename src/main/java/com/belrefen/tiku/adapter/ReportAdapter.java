/*
 * Feeds a report list whose first row is a header built from string resources and whose later rows
 * are maps appended through add. Every row, the header included, is a map keyed by the KEY_
 * constants. Each row is rendered by the same ReportItem view type, which also receives the row
 * position.
 */
package com.belrefen.tiku.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrefen.tiku.R;
import com.belrefen.tiku.view.ReportItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 综合报告数据适配器
 * 
 */
public class ReportAdapter extends BaseAdapter {

	public static final String KEY_TYPE = "type";
	public static final String KEY_COUNT = "count";
	public static final String KEY_SCORE = "score";
	public static final String KEY_TOTAL = "total";
	public static final String KEY_RANK = "rank";

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Map<String, String>> mDatas;

	public ReportAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mDatas = new ArrayList<>();
		// Runs in the constructor so the header is always row 0, which puts the i-th data row
		// added later at position i + 1.
		this.initTitle();
	}

	/**
	 * 添加标题
	 * 
	 */
	private void initTitle() {
		Resources rs = mContext.getResources();
		Map<String, String> title = new ArrayMap<>();
		title.put(KEY_TYPE, rs.getString(R.string.tk_report_item_type));
		title.put(KEY_COUNT, rs.getString(R.string.tk_report_item_count));
		title.put(KEY_SCORE, rs.getString(R.string.tk_report_item_score));
		title.put(KEY_TOTAL, rs.getString(R.string.tk_report_item_total));
		title.put(KEY_RANK, rs.getString(R.string.tk_report_item_rank));

		mDatas.add(title);
	}

	/**
	 * 添加数据源
	 * 
	 * @param datas
	 */
	public void add(List<Map<String, String>> datas) {
		// Null or empty input changes nothing and skips notifyDataSetChanged.
		if (null != datas && datas.size() != 0) {
			mDatas.addAll(datas);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取当前Item
	 * 
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.tk_item_report, parent, false);
		}

		// A view is cast to ReportItem whether it is recycled or newly inflated, so the report
		// item layout root must be that type.
		ReportItem item = (ReportItem) convertView;
		item.onSetData(mDatas.get(position), position);

		return convertView;
	}

}
