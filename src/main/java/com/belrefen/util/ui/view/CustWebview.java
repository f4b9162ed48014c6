/*
 * A WebView subclass that only passes the context and attributes to the standard constructor.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 自定义的webview
 * 
 */
public final class CustWebview extends WebView {

	public CustWebview(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

}
