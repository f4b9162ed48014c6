/*
 * Adapts CouponBean records to list rows, inflating a coupon row only when no recycled view is
 * given and binding each record with its position.
 */
package com.belrefen.option.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.option.model.CouponBean;
import com.belrefen.option.view.MyCouponView;
import com.belrefen.util.ui.adapter.SetBaseAdapter;
import com.garbenor.gdwx3.R;

/**
 * 优惠券
 * */
public class CouponAdapter extends SetBaseAdapter<CouponBean> {

	public CouponAdapter(Context context) {
		super(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyCouponView mView = null;
		if (convertView == null) {
			// The row is inflated without a parent, hence the lint suppression; its root must be a
			// MyCouponView for the cast to hold.
			convertView = mInflater.inflate(R.layout.item_coupon, null);
			mView = (MyCouponView) convertView;
		} else {
			mView = (MyCouponView) convertView;
		}
		mView.setData(datas.get(position), position);
		return convertView;
	}
}
