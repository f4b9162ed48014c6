/*
 * Routes share requests to ShareSDK platforms (WeChat friends and Moments, QQ, QZone, Sina Weibo)
 * and reports progress to one ShareResultListener as integer event codes. Each share method runs
 * the same checks in the same order. It checks that the target client's package is installed, then
 * rejects a null model. Then it sends 1904, builds ShareParams from a ShareModel and calls
 * Platform.share with this object as the action listener. ShareSDK later calls onComplete,
 * onCancel or onError, which send the final code and drop the listener. The single instance shares
 * a static context that every getShareSingle call replaces, so callers must call setListener again
 * before each share to receive events.
 */
package com.altetra.widget;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.belrefen.share.ShareResultListener;
import com.belrefen.util.MyLog;
import com.garbenor.gdwx3.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 分享 util
 */
public class ShareUtil implements PlatformActionListener{

	public static final int WeiboShare = 1;
	public static final int QQShare = 2;
	public static final int QQZoneShare = 3;
	public static final int WechatShare = 4;
	public static final int WechatMomentsShare = 5;

	public static final String WEIBO = "Weibo";
	public static final String QQ_FRIEND = "QQ";
	public static final String QQ_ZONE = "QQZone";
	public static final String WECHAT = "Wechat";
	public static final String WECHAT_MOMENTS = "WechatMoments";

	private static ShareUtil share;
	private ShareResultListener listener;

	/**
	 * Read by isAppInstalled and by the resource lookups, so getShareSingle must run before any
	 * share method or isAppInstalled.
	 */
	private static Context appCtx;
	/**
	 * Package names matched exactly against the installed package list to decide whether a client
	 * exists.
	 */
	private final String WEI_XIN = "com.tencent.mm";
	private final String SINA_PHONE = "com.sina.weibo";
	private final String QQ_PHONE = "com.tencent.mobileqq";

	/**
	 * Every call replaces appCtx with the given context, even when the instance already exists, so
	 * later lookups use the most recent caller's context.
	 */
	public static ShareUtil getShareSingle(Context context){
		appCtx = context;
		if(share == null){
			share = new ShareUtil();
		}
		return share;
	}

	public void setListener(ShareResultListener listener) {
		this.listener = listener;
	}

	/**
	 * 微信小程序
	 */
	public void wxMinFriend (ShareModel model) {
		// The install check comes before the null check, so a missing client reports 1909 even
		// when the model is null.
		boolean isAppInstalled = isAppInstalled(WEI_XIN);
		if(!isAppInstalled){
			sendEvent(1909);
		}else if(model == null){
			sendEvent(1908);
		}else{
			sendEvent(1904);
			ShareParams sp = new ShareParams();
			sp.setText(model.getContent());
			sp.setTitle(model.getTitle());
			sp.setUrl("http://www.mob.com");

			// Without a model bitmap, the bundled default_img drawable is decoded and sent as the
			// image data.
			if (model.bitmap == null) {
				Bitmap bitmap = BitmapFactory.decodeResource(appCtx.getResources(), R.drawable.default_img);
				sp.setImageData(bitmap);
			} else {
				sp.setImageData(model.bitmap);
			}
			sp.setWxUserName("YOUR_WX_MINI_PROGRAM_USERNAME");
			// The liveId field is concatenated directly into the path, so a null liveId becomes
			// the text "null" by Java string concatenation.
			sp.setWxPath("pages/detail/detail?liveId="+model.liveId);
			sp.setShareType(11); // 小程序分享
			Platform wx = ShareSDK.getPlatform(Wechat.NAME);
			// Registering this object makes ShareSDK report the outcome through onComplete,
			// onCancel or onError below.
			wx.setPlatformActionListener(this);
			wx.share(sp);
		}
	}

	/**
	 * 微信好友分享
	 */
	public void wxFriend(ShareModel model){
		boolean isAppInstalled = isAppInstalled(WEI_XIN);
		if(!isAppInstalled){
			sendEvent(1909);
		}else if(model == null){
			sendEvent(1908);
		}else{
			sendEvent(1904);
			ShareParams sp = new ShareParams();
			sp.setTitle(model.getTitle()); // 标题
			sp.setText(model.getContent()); // text在微信好友、朋友圈、QQ、QQ空间里分享时表示图文分享的描述，即显示在标题下面小字体
			// getImgUrl returns "" for a null imgUrl and otherwise makes sure the value starts
			// with an http: or https: scheme.
			sp.setImageUrl(model.getImgUrl()); // imagePath用在短信上分享的时候，imageUrl用在微信上分享
			sp.setUrl(model.getUrl()); // 微信用
			sp.setShareType(Platform.SHARE_WEBPAGE); // 类型为网页分享
			Platform wx = ShareSDK.getPlatform(Wechat.NAME);
			wx.setPlatformActionListener(this);
			wx.share(sp);
		}
	}

