/*
 * Shows courses two per row in a large row view. The count is halved and rounded up, and each row
 * gets the pair of courses at its position.
 */
package com.belrefen.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.view.CourseDetailGroupLarge;
import com.belrefen.util.ui.adapter.SetBaseAdapter;
import com.belrefen.utils.imgcache.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;

/**
 * 大屏适配器
 */

public class CourseLargeAdapter extends SetBaseAdapter<CourseInfo>
{

    private Context mContext;
    /**
     * Images show a default picture while loading and get rounded corners of radius 20. They are
     * cached in memory and on disk.
     */
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener(
            false);

    int type = 0;

    public CourseLargeAdapter(Context context, int type)
    {
        mContext = context;
        this.type = type;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.gen_img_default_ke)
                .showImageForEmptyUri(null)
                .showImageOnFail(null).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).displayer(new RoundedBitmapDisplayer(20))
                .build();

    }

    @Override
    public final int getCount()
    {
        // Rows are the item count divided by two, rounded up: 5 courses give 2 + 1 = 3 rows, and 4
        // give 2 + 0 = 2.
        return datas == null ? 0 : ((datas.size() / 2) + (datas.size() % 2));
    }

    @Override
    public final View getView(int position, View contentView, ViewGroup parent)
    {
        CourseDetailGroupLarge view;
        // Reuses a recycled row view and calls init() on it each time, so the old contents are
        // reset before the update.
        if (contentView == null)
        {
            view = (CourseDetailGroupLarge) LayoutInflater.from(mContext).inflate(
                    R.layout.ke_item_course_detail_large, parent, false);
        } else
        {
            view = (CourseDetailGroupLarge) contentView;
        }
        view.init();
        CourseInfo c, c1 = null;
        // Row p holds items 2p and 2p+1. With 5 courses, row 2 gets item 4 and leaves the second
        // slot null.
        c = getItem(position * 2);
        if ((position * 2 + 1) < datas.size())
        {
            c1 = getItem(position * 2 + 1);
        }
        // The list always has two entries, the second maybe null, and the row view gets it with
        // this adapter's type.
        ArrayList<CourseInfo> infos=new ArrayList<>();
        infos.add(c);
        infos.add(c1);
        view.update(infos, options, type, animateFirstListener);
        return view;
    }

}
