/*
 * Dialog for picking high or low video resolution. It marks the choice stored under RESOLUTION
 * (high when nothing is stored) and saves "hd" or "ld" when a row is touched. It calls
 * ResolutionInterface with a display label only when the choice actually changes, then closes
 * itself after a short delay.
 */
package com.garbenor.gdwx.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ixberix.webservice.ResolutionInterface;
import com.belrefen.db.shared.SharderManager;
import com.garbenor.gdwx3.R;

/*******
 * 视频分辨率选择对话框
 *
 */
public class ChooseResolutionDialog extends Dialog {
	
	private Context mContext;
	private ResolutionInterface resolutionInterface;
	

	public ChooseResolutionDialog(Context context, ResolutionInterface resolutionInterface) {
		super(context);
		mContext = context;
		this.resolutionInterface = resolutionInterface;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pop_resolution);
		// Must run after setContentView, because chooseResolution looks up the layout's views.
		chooseResolution();
	}

	private void chooseResolution() {
		final ImageView iv_ld = (ImageView)findViewById(R.id.iv_ld_selected);
		final ImageView iv_hd = (ImageView)findViewById(R.id.iv_hd_selected);

		// A missing key defaults to "hd", so high is marked the first time; any stored value other
		// than "hd" marks low.
		if ("hd".equals(SharderManager.getSharedPreData(mContext,SharderManager.RESOLUTION, "hd"))) {
			iv_hd.setVisibility(View.VISIBLE);
		} else {
			iv_ld.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.rl_hd).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the row that is already marked skips the callback, but the value is
				// still saved again and the dialog still closes.
				if (!iv_hd.isShown()) {
					iv_hd.setVisibility(View.VISIBLE);
					iv_ld.setVisibility(View.GONE);
					resolutionInterface.setResolution("高清");
				}
				SharderManager.setSharedPreData(mContext,SharderManager.RESOLUTION,"hd");

				dismissDialog();
				// Returning false leaves the event unconsumed; onTouch is called for each touch
				// event, so this body can run more than once during one press.
				return false;
			}
		});

		findViewById(R.id.rl_ld).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!iv_ld.isShown()) {
					iv_ld.setVisibility(View.VISIBLE);
					iv_hd.setVisibility(View.GONE);
					
					resolutionInterface.setResolution("流畅");
				}
				
				SharderManager.setSharedPreData(mContext,SharderManager.RESOLUTION, "ld");
				dismissDialog();
				return false;
			}
		});
	}
	private void dismissDialog() {
		// The Handler is bound to the thread that handles the touch; the 100 ms delay lets the new
		// checkmark be drawn before the dialog closes.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ChooseResolutionDialog.this.dismiss();
			}
		}, 100);
	}

}
