package com.torvoBex.question.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrefen.tiku.model.Question;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.garbenor.gdwx3.R;
import com.torvoBex.question.view.TorvoBexSubmitListItemView;

import java.util.List;

// 答题卡按题型分组的列表
public class TorvoBexSubmitPaperListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayMap<Integer, List<Question>> mData;
    private IUIEventExamListener mListener;
    /** From the report, the cells show the answers. */
    private boolean mIsFromReport = false;

    public TorvoBexSubmitPaperListAdapter(Context context, ArrayMap<Integer, List<Question>> data,
                                          IUIEventExamListener listener) {
        mInflater = LayoutInflater.from(context);
        mData = data;
        mListener = listener;
    }

    public void setIsFromReport(boolean isFromReport) {
        mIsFromReport = isFromReport;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TorvoBexSubmitListItemView item = (TorvoBexSubmitListItemView) convertView;
        if (item == null) {
            item = (TorvoBexSubmitListItemView) mInflater.inflate(R.layout.ep_new_item_submit_list, parent, false);
        }
        item.setUIEventListener(mListener);
        item.setIsFromReport(mIsFromReport);
        item.setData(mData.valueAt(position), mData.keyAt(position));
        return item;
    }
}