	/**
	 * 微信朋友圈分享
	 */
	public void wxFriendCircle(ShareModel model){
		boolean isAppInstalled = isAppInstalled(WEI_XIN);
		if(!isAppInstalled){
			sendEvent(1909);
		}else if(model == null){
			sendEvent(1908);
		}else{
			sendEvent(1904);
			// 是否选择了图片，如果有传，那么可以显示缩略图。不想显示缩略图就不用设置图片参数,imageUrl或imagePath
			ShareParams sp = new ShareParams();
			sp.setTitle(model.getTitle()); // 标题
			sp.setText(model.getContent()); // text在微信好友、朋友圈、QQ、QQ空间里分享时表示图文分享的描述，即显示在标题下面小字体
			sp.setImageUrl(model.getImgUrl()); // imagePath用在短信上分享的时候，imageUrl用在微信上分享
			sp.setUrl(model.getUrl()); // 微信用
			sp.setShareType(Platform.SHARE_WEBPAGE); // 类型为网页分享
			// Uses the same webpage parameters as wxFriend; only the target platform differs.
			Platform wx_circle = ShareSDK.getPlatform(WechatMoments.NAME);
			wx_circle.setPlatformActionListener(this);
			wx_circle.share(sp);
		}
	}

	/**
	 * QQ好友分享
	 */
	public void qqFriendShare(ShareModel model){
		boolean isAppInstalled = isAppInstalled(QQ_PHONE);
		if(!isAppInstalled){
			sendEvent(1910);
		}else if(model == null){
			sendEvent(1908);
		}else{
			sendEvent(1904);
			// 是否选择了图片，如果有传，那么可以显示缩略图。不想显示缩略图就不用设置图片参数,imageUrl或imagePath
			ShareParams sp = new ShareParams();
			// Title link, site URL and URL all receive the same normalized model URL; the title
			// link is set twice with the same value.
			sp.setTitleUrl(model.getUrl()); // 标题的超链接
			sp.setImageUrl(model.getImgUrl());
			sp.setSiteUrl(model.getUrl());
			sp.setTitleUrl(model.getUrl());
			sp.setUrl(model.getUrl());
			sp.setText(model.getContent()); // text在微信好友、朋友圈、QQ、QQ空间里分享时表示图文分享的描述，即显示在标题下面小字体
			sp.setTitle(model.getTitle()); // 标题
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(this);
			qq.share(sp);
		}
	}

	/**
	 * QQ空间分享
	 */
	public void qqZone(ShareModel model){
		boolean isAppInstalled = isAppInstalled(QQ_PHONE);
		if(!isAppInstalled){
			sendEvent(1910);
		}else if(model == null){
			sendEvent(1908);
		}else{
			sendEvent(1904);
			// 是否选择了图片，如果有传，那么可以显示缩略图。不想显示缩略图就不用设置图片参数,imageUrl或imagePath
			ShareParams sp = new ShareParams();
			sp.setImagePath(model.getImgUrl());//分享图片
			sp.setImageUrl(model.getImgUrl());
			sp.setTitleUrl(model.getUrl()); // 标题的超链接
			// The site name comes from the app_name string resource, which needs appCtx to be set.
			sp.setSite(appCtx.getResources().getString(R.string.app_name));
			sp.setUrl(model.getUrl());
			sp.setSiteUrl(model.getUrl());
			sp.setText(model.getContent()); // text在微信好友、朋友圈、QQ、QQ空间里分享时表示图文分享的描述，即显示在标题下面小字体
			sp.setTitle(model.getTitle()); // 标题
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			qzone.setPlatformActionListener(this);
			qzone.share(sp);
		}
	}

