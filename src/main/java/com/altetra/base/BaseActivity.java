/*
 * Subclasses also get two helpers: one wires a single click listener to several views, and one
 * scrolls a RecyclerView smoothly. Both status-bar methods are empty here.
 */
package com.altetra.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

/**
 * altetra 页面的基类：子类用 isBindEventBusHere() 决定是否注册 EventBus（onCreate 注册，onDestroy 注销）；
 * 状态栏的两个方法由需要沉浸式的子类覆盖并自行调用。
 */
public abstract class BaseActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isBindEventBusHere()) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isBindEventBusHere()) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Both onCreate and onDestroy read this, so its answer must stay the same for the activity's
	 * whole life; if it changed, unregister would run without a matching register, or would be
	 * skipped.
	 */
	protected boolean isBindEventBusHere() {
		return false;
	}

	/**
	 * Each id must be found in the current content view, so call this after setContentView;
	 * otherwise findViewById gives null and the call throws.
	 */
	protected void addOnClickListeners(View.OnClickListener listener, int... ids) {
		for (int id : ids) {
			findViewById(id).setOnClickListener(listener);
		}
	}

	/**
	 * Only hands the position to the RecyclerView's smoothScrollToPosition.
	 */
	protected void smoothMoveToPosition(RecyclerView recyclerView, int position) {
		recyclerView.smoothScrollToPosition(position);
	}

	protected void setStatusBarUpperAPI21() {
	}

	protected void setStatusBarUpperAPI19() {
	}
}
