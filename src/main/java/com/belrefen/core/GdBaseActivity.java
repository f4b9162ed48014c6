/*
 * A static activity reference that dimissDialog finishes, fades out and clears, so later calls do
 * nothing until it is reassigned.
 */
package com.belrefen.core;

import android.app.Activity;

import com.belrefen.util.ui.AnimationUtils;

public class GdBaseActivity extends Activity {

	
	protected static Activity lastInstance = null;
	
	public static final void dimissDialog(){
		
		if(lastInstance != null) {
			
			lastInstance.finish();
			AnimationUtils.showWinByFade(lastInstance);
			lastInstance = null;
		}
		
	}
}
