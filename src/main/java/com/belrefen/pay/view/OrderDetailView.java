/*
 * Order detail screen driven by the hooks it overrides from AbsRelativeLayout. onInit looks up the
 * child views and wires the clicks, onSetData fills them from an OrderBean, and onClose releases
 * the image options and the hotline adapter. Prices, the optional invoice block and the status
 * icon, text and action row all come from the bean. Pay and cancel clicks go to the inherited
 * mUIEventListener as ORDER_PAY or ORDER_CANCLE. Contact us shows a HotlineAdapter that is created
 * on first use.
 */
package com.belrefen.pay.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.constant.AppConfig;
import com.belrefen.option.adapter.HotlineAdapter;
import com.belrefen.pay.model.OrderBean;
import com.belrefen.tiku.view.AbsRelativeLayout;
import com.belrefen.util.DateUtil;
import com.belrefen.util.TextUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class OrderDetailView extends AbsRelativeLayout implements
        View.OnClickListener {

    /**
     * 立即支付
     */
    public static final short ORDER_PAY = 0x10;
    /**
     * 取消订单
     */
    public static final short ORDER_CANCLE = 0x11;

    /**
     * 订单编号
     */
    private TextView tvOrderNum;
    /**
     * 订单时间
     */
    private TextView tvOrderTime;
    /**
     * 课程图片
     */
    private ImageView imgCourse;
    /**
     * 订单状态图片
     */
    private ImageView ivOrderStatus;
    /**
     * 订单状态
     */
    private TextView tvOrderStatus;

    /**
     * 课程标题
     */
    private TextView courseTitle;
    /**
     * 课程成本
     */
    private TextView tvCostProductionPrice;
    /**
     * 课程现价
     */
    private TextView tvCoursePrice;
    /**
     * 限时优惠
     */
    private TextView tvLimitedPrice;
    /**
     * 优惠卷
     */
    private TextView tvCouponPrice;
    /**
     * 抵用币额度
     */
    private TextView tvGdcoinPrice;
    /**
     * 支付额度
     */
    private TextView tvPayPrice;
    /**
     * 发票抬头
     */
    private TextView tvInvoice;
    /**
     * 电话号码
     */
    private TextView tvPhoneNumber;
    /**
     * 收件人姓名
     */
    private TextView tvName;
    /**
     * 收件人地址
     */
    private TextView tvAddress;
    /**
     * 邮编
     */
    private TextView tvZipCode;
    /**
     * 联系我们、取消订单等状态布局
     */
    private RelativeLayout rlStatus;
    /**
     * 联系我们布局
     */
    private RelativeLayout rlContactUs;
    /**
     * 发票布局
     */
    private LinearLayout llInvoice;
    /**
     * 联系我们
     */
    private TextView tvContact;
    /**
     * 在线客服电话
     */
    private HotlineAdapter hotline;
    /**
     * Built in onInit only while null and cleared in onClose, so a view that is initialised again
     * after closing builds them anew.
     */
    private DisplayImageOptions options;

    public OrderDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        imgCourse = (ImageView) findViewById(R.id.img_course);
        ivOrderStatus = (ImageView) findViewById(R.id.iv_order_status);
        tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
        courseTitle = (TextView) findViewById(R.id.course_title);
        tvCostProductionPrice = (TextView) findViewById(R.id.tv_cost_production);
        tvCoursePrice = (TextView) findViewById(R.id.order_tv_real_price);
        tvLimitedPrice = (TextView) findViewById(R.id.tv_preferential_limited);
        tvCouponPrice = (TextView) findViewById(R.id.tv_coupon);
        tvGdcoinPrice = (TextView) findViewById(R.id.tv_gdcoin);
        tvPayPrice = (TextView) findViewById(R.id.tv_order_price);
        tvInvoice = (TextView) findViewById(R.id.tv_invoice);
        tvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        llInvoice = (LinearLayout) findViewById(R.id.ll_invoice);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvZipCode = (TextView) findViewById(R.id.tv_zip_code);


        rlStatus = (RelativeLayout) findViewById(R.id.rl_status);
        rlContactUs = (RelativeLayout) findViewById(R.id.rl_contact_us);
        tvContact = (TextView) findViewById(R.id.tv_contact_us);
        tvContact.setOnClickListener(this);

        findViewById(R.id.tv_order_cancel).setOnClickListener(this);
        findViewById(R.id.tv_order_pay).setOnClickListener(this);

        // One default drawable covers loading, an empty URL and a failed load; loaded images are
        // cached in memory and on disk.
        if(options==null){
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.gen_img_default_ke)
                    .showImageForEmptyUri(R.drawable.gen_img_default_ke)
                    .showImageOnFail(R.drawable.gen_img_default_ke).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true).build();
        }
    }

    @Override
    protected void onSetData(Object data) {
        // data must be an OrderBean; any other type makes this cast throw ClassCastException.
        OrderBean orderBean = (OrderBean) data;

        tvOrderNum.setText(String.format(
                getResources().getString(R.string.pay_order_number),
                orderBean.getOrderId()));

        // The order time is treated as seconds and multiplied by 1000 for formatDate, e.g.
        // 1500000000 becomes 1500000000000 milliseconds.
        tvOrderTime.setText(String.format(
                getResources().getString(R.string.pay_order_time),
                DateUtil.formatDate(Long.valueOf(orderBean.getOrderTime())*1000)));

        // Appending an empty string turns the value into text, so a null title shows as the word
        // null; the invoice fields below work the same way.
        courseTitle.setText(orderBean.getCourseTitle()+"");

        // Both the cost and the current price views show getAppPrice, each prefixed with the
        // full-width currency sign U+FFE5.
        tvCostProductionPrice
                .setText("\uffe5" + orderBean.getAppPrice());

        tvCoursePrice.setText("\uffe5" + orderBean.getAppPrice());

        // The three deductions get a leading minus sign and show the bean's value as is; no totals
        // are computed here.
        tvLimitedPrice.setText("-\uffe5" + orderBean.getOfferPrice());

        tvCouponPrice.setText("-\uffe5" + orderBean.getCoupon());

        tvGdcoinPrice.setText("-\uffe5" + orderBean.getGdcoin());

        tvPayPrice.setText("\uffe5" + orderBean.getPayPrice());

        // The invoice block is shown and filled only when the order has a non-empty area; when
        // hidden, its views keep their earlier text.
        if(TextUtil.isEmpty(orderBean.getArea())) {//隐藏发票详情
            llInvoice.setVisibility(GONE);
        }else{//显示发票详情
            llInvoice.setVisibility(VISIBLE);
            tvInvoice.setText(orderBean.getBillTitle()+"");
            tvName.setText(orderBean.getBillName()+"");
            tvPhoneNumber.setText(orderBean.getBillPhone()+"");
            tvAddress.setText(orderBean.getArea()+"");
            tvZipCode.setText(orderBean.getPostcode()+"");
        }

        ImageLoader.getInstance().displayImage(orderBean.getPicUrl(),imgCourse,options);

        // Only 0 and 1 are matched, so any other status, negatives included, shows as success.
        // Only the unpaid case shows the action row and hides contact us.
        int orderStatus=orderBean.getOrderStatus();
        if(orderStatus==0){// 订单已取消
            ivOrderStatus.setImageResource(R.drawable.iv_order_status_cancle);
            tvOrderStatus.setText(getResources().getString(R.string.order_detail_cancel));
            rlStatus.setVisibility(GONE);
            rlContactUs.setVisibility(VISIBLE);
        }
        else if(orderStatus==1){// 未支付
            ivOrderStatus.setImageResource(R.drawable.iv_order_status_pay);
            tvOrderStatus.setText(getResources().getString(R.string.order_detail_pay));
            rlStatus.setVisibility(VISIBLE);
            rlContactUs.setVisibility(GONE);
        }else{// 支付成功
            ivOrderStatus.setImageResource(R.drawable.iv_order_status_success);
            tvOrderStatus.setText(getResources().getString(R.string.order_detail_success));
            rlStatus.setVisibility(GONE);
            rlContactUs.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onClose() {
        // Clearing both lets the next onInit rebuild the options and the next contact-us click
        // create a fresh adapter.
        options=null;
        if (hotline != null) {
            hotline.close();
            hotline = null;
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Tracking runs on every click, before the listener check.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (AppConfig.IS_DEBUGMODE)
            System.err.println("v.getid = " + v.getId());
        // The whole switch is skipped when no listener is set, so contact us also does nothing
        // then.
        if (mUIEventListener != null)
            switch (v.getId()) {
                case R.id.tv_contact_us:// 显示客服热线

                    if (hotline == null) {
                        // getContext must be an Activity or this cast throws; the adapter is
                        // reused on later clicks until onClose.
                        hotline = new HotlineAdapter((Activity) getContext(),
                                null);
                    }
                    hotline.show();
                         break;
                case R.id.tv_order_pay:// 立即支付
                    mUIEventListener.update(ORDER_PAY);
                    break;
                case R.id.tv_order_cancel:// 取消订单支付
                    mUIEventListener.update(ORDER_CANCLE);
                    break;

                default:
                    break;
            }
    }

    public void changeCancelView() {
        // Hides only the action row; the status icon and text keep what onSetData last set.
        rlStatus.setVisibility(GONE);
    }
}
