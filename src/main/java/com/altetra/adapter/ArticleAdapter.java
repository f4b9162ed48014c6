/*
 * A list adapter that shows article rows, each with a title, body text and an optional image.
 * setData swaps in the backing list and asks the list to redraw; getView then binds each row. Rows
 * are inflated once and reused, with their child views cached in a ViewHolder stored in the view's
 * tag.
 */
package com.altetra.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altetra.bean.HomeData;
import com.altetra.widget.GlideUtil;
import com.bumptech.glide.Glide;
import com.garbenor.gdwx3.R;

import java.util.List;

public class ArticleAdapter extends BaseAdapter {
    /**
     * Stays null until setData is called. getItem and getView index it directly, so they rely on
     * the list asking only for positions below getCount.
     */
    private List<HomeData> lists;
    /* 设置信息 */
    public void setData(List<HomeData> homeBeans) {
        lists = homeBeans;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows.
        return lists != null && lists.size() > 0 ? lists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        HomeData homeBean = lists.get(position);
        ViewHolder viewHolder = null;
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            view = layoutInflater.inflate(R.layout.adapter_discover_layout, null, false);
            viewHolder = new ViewHolder();
            viewHolder.title = view.findViewById(R.id.text_discover_title);
            viewHolder.content = view.findViewById(R.id.text_discover_bottom_content);
            viewHolder.image = view.findViewById(R.id.text_discover_image);
            viewHolder.colse = view.findViewById(R.id.text_discover_image_close);
            viewHolder.text_discover_rl = view.findViewById(R.id.text_discover_rl);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The close icon is hidden on every bind, so a recycled row never shows it, whatever
        // position it last held.
        viewHolder.colse.setVisibility(View.GONE);
        // A null entry skips binding, so the row keeps the text and image of the position it was
        // recycled from.
        if (null != homeBean) {
            setTextView(viewHolder.content, homeBean.content);
            setTextView(viewHolder.title, homeBean.title);
            if (!TextUtils.isEmpty(homeBean.image)) {
                GlideUtil.setImage(viewGroup.getContext(), homeBean.image, viewHolder.image);
            } else {
                // Any pending Glide load on a recycled view is cancelled first, so an earlier
                // row's image cannot arrive late into this row. The drawable is then blanked.
                Glide.clear(viewHolder.image);
                viewHolder.image.setImageDrawable(null);
            }
        }
        return view;
    }

    /**
     * Null or empty text is written as "" rather than skipped, so a recycled row never keeps the
     * previous row's text.
     */
    private void setTextView(TextView mTextView, String str) {
        if (null != mTextView) {
            if (!TextUtils.isEmpty(str)) {
                mTextView.setText(str);
            } else {
                mTextView.setText("");
            }
        }
    }

    class ViewHolder {
        RelativeLayout text_discover_rl;
        ImageView image;
        ImageView colse;
        TextView more;
        TextView title;
        TextView content;
        TextView discover;
    }
}
