/*
 * Abstract auto-scrolling banner: subclasses turn a list of items into page views and dot
 * indicators, and this class pages through them on a ViewPager. initAdView must be called with the
 * data; it lets addViewPages fill pageViews, then attaches the adapter and starts the timer. A
 * Handler message moves the pager to adPageNum, and onPageSelected points adPageNum at the next
 * page and reschedules, so every selection, by hand or by timer, restarts the four-second wait.
 * Attaching to the window restarts the timer and detaching cancels it.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrefen.util.Global;
import com.belrefen.util.MyLog;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsAdvertView<E> extends LinearLayout implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	/**
	 * The only message code the handler uses; removing it cancels a pending scroll.
	 */
	private static final int SCROLL_WHAT = 0;

	/**
	 * Index the next scroll message moves to: one past the selected page, wrapped to 0 once it
	 * reaches the page count.
	 */
	protected int adPageNum = 0;
	protected List<ImageView> imgList;
	protected List<LinearLayout> pageViews;
	public MyViewPager viewPage;
	public RelativeLayout rlAdverView;
	protected LinearLayout mLayoutInflater;
	protected boolean isScroll = true;
	public View view;
	private ImageView imgDefault;
	private PdAdapter adAdapter;
	protected Handler handler;

	public AbsAdvertView(Context context) {
		super(context);
		init();
	}

	public AbsAdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	protected void init() {
		view = LayoutInflater.from(getContext()).inflate(R.layout.item_advert_view, null);
		rlAdverView = (RelativeLayout) view.findViewById(R.id.rl_advert_view);
		imgDefault = (ImageView) view.findViewById(R.id.img_default);
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) rlAdverView.getLayoutParams();
		// The banner height is 119 scaled by the device factor, and the default image gets the
		// same params so both fill the same area.
		linearParams.height = (int) (Global.DeviceScale * 119);
		rlAdverView.setLayoutParams(linearParams);
		imgDefault.setLayoutParams(linearParams);
		rlAdverView.requestLayout();
		imgList = new ArrayList<ImageView>();
		// The handler reads adPageNum when the message runs, not when it is sent, so later changes
		// to the target still apply.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (viewPage != null) {
					viewPage.setCurrentItem(adPageNum, true);
				}
			}
		};
	}

	private void sendScrollMessage(long delayTimeInMills) {
		if (handler != null) {
			// Dropping any pending message first keeps at most one scroll queued, so each call
			// restarts the wait instead of stacking scrolls.
			handler.removeMessages(SCROLL_WHAT);
			handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
		}
	}

	public void initAdView(List<E> list) {
		// list must not be null; an empty list hides this view but still builds an empty pager.
		if (list.size() == 0) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}

		addViewPages(list);

		// The adapter must exist before startAutoScroll, which reads its count.
		adAdapter = new PdAdapter();
		viewPage = (MyViewPager) view.findViewById(R.id.jazzy_pager);
		viewPage.setAdapter(adAdapter);
		viewPage.setPageMargin(30);
		viewPage.addOnPageChangeListener(this);
		startAutoScroll();
		// Selecting page 0 here marks the first dot and aims the first scroll at page 1.
		this.onPageSelected(0);
	}

	protected void setChangePoint(int pageNum) {
		imgList.clear();
		LinearLayout pointView = (LinearLayout) view.findViewById(R.id.ll_point_view);
		// No pages shows the default image instead of the banner, two or more add one dot per
		// page, and exactly one page shows the banner without dots.
		if (pageNum == 0) {
			rlAdverView.setVisibility(View.GONE);
			imgDefault.setVisibility(View.VISIBLE);
		} else if (pageNum > 1) {
			imgDefault.setVisibility(View.GONE);
			rlAdverView.setVisibility(View.VISIBLE);
			pointView.setVisibility(View.VISIBLE);
			pointView.removeAllViews();
			for (int i = 0; i < pageNum; i++) {
				ImageView img = new ImageView(getContext());
				img.setImageResource(R.drawable.market_ic_banner);
				imgList.add(img);
				pointView.addView(img);
			}
		} else {
			imgDefault.setVisibility(View.GONE);
			rlAdverView.setVisibility(View.VISIBLE);
			pointView.setVisibility(View.GONE);
		}
	}

	protected abstract void addViewPages(List<E> list);

	@Override
	public abstract void onClick(View v);

	private class PdAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page view is both the child added to the pager and the key that
			// isViewFromObject compares by identity.
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			container.removeView(pageViews.get(position));
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float arg1, int paramInt3) {

	}

	@Override
	public void onPageSelected(int position) {
		// With one page or none there are no dots, so the scroll target is not advanced.
		if (imgList.size() > 1) {
			// keep the selected page number; startAutoScroll may wrap adPageNum back to 0
			int selected = adPageNum = position + 1;
			startAutoScroll();
			for (int i = 0; i < imgList.size(); i++) {
				imgList.get(i).setImageResource(R.drawable.market_ic_banner);
			}
			// Example with 3 pages: selecting position 2 sets adPageNum to 3, startAutoScroll
			// wraps it to 0 because the count is 3, and selected - 1 highlights the dot at index
			// 2.
			imgList.get(selected - 1).setImageResource(R.drawable.market_ic_bannercur);
		}
	}

	private final void startAutoScroll() {
		if (isScroll) {
			sendScrollMessage(4000);
		}
		// The message is already queued, but since the handler reads adPageNum only when it runs,
		// wrapping here still sends the pager back to page 0.
		if (adPageNum == adAdapter.getCount()) {
			adPageNum = 0;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (adAdapter != null) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels the pending scroll so the handler does not keep paging while the view is off the
		// window.
		handler.removeMessages(SCROLL_WHAT);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only logs; touch handling is left to the superclass.
		MyLog.e("onInterceptTouchEvent");
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		MyLog.e("onTouchEvent");
		return super.onTouchEvent(event);
	}

}
