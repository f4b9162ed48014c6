package com.altetra.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.request.FutureTarget;
import com.calriria.util.StringUtils;
import com.garbenor.gdwx3.R;

public class GlideUtil {
	/**
	 * An identity transformation: transform hands back the resource unchanged, and getId reports
	 * the runtime class name, so each subclass gets its own id in Glide's cache keys.
	 */
	static class BaseTransformation implements Transformation {
		@Override
		public Resource transform(Resource resource, int outWidth, int outHeight) {
			return resource;
		}

		@Override
		public String getId() {
			return getClass().getName();
		}
	}

	/**
	 * @param placeHoder 占位图片
	 */
	public static void setImageWithPlaceHolder(Context context, ImageView mImageView, String path, int placeHoder) {
		// The prefix is skipped for an empty or null path, which then goes to Glide as it is.
		if (!TextUtils.isEmpty(path) && !path.startsWith("http:") && !path.startsWith("https:")) {
			path = "http:" + path;
		}
		// The image is decoded at 660 by 384 pixels and cropped to fill, whatever size the view
		// measures.
		Glide.with(context)
				.load(path)
				.placeholder(placeHoder)
				.override(660, 384)
				.centerCrop()
				.into(mImageView);
	}

	/**
	 * 设置图片，图片转化为圆形
	 */
	public static void setImage(Context context, String mImg_url, ImageView mDimageView) {
		if (!TextUtils.isEmpty(mImg_url) ) {
			if (!mImg_url.startsWith("http:") && !mImg_url.startsWith("https:")) {
				mImg_url = "http:" + mImg_url;
			}
			// This is a plain suffix match, so a URL with a query string after .gif takes the
			// bitmap branch.
			if (mImg_url.endsWith("gif")){
				// Left untyped, Glide decides between a GIF and a still image. SOURCE disk caching
				// keeps the original bytes, and no placeholder or circle crop is applied.
				Glide.with(context)
						.load(mImg_url)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.into(mDimageView);
			}else{
				Glide.with(context)
						.load(mImg_url)
						.asBitmap()
						.centerCrop()
						.placeholder(R.drawable.news_img_default)
						.error(R.drawable.news_img_default)
						.transform(new GlideCircleTransform(context))
						.into(mDimageView);
			}
		} else {
			// An empty URL still shows the default image cropped to a circle, matching the loaded
			// case.
			Glide.with(context).load(R.drawable.news_img_default)
					.asBitmap()
					.transform(new GlideCircleTransform(context))
					.into(mDimageView);
		}
	}
	/**
	 * 发现页面的图片将图片裁剪成圆角图片
	 */
	public static void setImageFind(Context context, String mImg_url, ImageView mDimageView) {
		if (!TextUtils.isEmpty(mImg_url)) {
			if (!mImg_url.startsWith("http:") && !mImg_url.startsWith("https:")) {
				mImg_url = "http:" + mImg_url;
			}
			// GIFs keep their animation and skip the rounded-corner transform, which applies only
			// to bitmap loads.
			if (mImg_url.endsWith("gif")){
				Glide.with(context).load(mImg_url)
						.asGif()
						.placeholder(R.mipmap.find_place)
						.error(R.mipmap.find_place)
						.into(mDimageView);
			}else{
				Glide.with(context).load(mImg_url)
						.asBitmap()
						.centerCrop()
						.placeholder(R.mipmap.find_place)
						.error(R.mipmap.find_place)
						.transform(new GlideRoundTransform(context))
						.into(mDimageView);
			}

		} else {
			Glide.with(context).load(R.mipmap.find_place).asBitmap()
					.transform(new GlideRoundTransform(context))
					.into(mDimageView);
		}
	}

