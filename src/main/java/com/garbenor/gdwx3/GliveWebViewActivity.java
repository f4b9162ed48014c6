/*
 * Hosts one fragment of the live-content screens, picked by a short type that startMe stores under
 * the intent extra "TO". loadFragment maps each type to a fragment. The web variant of startMe
 * passes its URL and title through the static WebControl.info, which onClose clears.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;

import com.belrefen.glive.fm.GliveDetailFragment;
import com.belrefen.glive.fm.GliveImageFragment;
import com.belrefen.glive.fm.GliveOriginalFragment;
import com.belrefen.glive.fm.GliveWebFragment;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.model.WebInfo;
import com.belrefen.util.framework.view.AbsFragmentActivity;
import com.belrefen.util.framework.view.AbsPureFragment;

public final class GliveWebViewActivity extends AbsFragmentActivity {
	
	public final static String KEY_DATA = "dataList";
	
	/** 传递的对象 */
	public final static String KEY_TARGET_OBJECT = "OBJECT";


	@Override
	protected Fragment loadFragment(short type) {
		// FM_GLIVE_WEBVIEW and FM_GLIVE_FEEDBACK both map to GliveWebFragment; any other type
		// returns null.
		AbsPureFragment fragment = null;
		switch (type) {
		case FM_GLIVE:
			fragment = new GliveOriginalFragment();
			break;
		case FM_GLIVE_DETAIL:
			fragment = new GliveDetailFragment();
			break;
		case FM_GLIVE_WEBVIEW:
			fragment = new GliveWebFragment();
			break;
		case FM_GLIVE_SEE_IMAGE:
			fragment = new GliveImageFragment();
			break;
		case FM_GLIVE_FEEDBACK:
			fragment = new GliveWebFragment();
			break;

		default:
			break;
		}
		return fragment;
	}

	public final static short FM_GLIVE = 0;
	public final static short FM_GLIVE_DETAIL = 1;
	public final static short FM_GLIVE_WEBVIEW = 2;
	public final static short FM_GLIVE_SEE_IMAGE = 3;
	public final static short FM_GLIVE_FEEDBACK = 4;

	/**
	 * ctx must be an Activity: it is cast after startActivity to apply the slide-in transition, so
	 * any other Context throws ClassCastException.
	 */
	public final static void startMe(Context ctx,short fmtype){
		Intent it = new Intent();
		it.putExtra("TO", fmtype);
		it.setClass(ctx, GliveWebViewActivity.class);
		ctx.startActivity(it);
		((Activity)ctx).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
	
	/**
	 * Reuses the caller's intent, so its existing extras are sent along with "TO".
	 */
	public final static void startMe(Context ctx,short fmtype,Intent it){
		it.putExtra("TO", fmtype);
		it.setClass(ctx, GliveWebViewActivity.class);
		ctx.startActivity(it);
		((Activity)ctx).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
	
	/**
	 * The page data goes into a static field rather than the intent, so only one pending WebInfo
	 * exists at a time; its type is set to 0.
	 */
	public final static void startMe(Context ctx,short fmtype,String url,String title,Intent it){
		it.setClass(ctx, GliveWebViewActivity.class);
		WebInfo webinfo = new WebInfo();
		webinfo.url = url;
		webinfo.type = 0;
		webinfo.title = title;
		WebControl.info = webinfo;
		startMe(ctx, fmtype, it);
	}
	

	@Override
	protected void onClose() {
		super.onClose();
		WebControl.info = null;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}



}
