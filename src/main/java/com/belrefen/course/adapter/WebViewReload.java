/*
 * Declares callbacks to go back, open a course and play a video, each taking a map and returning a
 * map.
 */
package com.belrefen.course.adapter;

import java.util.Map;

public abstract class WebViewReload {

	public abstract Map<String, Object> goback(Map<String, Object> m);

	public abstract Map<String, Object> openCourse(Map<String, Object> m);

	public abstract Map<String, Object> playVideo(Map<String, Object> m);

}
