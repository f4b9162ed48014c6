/*
 * Builds the account header panel from the UserInfo singleton. initViews looks up the child views,
 * routes their clicks to this group and sizes the first child to the header height. bindUserInfo
 * fills the texts by joining labels from R.array.my_account with the user's fields, and sets the
 * badge, audit status and avatar. Every click is forwarded to the ViewCallback with action 0.
 * bindUserInfo depends on the views that initViews assigns.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrefen.account.model.UserInfo;
import com.belrefen.util.FormatUtil;
import com.belrefen.util.display.ViewSizeCalc;
import com.belrefen.util.ui.base.BaseLayoutGroup;
import com.belrefen.util.ui.base.ViewCallback;
import com.garbenor.gdwx3.R;

public final class SummaryGroup extends BaseLayoutGroup implements View.OnClickListener {

	private ImageView avatarView;

	private TextView nicknameView, accountView, idView, balanceView,
			statusView, expiryView;

	private View badgeView;

	/**
	 * Equals the header height plus the side_item_auto_height dimension, in pixels. It is only set
	 * in initViews and is 0 before that.
	 */
	public int headerHeight;

	/**
	 * bindUserInfo reads indexes 0 to 5, so the string array needs at least six entries.
	 */
	private String[] labels;

	private ViewCallback viewCallback;

	public SummaryGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		labels = context.getResources().getStringArray(R.array.my_account);
	}

	/**
	 * init data
	 * 
	 */
	@Override
	protected final void initViews() {
		nicknameView = (TextView) findViewById(R.id.tv_profile_nickname);
		accountView = (TextView) findViewById(R.id.tv_account_login);
		idView = (TextView) findViewById(R.id.tv_profile_account);
		balanceView = (TextView) findViewById(R.id.tv_account_recharge);
		balanceView.setOnClickListener(this);
		statusView = (TextView) findViewById(R.id.tv_profile_status);
		expiryView = (TextView) findViewById(R.id.tv_profile_expiry);
		// Stays hidden until bindUserInfo shows it.
		expiryView.setVisibility(GONE);
		expiryView.setOnClickListener(this);
		avatarView = (ImageView) findViewById(R.id.iv_profile_avatar);
		ViewSizeCalc.setFillColor(avatarView, 0x26000000);
		avatarView.setOnClickListener(this);
		badgeView = findViewById(R.id.view_account_badge);
		badgeView.setVisibility(GONE);
		ViewSizeCalc.setFillColor(badgeView, 0xFFD31E1E);
		findViewById(R.id.iv_account_webRecord).setOnClickListener(this);

		headerHeight = ViewSizeCalc.getHeaderHeight(getContext());
		// The first child gets only the plain header height. The public field then adds the extra
		// item height, and requestLayout applies the new size.
		getChildAt(0).getLayoutParams().height = headerHeight;
		headerHeight += getContext().getResources().getDimensionPixelSize(
				R.dimen.side_item_auto_height);
		requestLayout();
	}

	/**
	 * load user icon
	 * 
	 * @param url
	 *            address
	 */
	public final void loadAvatar(String url) {
		ImageLoader.getInstance().displayImage(url, avatarView);
	}

	/**
	 * init information of user
	 * 
	 */
	public final void bindUserInfo() {

		UserInfo mUser = UserInfo.getInstance();

		String nickname = mUser.nickname;
		// Labels are appended after the nickname and the phone, but labels[4] is placed before the
		// user name.
		nickname += labels[3];
		idView.setText(nickname);
		String phone = mUser.phone;
		phone += labels[2];
		accountView.setText(phone);

		balanceView.setText(String.valueOf(mUser.balance));
		String profile = labels[4];
		profile += mUser.userName;
		nicknameView.setText(profile);

		expiryView.setVisibility(View.VISIBLE);
		// A positive expireTime shows labels[0], then the formatted remaining time, then
		// labels[1]. Zero or a negative value shows labels[5] alone.
		if (mUser.expireTime > 0) {
			profile = labels[0];
			profile += FormatUtil.formatTime(mUser.getRemainTime());
			profile += labels[1];
			expiryView.setText(profile);
			expiryView.setVisibility(View.VISIBLE);
		} else {
			expiryView.setText(labels[5]);
		}
		// The expiry line is made visible in both branches, which lifts the GONE set in initViews.
		expiryView.setVisibility(View.VISIBLE);
		if (mUser.badgeCount > 0) {
			badgeView.setVisibility(View.VISIBLE);
		} else {
			badgeView.setVisibility(View.GONE);
		}

		// Only auditStatus "0" counts as certified and makes the balance clickable. Any other
		// value, including null, shows the auditing text with a square icon of
		// side_member_verify_icon_width on the left.
		if ("0".equals(mUser.auditStatus)) {
			statusView.setText(R.string.my_account_certified);
			balanceView.setClickable(true);
		} else {
			statusView.setText(R.string.my_account_auditing);
			balanceView.setClickable(false);
			Drawable drawable2 = getResources().getDrawable(
					R.drawable.icon_auditing);
			int imgWidth = (int) getContext().getResources().getDimension(
					R.dimen.side_member_verify_icon_width);
			int imgPadding = (int) getContext().getResources().getDimension(
					R.dimen.small_padding);
			drawable2.setBounds(0, 0, imgWidth, imgWidth);
			statusView.setCompoundDrawables(drawable2, null, null, null);
			statusView.setCompoundDrawablePadding(imgPadding);
		}

		// Loads the avatar the same way loadAvatar does, using the singleton's avatarUrl.
		ImageLoader.getInstance().displayImage(UserInfo.getInstance().avatarUrl,
				avatarView);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belrefen.util.ui.base.BaseLayoutGroup#getLayoutType()
	 */
	@Override
	public final int getLayoutType() {
		return R.layout.fgmt_main_section;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View )
	 */
	@Override
	public final void onClick(View v) {
		// The balance, expiry, avatar and web record views all report action 0, so the callback
		// must tell them apart by view id. Without a callback, clicks are dropped.
		if (viewCallback != null) {
			viewCallback.onViewAction(v, 0);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belrefen.util.ui.base.BaseLayoutGroup#setViewCallback (com.belrefen.util.ui.base.ViewCallback)
	 */
	@Override
	public final void setViewCallback(ViewCallback viewCallback) {
		this.viewCallback = viewCallback;
	}

}
