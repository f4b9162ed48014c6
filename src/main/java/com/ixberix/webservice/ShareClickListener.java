/*
 * Callback that receives an ImageView through shareSetOnClick.
 */
package com.ixberix.webservice;

import android.widget.ImageView;

/**
 *	分享监听
 */
public interface ShareClickListener {
	void shareSetOnClick(ImageView img);
}