	/**
	 * 微博分享
	 */
	public void sinaShare(ShareModel model){
		boolean isAppInstalled = isAppInstalled(SINA_PHONE);
		if(!isAppInstalled){
			sendEvent(1911);
		}else if(model == null){
			sendEvent(1908);
		}else{
			sendEvent(1904);
			// 是否选择了图片，如果有传，那么可以显示缩略图。不想显示缩略图就不用设置图片参数,imageUrl或imagePath
			ShareParams sp = new ShareParams();
			sp.setText(model.getTitle()+model.getUrl());
			sp.setTitle(model.getTitle()); // 标题
			sp.setImageUrl(model.getImgUrl());
			sp.setUrl(model.getUrl());
			sp.setShareType((Platform.SHARE_WEBPAGE));

			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(this);
			weibo.share(sp);
		}
	}

	/**
	 * 微信好友分享(分享本地图片)
	 */
	public void wxFriendImage(ShareModel model){
		boolean isAppInstalled = isAppInstalled(WEI_XIN);
		if(!isAppInstalled){
			sendEvent(1909);
		}else if(model == null){
			sendEvent(1908);
		}else{
			sendEvent(1904);
			// 是否选择了图片，如果有传，那么可以显示缩略图。不想显示缩略图就不用设置图片参数,imageUrl或imagePath
			ShareParams sp = new ShareParams();
			sp.setText(model.getContent());
			// getImagePath returns imgUrl as stored, without adding a scheme, unless getImgUrl
			// already ran on this model and rewrote the field.
			sp.setImageUrl(model.getImagePath()); // imagePath用在短信上分享的时候，imageUrl用在微信上分享
			sp.setImagePath(model.getImagePath());
			sp.setShareType(Platform.SHARE_IMAGE); // 类型为图片分享
			Platform wx = ShareSDK.getPlatform(Wechat.NAME);
			wx.setPlatformActionListener(this);
			wx.share(sp);
		}
	}

	/**
	 * 微信朋友圈分享(分享本地图片)
	 */
	public void wxFriendCircleImage(ShareModel model){
		boolean isAppInstalled = isAppInstalled(WEI_XIN);
		if(!isAppInstalled){
			sendEvent(1909);
		}else if(model == null){
			sendEvent(1908);
		}else{
			sendEvent(1904);
			// 是否选择了图片，如果有传，那么可以显示缩略图。不想显示缩略图就不用设置图片参数,imageUrl或imagePath
			ShareParams sp = new ShareParams();
			sp.setText(model.getContent());
			sp.setImageUrl(model.getImagePath()); // imagePath用在短信上分享的时候，imageUrl用在微信上分享
			sp.setImagePath(model.getImagePath());
			sp.setShareType(Platform.SHARE_IMAGE); // 类型为图片分享
			Platform wx_circle = ShareSDK.getPlatform(WechatMoments.NAME);
			wx_circle.setPlatformActionListener(this);
			wx_circle.share(sp);
		}
	}

	/**
	 * QQ好友分享(分享本地图片)
	 */
	public void qqFriendImage(ShareModel model){
		boolean isAppInstalled = isAppInstalled(QQ_PHONE);
		if(!isAppInstalled){
			sendEvent(1910);
		}else if(model == null){
			sendEvent(1908);
		}else{
			sendEvent(1904);
			// 是否选择了图片，如果有传，那么可以显示缩略图。不想显示缩略图就不用设置图片参数,imageUrl或imagePath
			ShareParams sp = new ShareParams();
			sp.setImageUrl(model.getImagePath()); // imagePath用在短信上分享的时候，imageUrl用在微信上分享
			sp.setImagePath(model.getImagePath());
			// The model bitmap is passed as well as the path and may be null.
			sp.setImageData(model.bitmap);//分享图片
			sp.setShareType(Platform.SHARE_IMAGE); // 类型为图片分享
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(this);
			qq.share(sp);
		}
	}

	/**
	 * QQ空间分享(分享本地图片)
	 */
	public void qqZoneImage(ShareModel model){
		boolean isAppInstalled = isAppInstalled(QQ_PHONE);
		if(!isAppInstalled){
			sendEvent(1910);
		}else if(model == null){
			sendEvent(1908);
		}else{
			sendEvent(1904);
			// 是否选择了图片，如果有传，那么可以显示缩略图。不想显示缩略图就不用设置图片参数,imageUrl或imagePath
			ShareParams sp = new ShareParams();
			sp.setImagePath(model.getImagePath());//分享图片
			sp.setImageUrl(model.getImagePath());
			sp.setShareTencentWeibo(false);
			sp.setShareType(Platform.SHARE_IMAGE);
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			qzone.setPlatformActionListener(this);
			qzone.share(sp);
		}
	}

