/*
 * Binds a list of LiveBean to fixed-width cards. A tap hands the chosen live to ZhiboController
 * and then opens LiveDetailsActivity. setData keeps the list by reference and redraws, and a null
 * list shows no cards.
 */
package com.altetra.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.activity.LiveDetailsActivity;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.altetra.bean.LiveBean;
import com.altetra.widget.CollectionsUtil;
import com.altetra.widget.GlideUtil;
import com.altetra.widget.NoDoubleClickListener;
import com.garbenor.gdwx3.R;

import java.util.List;

/**
 * The horizontal strip of lives in the home list: picture, title, teacher and start time; a tap
 * opens the live's detail page.
 */
public class HomeAdapterChild extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LiveBean> lists;

    public void setData(List<LiveBean> lives) {
        lists = lives;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_live_home_layout, parent, false);
        // A card is 240dp wide, so the next one peeks in at the edge.
        view.setLayoutParams(new RecyclerView.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240,
                parent.getResources().getDisplayMetrics()), ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LiveBean bean = lists.get(position);
        View view = holder.itemView;
        GlideUtil.setImageFind(view.getContext(), bean.imageUrl, (ImageView) view.findViewById(R.id.text_live_image));
        CollectionsUtil.setTextView((TextView) view.findViewById(R.id.text_live_title), bean.title);
        // The time view shows bean.number and the price view bean.content; LiveCenterAdapter fills
        // the same time id with bean.time.
        CollectionsUtil.setTextView((TextView) view.findViewById(R.id.text_live_time), bean.number);
        CollectionsUtil.setTextView((TextView) view.findViewById(R.id.text_live_price), bean.content);
        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Only the id, project id, title and image go into the Zhibo. It is stored with
                // setLookZb before the detail activity is started, so it is already set when that
                // screen starts.
                Zhibo zb = new Zhibo();
                zb.id = bean.id;
                zb.projectId = bean.projectID;
                zb.title = bean.title;
                zb.imgUrl = bean.imageUrl;
                ZhiboController.getLookInstance().setLookZb(zb);
                // The card's context must be an Activity for this cast to succeed.
                LiveDetailsActivity.startActivity((Activity) v.getContext());
            }
        });
    }
}
