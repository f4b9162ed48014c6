/*
 * A list adapter for comments that binds each row's round avatar, name, time, content and like
 * count, and shows a like icon and count colour that follow the entry's isFabulous flag. The first
 * row shows a header block in place of a divider. Rows are inflated once and reused through a
 * ViewHolder kept in the view's tag. A tap on a row's like area reaches the listener given to the
 * constructor as just the row position. The adapter itself never changes isFabulous or Liked_num,
 * so a new like state appears only after the data is rebound.
 */
package com.altetra.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altetra.bean.DetailsArticleBean;
import com.altetra.widget.GlideUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.List;

public class DiscussDetailAdapter extends BaseAdapter {

    /**
     * Stays null until setData is called. getCount then reports zero, and getView indexes this
     * list directly for positions below that count.
     */
    private List<DetailsArticleBean> lists;

    /**
     * Shared by every row's click handler and called without a null check, so it must be non-null
     * before any like area is tapped.
     */
    private OnFabulouListener mOnFabulouListener;

    public DiscussDetailAdapter(OnFabulouListener mOnFabulouListener) {
        this.mOnFabulouListener = mOnFabulouListener;
    }

    /* 设置信息 */
    public void setData(List<DetailsArticleBean> homeBeans) {
        lists = homeBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        DetailsArticleBean detailsArticleBean = lists.get(position);
        ViewHolder viewHolder = null;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(R.layout.adapter_discuss_layout_f, null, false);
            viewHolder = new ViewHolder();
            viewHolder.mImageView = view.findViewById(R.id.adapter_discuss_layout_head_img);
            viewHolder.name = view.findViewById(R.id.adapter_discuss_layout_name);
            viewHolder.fabulous = view.findViewById(R.id.adapter_discuss_layout_fabulous);
            viewHolder.content = view.findViewById(R.id.adapter_discuss_layout_content);
            viewHolder.time = view.findViewById(R.id.adapter_discuss_layout_time);
            viewHolder.number = view.findViewById(R.id.adapter_discuss_layout_fabulous_text);
            viewHolder.mRelativeLayout = view.findViewById(R.id.adapter_discuss_layout_fabulous_rl);
            viewHolder.mLinearLayout = view.findViewById(R.id.adapter_discuss_layout_view_ll);
            viewHolder.mView = view.findViewById(R.id.adapter_discuss_layout_view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Both views are set on every bind, because a recycled view can move between position 0
        // and other positions. Position 0 shows mLinearLayout and hides mView, and every other
        // position does the reverse.
        if (position == 0) {
            viewHolder.mView.setVisibility(View.GONE);
            viewHolder.mLinearLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mView.setVisibility(View.VISIBLE);
            viewHolder.mLinearLayout.setVisibility(View.GONE);
        }
        GlideUtil.setHeadImageCircle(viewGroup.getContext(), detailsArticleBean.headImg, viewHolder.mImageView);
        setTextView(viewHolder.content, detailsArticleBean.content);
        setTextView(viewHolder.name, detailsArticleBean.name);
        setTextView(viewHolder.time, detailsArticleBean.time);
        // Concatenation turns the count into text, so a count of 12 shows "12".
        setTextView(viewHolder.number, detailsArticleBean.Liked_num + "");
        // Both the icon and the count colour are reset on each bind, so a recycled row does not
        // carry over the liked look of another comment.
        if (detailsArticleBean.isFabulous) {
            viewHolder.fabulous.setImageResource(R.drawable.wz_detail_zan_seleted);
            viewHolder.number.setTextColor(viewGroup.getContext().getResources().getColor(R.color.theme_color));
        } else {
            viewHolder.fabulous.setImageResource(R.drawable.wz_detail_zan);
            viewHolder.number.setTextColor(viewGroup.getContext().getResources().getColor(R.color.gen_app_text_gray));
        }
        // A new listener is attached on each bind and replaces the one a recycled view held, so a
        // tap reports the position currently shown, not the one the view last displayed.
        viewHolder.mRelativeLayout.setOnClickListener(new MyOnClick(detailsArticleBean, position));
        return view;
    }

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
        ImageView mImageView;
        LinearLayout mLinearLayout;
        View mView;
        RelativeLayout mRelativeLayout;
        ImageView fabulous;
        TextView number;
        TextView name;
        TextView time;
        TextView content;
    }

    /**
     * Holds the bean and position captured at bind time. Only the position is passed on to the
     * listener.
     */
    private class MyOnClick implements View.OnClickListener {
        int position;
        DetailsArticleBean mDetailsArticleBean;

        public MyOnClick(DetailsArticleBean mDetailsArticleBean, int position) {
            this.position = position;
            this.mDetailsArticleBean = mDetailsArticleBean;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // The analytics helper records the click before it is handed to the listener.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            mOnFabulouListener.onFabulous(position);
        }
    }

    /**
     * Implemented by the screen that owns the adapter. It receives the adapter position of the
     * tapped row and can look the comment up in its own data.
     */
    public interface OnFabulouListener {
        void onFabulous(int position);
    }
}
