package com.geetest;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The captcha screen (register and forgot password open it with "bundleUrl", "geetBusinessType"
 * and "context"). The captcha service cannot be reached, so the check is reported as not passed:
 * the screen says so and closes with RESULT_CANCELED, and "GEETEST_PASSED_REGIST" is never sent.
 */
public class GeetestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("验证未通过，请稍后再试");
		setContentView(tv);
		setResult(RESULT_CANCELED);
	}
}
