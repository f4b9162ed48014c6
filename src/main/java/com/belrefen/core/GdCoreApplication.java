/*
 * onCreate stores the application in a static field that instance() returns; it is null until
 * onCreate runs.
 */
package com.belrefen.core;

import android.app.Application;

public class GdCoreApplication extends Application {

	protected static Application sInstance = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}
	
	
	public static Application instance(){
		return sInstance;
	}
	
}