	/**
	 * 讲师设置图片，图片转化为圆角
	 */
	public static void setImageTeacher(Context context, String path, ImageView mDimageView) {
		// With an empty path nothing is loaded, and the view keeps whatever it showed before.
		if (!TextUtils.isEmpty(path)) {
			if (!path.startsWith("http:") && !path.startsWith("https:")) {
				path = "http:" + path;
			}
			if (path.endsWith("gif")) {
				Glide.with(context).load(path)
						.asGif()
						.into(mDimageView);
			} else {
				Glide.with(context).load(path).asBitmap().centerCrop()
						.transform(new GlideRoundTransform(context))
						.into(mDimageView);
			}
		}
	}

	/**
	 * 课程推荐的图片
	 */
	public static void setImageRecommend(Context context, String mImg_url, ImageView mDimageView) {
		if (!TextUtils.isEmpty(mImg_url)) {
			if (!mImg_url.startsWith("http:") && !mImg_url.startsWith("https:")) {
				mImg_url = "http:" + mImg_url;
			}
			if (mImg_url.endsWith("gif")){
				Glide.with(context).load(mImg_url)
						.asGif()
						.placeholder(R.mipmap.default_f)
						.error(R.mipmap.default_f)
						.into(mDimageView);
			}else{
				Glide.with(context).load(mImg_url)
						.asBitmap()
						.centerCrop()
						.placeholder(R.mipmap.default_f)
						.error(R.mipmap.default_f)
						.transform(new GlideRoundTransform(context))
						.into(mDimageView);
			}

		} else {
			Glide.with(context).load(R.mipmap.default_f).asBitmap()
					.transform(new GlideRoundTransform(context))
					.into(mDimageView);
		}
	}

