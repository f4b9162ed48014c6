/*
 * Binds one order record to a list row. onSetData fills in the title, the formatted price and the
 * cover image, then picks one of three status layouts from the order's status code. The three
 * status setters share the status label, the pay label and the not-paid button group, and only the
 * pending-payment layout shows that group. onInit must run before any data is bound, since it
 * looks up the child views and makes this view the click listener for four regions. Clicks go to
 * the callback stored by setViewCallback, with a separate code for each region.
 */
package com.belrefen.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.pay.model.OrderBean;
import com.belrefen.util.ui.adapter.GenLinearItem;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.utils.imgcache.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

/**
 * @category 订单列表item
 */
public class OrderItemView extends GenLinearItem implements View.OnClickListener {

	private TextView tvTitle;
	private TextView tvPrice;
	private TextView tvPay;
	private TextView tvStatus;

	private View notPayGroup;

	private ImageView ivPic;

	/**
	 * Static, so every order row uses one set of image options. It is built by the first onInit
	 * that finds it null and reused after that.
	 */
	public static DisplayImageOptions options;

	/**
	 * Each row has its own listener, created with the flag set to false, and it is passed to every
	 * image load this row starts.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener(
			false);

	/**
	 * Kept here as well as in the superclass so onClick can report clicks. It stays null until
	 * setViewCallback is called, and clicks are dropped while it is null.
	 */
	private IViewEventListener callBack;

	public OrderItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		tvTitle = (TextView) findViewById(R.id.order_tv_courseName);

		tvPrice = (TextView) findViewById(R.id.order_tv_real_price);
		tvPay = (TextView) findViewById(R.id.order_tv_txt_pay);
		tvStatus = (TextView) findViewById(R.id.order_tv_status);
		notPayGroup = findViewById(R.id.order_not_pay_group);

		ivPic = (ImageView) findViewById(R.id.order_iv_course);

		// The placeholder drawable is used while loading, for an empty URI and on failure, so the
		// image slot is never left blank.
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.gen_img_default_ke)
					.showImageForEmptyUri(R.drawable.gen_img_default_ke)
					.showImageOnFail(R.drawable.gen_img_default_ke)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();
		}

		// These four ids must exist in the inflated layout, or findViewById returns null and this
		// line throws.
		findViewById(R.id.order_tv_contact_us).setOnClickListener(this);
		findViewById(R.id.order_tv_cancel).setOnClickListener(this);
		findViewById(R.id.order_tv_pay).setOnClickListener(this);
		findViewById(R.id.rl_order_item).setOnClickListener(this);
	}

	@Override
	protected void onSetData(Object obj) {
		super.onSetData(obj);
		// Null or non-OrderBean data leaves the row showing whatever it was last bound to.
		if (obj != null && obj instanceof OrderBean) {
			OrderBean order = (OrderBean) obj;

			tvTitle.setText(order.getCourseTitle());
			tvPrice.setText(String.format(
					getResources().getString(R.string.order_pay_price),
					order.getPayPrice()));

			// Status 0 gives the cancelled layout and 1 the pending-payment layout. Every other
			// value, for example 2 or -1, falls to the paid layout.
			switch (order.getOrderStatus()) {
				case 0:
					setOrderCancelStatus();
					break;
				case 1:
					setOrderPayStatus();
					break;
				default:
					setOrderPaySuccessStatus();
					break;
			}

			// The row's own listener and the shared options go with the URL, so a null or empty
			// picture URL shows the placeholder.
			ImageLoader.getInstance().displayImage(order.getPicUrl(), ivPic,
					options, animateFirstListener);
		}
	}

	private void setOrderPayStatus() {
		notPayGroup.setVisibility(View.VISIBLE);
		tvStatus.setText(R.string.order_need_pay);
		tvStatus.setTextColor(getResources().getColor(
				R.color.gen_app_text_orange));
		tvPay.setText(R.string.order_txt_need_pay);
	}

	public void setOrderPaySuccessStatus() {
		notPayGroup.setVisibility(View.GONE);
		tvStatus.setTextColor(getResources().getColor(
				R.color.gen_app_text_orange));
		tvStatus.setText(R.string.order_pay_success);
		tvPay.setText(R.string.order_txt_net_pay);
	}

	public void setOrderCancelStatus() {
		notPayGroup.setVisibility(View.GONE);
		tvStatus.setTextColor(getResources().getColor(
				R.color.gen_app_text_gray));
		tvStatus.setText(R.string.order_yet_cancel);
		tvPay.setText(R.string.order_txt_need_pay);
	}

	@Override
	public void setViewCallback(IViewEventListener callBack) {
		super.setViewCallback(callBack);
		this.callBack = callBack;
	}

	/**
	 * Returns the inherited index field, so a callback receiving this view can find the row's
	 * position.
	 */
	public int getCurPosition() {
		return index;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// Each clickable region sends its own numeric code to the callback, so the receiver can
		// tell the actions apart. Ids without a case are ignored.
		switch (v.getId()) {
			case R.id.rl_order_item:
				if (callBack != null) {
					callBack.onUpdate(this, 253);
				}
				break;
			case R.id.order_tv_pay:
				if (callBack != null) {
					callBack.onUpdate(this,
							252);
				}
				break;
			case R.id.order_tv_cancel:
				if (callBack != null) {
					callBack.onUpdate(this,
							251);
				}
				break;
			case R.id.order_tv_contact_us:
				if (callBack != null) {
					callBack.onUpdate(this,
							250);
				}
				break;
			default:
				break;
		}
	}
}
