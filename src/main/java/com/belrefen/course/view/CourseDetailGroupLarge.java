/*
 * A panel that shows two courses side by side. init() looks up the child views once and makes both
 * cover images clickable. update() fills the left card from the first CourseInfo and the right
 * card from the second, or hides the right card's container when the second entry is null. Tapping
 * a cover image opens that card's course summary through CourseCenterControl, using the info or
 * info1 kept by the last update(). init() has to run before update() or any click, because every
 * view field is null until it does. The person-count suffix is a static string that is read once
 * and shared by all instances.
 */
package com.belrefen.course.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.util.pub.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;

/**
 * 班型详情里面包含两门子课程。
 */

public class CourseDetailGroupLarge extends LinearLayout implements
		View.OnClickListener {

	/**
	 * The view fields below stay null until init() has run.
	 */
	private ImageView imageViewLeft;
	private TextView titleLeft;
	private TextView tvOldPriceLeft;
	private TextView tvNewPriceLeft;
	private TextView tvTeacherNameLeft;
	private TextView tvStudentNumLeft;
	private TextView tvCourseNameLeft;

	private TextView tvOldPriceRight;
	private TextView tvNewPriceRight;
	private TextView tvTeacherNameRight;
	private TextView tvStudentNumRight;
	private TextView tvCourseNameRight;
	private TextView titleRight;
	private ImageView imageViewRight;
	private ImageView imgBuyLeft;
	private ImageView imgBuyRight;
	private TextView tv_lineLeft;
	private TextView tv_lineRight;
	private RelativeLayout rightItemRel;
	/**
	 * The courses shown on the left (info) and right (info1), kept so that onClick can open the
	 * one whose image was tapped.
	 */
	private CourseInfo info;
	private CourseInfo info1;
	/**
	 * Static and shared by all instances: the first constructor fills it from the person_num
	 * resource, and later instances reuse it.
	 */
	private static String strPersonNum;
	/**
	 * Guards init() so that the view lookups and click wiring run only once per instance.
	 */
	private boolean isInit;

	public CourseDetailGroupLarge(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (this.strPersonNum == null) {
			strPersonNum = context.getString(R.string.person_num);
		}
		isInit = false;
	}

	/**
	 * Idempotent, and must be called after the layout's children exist, since every lookup here
	 * relies on them. Calling update() before this throws a NullPointerException on the unset
	 * fields.
	 */
	public final void init() {
		if (!isInit) {
			rightItemRel = (RelativeLayout) this.findViewById(R.id.rl_right_item);
			titleLeft = (TextView) this.findViewById(R.id.textview_name);
			tvNewPriceLeft = (TextView) this.findViewById(R.id.tv_new_price);
			tvOldPriceLeft = (TextView) this.findViewById(R.id.tv_old_price);
			tvTeacherNameLeft = (TextView) this
					.findViewById(R.id.tv_teacher_name);
			imageViewLeft = (ImageView) this
					.findViewById(R.id.activity_googlecards_card_imageview);
			imgBuyLeft = (ImageView) this.findViewById(R.id.tag_alreadyId);
			tv_lineLeft = (TextView) this.findViewById(R.id.tv_line);
			tvStudentNumLeft = (TextView) this
					.findViewById(R.id.tv_student_number);
			tvCourseNameLeft = (TextView) this.findViewById(R.id.tv_courseName);

			titleRight = (TextView) this.findViewById(R.id.textview_name_1);
			tvNewPriceRight = (TextView) this.findViewById(R.id.tv_new_price_1);
			tvOldPriceRight = (TextView) this.findViewById(R.id.tv_old_price_1);
			tvTeacherNameRight = (TextView) this
					.findViewById(R.id.tv_teacher_name_1);
			imageViewRight = (ImageView) this
					.findViewById(R.id.activity_googlecards_card_imageview_1);
			imgBuyRight = (ImageView) this.findViewById(R.id.tag_alreadyId_1);
			tv_lineRight = (TextView) this.findViewById(R.id.tv_line_1);
			tvStudentNumRight = (TextView) this
					.findViewById(R.id.tv_student_number_1);
			tvCourseNameRight = (TextView) this
					.findViewById(R.id.tv_courseName1);

			// Only the two cover images get a click listener, so taps elsewhere on a card open
			// nothing.
			imageViewLeft.setOnClickListener(this);
			imageViewRight.setOnClickListener(this);
			isInit = true;
		}

	}

	/**
	 * courseInfos needs at least two entries, since get(1) throws for a shorter list. If the
	 * second entry is null, the right side is hidden. type picks how the purchased badge
	 * is shown; see the switch below.
	 */
	public final void update(ArrayList<CourseInfo> courseInfos,DisplayImageOptions options,int type, ImageLoadingListener listener) {
		info = courseInfos.get(0);
		titleLeft.setText(info.getCourseName());
		tvCourseNameLeft.setText(info.getCourseName());
		String imgUrl = info
				.getPicUrl();
		ImageLoader.getInstance().displayImage(imgUrl,
				imageViewLeft, options,listener);
		String teacherName = info.getTeacherName();
		// Splits the comma-separated names and keeps at most the first four, each followed by a
		// space. For example, "A,B,C,D,E" gives "A B C D ". A null name leaves the text empty.
		StringBuffer teacherArray = new StringBuffer();
		if (teacherName != null) {
			String[] teacher = teacherName.split(",");
			for (int i = 0; i < 4; i++) {
				if (i < teacher.length) {
					teacherArray.append(teacher[i] + " ");
				}

			}
		}
		tvTeacherNameLeft.setText(teacherArray);

		// The left card's old price comes from getIntPrice(), while the new price is concatenated
		// as a double, so an app price of 99 shows as "￥99.0".
		int oldPriceRi = info.getIntPrice();
		double newPriceRi = info.getAppPrice();
		setTextDefColor(tvOldPriceLeft, " ￥" + oldPriceRi);
		setTextDefColor(tvNewPriceLeft, "￥" + newPriceRi);

		tvStudentNumLeft.setText(info.getStudentsNum() + strPersonNum);

		// 设置图片宽高为屏幕宽度的2/5和1/4
		setImgSize(imageViewLeft, getContext());
		// 控制标题区域高度
		setTextSize(tvCourseNameLeft, getContext(), R.id.activity_googlecards_card_imageview);

		// Strike through the old price only when the app price is lower. In the other branch,
		// setFlags(0) also clears anti-aliasing along with the strike-through.
		if (info.getAppPrice() < info.getPrice()) {
			tvOldPriceLeft.setVisibility(View.VISIBLE);
			tvOldPriceLeft.setPaintFlags(tvOldPriceLeft.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		} else {
			tvOldPriceLeft.setVisibility(View.VISIBLE);
			tvOldPriceLeft.getPaint().setFlags(0); // 什么都不干才能够去掉中间横线；
		}
		// Equal prices hide the old price completely, which overrides the VISIBLE set just above.
		if (info.getAppPrice().equals(info.getPrice())) {
			tvOldPriceLeft.setVisibility(View.GONE);
		}

		// Types 1, 4 and 5 show the badge only if the course was bought. Type 2 hides the badge,
		// and type 3 hides it and shows tv_line. Any other type leaves the badge and line exactly
		// as they were.
		switch (type) {
		case 1:
		case 4:
			isBuy(info, imgBuyLeft);
			break;
		case 2:
			imgBuyLeft.setVisibility(View.GONE);
			break;
		case 3:
			imgBuyLeft.setVisibility(View.GONE);
			tv_lineLeft.setVisibility(View.VISIBLE);
			break;
		case 5:
			isBuy(info, imgBuyLeft);
			break;
		}

		// The list must hold at least two entries, or get(1) throws.
		info1 = courseInfos.get(1);
		if (info1 != null) {
			rightItemRel.setVisibility(View.VISIBLE);
			titleRight.setText(info1.getCourseName());
			tvCourseNameRight.setText(info1.getCourseName());
			String imgUrl1 = info1
					.getPicUrl();
			ImageLoader.getInstance().displayImage(
					imgUrl1, imageViewRight, options,listener);

			String teacherName1 = info1.getTeacherName();
			StringBuffer teacherArray1 = new StringBuffer();
			if (teacherName1 != null) {
				String[] teacher = teacherName1.split(",");
				for (int i = 0; i < 4; i++) {
					if (i < teacher.length) {
						teacherArray1.append(teacher[i] + " ");
					}
				}
			}
			tvTeacherNameRight.setText(teacherArray1);
			// Both right-side prices are truncated to int, so 99.9 shows as "￥99".
			int oldPrice = (int) (double) info1.getPrice();
			int newPrice = (int) (double) info1.getAppPrice();
			setTextDefColor(tvOldPriceRight, " ￥" + oldPrice);
			setTextDefColor(tvNewPriceRight, "￥" + newPrice);

			tvStudentNumRight.setText(info1.getStudentsNum() + strPersonNum);

			// 设置图片宽高为屏幕宽度的2/5和1/4
			setImgSize(imageViewRight, getContext());
			// 控制标题区域高度
			setTextSize(tvCourseNameRight, getContext(), R.id.activity_googlecards_card_imageview_1);

			if (info1.getAppPrice() < info1.getPrice()) {
				tvOldPriceRight.setVisibility(View.VISIBLE);
				tvOldPriceRight.setPaintFlags(tvOldPriceRight.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			} else {
				tvOldPriceRight.setVisibility(View.VISIBLE);
				tvOldPriceRight.getPaint().setFlags(0); // 什么都不干才能够去掉中间横线；
			}
			if (info1.getAppPrice().equals(info1.getPrice())) {
				tvOldPriceRight.setVisibility(View.GONE);
			}
			switch (type) {
			case 1:
			case 4:
				isBuy(info1, imgBuyRight);
				break;
			case 2:
				imgBuyRight.setVisibility(View.GONE);
				break;
			case 3:
				imgBuyRight.setVisibility(View.GONE);
				tv_lineRight.setVisibility(View.VISIBLE);
				break;
			case 5:
				isBuy(info1, imgBuyRight);
				break;
			}
		} else {
			// A null second entry removes the whole right card from the layout.
			rightItemRel.setVisibility(View.GONE);
		}

	}

	@Override
	@SensorsDataInstrumented
	public final void onClick(View v) {
		// Records the click for analytics before dispatching on the view id.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		if (v.getId() == R.id.activity_googlecards_card_imageview) {
			// This cast throws a ClassCastException if the view's context is not an Activity.
			CourseCenterControl.mine().startCourseSummary((Activity) this.getContext(), info);
		}
		if (v.getId() == R.id.activity_googlecards_card_imageview_1) {
			CourseCenterControl.mine().startCourseSummary((Activity) this.getContext(), info1);
		}
	}

	/**
	 * Both spans run from 0 to 0 and so cover no characters. The text keeps the TextView's own
	 * size and color.
	 */
	private final void setTextDefColor(TextView tv, String str) {
		SpannableString string = new SpannableString(str);
		string.setSpan(new AbsoluteSizeSpan(14, true), 0, 0,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		string.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 0,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(string);
	}

	/**
	 * The badge is visible exactly when the course is marked purchased.
	 */
	private final void isBuy(CourseInfo aheadKeInfo, ImageView imgBuy) {
		if (aheadKeInfo.isPurchased()) {
			imgBuy.setVisibility(View.VISIBLE);
		} else {
			imgBuy.setVisibility(View.GONE);
		}
	}

	/**
	 * Width is 2/5 and height 1/4 of the screen width, using integer division. For example, a 1080
	 * px wide screen gives a 432 × 270 image.
	 */
	private void setImgSize(ImageView img, Context context) {
		Point screenSize = Utils.getScreenSize(getContext());
		RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(
				screenSize.x * 2 / 5, screenSize.x / 4);
		img.setLayoutParams(imgLp);

	}

	/**
	 * The title area is as wide as the cover image and has a fixed height from the
	 * course_name_height dimen. Its bottom edge is aligned with the anchor view, which must be a
	 * sibling in the same RelativeLayout.
	 */
	private void setTextSize(TextView text, Context context,int anchor) {
		Point screenSize = Utils.getScreenSize(getContext());
		RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(
				screenSize.x * 2 / 5,
				(int) getResources().getDimension(R.dimen.course_name_height));
		textLp.addRule(RelativeLayout.ALIGN_BOTTOM,anchor);
		text.setLayoutParams(textLp);
	}
}