	/**
	 * 微博分享(分享本地图片)
	 */
	public void sinaImage(ShareModel model){
		boolean isAppInstalled = isAppInstalled(SINA_PHONE);
		if(!isAppInstalled){
			sendEvent(1911);
		}else if(model == null){
			sendEvent(1908);
		}else{
			sendEvent(1904);
			// 是否选择了图片，如果有传，那么可以显示缩略图。不想显示缩略图就不用设置图片参数,imageUrl或imagePath
			ShareParams sp = new ShareParams();
			sp.setText(model.getContent());
			sp.setImageUrl(model.getImagePath()); // imagePath用在短信上分享的时候，imageUrl用在微信上分享
			sp.setImagePath(model.getImagePath());
			sp.setShareType(Platform.SHARE_IMAGE); // 类型为图片分享

			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(this);
			weibo.share(sp);

		}
	}

	/**
	 * 分享调用回调通知
	 */
	@Override
	public final void onCancel(Platform arg0, int arg1) {
		MyLog.e("share onCancel  arg0 = "+arg0.getName()+", arg1 = "+arg1);
		// A Weibo cancel sends 1905, the same code onComplete sends; a cancel on any other
		// platform sends 1906.
		if(arg0.getName().equals("SinaWeibo")){
			sendEvent(1905);
		}else{
			sendEvent(1906);
		}
		// After any callback the listener is gone, so further events are dropped until setListener
		// is called again.
		setListener(null);
	}


	@Override
	public final void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		sendEvent(1905);
		setListener(null);
		MyLog.e("share onComplete");
	}

	@Override
	public final void onError(Platform arg0, int arg1, Throwable arg2) {
		sendEvent(1907);
		setListener(null);
		MyLog.e("share onError arg1="+arg1+", arg0="+arg0.getName()+"-"+arg0.getId());
		// A Throwable with no message is logged as "null" by string concatenation.
		MyLog.e("share onError arg2="+arg2.getMessage());
	}

	/**
	 * Does nothing without a listener, so events sent before setListener or after a callback are
	 * lost silently.
	 */
	private final void sendEvent(int event) {
		if(listener != null){
			listener.onResult(event);
		}
	}

	/**判断手机是否安装该客户端*/
	public boolean isAppInstalled(String packageName){
		// Scans the full list of installed packages linearly and stops at the first exact name
		// match; an empty list or no match gives false.
		boolean isAppInstalled = false;
		final PackageManager packageManager = appCtx.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		for (int i = 0; i < pinfo.size(); i++) {
			PackageInfo info = pinfo.get(i);
			if(info.packageName.equals(packageName)){
				isAppInstalled = true;
				break;
			}
		}
		return isAppInstalled;
	}

	/**
	 * Data carrier for one share; the share methods read liveId and bitmap directly and the other
	 * values through the getters below.
	 */
	public static class ShareModel implements Serializable{

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getUrl() {
			// Null becomes "" so ShareParams never receives a null URL from this getter.
			if(url == null) {
				return "";
			}

			if (!url.startsWith("http:") && !url.startsWith("https:")) {
				url = "http:" + url;
			}
			return url;
		}

		public String getImgUrl() {
			if(imgUrl == null) {
				return "";
			}
			if (!imgUrl.startsWith("http:") && !imgUrl.startsWith("https:")) {
				imgUrl = "http:" + imgUrl;
			}
			return imgUrl;
		}

		/**
		 * Returns the field unchanged, possibly null; share methods for local images use it
		 * instead of getImgUrl.
		 */
		public String getImagePath(){
			return imgUrl;
		}

		private static final long serialVersionUID = 1L;

		/**分享类型*/
		public int shareType;

		/**分享标题*/
		public String title;

		/**分享内容*/
		public String content;

		public int type;

		/**分享标记*/
		public int tag,other;

		/**分享地址*/
		public String url;

		/**图片链接*/
		public String imgUrl;

		/**图片*/
		public Bitmap bitmap;

		public int imageType;

		/**分享渠道*/
		public String channel;

		public float latitude;

		public float longitude;

		public String liveId;
	}

}
