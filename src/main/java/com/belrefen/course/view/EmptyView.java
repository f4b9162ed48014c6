/*
 * A placeholder shown when a ListView has no items, with one required text and two optional ones.
 * setEmptyView() builds it at most once per list, adds it to the list's parent and registers it,
 * so later calls return the existing view unchanged. When the third text is given it works as a
 * link: tapping it calls MainActivity.jumpTo(2) and finishes the hosting Activity.
 */
package com.belrefen.course.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.MainActivity;
import com.garbenor.gdwx3.R;

public final class EmptyView extends LinearLayout implements View.OnClickListener {

	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	/**
	 * Set only by the four-argument constructor and used in onClick to finish the Activity.
	 */
	private Context context;
	
	/**
	 * This XML constructor neither inflates view_empty nor stores the context.
	 */
	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public EmptyView(Context context, String txt1, String txt2, String txt3){
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_empty, this, true);
		tv1 = (TextView) findViewById(R.id.tv1Id);
		tv1.setText(txt1);
		
		tv2 = (TextView) findViewById(R.id.tv2Id);
		// A null second or third text hides that line.
		if(txt2 == null){
			tv2.setVisibility(View.GONE);
		}else{
			tv2.setVisibility(View.VISIBLE);
			tv2.setText(txt2);
		}
		tv3 = (TextView) findViewById(R.id.tv3Id);
		if(txt3 == null){
			tv3.setVisibility(GONE);
		}else{
			tv3.setVisibility(VISIBLE);
			tv3.setText(txt3);
			// Only the third text is clickable.
			tv3.setOnClickListener(this);
		}
	}
	
	@Override
	@SensorsDataInstrumented
	public final void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		if(v.getId()==R.id.tv3Id){
			// After the jump, the stored context is cast to an Activity and finished, so it must
			// be an Activity.
			MainActivity.jumpTo(2);
			((Activity)context).finish();
		}
	}
	/**
	 * 当listview没有EmptyView的时候设置EmptyView
	 */
	public static final View setEmptyView(ListView lv,Context ctx, String txt1, String txt2, String txt3){
		
		// A list that already has an empty view keeps it, and the texts passed in are ignored.
		if(lv.getEmptyView()==null){
			EmptyView emptyView = new EmptyView(ctx, txt1, txt2, txt3);
			// The list's parent must be a ViewGroup.
			emptyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
			emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
			
			ViewGroup parent = (ViewGroup) lv.getParent();
			// Added as the parent's last child. The ListView then switches between itself and this
			// view depending on whether its adapter is empty.
			parent.addView(emptyView);
			lv.setEmptyView(emptyView);
		}
		return lv.getEmptyView();
	}
}
