/*
 * Tab strip that keeps a row of TextView tabs in step with a ViewPager. setTitles, setDatas and
 * setViewPager rebuild the tabs and select the pager's current page. As the pager's listener, the
 * strip records the page and the scroll fraction. It recolours the tabs on selection and redraws
 * the underline in onDraw, then passes every page event on to the delegate listener. Tabs and
 * pages share indices, so tapping tab i turns the pager to page i.
 */
package com.belrefen.ep.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.util.ui.EpTabView.TabMode;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab strip over a ViewPager: one text tab per title, the selected one coloured and underlined.
 * A tapped tab turns the pager to its page; page events go on to the listener given by
 * setOnPageChangeListener.
 */
public class PagerSlidingTab extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * Only child of the scroll view. It holds one TextView per title, in title order, which
     * updateTabStyles relies on when it casts each child.
     */
    private LinearLayout tabsContainer;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private List<String> titles = new ArrayList<String>();
    /**
     * Index of the selected page, or of the page being scrolled away from; the underline starts
     * under this tab.
     */
    private int currentPosition;
    /**
     * Fraction from 0 to 1 of the way from currentPosition to the next page during a swipe.
     */
    private float currentPositionOffset;
    private Paint indicatorPaint;
    private int indicatorHeight, tabPadding;
    private int colorDefault, colorSelected;
    /**
     * true: the tabs share the width evenly instead of scrolling.
     */
    protected boolean shouldExpand = false;

    public PagerSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the container to the strip's width, which the weighted tabs of
        // shouldExpand need in order to share it.
        setFillViewport(true);
        // Views that are marked will-not-draw skip onDraw, so this is needed for the underline to
        // appear.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        colorSelected = getResources().getColor(R.color.gen_ep_main);
        colorDefault = getResources().getColor(R.color.gen_app_text_gray);
        // Converts 2dp and 12dp to pixels, for example 4 px and 24 px at display density 2.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(colorSelected);
    }

    public void setDatas(List<TabMode> datas) {
        List<String> list = new ArrayList<String>();
        for (TabMode mode : datas) {
            list.add(mode.getTitle());
        }
        setTitles(list);
    }

    protected final void setTitles(List<String> titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // addOnPageChangeListener adds to the pager's listeners rather than replacing them. The
        // rebuild then picks up the pager's current page.
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            addTab(i, titles.get(i));
        }
        // Without a pager, the first tab is marked as selected.
        currentPosition = pager != null ? pager.getCurrentItem() : 0;
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // Each listener captures its own position, so tab 2 always asks for page 2. With no pager
        // set yet, a tap does nothing.
        tab.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (pager != null) {
                    pager.setCurrentItem(position);
                }
            }
        });
        // shouldExpand is read only here, when a tab is built, so it must be set before the titles
        // are. Width 0 with weight 1 gives each of n tabs 1/n of the width; otherwise each tab is
        // as wide as its text plus padding.
        LinearLayout.LayoutParams lp = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, lp);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == currentPosition ? colorSelected : colorDefault);
        }
        // Redraws so the underline follows the new currentPosition.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // With no tabs, or with a page index past the last tab (more pages than titles), no
        // underline is drawn.
        if (count == 0 || currentPosition >= count) {
            return;
        }
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // while scrolling, the line slides towards the next tab
        if (currentPositionOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // Blends the two tabs linearly. At offset 0.25, moving from a tab spanning 0 to 100 to
            // one spanning 100 to 250, left = 0.25*100 + 0.75*0 = 25 and right = 0.25*250 +
            // 0.75*100 = 137.5.
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        // The bar covers the bottom indicatorHeight pixels, in content coordinates, so it scrolls
        // along with the tabs.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Redrawing on each call makes the line follow the swipe. Tab colours are left unchanged
        // here and are updated only in onPageSelected.
        currentPosition = position;
        currentPositionOffset = positionOffset;
        invalidate();
        if (delegatePageListener != null) {
            delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // Resets the fraction so the line sits wholly under the chosen tab.
        currentPositionOffset = 0f;
        updateTabStyles();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab: for example, with strip width 400, tab left 500 and tab width 100,
            // it scrolls to 500 - 150 = 350. HorizontalScrollView clamps any value outside the
            // scroll range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        if (delegatePageListener != null) {
            delegatePageListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The strip does not use the scroll state itself; it only passes it on.
        if (delegatePageListener != null) {
            delegatePageListener.onPageScrollStateChanged(state);
        }
    }
}
