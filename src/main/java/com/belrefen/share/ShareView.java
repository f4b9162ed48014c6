/*
 * Connects the share buttons under a root view to ShareSDK and reports progress to a
 * ShareResultListener as integer event codes. The constructor finds each share target, the cancel
 * button and the outside area by id, and registers itself as their click listener. onClick checks
 * that the matching client app is installed, builds Platform.ShareParams from the ShareContent
 * fields, and hands them to the platform with itself as the PlatformActionListener. The platform's
 * completion, cancel or error callback sends one final code and then clears lis, so later codes
 * from this instance are dropped unless lis is assigned again.
 */
package com.belrefen.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;

public final class ShareView implements View.OnClickListener,
		PlatformActionListener {

	/**
	 * Only read in onClick. It stays null when the constructor got null content, and in that case
	 * no view gets this click listener either.
	 */
	private ShareContent shareContent;
	/**
	 * Package names that isAppInstalled looks for. WeChat friends and Moments both check the first
	 * one, and QQ and QZone both check the last one.
	 */
	private final String WEI_XIN = "com.tencent.mm";
	private final String SINA_PHONE = "com.sina.weibo";
	private final String QQ_PHONE = "com.tencent.mobileqq";
	/**
	 * Public, and cleared by each ShareSDK callback. sendEvent skips it while it is null.
	 */
	public ShareResultListener lis;
	/**
	 * Set from the root view before the content null check, so isAppInstalled and the QQ resource
	 * strings have a context even on an instance without content.
	 */
	private Context appCtx;

	/**
	 * 分享部分
	 * 
	 * @param root
	 * @param content
	 *            required
	 * @param lis
	 */
	public ShareView(View root, ShareContent content, ShareResultListener lis) {
		appCtx = root.getContext().getApplicationContext();
		// With null content the instance does nothing: no field other than appCtx is set and no
		// view is wired.
		if (content == null) {
			return;
		}
		this.shareContent = content;
		this.lis = lis;

		// Any of these ids may be missing from the layout. Only the views that are found get
		// wired, so layouts with fewer targets also work.
		TextView weixinFriend = (TextView) root
				.findViewById(R.id.pop_weixin_friend);
		TextView weixinCircle = (TextView) root
				.findViewById(R.id.pop_weixin_friends_circle);
		TextView qqFriend = (TextView) root.findViewById(R.id.pop_qq);
		TextView qqCircle = (TextView) root.findViewById(R.id.pop_qq_zone);
		TextView sinaWeibo = (TextView) root.findViewById(R.id.pop_sinaweibo);

		if (weixinFriend != null) {// 好友
			weixinFriend.setOnClickListener(this);
		}
		if (weixinCircle != null) {// 朋友圈
			weixinCircle.setOnClickListener(this);
		}
		if (qqFriend != null) {// qq
			qqFriend.setOnClickListener(this);
		}
		if (qqCircle != null) {// qq空间
			qqCircle.setOnClickListener(this);
		}
		if (sinaWeibo != null) {// 新浪微博
			sinaWeibo.setOnClickListener(this);
		}
		View cancel = root.findViewById(R.id.btn_cancel);
		if (cancel != null) {// 取消
			cancel.setOnClickListener(this);
		}
		// The variable is reused for the outside area. Both this view and the cancel button lead
		// to the same dismiss code in onClick.
		cancel = root.findViewById(R.id.empyt);
		if (cancel != null) {// 点击其他区域
			cancel.setOnClickListener(this);
		}

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		final int id = v.getId();
		// Every other id counts as a share request. The start code is sent before the install
		// check, so a missing app produces the start code followed by a not-installed code.
		if (id == R.id.btn_cancel || id == R.id.empyt) {
			// pop dismiss
			sendEvent(1908);
		} else {
			// share started
			sendEvent(1904);
			// All four content fields are read for every share, although each platform uses only
			// some of them.
			String imgUrl = shareContent.getImgUrl();
			String title = shareContent.getTitle();
			String actText = shareContent.getText();
			String contentUrl = shareContent.getContentUrl();
			if (id == R.id.pop_weixin_friend) {// 微信
				if (!isAppInstalled(WEI_XIN)) {
					// 没有安装微信
					sendEvent(1909);
				} else {
					Platform.ShareParams spw = new Platform.ShareParams();
					// Without custom text, the title wraps the course title in a fixed sentence
					// and the course title becomes the body. With text, the title and text are
					// used as given.
					if (actText == null) {
						spw.setTitle("我刚刚用示例学堂学习了一个非常不错的课程【" + title
								+ "】");
						spw.setText(title);
					} else {
						spw.setTitle(title);
						spw.setText(actText);
					}
					spw.setImageUrl(imgUrl);
					spw.setUrl(contentUrl);
					// web page share type
					spw.setShareType(4);
					Platform pf = ShareSDK.getPlatform(Wechat.NAME);
					pf.setPlatformActionListener(ShareView.this);
					pf.share(spw);
				}
			} else if (id == R.id.pop_sinaweibo) {// 新浪微博
				if (!isAppInstalled(SINA_PHONE)) {
					// 没有安装微博
					sendEvent(1911);
				} else {
					Platform.ShareParams spw = new Platform.ShareParams();
					spw.setUrl(contentUrl);
					// The content URL is appended straight after the title with no separator, so
					// the link appears in the post body.
					spw.setText(title + contentUrl);
					spw.setTitle(title);
					spw.setShareType(4);
					Platform pf = ShareSDK.getPlatform(SinaWeibo.NAME);
					pf.setPlatformActionListener(ShareView.this);
					pf.share(spw);
				}
			} else if (id == R.id.pop_weixin_friends_circle) {// 朋友圈
				if (!isAppInstalled(WEI_XIN)) {
					sendEvent(1909);
				} else {

					Platform.ShareParams spwc = new Platform.ShareParams();
					spwc.setTitle(title);
					spwc.setText(title);
					spwc.setImageUrl(imgUrl);
					spwc.setUrl(contentUrl);
					spwc.setShareType(4);
					Platform pf = ShareSDK.getPlatform(WechatMoments.NAME);
					pf.setPlatformActionListener(ShareView.this);
					pf.share(spwc);
				}
			} else if (id == R.id.pop_qq) {// qq
				if (!isAppInstalled(QQ_PHONE)) {
					// 没有安装QQ
					sendEvent(1910);
				} else {
					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setTitleUrl(contentUrl); // 标题的超链接
					sp.setImageUrl(imgUrl);
					sp.setSiteUrl(contentUrl);
					sp.setTitleUrl(contentUrl);
					sp.setUrl(contentUrl);
					sp.setText(title);
					// QQ and QZone take their title from the share_text resource, and the course
					// title goes into the body text instead.
					sp.setTitle(appCtx.getResources()
							.getString(R.string.share_text));
					Platform qzone = ShareSDK.getPlatform(QQ.NAME);
					qzone.setPlatformActionListener(ShareView.this);
					qzone.share(sp);
				}
			} else if (id == R.id.pop_qq_zone) {// qq空间
				if (!isAppInstalled(QQ_PHONE)) {
					sendEvent(1910);
				} else {
					Platform.ShareParams spq = new Platform.ShareParams();
					spq.setImagePath(imgUrl);
					spq.setImageUrl(imgUrl);
					spq.setTitleUrl(contentUrl);
					spq.setSite(appCtx.getResources().getString(R.string.app_name));
					spq.setUrl(contentUrl);
					spq.setSiteUrl(contentUrl);
					spq.setText(title);
					spq.setTitle(appCtx.getResources().getString(R.string.share_text));
					Platform pf = ShareSDK.getPlatform(QZone.NAME);
					pf.setPlatformActionListener(ShareView.this);
					pf.share(spq);
				}
			}
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// 取消分享
		sendEvent(1906);
		lis = null;
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// 分享成功
		sendEvent(1905);
		lis = null;
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// 分享失败
		sendEvent(1907);
		lis = null;
	}

	private final void sendEvent(int event) {
		if (lis != null) {
			lis.onResult(event);
		}
	}

	/**
	 * Check if the application is installed in the user device.
	 * 
	 * @param packageName
	 *            The package name of the application to search for.
	 */
	public boolean isAppInstalled(String packageName) {
		// Scans the whole installed-package list fetched with flags 0 and stops at the first exact
		// name match. It returns false when nothing matches.
		boolean installed = false;
		List<PackageInfo> pinfo = appCtx.getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			PackageInfo info = pinfo.get(i);
			if (info.packageName.equals(packageName)) {
				installed = true;
				break;
			}
		}
		return installed;
	}

}
