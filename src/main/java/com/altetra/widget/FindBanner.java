/*
 * Wraps a ViewPager around a list of banners. setData installs an adapter that makes one ImageView
 * per page, starts the auto-turn chain, and hands page clicks and page changes to one listener. A
 * single Runnable drives the turning: each run moves one page on and posts itself again. So every
 * place that starts it removes it first, and touch, detaching and a new setData stop it.
 */
package com.altetra.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Scroller;

import com.altetra.bean.HomeBeanChild;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel. With more than one banner the pages run round endlessly and turn by themselves
 * every few seconds; a touch holds the turning until the finger lifts. The page index reported to
 * onPageSelected keeps growing, so listeners take it modulo the banner count.
 */
public class FindBanner extends ViewPager {

    /**
     * Milliseconds between automatic turns, and also the pause after a finger lifts.
     */
    private static final int TURN_DELAY = 4000;
    /**
     * Milliseconds a page turn takes once setScrollSpeed has replaced the scroller.
     */
    private static final int SCROLL_DURATION = 800;

    private List<HomeBeanChild> mBanners = new ArrayList<>();
    private OnPageClickListener mListener;
    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            setCurrentItem(getCurrentItem() + 1, true);
            postDelayed(this, TURN_DELAY);
        }
    };

    public FindBanner(Context context) {
        super(context);
        init();
    }

    public FindBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mListener != null) {
                    mListener.onPageSelected(position);
                }
            }
        });
    }

    public void setData(List<HomeBeanChild> banners, OnPageClickListener listener) {
        // A null list is held as an empty one, so the adapter and the touch check never meet null.
        mBanners = banners == null ? new ArrayList<HomeBeanChild>() : banners;
        mListener = listener;
        setAdapter(new BannerAdapter());
        // Removing first keeps repeated setData calls from running two chains, which would turn
        // pages twice as often.
        removeCallbacks(mTurn);
        if (mBanners.size() > 1) {
            // Starts in the middle so the user can swipe back as far as forward.
            setCurrentItem(mBanners.size() * 1000, false);
            postDelayed(mTurn, TURN_DELAY);
        }
    }

    /**
     * Unless the layout fixes the height, the banner is two fifths as tall as it is wide.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Example: a width of 1000 px gives a fixed height of 400 px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 2 / 5, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Slows the page turn of the given pager to a fixed duration.
     */
    public void setScrollSpeed(ViewPager pager) {
        // Reaches the pager's private scroller by reflection. If the field cannot be found or set,
        // only a log line is written and the pager keeps its own speed. Otherwise the duration the
        // pager asks for is ignored and SCROLL_DURATION is used instead.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(pager, new Scroller(pager.getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
                }
            });
        } catch (Exception e) {
            LogUtil.e("FindBanner", e.toString());
        }
    }

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        // With zero or one banner no chain runs, so touches are passed on without touching it.
        if (mBanners.size() > 1) {
            int action = ev.getAction();
            if (action == android.view.MotionEvent.ACTION_DOWN) {
                removeCallbacks(mTurn);
            } else if (action == android.view.MotionEvent.ACTION_UP || action == android.view.MotionEvent.ACTION_CANCEL) {
                // Lifting or cancelling restarts the full delay, so the next turn comes TURN_DELAY
                // after the finger leaves.
                removeCallbacks(mTurn);
                postDelayed(mTurn, TURN_DELAY);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-posting chain so it does not go on turning a pager that is no longer on
        // screen.
        removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // More than one banner gives a practically endless count for the looping; one banner
            // gives a single page, and none gives an empty pager.
            return mBanners.size() > 1 ? Integer.MAX_VALUE : mBanners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The position modulo the count maps the large index back to a banner. Each page is a
            // new ImageView, removed again in destroyItem.
            final HomeBeanChild bean = mBanners.get(position % mBanners.size());
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtil.loadPicture(container.getContext(), "" + bean.image, imageView);
            imageView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    if (mListener != null) {
                        mListener.onPageClick(bean);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnPageClickListener {
        void onPageClick(HomeBeanChild bannerBean);

        void onPageSelected(int position);
    }
}
