/*
 * Banner carousel of live sessions built on AbsAdvertView. addViewPages builds one page per Zhibo,
 * showing a placeholder image while Universal Image Loader fetches the session's imgUrl. Each
 * image carries its Zhibo as a tag; tapping it stores that session in the controller singleton and
 * opens the live detail activity.
 */
package com.belrefen.zhibo.roomlist.views;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrefen.course.view.AbsAdvertView;
import com.belrefen.utils.imgcache.AnimateFirstDisplayListener;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.activity.LiveDetailsActivity;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名：ZhiboAdvertView.java
 */
public final class ZhiboAdvertView extends AbsAdvertView<Zhibo>
        implements ViewPager.OnPageChangeListener, View.OnClickListener {


    public ZhiboAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZhiboAdvertView(Context context) {
        super(context);
        init();
    }

    @Override
    public void addViewPages(List<Zhibo> list) {
        // Replaces the page list on every call, so calling again rebuilds the pages instead of
        // appending to them.
        pageViews = new ArrayList<LinearLayout>();
        ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener(false);
        for (int i = 0; i < list.size(); i++) {
            Zhibo al = list.get(i);
            // Reuses the inherited mLayoutInflater field as each page's container. After the loop
            // it holds the last page.
            mLayoutInflater = (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.ke_item_adv, null);
            // Hides the inflated layout's first child, so only the image container added below is
            // visible.
            mLayoutInflater.getChildAt(0).setVisibility(GONE);
            RelativeLayout relLayout = new RelativeLayout(getContext());
            android.widget.RelativeLayout.LayoutParams relp = new RelativeLayout.LayoutParams(
                    android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                    android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
            relLayout.setLayoutParams(relp);
            ImageView advertImg = new ImageView(getContext());
            advertImg.setLayoutParams(new LinearLayout.LayoutParams(
                    android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            advertImg.setImageResource(R.drawable.gen_img_default_ke);
            advertImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            relLayout.addView(advertImg);
            mLayoutInflater.addView(relLayout);
            advertImg.setOnClickListener(this);
            // The tag carries the Zhibo, so onClick can find the session without a position
            // lookup.
            advertImg.setTag(al);

            pageViews.add(mLayoutInflater);

            // The default drawable set above stays until the load finishes. animateFirstListener
            // is shared by all pages.
            ImageLoader.getInstance().displayImage(al.imgUrl, advertImg, null,
                    animateFirstListener);

        }
        // Indicator dots match the page count. An empty list gives zero pages and zero dots.
        setChangePoint(list.size());
    }

	@Override
	@SensorsDataInstrumented
	public final void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Relies on the tag set in addViewPages. The cast below also requires the view's context
        // to be an Activity.
        Zhibo zb = (Zhibo) v.getTag();
        ZhiboController.getLookInstance().setLookZb(zb);
        LiveDetailsActivity.startActivity((Activity) getContext());


    }


}
