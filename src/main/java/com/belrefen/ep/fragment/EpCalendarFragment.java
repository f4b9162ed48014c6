/*
 * Shows a study-plan calendar built from a JSON string passed in the "calendarReq" argument. The
 * fragment only calls json() on its EpGetCalendarReq, which parses the plan date, time per day,
 * remaining exam days and a map from date strings to task arrays. A ViewPager of calendar pages is
 * built over that map, and the adapter holds the picked date. update pages forward or back, or
 * with ACT_CALENDAR fills the task list for the picked date. The top-right image opens the plan
 * screen with the parsed EpPlanDate.
 */
package com.belrefen.ep.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.belrefen.ep.adapter.EpCalendarViewAdapter;
import com.belrefen.ep.model.EpPickTask;
import com.belrefen.ep.model.EpPlanDate;
import com.belrefen.ep.task.EpGetCalendarReq;
import com.belrefen.tiku.view.MyListView;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsGreenTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.EpiphanyPlanActivity;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EpCalendarFragment extends AbsGreenTitledFragment implements IUIEventListener,IViewEventListener,INetEventListener,View.OnClickListener{


	/**
	 * Action codes for update(): refresh the tasks of the picked date, go to the next page, go to
	 * the previous page.
	 */
	public static final short ACT_CALENDAR=0;
	public static final short ACT_CALENDAR_TO_NEXT=1;
	public static final short ACT_CALENDAR_TO_PREV=2;
	/**
	 * Static reference set in onInit; onClose leaves it set.
	 */
	public static EpCalendarFragment me;

	private ViewPager pager;
	private GenListviewAdapter pickApatert;
	private EpCalendarViewAdapter epCalendarAdapter;
	private MyListView lvPickDateTask;
	private EpGetCalendarReq epGetCalendarReq;
	private EpPlanDate epPlanDate;
	private TextView tvEmpty, tvDayTime, tvExamTime, tvDayTitle, tvEmptyCurrentDay;
	
	@Override
	protected int getBody() {
		return R.layout.fm_ep_calendar;
	}

	@Override
	public void onInit() {
		initTitleAndBack(R.string.ep_plan, null);
		me=this;

		LayoutBuilder.addRightTopImg(mActivity, gpTitle, R.drawable.ep_plan_reset_icon).setOnClickListener(this);
		
		tvEmpty = (TextView) root.findViewById(R.id.tv_empty);
		tvEmptyCurrentDay = (TextView) root.findViewById(R.id.tv_empty_current_day);
		tvDayTime = (TextView) root.findViewById(R.id.tv_day_time);
		tvExamTime = (TextView) root.findViewById(R.id.tv_time);
		tvDayTitle = (TextView) root.findViewById(R.id.tv_day_title);

		lvPickDateTask = (MyListView) root.findViewById(R.id.listview_eptask);
		lvPickDateTask.setFocusable(false);
		pickApatert = new GenListviewAdapter(R.layout.item_ep_pick_task);
		lvPickDateTask.setAdapter(pickApatert);

		String reqString=getArguments().getString("calendarReq");

		epGetCalendarReq = new EpGetCalendarReq(this, ACT_CALENDAR,getActivity());
		// If parsing fails the error is only logged, and setup goes on below with whatever the
		// request holds.
		try {
			epGetCalendarReq.json(new JSONObject(reqString));
			epPlanDate = epGetCalendarReq.getEpPlanDate();
			tvDayTime.setText(epGetCalendarReq.getTimePerDay());
			tvExamTime.setText(epGetCalendarReq.getExamineRemainDays());
			onTaskBack(ACT_CALENDAR);
		} catch (Exception e) {
			e.printStackTrace();
		}


		pager = (ViewPager) root.findViewById(R.id.ep_viewpager);
		// The fragment is passed in as the adapter's listener, next to the same date map that
		// updateCalendarData reads.
		epCalendarAdapter = new EpCalendarViewAdapter(epGetCalendarReq.getMapData(),this);
		pager.setAdapter(epCalendarAdapter);
		// A positive pick index opens that page; otherwise the pager opens at page 12.
		if (epCalendarAdapter.getPickIndex() > 0) {
			pager.setCurrentItem(epCalendarAdapter.getPickIndex());
		} else {
			pager.setCurrentItem(12);
		}

		// Today's date, with Calendar.MONTH moved from zero-based to 1–12; for example, March
		// gives cm = 3.
		Calendar calendar = Calendar.getInstance();		calendar.clear();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int cy = calendar.get(Calendar.YEAR);
		int cm = calendar.get(Calendar.MONTH) + 1;
		int cd = calendar.get(Calendar.DAY_OF_MONTH);
		//选中时间设置
		epCalendarAdapter.setPickDate(cy, cm, cd);
		//刷新选中日期的数据
		update(EpCalendarFragment.ACT_CALENDAR);
	}

	@Override
	public boolean isShowShadow() {
		return false;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.btn_topr_img:
			Bundle b=new Bundle();
			b.putSerializable("args", epPlanDate);
			EpiphanyPlanActivity.startMe(mActivity, EpiphanyPlanActivity.FM_EP_PLAN,b);
			break;
		}
	}

	@Override
	public void onClose() {
	}

	@Override
	public void onTaskBack(short which) {
	}

	@Override
	public void onUpdate(View v, int flag) {
	}

	@Override
	public void update(short action) {
		// Paging moves one page from the one now shown; only ACT_CALENDAR refreshes the task list.
		int selIndex=pager.getCurrentItem();
		switch (action) {
		case ACT_CALENDAR_TO_NEXT:
			selIndex++;
			pager.setCurrentItem(selIndex);
			break;
		case ACT_CALENDAR_TO_PREV:
			selIndex--;
			pager.setCurrentItem(selIndex);
			break;
		case ACT_CALENDAR:
			updateCalendarData();
			break;
		}
	}

	private void updateCalendarData(){
		// The picked date string is the key used to look up the request's map.
		String pickDate=epCalendarAdapter.getPickDate();
		Map<String, JSONArray> mapData=epGetCalendarReq.getMapData();
		
		// True when the adapter reports that the picked date is today; it picks the empty-state
		// text and the title below.
		boolean afterToday = epCalendarAdapter.isToday();
		
		// With no map nothing changes, not even the title.
		if (mapData!=null) {
			JSONArray jsonArray=mapData.get(pickDate);
			if (jsonArray!=null&&jsonArray.size()>0) {
				com.alibaba.fastjson.JSONObject obj;
				EpPickTask task;
				List<EpPickTask> epPickTasks=new ArrayList<EpPickTask>();
				// Each JSON entry becomes an EpPickTask, and the new list replaces the adapter's
				// contents.
				for (int i = 0; i < jsonArray.size(); i++) {
					obj=jsonArray.getJSONObject(i);
					task=new EpPickTask();
					task.parse(obj);
					epPickTasks.add(task);
				}

				pickApatert.replaceAll(epPickTasks);
				pickApatert.notifyDataSetChanged();
				
				tvEmpty.setVisibility(View.INVISIBLE);
				lvPickDateTask.setVisibility(View.VISIBLE);
				tvEmptyCurrentDay.setVisibility(View.GONE);
			} else {
				lvPickDateTask.setVisibility(View.GONE);
				// On an empty day, today shows tvEmpty and any other day shows tvEmptyCurrentDay.
				if(afterToday) {
					tvEmptyCurrentDay.setVisibility(View.GONE);
					tvEmpty.setVisibility(View.VISIBLE);
				} else {
					tvEmptyCurrentDay.setVisibility(View.VISIBLE);
					tvEmpty.setVisibility(View.GONE);
				}
			}
			String str;
			// The title is the today-task string for today and the current-day string for any
			// other date.
			if(afterToday) {
				str = getString(R.string.ep_today_task);
			} else {
				str = getString(R.string.ep_currday_task);
			}
			tvDayTitle.setText(str);
		}

	}
}
