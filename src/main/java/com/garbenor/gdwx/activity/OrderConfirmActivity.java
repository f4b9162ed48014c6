/*
 * Shows the order confirmation layout and, in init, adds the title text and back button to its
 * title bar. It also reports the app start to the Umeng push agent.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.umeng.message.PushAgent;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;

/**
 * 订单确认
 * 
 */
public class OrderConfirmActivity extends Activity implements OnClickListener {


	
	/**
	 * Holds the launching intent, read in init.
	 */
	private Intent i;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm);
		init();
		// Runs after init so the title bar is built first.
		PushAgent.getInstance(this).onAppStart();
	}

	private void init()	 {
		i = getIntent();
		i.getStringExtra("pname");
		String pName = "订单确定";
		GdwxUtils.addTextInTitle(pName, this,
				(RelativeLayout) findViewById(R.id.viewTitle));
		GdwxUtils.addTitleBackBtn(this,
				(RelativeLayout) findViewById(R.id.viewTitle));
		
		
	}
	
	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void onClick(View v) {

	}

	
	
}
