/*
 * Pages through the images attached to a subjective question, so the user can view them full
 * screen and delete them. init reads the question from the arguments and builds a title bar with
 * back and delete buttons. It then feeds the image list to an ImgPageAdapter, starting at the
 * position given by setArgs. Page changes keep currentPostion and the "n/total" title in step. The
 * delete button opens a confirmation dialog whose answer arrives in onEvent, which edits the list
 * and publishes it through EventBox under the question's key.
 */
package com.belrefen.ep.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belrefen.ep.model.EpSubjectQuestion;
import com.belrefen.faq.adapter.ImgPageAdapter;
import com.belrefen.faq.model.ImageItem;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.belrefen.util.ui.zoom.ViewPagerFixed;
import com.belrefen.utils.GdwxUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenLookDelImgFragment extends AbsPureFragment implements View.OnClickListener,ViewPager.OnPageChangeListener,iCustDialogListener,IUIEventListener{
	private ViewPagerFixed vp;
	private int currentPostion;
	private RelativeLayout group;
	private ImgPageAdapter adapter;
	private ImageView iv_delete;
	/**
	 * Event id for showing or hiding the title bar; it is passed to update, which does nothing
	 * with it here.
	 */
	public static final short UI_SHOW_HIDE_TITLE =0xE9;
	private List<ImageItem> itemList;
	private DisplayImageOptions options;
	/**
	 * A matching fade-out and fade-in pair; init gives both a 200 ms duration.
	 */
	private AlphaAnimation goneAnimation = new AlphaAnimation(1.0f, 0.1f), showAnimation = new AlphaAnimation(0.1f, 1.0f); 
	private int questionId;
	@Override
	public void onInit() {
		init();
	}

	@Override
	public void onClose() {	
	}

	@Override
	public void update(short taskId) {
	}
	
	@Override
	protected int getBody() {
		return R.layout.fm_look_del_img;
	}

	private void init() {
		EpSubjectQuestion sQustion = (EpSubjectQuestion)getArguments().getSerializable("EP_SUBJECTIVE_IMAGEITEMS");
		itemList = sQustion.getImgList();
		questionId = sQustion.getItemId();
		// A missing or empty list closes the screen, so the pager is never built without pages.
		if(itemList==null||itemList.size()<=0){
			finishSelf();
		}else{
			showAnimation.setDuration(200);
			goneAnimation.setDuration(200);
			// Memory and disk caching are both off, and a failed load falls back to the default
			// FAQ image.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(null)
			.showImageForEmptyUri(null)
			.showImageOnFail(R.drawable.ke_faq_default_image)
			.cacheInMemory(false)
			.cacheOnDisk(false)
			.considerExifParams(true)
			.build();
			group = (RelativeLayout) root.findViewById(R.id.rl_bar_title);
			// Titles count from 1: position 0 of three images reads "1/3".
			setTitleName(currentPostion+1);
			View view = LayoutBuilder.addLeftTopImg(getActivity(),group,R.drawable.btn_back_intitle);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					getActivity().finish();
				}
			});
			iv_delete = (ImageView) LayoutBuilder.addRightTopImg(getActivity(),group,R.drawable.ic_del_img);	
			iv_delete.setOnClickListener(this);
			vp = (ViewPagerFixed) root.findViewById(R.id.vp_look_del_img);
			vp.setOnClickListener(this);
			adapter = new ImgPageAdapter(itemList, getActivity(), this,options);
			vp.setAdapter(adapter);
			vp.setCurrentItem(currentPostion);
			vp.addOnPageChangeListener(this);
			vp.setFocusable(false);
		}
	}

	/**
	 * Must run before onInit, because init uses currentPostion for both the title and the pager's
	 * first page; a missing extra means the first image.
	 */
	public void setArgs(Intent args) {
		currentPostion = args.getIntExtra("position",0);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.btn_topr_img:
			CustDialogActivity.showConfirm(getActivity(), R.string.hint_del_pic,null);
			// The listener is registered right after the dialog is shown; the user's choice comes
			// back through onEvent.
			CustDialogActivity.setListener(this);
			break;
		case R.id.vp_look_del_img:
			update(UI_SHOW_HIDE_TITLE);
			break;
		}
	}

	public void onPageScrollStateChanged(int arg0) {

	}

	public void onPageScrolled(int position, float arg1, int arg2) {

	}

	public void onPageSelected(int position) {
		currentPostion = position;
		setTitleName(position+1);
	}

	private void setTitleName(int position){
		// The total is read again on each call, so after a removal the title reflects the shorter
		// list.
		LayoutBuilder.addTextInTitle(position+"/"+itemList.size(),group);
	}
	
	private void removeImg(int position){
		// Same as position < size; an out-of-range index is ignored instead of throwing.
		if(position + 1 <= itemList.size()){
			itemList.remove(position);
		}
	}
	
	@Override
	public void onEvent(int eventId, int arg1, long lParam) {
		switch (eventId) {
		case -1021:
			// With at least one image, the activity is finished, the whole list is emptied, and
			// the empty list is published under this question's key.
			if(itemList.size()>=1){
				GdwxUtils.finishAtv(getActivity());
				itemList.clear();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("image_list", itemList);
				EventBox.getInstance().triggerEvent("EP_SUBJECTIVE_IMAGEITEM"+questionId, map);
			}else{
				removeImg(currentPostion);
				vp.removeAllViews();
				adapter.notifyDataSetChanged();
				setTitleName(currentPostion+1);
			}
			break;
		}
	}
	
	/**
	 * Plain substring test: returns true only for addresses that contain this path segment.
	 */
	public boolean isLoadLocal(String uri){
		return uri.contains("share/v/Uploads");
	}
}
