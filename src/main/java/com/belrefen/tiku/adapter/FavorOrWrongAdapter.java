/*
 * Shows favourite or wrong-answer RecordItems in a RecyclerView as a tree flattened into a single
 * list and expanded in place. Every row uses one layout and a ViewHolder built with the adapter's
 * type and exam listener, and binding gives the holder its record, position and a shared
 * OnItemDataClickListener. Expanding inserts a record's direct children right after it. Hiding
 * counts the rows its visible subtree occupies, clearing expand flags along the way, and removes
 * that many rows. Rows are found by id, so ids need to be unique within the visible list.
 */
package com.belrefen.tiku.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.RecordItem;
import com.belrefen.util.MyLog;
import com.belrefen.util.ui.adapter.IUIEventExamListener;

import java.util.List;

public class FavorOrWrongAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Passed to every ViewHolder. The adapter itself handles both types the same way.
     */
    public static final int TYPE_FAVOR = 0x10000;
    public static final int TYPE_WRONG = 0x20000;

    public static final short CODE_LOAD_FAVOR = 0x0040;
    public static final short CODE_LOAD_WRONG = 0x0080;

    private int mType;

    private LayoutInflater mInflater;

    /**
     * Kept by reference, and addAll and removeAll change it directly, so the caller's list holds
     * exactly the visible rows.
     */
    private List<RecordItem> mDatas;
    private Context mContext;

    private IUIEventExamListener mListener;

    public FavorOrWrongAdapter(Context context, List<RecordItem> datas,
                               int type, IUIEventExamListener listener) {
        this.mContext = context;
        this.mDatas = datas;
        this.mType = type;

        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * 有父子关系的类的索引
     *
     * @param position
     * @return
     */
    public RecordItem getRecordItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(mContext);
        }
        View view = mInflater.inflate(R.layout.tk_item_favor_or_wrong, parent, false);
        ViewHolder holder = new ViewHolder(view, mType, mListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RecordItem record = mDatas.get(position);
        holder.onBindView(record, position, mItemDataClickListener);
    }

    /**
     * A single instance shared by every bound row.
     */
    private OnItemDataClickListener mItemDataClickListener = new OnItemDataClickListener() {

        @Override
        public void onExpandChild(RecordItem baseData) {
            List<RecordItem> recordItems = baseData.getChildren();
            if (recordItems != null && recordItems.size() > 0) {
                // Children go directly after the parent: a parent at index 3 with two children
                // puts them at 4 and 5. Only direct children are inserted, so grandchildren appear
                // only when their own parent is expanded.
                int position = getItemPosition(baseData);
                addAll(position + 1, recordItems);
            }
        }

        @Override
        public void onHiddenChild(RecordItem baseData) {
            List<RecordItem> recordItems = baseData.getChildren();
            if (recordItems != null && recordItems.size() > 0) {
                int position = getItemPosition(baseData);
                // getChildrenCount includes the parent itself, hence the minus one. Example: a
                // parent with children A and B, where A is expanded with three leaves, gives 1 +
                // (1+3) + 1 = 6, so 5 rows after the parent are removed.
                int size = getChildrenCount(baseData) - 1;
                removeAll(position + 1, size);
            }
        }

    };

    public void addAll(int position, List<RecordItem> recordItems) {
        this.mDatas.addAll(position, recordItems);
        notifyItemRangeInserted(position, recordItems.size());
    }

    /**
     * Removes at the same index every time, because each removal shifts the next row into that
     * spot. A single range notification follows.
     */
    protected void removeAll(int position, int itemCount) {
        MyLog.e("removeAll :: " + position + "/" + itemCount);
        for (int i = 0; i < itemCount; i++) {
            this.mDatas.remove(position);
        }

        this.notifyItemRangeRemoved(position, itemCount);
    }

    public interface OnItemDataClickListener {

        public void onExpandChild(RecordItem baseData);

        public void onHiddenChild(RecordItem baseData);
    }

    private int getItemPosition(RecordItem recordItem) {
        // A linear scan comparing ids with ==. The first match wins, and -1 means the record is
        // not in the list.
        int position = -1;
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            RecordItem record = getRecordItem(i);
            if (record.getId() == recordItem.getId()) {
                position = i;
                return position;
            }
        }
        return position;
    }

    private int getChildrenCount(RecordItem baseData) {
        int count = 0;
        if (baseData == null) {
            return count;
        }

        // This marks the record as collapsed, and the loop below does the same for expanded
        // children, so the whole subtree is reset while it is counted.
        baseData.setExpand(false);

        List<RecordItem> recordItems = baseData.getChildren();

        int mSize = mDatas.size();

        // A record without children counts as one row if its id is present in the list, and as
        // zero otherwise.
        if (recordItems == null || recordItems.size() == 0) {
            for (int i = 0; i < mSize; i++) {
                if (baseData.getId() == mDatas.get(i).getId()) {
                    count = 1;
                    return count;
                }
            }
            return count;
        }

        int size = recordItems.size();

        count = 1;

        for (int i = 0; i < size; i++) {
            RecordItem recordItem = recordItems.get(i);
            if (recordItem.isExpand()) {

                count = count + getChildrenCount(recordItem);
                recordItem.setExpand(false);
            } else {
                count = count + 1;
            }
        }

        return count;
    }

}
