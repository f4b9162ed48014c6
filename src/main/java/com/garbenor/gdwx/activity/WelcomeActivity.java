/*
 * Splash screen that decides where the app starts. On a first run (UPDATE_MESSAGE still 0), it
 * forwards immediately to the ViewPagerActivity guide. Otherwise it shows the welcome image with
 * the app version and, after a 1.5-second delay, opens MainActivity or ChooseProjectActivity
 * depending on whether a project id is stored. Back presses are swallowed during this time, and
 * analytics pause and resume hooks run only when statistics are enabled.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.garbenor.gdwx.application.GdwxApplication;
import com.garbenor.gdwx.sharder.SharderManager;
import com.garbenor.gdwx3.R;
import com.garbenor.imgcache.GetImageUtils;
import com.garbenor.utils.GdwxUtils;

/**
 * 功能描述：欢迎页
 */
public class WelcomeActivity extends Activity {

	private GetImageUtils getImageUtils;
	private ImageView welcome;
	private TextView welcomeTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		getImageUtils = new GetImageUtils(this);
		welcome=(ImageView) findViewById(R.id.welcome);
		welcomeTextView = (TextView) findViewById(R.id.welcomeTextView);
		// Hidden until the routing below decides to stay on this screen.
		welcomeTextView.setVisibility(View.GONE);
		getVersionCode();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// 0 means the guide has not been completed yet; ViewPagerActivity sets this to 1 when it
		// exits.
		int message=SharderManager.getSharedPreferences(this).getInt(SharderManager.UPDATE_MESSAGE, 0);
		if(message==0){
			Intent intent=new Intent(this,ViewPagerActivity.class);
			startActivity(intent);
			finish();
		}else{
			welcome.setVisibility(View.VISIBLE);
			welcomeTextView.setVisibility(View.VISIBLE);
			showWelcomeImg();
		}
	}

	/**
	 * 获取用户app版本号
	 */
	private void getVersionCode() {
		PackageInfo pi = null;
		try {
			// Looks up this app's own package to read the versionName declared in its manifest.
			pi = getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String versionName = pi.versionName;
		welcomeTextView.setText("Version "+versionName);
		
	}

	private void getNewWelcomeImg() {
		// Fetches the welcome bitmap off the main thread. Any exception leaves the result null,
		// and onPostExecute then runs on the UI thread to apply it.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bitmap = null;
				try {
					bitmap = getImageUtils.getBitmap("http://img.example/AppConfig/androidImg.jpg", false);
					if(bitmap==null){
						bitmap=null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// On success the downloaded image becomes the welcome background. On failure only
				// the version text is shown. Both paths still proceed to the delayed navigation.
				if(result!=null){
					Drawable d = new BitmapDrawable(result);
					welcome.setBackgroundDrawable(d);
					showWelcomeImg();
				}else{
					welcomeTextView.setVisibility(View.VISIBLE);
					showWelcomeImg();
				}
			}

		}.execute((Void) null);
	}
	

	private void showWelcomeImg() {
		// Created on the UI thread, so the runnable also runs there, 1500 ms later, before
		// startNextAty launches the next screen.
		Handler handler = new Handler();
		Runnable r = new Runnable() {
			@Override
			public void run() {
							startNextAty();
			}
		};
		handler.postDelayed(r, 1500);
	}


	private void startNextAty() {
		// A stored project id sends the user to the main screen; without one, they must pick a
		// project first.
		String projectId=SharderManager.getSharedPreData(this, SharderManager.PROJECT_ID, null);
		if(projectId!=null){
			GdwxUtils.startAty(	WelcomeActivity.this, MainActivity.class, new Intent());
		}else{
			GdwxUtils.startAty(WelcomeActivity.this, ChooseProjectActivity.class, new Intent());
		}		
			finish();
	}

	/**
	 * Left empty so that back cannot close the splash before the delayed navigation fires.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Session tracking is reported only when the application has statistics turned on, and
		// onResume mirrors this check.
		if(GdwxApplication.getStatistics()){
			MobclickAgent.onPause(this);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(GdwxApplication.getStatistics()){
			MobclickAgent.onResume(this);
		}
	}

}
