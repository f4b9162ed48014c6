/*
 * Binds Course records to recycled card rows showing the name, a rounded cover image, a rating
 * bar, up to four teacher names, styled prices and discount, free and phone-only markers. The type
 * passed to the constructor decides the purchase marker: types 1 and 4 look the course up in the
 * GMyCourseDao table on every bind, and types 2 and 3 hide it.
 */
package com.garbenor.gdwx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.haarman.listviewanimations.ArrayAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belrefen.db.greendao.Course;
import com.belrefen.db.greendao.GMyCourseDao;
import com.garbenor.gdwx3.R;
import com.belrefen.utils.imgcache.AnimateFirstDisplayListener;
import com.garbenor.utils.GdwxUtils;
import com.belrefen.db.GreenDaoUtils;

public class CourseDirectoryAdapter extends ArrayAdapter<Course> {
	private Context mContext;
    /**
     * Built once in the constructor and reused for every row's image request.
     */
    private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener(false);
	
	/**
	 * Set by the constructor and read by getView's switch, which also handles 4 although the
	 * constructor doc lists only 0 to 3.
	 */
	int type = 0;
	
	/**
	 * 初始化适配器
	 * @param context
	 * @param type 0:推荐课程 1：我的课程-推荐课程 2：我的课程-免费课程 3：我的课程-特权课程
	 */
	public CourseDirectoryAdapter(Context context, int type) {
		mContext = context;
		this.type = type;
		// Shows default_img while loading and nothing for an empty URI or a failed load; images
		// are cached in memory and on disk, and corners are rounded by 20 px.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_img)
		.showImageForEmptyUri(null)
		.showImageOnFail(null)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(20))
		.build();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 用convertView
		ViewHolder viewHolder;
		View view = convertView;
		// A new row is inflated and its views are looked up once, while a recycled row reuses the
		// holder kept in its tag. Every view set below must be set on each bind, because a
		// recycled row still carries the previous course's state.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_rec_course, parent, false);
			viewHolder.title = (TextView) view.findViewById(R.id.textview_name);
			viewHolder.tvNewPrice = (TextView) view.findViewById(R.id.tv_new_price);
			viewHolder.tvOldPrice = (TextView) view.findViewById(R.id.tv_old_price);
			viewHolder.tvTeacherName = (TextView) view.findViewById(R.id.tv_teacher_name);
			viewHolder.progressRating = (ProgressBar) view.findViewById(R.id.progress_rating);
			viewHolder.imgPhoneOnly = (ImageView) view.findViewById(R.id.img_phone_only);
			viewHolder.imgFree = (ImageView) view.findViewById(R.id.img_free);
			viewHolder.imageView = (ImageView) view.findViewById(R.id.activity_googlecards_card_imageview);
			viewHolder.imgFavorable = (ImageView) view.findViewById(R.id.tag_favorableId);
			viewHolder.imgBuy = (ImageView) view.findViewById(R.id.tag_alreadyId);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		Course c = getItem(position);
		// 课程名
		viewHolder.title.setText(c.getCourseName()); 
		String imgUrl = c.getPicUrl();
		// 加载图片
		ImageLoader.getInstance().displayImage(imgUrl, viewHolder.imageView, options, animateFirstListener);
		// 课程评分
		if(c.getRating().intValue() <= 100){
			viewHolder.progressRating.setProgress(c.getRating().intValue());
		} else {
			viewHolder.progressRating.setProgress(100);
		}
		// 师
		String teacherName = c.getTeacherName();
		StringBuffer sb = new StringBuffer();
		// Teacher names are comma-separated and only the first four are kept, each followed by a
		// space, so "A,B,C,D,E" shows "A B C D ". A null name leaves the text empty.
		if(teacherName != null){
			String [] split = teacherName.split(",");
			for(int i=0;i<4 && i< split.length; i++){
				sb.append(split[i] + " ");
			}
		}
		viewHolder.tvTeacherName.setText(sb);
		// 原价
		setTextDefColor(viewHolder.tvOldPrice, "原价:￥" + c.getPrice());
		// 现价
		setTextDefColor(viewHolder.tvNewPrice, "现价:￥" + c.getAppPrice());
		// 设置课程图片宽高
		GdwxUtils.setImgSize(viewHolder.imageView);
		// 打折标志
		if(c.getAppPrice() < c.getPrice()){
			viewHolder.imgFavorable.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imgFavorable.setVisibility(View.GONE);
		}
		// 免费标志
		if(c.getPrice() == 0){
			viewHolder.imgFree.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imgFree.setVisibility(View.GONE);
		}
		// 手机版标志
		if(c.getIsApp().equals("1")){
			viewHolder.imgPhoneOnly.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imgPhoneOnly.setVisibility(View.GONE);
		}
		//是否购买标志
		switch (type) {
		case 1://推荐课程-我的课程
		case 4: //公开课
			isBuy(c, viewHolder.imgBuy);
			break;
		case 2://免费课程-我的课程
		case 3://特权课程-我的课程
			viewHolder.imgBuy.setVisibility(View.GONE);
		default:
			break;
		}
		return view;
	}

	/**
	 * Counts GMyCourseDao rows whose Id equals the course id, and any match marks the course as
	 * bought. The query runs synchronously each time a type 1 or 4 row is bound.
	 */
	private void isBuy(Course c, ImageView imgBuy) {
		int myCourseList = GreenDaoUtils.getGMyCourseDao(mContext).queryBuilder().where(GMyCourseDao.Properties.Id.eq(c.getId())).list().size();
		if(myCourseList > 0){
			imgBuy.setVisibility(View.VISIBLE);
		} else {
			imgBuy.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Styles only the first three characters, the "原价:" or "现价:" prefix, at 14 dp in black. The
	 * currency sign and amount keep the TextView's own size and color.
	 */
	void setTextDefColor(TextView tv,  String str) {  
		SpannableString spanText = new SpannableString(str);  
		spanText.setSpan(new AbsoluteSizeSpan(14, true),0, 3 , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 字体大小   
		spanText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 字体颜色   
		tv.setText(spanText);  
	}   

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView title;
		TextView tvOldPrice;
		TextView tvNewPrice;
		TextView tvTeacherName;
		ProgressBar progressRating;
		ImageView imgFavorable;
		ImageView imgBuy;
		ImageView imgFree;
		ImageView imgPhoneOnly;
		ImageView imageView; //课程图片
	}
}