    /**
     * 设置图片url
     *
     * @param mImageView
     *            需要显示图片的imageview
     */
    public static void setImageUrl(Context context, String url, ImageView mImageView) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                url = "http:" + url;
            }
			if (url.endsWith("gif")){
				Glide.with(context).load(url)
						.asGif()
						.placeholder(R.drawable.news_img_default)
						.error(R.drawable.news_img_default)
						.into(mImageView);
			}else{
				// There is no crop or shape transform here, so the image keeps the view's own
				// scaling.
				Glide.with(context).load(url)
						.asBitmap()
						.placeholder(R.drawable.news_img_default)
						.error(R.drawable.news_img_default)
						.into(mImageView);
			}
		} else {
			Glide.with(context).load(R.drawable.news_img_default).asBitmap().into(mImageView);
		}
	}

	/**
	 * 直播设置图片url
	 */
	public static void setImageLiveUrl(Context context, String url, ImageView mImageView) {
		if (!TextUtils.isEmpty(url)) {
			if (!url.startsWith("http:") && !url.startsWith("https:")) {
				url = "http:" + url;
			}
			if (url.endsWith("gif")){
				Glide.with(context).load(url)
						.asGif()
						.placeholder(R.mipmap.live_default)
						.error(R.mipmap.live_default)
						.into(mImageView);
			}else{
				// Follows the same rules as setImageUrl, but with the live default drawable as
				// placeholder and fallback.
				Glide.with(context).load(url)
						.asBitmap()
						.placeholder(R.mipmap.live_default)
						.error(R.mipmap.live_default)
						.into(mImageView);
			}
		} else {
			Glide.with(context).load(R.mipmap.live_default).asBitmap().into(mImageView);
		}
	}


	/**
	 * 设置图片url，并且图片转化为圆形
	 *
	 * @param mImageView
	 *            需要显示图片的imageview
	 */
	public static void setImageCircle(Context context, String url, ImageView mImageView) {
		if (!TextUtils.isEmpty(url)) {
			if (!url.startsWith("http:") && !url.startsWith("https:")) {
				url = "http:" + url;
			}
			// GIFs are not handled separately: asBitmap decodes only a still frame before the
			// circle crop.
			Glide.with(context)
					.load(url)
					.asBitmap()
					.placeholder(R.drawable.default_normal)
					.error(R.drawable.default_normal)
					.transform(new GlideCircleTransform(context))
					.into(mImageView);
		} else {
			Glide.with(context).load(R.drawable.default_normal)
					.asBitmap()
					.transform(new GlideCircleTransform(context))
					.into(mImageView);
		}
	}

	/**
	 * 讲师头像，Glide设置图片，并且图片转化为圆形
	 *
	 * @param mImageView
	 *            需要显示图片的imageview
	 */
	public static void setTeacherheadCircle(Context context, String url, ImageView mImageView) {
		if (!TextUtils.isEmpty(url)) {
			if (!url.startsWith("http:") && !url.startsWith("https:")) {
				url = "http:" + url;
			}
			Glide.with(context)
					.load(url)
					.asBitmap()
					.placeholder(R.mipmap.default_teacher_head)
					.error(R.mipmap.default_teacher_head)
					.transform(new GlideCircleTransform(context))
					.into(mImageView);
		} else {
			Glide.with(context).load(R.mipmap.default_teacher_head)
					.asBitmap()
					.transform(new GlideCircleTransform(context))
					.into(mImageView);
		}
	}

	/**
	 * Glide设置图片，并且图片转化为圆形,获取头像的设置
	 *
	 * @param mImageView
	 *            需要显示图片的imageview
	 */
	public static void setHeadImageCircle(Context context, String url, ImageView mImageView) {
		if (!TextUtils.isEmpty(url)) {
			// file: URIs are also left as they are, so local avatar files load directly instead of
			// being turned into web addresses.
			if (!url.startsWith("http:") && !url.startsWith("https:") && !url.startsWith("file:")) {
				url = "http:" + url;
			}
			Glide.with(context)
					.load(url)
					.asBitmap()
					.placeholder(R.drawable.iv_deafult_avator)
					.error(R.drawable.iv_deafult_avator)
					.transform(new GlideCircleTransform(context))
					.into(mImageView);
		} else {
			Glide.with(context).load(R.drawable.iv_deafult_avator)
					.asBitmap()
					.transform(new GlideCircleTransform(context))
					.into(mImageView);
		}
	}




	/**
	 * 通过Glide加载图片
	 */
	public static void loadPicture(Context context, String url, ImageView imageView) {
		// The GIF test here looks for ".gif" anywhere in the URL, so a query after the extension
		// still counts.
		if (!url.startsWith("http:") && !url.startsWith("https:")) {
			url = "http:" + url;
		}
		if (!TextUtils.isEmpty(url) && url.contains(".gif")){
			// Binding to the application context ties the request to the app's lifecycle rather
			// than to the calling screen.
			Glide.with(context.getApplicationContext())
					.load(url)
					.placeholder(R.drawable.default_normal)
					.error(R.drawable.default_normal)
					.centerCrop()
					.into(imageView);
		}else{
			Glide.with(context.getApplicationContext())
					.load(url)
					.asBitmap()
					.placeholder(R.drawable.default_normal)
					.error(R.drawable.default_normal)
					.into(imageView);
		}

	}

	/**
	 * 直播头像，图片转化为圆角
	 */
	public static void setZhiboHeadImage(Context context, String url, ImageView mImageView) {
		if (!TextUtils.isEmpty(url)) {
			if (!url.startsWith("http:") && !url.startsWith("https:")) {
				url = "http:" + url;
			}
			Glide.with(context)
					.load(url)
					.asBitmap()
					.centerCrop()
					.placeholder(R.drawable.gen_img_default_ke)
					.error(R.drawable.gen_img_default_ke)
					.transform(new GlideRoundTransform(context))
					.into(mImageView);
		} else {
			Glide.with(context).load(R.drawable.gen_img_default_ke)
					.asBitmap()
					.transform(new GlideRoundTransform(context))
					.into(mImageView);
		}
	}

	/**
	 * Glide设置图片，图片转化为圆角
	 */
	public static void loadMiniCode(Context context, String url, ImageView mImageView) {
		// An empty URL leaves the view unchanged, as in setImageTeacher.
		if (!TextUtils.isEmpty(url)) {
			if (!url.startsWith("http:") && !url.startsWith("https:")) {
				url = "http:" + url;
			}
			Glide.with(context)
					.load(url)
					.asBitmap()
					.centerCrop()
					.placeholder(R.drawable.icon_default_minicode)
					.error(R.drawable.icon_default_minicode)
					.transform(new GlideRoundTransform(context))
					.into(mImageView);
		}
	}

	/**
	 * 图片缓存
	 */
	public static void imageCache(Context context,String url){
		try {
			// future.get() blocks until the file is in Glide's disk cache, so call this method
			// from a background thread. Glide rejects the call on the main thread; that error and
			// any load failure are only printed, never rethrown.
			FutureTarget future = Glide.with(context).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
			future.get();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 签到分享图片，图片转化为圆角
	 */
	public static void setSignShareImage(Context context, String url, ImageView mImageView) {
		if (!TextUtils.isEmpty(url)) {
			if (!url.startsWith("http:") && !url.startsWith("https:")) {
				url = "http:" + url;
			}
			// The placeholder and error drawables differ, so a failed load and an empty URL both
			// end on the sign-day background.
			Glide.with(context)
					.load(url)
					.asBitmap()
					.centerCrop()
					.placeholder(R.drawable.placeholder)
					.error(R.drawable.bg_sign_day)
					.transform(new GlideRoundTransform(context))
					.into(mImageView);
		} else {
			Glide.with(context).load(R.drawable.bg_sign_day)
					.asBitmap()
					.transform(new GlideRoundTransform(context))
					.into(mImageView);
		}
	}


	/**
	 * 显示本地图片  并显示图片圆角
	 */
	public static void setLocalImage(Context context, String url, ImageView mImageView) {
		// No scheme prefix is added, so local paths and content or file URIs load as given.
		if (!TextUtils.isEmpty(url)) {
			Glide.with(context)
					.load(url)
					.asBitmap()
					.centerCrop()
					.placeholder(R.drawable.ke_faq_default_image)
					.error(R.drawable.ke_faq_default_image)
					.transform(new GlideRoundTransform(context))
					.into(mImageView);
		} else {
			Glide.with(context).load(R.drawable.ke_faq_default_image)
					.asBitmap()
					.transform(new GlideRoundTransform(context))
					.into(mImageView);
		}
	}

	/**
	 * 显示本地图片 并显示图片圆角
	 */
	public static void setImage(Context context,int resId,ImageView mImageView){
		// This resource-id overload of setImage rounds the corners rather than cropping to a
		// circle.
		Glide.with(context).load(resId)
				.asBitmap()
				.transform(new GlideRoundTransform(context))
				.into(mImageView);
	}

	/**
	 * load  gif
	 */
	public static void setImageGif(Context context,int resId,ImageView mImageView){
		// The same resource serves as placeholder and error image, so the view shows it even if
		// GIF decoding fails.
		Glide.with(context).load(resId)
				.asGif()
				.placeholder(resId)
				.error(resId)
				.into(mImageView);
	}

	/**
	 * 图片设置为灰色
	 */
	public static void setGrayImage(Context mContext, int resId, ImageView view){
		Glide.with(mContext)
				.load(resId)
				.asBitmap()
				.transform(new GrayscaleTransformation(mContext))
				.into(view);
	}

	/**
	 * 图片设置为灰色
	 */
	public static void setGrayImage(Context mContext, String imgUrl, ImageView view){
		// The URL goes through StringUtils.fixHttp here instead of the inline prefix check that
		// the other methods use.
		Glide.with(mContext)
				.load(StringUtils.fixHttp(imgUrl))
				.asBitmap()
				.transform(new GrayscaleTransformation(mContext))
				.into(view);
	}

}
