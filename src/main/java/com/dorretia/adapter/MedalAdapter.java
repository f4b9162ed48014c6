/*
 * Shows medal images in a RecyclerView, one fixed-size ImageView per entry, using the JSON objects
 * given to setData. setData reorders the incoming list so entries whose "status" is true come
 * first, copies it into the adapter's own list and refreshes the whole view. onBindViewHolder
 * loads each image in color when "status" is true and in gray otherwise.
 */
package com.dorretia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belrefen.util.DensityUtil;
import com.altetra.widget.GlideUtil;
import com.calriria.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 勋章列表适配器
 */
public class MedalAdapter extends RecyclerView.Adapter<MedalAdapter.ImageViewHolder> {

    private Context mContext;

    /**
     * Created in the constructor and only cleared or refilled afterwards, so the adapter keeps one
     * list object for its whole life.
     */
    private List<JSONObject> mMedalList;

    public MedalAdapter(Context context) {
        mContext = context;
        mMedalList = new ArrayList<>();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        // Every cell is 72 by 50 dp, turned into pixels for the parent's context.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(parent.getContext(), 72), DensityUtil.dip2px(parent.getContext(), 50));
        image.setLayoutParams(lp);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return new ImageViewHolder(image);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // Positions past the end of the list bind nothing.
        if(mMedalList != null && position < mMedalList.size()) {
            try {
                JSONObject medal = mMedalList.get(position);
                if(medal != null) {
                    // getBoolean throws JSONException when "status" is missing or is not a
                    // boolean; it is caught below, and then no image is loaded for this position.
                    if(medal.getBoolean("status")) {
                        GlideUtil.setImageUrl(mContext, StringUtils.fixHttp(medal.getString("medalimage")), holder.mImgView);
                    } else {
                        GlideUtil.setGrayImage(mContext, StringUtils.fixHttp(medal.getString("medalimage")), holder.mImgView);
                    }
                }
            }catch(JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mMedalList != null ? mMedalList.size() : 0;
    }

    public void setData(List<JSONObject> medalList) {
        mMedalList.clear();
        if(medalList != null) {
            // Sorts the caller's list in place. Because Collections.sort is stable, equal statuses
            // keep their order: [A false, B true, C false, D true] becomes [B, D, A, C]. An entry
            // without a readable "status" compares as equal.
            Collections.sort(medalList, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject lhs, JSONObject rhs) {
                    try {
                        boolean a = lhs.getBoolean("status");
                        boolean b = rhs.getBoolean("status");
                        return a == b? 0 : (a? -1: 1);
                    } catch(Exception e) {}
                    return 0;
                }
            });
            mMedalList.addAll(medalList);
        }
        notifyDataSetChanged();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView mImgView;
        public ImageViewHolder(ImageView itemView) {
            super(itemView);
            mImgView = itemView;
        }
    }

}
