/*
 * Shows groups of interest tags, one RecyclerView row per group with a title and a TagLayout of
 * selectable tags. The current selection across all groups is kept in one shared map keyed by each
 * tag's TagVal. Binding a row seeds the map with tags already marked selected and installs a
 * listener that adds newly selected tags, removes unselected ones, then calls OnDataListener.data
 * so the owner can read mHashMaps. A static helper sizes a TagLayout to the total height of its
 * children.
 */
package com.altetra.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.altetra.bean.InterestTagBean;
import com.altetra.bean.TagBean;
import com.altetra.widget.CollectionsUtil;
import com.altetra.widget.OnTagSelectListener;
import com.altetra.widget.TagLayout;
import com.garbenor.gdwx3.R;

import java.util.HashMap;
import java.util.List;

public class InterestTagAdapter extends RecyclerView.Adapter {

    private List<InterestTagBean> mList;
    /**
     * Shared by every row and read from outside; a TagVal repeated in another group overwrites the
     * earlier entry, and unselecting either removes the shared key.
     */
    public HashMap<String, TagBean> mHashMaps = new HashMap<>();
    private OnDataListener mOnDataListener;
    private ViewGroup mViewGroup;

    public InterestTagAdapter(OnDataListener onDataListener, List<InterestTagBean> homeBeans) {
        this.mList = homeBeans;
        mOnDataListener = onDataListener;
    }

    public void setData(List<InterestTagBean> homeBeans) {
        this.mList = homeBeans;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored before the holder is built because the TitleHolder constructor reads its context
        // to create the tag adapter.
        mViewGroup = parent;
        View inflate02 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_interest_tag_adapter,null);
        return  new TitleHolder(inflate02);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (position < mList.size()) {
            InterestTagBean integralBean = mList.get(position);

            if (integralBean == null){
                return;
            }
            if (holder instanceof TitleHolder) {
                TitleHolder titleHolder = (TitleHolder) holder;

                CollectionsUtil.setTextView(titleHolder.mTextView, integralBean.title);
                if (integralBean.dataSource != null && !integralBean.dataSource.isEmpty()){
                    titleHolder.mTextView.setVisibility(View.VISIBLE);
                }else {
                    titleHolder.mTextView.setVisibility(View.GONE);
                }
                titleHolder.mFinanceTagAdapter.onlyAddAll(integralBean.dataSource);

                for (int i = 0;i < integralBean.dataSource.size();i++){
                    TagBean tagBean = integralBean.dataSource.get(i);
                    // Only tags flagged selected with a non-empty title are added; nothing is
                    // removed on rebind, so selections made by taps survive scrolling.
                    if (tagBean != null && tagBean.IsSelected && !TextUtils.isEmpty(tagBean.title)){
                        mHashMaps.put(tagBean.TagVal,tagBean);
                    }
                }
                titleHolder.mTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
                    @Override
                    public void onItemSelect(TagLayout parent, List<Integer> selectedList,List<Integer> unSelectedList) {
                        if (selectedList != null && selectedList.size() > 0){
                                for (int i : selectedList){
                                    // The listener's indices point into the TagLayout's adapter,
                                    // so each is turned back into its TagBean before the map is
                                    // updated by TagVal.
                                    TagBean item = (TagBean) parent.getAdapter().getItem(i);
                                    mHashMaps.put(item.TagVal,item);
                            }
                        }
                        if (unSelectedList != null && unSelectedList.size() > 0){
                            for (int i : unSelectedList){
                                TagBean item = (TagBean) parent.getAdapter().getItem(i);
                                mHashMaps.remove(item.TagVal);
                            }
                        }
                        mOnDataListener.data();
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // No footer slot is added here; a null or empty list gives zero rows.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }



    public class TitleHolder extends RecyclerView.ViewHolder {

        private TextView mTextView;
        private TagLayout mTagLayout;
        private TagAdapter<TagBean> mFinanceTagAdapter;


        public TitleHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.project_text_finance);
            mTagLayout = (TagLayout) itemView.findViewById(R.id.flow_layout_finance);
            mTagLayout.setTagCheckedMode(2);
            // Each holder owns its own tag adapter, which onlyAddAll refills with the group's tags
            // on every bind.
            mFinanceTagAdapter = new TagAdapter<>(mViewGroup.getContext());
            mTagLayout.setAdapter(mFinanceTagAdapter);
        }
    }

    /**
     * 动态设置ListView的高度
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(TagLayout listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // measure(0, 0) measures each child with no size limit, so the total is the sum of natural
        // heights plus one pixel per gap: three 40-pixel children give 120 + 2 = 122. With no
        // children the height becomes -1, the value of MATCH_PARENT.
        params.height = totalHeight + (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
    public interface OnDataListener{
        void data();
    }
}
