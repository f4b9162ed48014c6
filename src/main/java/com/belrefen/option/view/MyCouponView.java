/*
 * Binds a coupon card. It chooses the background and stamp from the coupon's state, then fills the
 * price, minimum spend, coupon code, validity period and applicable description from resource
 * format strings. A used count above 0 gives the used background with the used stamp. Otherwise a
 * time-valid coupon gets the normal background and no stamp, and anything else gets the used
 * background with the other stamp. The price text has its first character shrunk.
 */
package com.belrefen.option.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.option.model.CouponBean;
import com.belrefen.tiku.view.AbsLinearLayout;
import com.belrefen.util.DateUtil;
import com.garbenor.gdwx3.R;

public class MyCouponView extends AbsLinearLayout {
	private TextView tvPrice;// 金额
	private TextView tvUsePrice;// 可用金额
	private TextView tvUserInfo;// 可用人
	private TextView tvUseCode;// 优惠码
	private TextView tvUseTime;// 使用周期
	private TextView tvUseCourse;// 适用类型
	private RelativeLayout llItem;
	private ImageView imgReceive;

	public MyCouponView(Context context) {
		super(context);
	}

	public MyCouponView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCouponView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onInit() {
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvUsePrice = (TextView) findViewById(R.id.tv_use_price);
		tvUserInfo = (TextView) findViewById(R.id.tv_user_info);
		tvUseCode = (TextView) findViewById(R.id.tv_use_code);
		tvUseTime = (TextView) findViewById(R.id.tv_use_time);
		tvUseCourse = (TextView) findViewById(R.id.tv_use_course);
		llItem = (RelativeLayout) findViewById(R.id.ll_item);
		imgReceive = (ImageView) findViewById(R.id.img_receive);
	}

	@Override
	protected void onSetData(Object obj) {
		CouponBean cBean = (CouponBean) obj;
		Resources res=mContext.getResources();
		// Usage is checked first, so a used coupon shows the used stamp even when it is still
		// within its valid period.
		if(cBean.getUsecnt()>0) {
			llItem.setBackgroundResource(R.drawable.my_coupon_has_used);
			imgReceive.setVisibility(VISIBLE);
			imgReceive.setImageResource(R.drawable.coupon_used);
		}else {
			if (cBean.isTimeValid()) {
				llItem.setBackgroundResource(R.drawable.my_coupon_not_used);
				imgReceive.setVisibility(GONE);
			} else {
				llItem.setBackgroundResource(R.drawable.my_coupon_has_used);
				imgReceive.setVisibility(VISIBLE);
				// Unused but not time-valid shares the used background but shows the
				// coupon_receive image instead.
				imgReceive.setImageResource(R.drawable.coupon_receive);
			}
		}
		// The format argument comes from getOfferPrice, so the resource string must have a
		// matching placeholder or String.format throws.
		String price = String.format(res.getString(R.string.coupon_price), cBean.getOfferPrice());
		setPriceTextSize(tvPrice, price);

		tvUsePrice.setText(
				String.format(res.getString(R.string.coupon_use_price), cBean.getNeedPrice())
		);

		tvUseCode.setText(
				String.format(res.getString(R.string.coupon_use_code), cBean.getCouponCode())
		);

		// Both ends of the period go through the same day formatter and fill two placeholders in
		// order: start, then end.
		tvUseTime.setText(
				String.format(res.getString(R.string.coupon_use_time),
						DateUtil.formatToYearMouthDay(cBean.getStartTime()),
						DateUtil.formatToYearMouthDay(cBean.getEndTime()))
		);

		tvUseCourse.setText(cBean.getProjDesc());

	}

	/**
	 * Shrinks only the first character of the text, e.g. "X50" draws "X" at 40% and "50" at full
	 * size. An empty text makes setSpan throw, because the span ends at index 1.
	 */
	private void setPriceTextSize(TextView textView, String text){
		SpannableString spannableString = new SpannableString(text);
		RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.4f);
		spannableString.setSpan(sizeSpan, 0,1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		textView.setText(spannableString);

	}
	@Override
	protected void onClose() {

	}
}
