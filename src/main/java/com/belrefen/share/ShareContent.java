/*
 * Holds one share's text, title, image and link; getImgUrl and getContentUrl derive the image and
 * link and store them back, so a later getUrl returns the derived link.
 */
package com.belrefen.share;

/**
 * 分享内容
 */
public final class ShareContent {

	private final String DEFAULT_IMGURL = "http://upload.learnsite.example/templets/default/zt/public/pindao/jijin/images/logo.jpg";

	public static final short CONTENT_COURSE = 0; // 课程
	public static final short CONTENT_ZHIBO = 1; // 直播
	public static final short CONTENT_SHARE = 2; // 分享links

	private String text;
	private short contentType;
	private String title;
	private String courseId;
	private String url;

	public static final short VIEW_GEN = 0;
	public static final short VIEW_MINE = 1;
	public static final short VIEW_LIVE = 2;

	public short viewType;

	public ShareContent() {

	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setType(short type) {
		this.contentType = type;
	}

	private String imgUrl;

	/**
	 * Values of 8 characters or fewer fall back to the default image; longer ones lacking an http:
	 * or https: prefix get http: prepended, and that result is stored back in the field.
	 */
	public final String getImgUrl() {
		if (imgUrl == null || imgUrl.length() <= 8)
			return DEFAULT_IMGURL;
		else if (!imgUrl.startsWith("http:") && !imgUrl.startsWith("https:"))
			imgUrl = "http:" + imgUrl;
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	/**
	 * Without a course id the stored url is returned as is; the share type keeps it, while the
	 * live type and every other type, including course, overwrite it with a base address plus the
	 * id.
	 */
	public final String getContentUrl() {
		if (courseId == null)
			return getUrl();
		switch (contentType) {
		case CONTENT_SHARE:
			break;
		// 课程URL
		default:
			url = "http://video.learnsite.example/m.php/Course/detailView/id/";
			url += courseId;
			break;
		case CONTENT_ZHIBO:
			url = "http://live.learnsite.example/index/play/id/";
			url += courseId;
			break;
		}
		return url;

	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
