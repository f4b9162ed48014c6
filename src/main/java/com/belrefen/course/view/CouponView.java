/*
 * Lets the user enter a coupon code and recomputes the amount due on the shared PayInfo. Checking
 * the box shows the code field and submit button. Submitting trims the code, stores it in payInfo,
 * shows a progress dialog and starts a CouponTask. The task reports back through onTaskBack, and
 * applyCoupon then reads the coupon status and value from payInfo. discountAmount records what was
 * subtracted so that unchecking can add it back. The listener is told 14 or 15 after a price
 * change.
 */
package com.belrefen.course.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.ToastHelper;
import com.belrefen.course.task.CouponTask;
import com.belrefen.pay.model.PayInfo;
import com.belrefen.util.display.ViewSizeCalc;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.base.OptionSelectListener;
import com.belrefen.util.ui.base.ViewCallback;
import com.belrefen.util.ui.view.ErasableEditText;
import com.belrefen.util.ui.view.ErasableEditor;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

/**
 * View for entering a coupon code and applying it to the pay price.
 */
public class CouponView extends RelativeLayout implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, TaskCallback, ViewCallback {

	private Context context;

	/**
	 * Shared with CouponTask: onClick writes the code into it, and applyCoupon reads the task's
	 * status, value and message from it. Assign it before initView so that payPrice starts at the
	 * list price.
	 */
	public PayInfo payInfo;

	private TextView offerView, submitView;

	private CheckBox couponCheckBox;

	private ErasableEditText couponEdit;

	/** offer amount of the applied coupon */
	private double offerPrice = 0, payPrice, discountAmount = 0.0;

	private OptionSelectListener listener;

	/** the coupon code entered by the user */
	private String coupon = "";

	public CouponView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Call only after the child views exist, since every view is looked up here. payPrice takes
	 * payInfo.getPrice() only when payInfo is already set; otherwise it stays 0.
	 */
	public void initView() {
		couponCheckBox = (CheckBox) findViewById(R.id.check_coupon);
		couponCheckBox.setOnCheckedChangeListener(this);
		submitView = (TextView) findViewById(R.id.tv_submit_code);
		submitView.setOnClickListener(this);
		couponEdit = ErasableEditor.create(findViewById(R.id.coupon_box), this);
		ViewSizeCalc.setBorderColor(couponEdit, 0xFFE0E0E0);
		offerView = (TextView) findViewById(R.id.tv_offer);

		if (payInfo != null) {
			payPrice = payInfo.getPrice();
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (checked) {
			offerView.setVisibility(View.GONE);
			couponEdit.setVisibility(VISIBLE);
			submitView.setVisibility(VISIBLE);
			// Uncheck restores payPrice and clears discountAmount, so checking again subtracts
			// nothing until a coupon is applied.
			payPrice -= discountAmount;
		} else {
			couponEdit.setVisibility(View.GONE);
			submitView.setVisibility(View.GONE);
			offerView.setVisibility(View.GONE);
			// Adds back what applyCoupon subtracted, so payPrice 30 with discountAmount 20 returns
			// to 50. The discount is then zeroed so that a second uncheck adds nothing.
			payPrice += discountAmount;
			discountAmount = 0.0;
			payInfo.setPayPrice(payPrice);
			payInfo.setCouponInfo("");
			if (null != listener) {
				listener.onOptionSelected((short) 15);
			}

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.belrefen.util.ui.base.ViewCallback#onViewAction(android.view.
	 * View , int)
	 */
	@Override
	public void onViewAction(View v, int action) {
		// Any action reported by the coupon box's erasable editor enables submit; actions from
		// other views are ignored.
		switch (v.getId()) {
		case R.id.coupon_box:
			submitView.setEnabled(true);
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit_code:
			coupon = couponEdit.getText().toString().trim();
			// The cast requires this view's context to be an Activity. The dialog stays up until
			// onTaskBack hides it.
			CustDialogActivity.showProgress((Activity) context, 0);
			payInfo.setCoupon(coupon);
			// The task runs asynchronously and reports its result to onTaskBack on this view.
			new CouponTask(context, payInfo, this).execute((Void) null);
			break;
		}

	}

	/**
	 * applies the checked coupon to the pay price
	 */
	private void applyCoupon() {
		// Reset before the status check, so a rejected coupon leaves offerPrice and discountAmount
		// at 0.
		offerPrice = 0.0;
		discountAmount = 0.0;
		// Status 0 shows the not-used toast, 100 applies the coupon value, and any other status
		// shows the message carried in payInfo.
		if (payInfo.getCouponStatus() != 0) {
			if (payInfo.getCouponStatus() == 100) {
				// parseDouble throws NumberFormatException if the coupon value is not numeric.
				offerPrice = Double.parseDouble(payInfo.getCouponValue());
				payPrice = (payInfo.getPrice() - offerPrice);
				// The discount is capped at the price. With price 50 and an offer of 80, payPrice
				// is 0 and discountAmount is 50. With an offer of 20, payPrice is 30 and
				// discountAmount is 20.
				if ((payInfo.getPrice() - offerPrice) < 0) {
					payPrice = 0;
					discountAmount = payInfo.getPrice();
				} else {
					payPrice = payInfo.getPrice() - offerPrice;
					discountAmount = offerPrice;
				}
				payInfo.setPayPrice(payPrice);
				offerView.setVisibility(View.VISIBLE);
				offerView.setText(new StringBuilder(context
						.getString(R.string.offer)).append(offerPrice).append(
						context.getString(R.string.yuan)).toString());
				submitView.setVisibility(GONE);
				couponEdit.setVisibility(GONE);
				// The listener receives 14 when nothing is left to pay and 15 otherwise.
				if (payPrice == 0) {
					if (listener != null) {
						listener.onOptionSelected((short) 14);
					}
				} else {
					if (listener != null) {
						listener.onOptionSelected((short) 15);
					}
				}
			} else {// 不合法卷
				ToastHelper.with(context).show(payInfo.getCouponMessage());
			}
		} else {// 无效
			ToastHelper.with(context).show(
					(context.getString(R.string.not_have_used_coupon)));
		}

	}

	public String getCoupon() {
		return coupon;
	}

	/**
	 * result of the coupon task
	 */
	@Override
	public void onTaskBack(short what) {
		// The progress dialog is hidden for every result code, but only code 13 applies the
		// coupon.
		CustDialogActivity.hideProgress();
		switch (what) {
		case 13:
			applyCoupon();
			break;
		}

	}

	public double getOfferprice() {
		return offerPrice;
	}

	public double getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(double payPrice) {
		this.payPrice = payPrice;
	}

	public OptionSelectListener getLis() {
		return listener;
	}

	public void setLis(OptionSelectListener lis) {
		this.listener = lis;
	}

}
