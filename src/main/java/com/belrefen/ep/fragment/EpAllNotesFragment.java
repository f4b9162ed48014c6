/*
 * Shows the notes of the course in CourseCenterControl's viewCourse, grouped by gradation, with
 * one ViewPager page per gradation under a sliding tab strip. onInit shows a wait animation and
 * starts an EpAllNoteReq with the course id. onTaskBack dismisses the wait dialog and, on result
 * code 1, takes the request's gradation list and builds the pages in initViewPager. Each page is
 * an inflated list layout that holds that gradation's notes or an empty placeholder, and the inner
 * adapter serves these prebuilt views from vList. onPageSelected keeps currentIndex in step, and
 * onItemClick uses it to find the tapped note before opening the note detail screen.
 */
package com.belrefen.ep.fragment;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.MyCourse;
import com.belrefen.ep.adapter.EpControl;
import com.belrefen.ep.model.NoteGradation;
import com.belrefen.ep.model.Notes;
import com.belrefen.ep.task.EpAllNoteReq;
import com.belrefen.ep.view.NotePagerSlidingTab;
import com.belrefen.util.framework.view.AbsGreenTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.EpiphanyCourseActivity;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

public class EpAllNotesFragment extends AbsGreenTitledFragment implements
		INetEventListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener{

	/**
	 * Request id given to EpAllNoteReq; it comes back as onTaskBack's argument and selects the
	 * case in its switch.
	 */
	public static final short EP_ALL_NOTES=0x01;
	private EpAllNoteReq notesReq;
	private List<NoteGradation> gradationList;
	LayoutInflater mInflater ;
	private NotePagerSlidingTab pagerSlidingTab;
	private List<Notes> notes;
	private MyCourse course;
	private LinearLayout llHaveNote,llNoData;
	/**
	 * Index of the page on screen: 0 after onInit, then set by onPageSelected, so a list tap reads
	 * the right gradation.
	 */
	private int currentIndex;
	private ListView currentListView;
	/**
	 * One page view per gradation, in the same order as gradationList; initViewPager replaces the
	 * whole list each time it runs.
	 */
	private List<View> vList;
	@Override
	protected int getBody() {
		return R.layout.fm_ep_all_notes;
	}
	@Override
	public void onClose() {
		
	}

	@Override
	public void onInit() {
		// course.getId() is called below with no check, so viewCourse must already be set when
		// this fragment opens.
		course = CourseCenterControl.mine().viewCourse;
		initTitleAndBack(0,getResources().getString(R.string.ep_all_notes));
		currentIndex=0;
		notes=new ArrayList<Notes>();
		gradationList=new ArrayList<NoteGradation>();
		llHaveNote = (LinearLayout) root.findViewById(R.id.ll_have_notes);
		llNoData= (LinearLayout) root.findViewById(R.id.empty_notes);
		// The wait animation stays up until onTaskBack dismisses it.
		CustDialogActivity.showWaitAnim(mActivity, 0);
		notesReq = new EpAllNoteReq(EpAllNotesFragment.this,EP_ALL_NOTES, mActivity,course.getId());
		notesReq.start();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}


	@Override
	public void onTaskBack(short which) {
		// Dismissed for every callback id, before the result code is checked, so a failed request
		// also clears the wait dialog.
		CustDialogActivity.dimissDialog();
		switch (which) {
		case EP_ALL_NOTES:
			// Only result code 1 builds pages; any other code leaves both layouts as they were
			// inflated.
			if (notesReq != null && notesReq.resultCode == 1) {
				gradationList=notesReq.getGradationList();
				initViewPager();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Hands out the views already built in vList: instantiateItem adds the view at child index 0
	 * and returns the view itself as the key, which isViewFromObject matches by identity.
	 */
	private class AwesomePagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return vList.size();
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			((ViewPager)collection).addView(vList.get(position),0);
			return vList.get(position);
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// Tab titles are read from gradationList, which has the same size and order as vList.
			return gradationList.get(position).getTitle();
		}
		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView(vList.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	
	private void initViewPager() {
		vList= new ArrayList<View>();
		mInflater = mActivity.getLayoutInflater();
		// A null or empty gradation list shows the no-data layout and builds no pages.
		if(gradationList!=null&&gradationList.size()>0){
			llHaveNote.setVisibility(View.VISIBLE);
			llNoData.setVisibility(View.GONE);
			for(int i=0;i<gradationList.size();i++){
				// The notes field is overwritten for each gradation; onItemClick reads notes
				// through gradationList, not through this field.
				notes= gradationList.get(i).getNotesList();
				View view=mInflater.inflate(R.layout.fm_ep_notes_list,null);
				ListView listView = (ListView) view.findViewById(R.id.note_listView);
				LinearLayout emptyNote = (LinearLayout) view.findViewById(R.id.empty_notes);
				if(notes!=null&&notes.size()>0){
					emptyNote.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					// Only page 0's list is stored here because page 0 is shown first; other pages
					// are picked up in onPageSelected.
					if(i == 0){
						currentListView = listView;
					}
					// Every page's list reports to this fragment, and onItemClick finds the
					// gradation through currentIndex, not through the parent view.
					listView.setOnItemClickListener(this);
					GenListviewAdapter adapter=new GenListviewAdapter(R.layout.ep_notes_item);
					listView.setAdapter(adapter);
					listView.setDivider(getResources().getDrawable(R.drawable.divider_gray)); 
					listView.setDividerHeight(1);  
					adapter.addAllItem(notes);
				}else {
					emptyNote.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				vList.add(view);
			}
			// The pager, its adapter and the tab strip are wired only on the first load that has
			// gradations.
			if(pagerSlidingTab==null){
				ViewPager viewPager = (ViewPager)root.findViewById(R.id.note_viewPager);
				pagerSlidingTab=(NotePagerSlidingTab) root.findViewById(R.id.noteSlidTab);
				pagerSlidingTab.setGradations(gradationList);
				AwesomePagerAdapter awesAdapter=new AwesomePagerAdapter();
				viewPager.setAdapter(awesAdapter);
				pagerSlidingTab.setViewPager(viewPager);
				pagerSlidingTab.setOnPageChangeListener(this);
			}
		}else {
			llHaveNote.setVisibility(View.GONE);
			llNoData.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int currentPager) {
		currentIndex=currentPager;
		// Looks the list up by id in the selected page; for a gradation with no notes this is the
		// hidden list.
		currentListView  = getCurrentListView(vList.get(currentPager));
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		// Example: on page 2, tapping row 3 opens gradationList.get(2).getNotesList().get(3).
		List<Notes> notesList= gradationList.get(currentIndex).getNotesList();
		if(notesList.size()!=0)
		{
			// The chosen note is handed to the detail screen through the EpControl singleton, and
			// it is set before the activity starts.
			EpControl.me().setNotes(notesList.get(position));
			EpiphanyCourseActivity.startMe(EpAllNotesFragment.this
					.getActivity(), EpiphanyCourseActivity.FM_EP_NOTE_DEATIL);
		}
	}
	
	public ListView getCurrentListView(View view ){
		return (ListView) view.findViewById(R.id.note_listView);
	}
	
}
