/*
 * Binds one market list row to either a live room (Zhibo) or a course (CourseInfo). onInit
 * collects the five views named in VIEW_ID into views, in the same order, and builds the image
 * options once. onSetData fills title, time and price from the data, and for a live room also the
 * tips icon and a status badge chosen by roomState. It then loads the cover image. Any data that
 * is not a Zhibo is cast to CourseInfo.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.course.model.CourseInfo;
import com.belrefen.util.SystemUtils;
import com.belrefen.util.ui.adapter.GenRelativeItem;
import com.belrefen.utils.imgcache.AnimateFirstDisplayListener;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbenor.gdwx3.R;

public class MarketItem extends GenRelativeItem {
    /**
     * Order matters: onSetData reads views by index, 0 title, 1 time, 2 price, 3 cover image, 4
     * tips icon.
     */
    private static final int[]      VIEW_ID      = { R.id.tv_title, R.id.tv_time,
            R.id.tv_price, R.id.img_course, belrefen.common.R.id.img_tips};
    private View[]                  views;
    /**
     * Static, so the label array is read from resources by the first item built and shared by all
     * later ones.
     */
    private static String[]         LABELs;
    private AnimateFirstDisplayListener animateFirstListener;
    private DisplayImageOptions options;
    public MarketItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (LABELs == null) {
            LABELs = context.getResources().getStringArray(R.array.market_itemlabel);
        }
    }

    @Override
    public final int getLayoutType() {
        return R.layout.ke_item_market;
    }

    @Override
    protected final void onInit() {
        views = new View[VIEW_ID.length];
        for (int i = 0; i < VIEW_ID.length; i++) {
            views[i] = findViewById(VIEW_ID[i]);
        }
        animateFirstListener = new AnimateFirstDisplayListener(false);

        // The same default course image stands in while loading, for an empty URL and on failure;
        // images are cached in memory and on disk, and EXIF orientation is applied.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.gen_img_default_ke)
                .showImageForEmptyUri(R.drawable.gen_img_default_ke)
                .showImageOnFail(R.drawable.gen_img_default_ke)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    protected final void onSetData(Object data) {

        boolean shouldShowTips = false;
        Drawable drawable = null;
        TextView tvTime = (TextView) views[1];
        TextView tvPrice = (TextView) views[2];
        ImageView imgKe = (ImageView) views[3];
        ImageView imgTips = (ImageView)views[4];

        // These three views are looked up on each bind rather than kept from onInit.
        RelativeLayout rlStatus = (RelativeLayout)findViewById(R.id.rl_status);
        TextView tvStatus = (TextView)findViewById(R.id.tv_status);
        LinearLayout llPlaying = (LinearLayout)findViewById(R.id.ll_playing);

        String picUrl;
        if(data instanceof Zhibo){
            Zhibo zb = (Zhibo)data;
            TextView tv = (TextView) views[0];
            tv.setText(zb.title);
            tvTime.setVisibility(VISIBLE);

            // startTime is in seconds and is multiplied by 1000 for the milliseconds DateFormat
            // expects, then shown as month-day hour:minute inside the start prompt.
            tvTime.setText(getResources().getString(R.string.course_start_prompt,
                    DateFormat.format("MM-dd HH:mm", zb.startTime * 1000L)));
            setPriceText(tvPrice, zb.price);

            imgTips.setVisibility(VISIBLE);
            // Status text and badge are hidden first so a row bound again does not keep its
            // previous badge; roomState values outside the cases below leave them hidden.
            tvStatus.setVisibility(GONE);
            rlStatus.setVisibility(GONE);
            switch (zb.roomState) {
                // States 1 and 7 share one label, in gray, with no border.
                case 1:
                case 7:
                    tvStatus.setText(getResources().getString(R.string.my_ke_list_live_will_play));
                    tvStatus.setVisibility(VISIBLE);
                    tvStatus.setTextColor(getResources().getColor(R.color.gen_app_text_gray));
                    rlStatus.setBackgroundResource(R.drawable.transparent);
                    rlStatus.setVisibility(VISIBLE);
                    llPlaying.setVisibility(GONE);
                    break;
                case 2:
                    tvStatus.setText(getResources().getString(R.string.my_ke_list_live_not_start));
                    tvStatus.setVisibility(VISIBLE);
                    tvStatus.setTextColor(getResources().getColor(R.color.gen_app_text_gray));
                    rlStatus.setBackgroundResource(belrefen.common.R.drawable.gen_border_gray);
                    rlStatus.setVisibility(VISIBLE);
                    llPlaying.setVisibility(GONE);
                    break;
                // State 3 only shows the playing indicator and clears the badge background; the
                // badge keeps the GONE set above.
                case 3:
                    rlStatus.setBackgroundResource(R.drawable.transparent);
                    llPlaying.setVisibility(VISIBLE);
                    break;
                case 4:
                    tvStatus.setText(getResources().getString(R.string.my_ke_list_live_history));
                    tvStatus.setVisibility(VISIBLE);
                    tvStatus.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_main));
                    rlStatus.setBackgroundResource(belrefen.common.R.drawable.gen_border_green);
                    rlStatus.setVisibility(VISIBLE);
                    llPlaying.setVisibility(GONE);
                    break;
                case 5:
                    tvStatus.setText(getResources().getString(R.string.my_ke_list_live_finish));
                    tvStatus.setVisibility(VISIBLE);
                    tvStatus.setTextColor(getResources().getColor(R.color.gen_app_text_gray));
                    rlStatus.setBackgroundResource(belrefen.common.R.drawable.gen_border_gray);
                    rlStatus.setVisibility(VISIBLE);
                    llPlaying.setVisibility(GONE);
                    break;
                case 6:
                    tvStatus.setText(getResources().getString(R.string.my_ke_list_live_ordered));
                    tvStatus.setVisibility(VISIBLE);
                    tvStatus.setTextColor(getResources().getColor(R.color.gen_app_text_gray));
                    rlStatus.setBackgroundResource(belrefen.common.R.drawable.gen_border_gray);
                    rlStatus.setVisibility(VISIBLE);
                    llPlaying.setVisibility(GONE);
                    break;
            }
            picUrl = zb.imgUrl;
            if (shouldShowTips) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
            }
        }else{
            imgTips.setVisibility(GONE);
            // Any data other than Zhibo is cast here, so another type fails with
            // ClassCastException.
            CourseInfo course = (CourseInfo) data;
            TextView tv = (TextView) views[0];
            tv.setText(course.getCourseName());
            tvTime.setVisibility(VISIBLE);
            // The student count is turned into a string before it is placed into the format.
            tvTime.setText(getResources().getString(R.string.course_student_num, "" + course.getStudentsNum()));
            double doublePrice = course.getAppPrice();
            setPriceText(tvPrice,doublePrice);

            picUrl = course.getPicUrl();
        }

        // Both branches set picUrl; an empty or failing URL shows the default image from options.
        ImageLoader.getInstance().displayImage(picUrl,
                imgKe,
                options,
                animateFirstListener);
    }

    private final void showZhiboStatus(Zhibo zb) {

    }

    /**
     * A price of exactly 0 shows the free label; any other value is formatted by
     * SystemUtils.formatDouble.
     */
    private final void setPriceText(TextView tv,double doublePrice){
        String priceStr;
        if (doublePrice == 0) {
            priceStr = getContext().getString(R.string.free);
        } else {
            priceStr = SystemUtils.formatDouble(true, doublePrice);
        }
        tv.setText(priceStr);
    }

}
