/*
 * Shows a full-screen popup that holds a survey layout in gp_body and slides that container into
 * place with Rebound springs. The constructor inflates the views, configures the PopupWindow,
 * creates the spring system and starts the animation, so the springs are set moving in the
 * constructor and not in showPop. A click handled by onClick, or a touch outside the content,
 * closes the popup.
 */
package com.belrefen.ep.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.belrefen.util.Global;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class SurveryManager implements OnClickListener {

	private Context				ctx;
	/**
	 * This is gp_body, the container that the springs move.
	 */
	private RelativeLayout relativeLayout;
	private View				popupWindowView;
	private PopupWindow			popupWindow;

	public SurveryManager(Context ctx) {
		this.ctx = ctx;
		initPopuptWindow();
	}

	private void initPopuptWindow() {
		LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
		popupWindowView = inflater.inflate(R.layout.fm_survery_mask, null, false);
		relativeLayout = (RelativeLayout) popupWindowView.findViewById(R.id.gp_body);
		popupWindow = new PopupWindow();
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// With the transparent background set above, touches outside the content close the popup
		// through PopupWindow itself rather than through dismiss().
		popupWindow.setOutsideTouchable(true);

		inflater.inflate(R.layout.layout_ep_survery, (ViewGroup) popupWindowView.findViewById(R.id.gp_body),
				true);

		popupWindow.setContentView(popupWindowView);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		
		// The spring system must exist before startCircleAnim, which calls createSpring on it;
		// reversing these two lines would throw a NullPointerException.
		mSpringSystem = SpringSystem.create();
		startCircleAnim(relativeLayout);
	}

	public View getPopupWindow() {
		return popupWindowView;
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void showPop(View v) {
		if (popupWindow != null) {
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// Any click routed here closes the popup, whatever view was tapped.
		dismiss();
	}
	
	private SpringSystem mSpringSystem;

	/**
	 * Places the container one vector-length away at 90 degrees (straight up) and lets two springs
	 * pull its X and Y translation back to 0.
	 */
	private void startCircleAnim(final RelativeLayout animContainer) {
		// Both springs share this config, so X and Y settle in step with the same bounce.
		SpringConfig springConfig = SpringConfig.fromBouncinessAndSpeed(18, 1);
		Point p = Global.getDeviceDisplay(ctx);
		// radius is the length of the vector (p.x, p.y). Example: p = (1080, 1920) gives
		// sqrt(1166400 + 3686400) ≈ 2202.9.
		double radius = Math.sqrt(p.x * p.x + p.y * p.y);
		// sin(90°) = 1, so heightY = -radius (≈ -2202.9 in the example) and the container starts
		// above its final place; cos(90°) is about 6e-17, so widthX is effectively 0.
		final double heightY = -Math.sin(Math.toRadians(90)) * radius;
		final double widthX = Math.cos(Math.toRadians(90)) * radius;

		Spring tranSpringX = mSpringSystem.createSpring();
		Spring tranSpringY = mSpringSystem.createSpring();
		// Activation makes the container visible, and each update copies the spring value into the
		// translation.
		tranSpringX.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringActivate(Spring spring) {
				animContainer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSpringUpdate(Spring spring) {
				animContainer.setTranslationX((float) spring.getCurrentValue());
			}
		});
		tranSpringY.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringActivate(Spring spring) {
				animContainer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSpringUpdate(Spring spring) {
				animContainer.setTranslationY((float) spring.getCurrentValue());
			}
		});
		tranSpringX.setSpringConfig(springConfig);
		tranSpringY.setSpringConfig(springConfig);
		// The start value is set before the end value: setCurrentValue puts the container at its
		// start without animating, and setEndValue(0) then sets it moving. In the other order the
		// spring would begin at 0 and have nowhere to go.
		tranSpringX.setCurrentValue(widthX);
		tranSpringX.setEndValue(0);
		tranSpringY.setCurrentValue(heightY);
		tranSpringY.setEndValue(0);

	}
	
}
