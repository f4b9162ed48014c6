/*
 * Lets the user pick a photo from the device gallery for a subjective exam question and hands the
 * choice back through EventBox. initView takes the question from the fragment arguments, keeps its
 * image list as the working selection and fills a grid with every image ImageFetcher reports.
 * declick toggles a grid item in or out of that selection, allows at most one image, and refreshes
 * the counter in the title. The top-right button publishes the selection under a key built from
 * the question id, then closes the activity.
 */
package com.belrefen.ep.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.belrefen.ep.model.EpSubjectQuestion;
import com.belrefen.faq.adapter.ImageGridAdapter;
import com.belrefen.faq.model.ImageFetcher;
import com.belrefen.faq.model.ImageItem;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenImageChooseFragment extends AbsTitledFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	private GridView mGridView;
	
    private ImageGridAdapter mAdapter;
	private List<ImageItem> mDataList;
	private TextView tv_finish;
	private  List<ImageItem> currentList;
	private int questionId;
	@Override
	public void onInit() {
		initView();
	}

	@Override
	protected int getBody() {
		return R.layout.fm_choose_img;
	}


	private void initView() {
		// The question must be passed under this argument key; its image list is the selection
		// that declick edits.
		EpSubjectQuestion sQustion = (EpSubjectQuestion)getArguments().getSerializable("EP_SUBJECTIVE_IMAGEITEMS");
		currentList = sQustion.getImgList();
		questionId = sQustion.getItemId();
		// Without a list there is nothing to edit, so the screen closes before any view is set up.
		if(currentList==null){
			finishSelf();
		}else{
			initTitleAndBack(R.string.text_photo, null);
			tv_finish = (TextView) LayoutBuilder.addRightTopTxt2(getActivity(),gpTitle,R.string.checked_img_nums);
			// The counter shows the current selection size, for example 1 when the question
			// already carries one image.
			tv_finish.setText(String.format(getActivity().getString(R.string.checked_img_nums),currentList.size()));
			tv_finish.setOnClickListener(this);
			mGridView = (GridView) root.findViewById(R.id.gridview);
			// A fully transparent drawable removes the grid's default press highlight.
			mGridView.setSelector(new ColorDrawable(0));
			mDataList = new ArrayList<ImageItem>();
			mDataList.addAll(ImageFetcher.getInstance(getActivity()).getImagesList());
			mAdapter = new ImageGridAdapter(getActivity(), mDataList);
			mGridView.setAdapter(mAdapter);
			mGridView.setOnItemClickListener(this);
			mAdapter.notifyDataSetChanged();
		}
	}


	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.btn_topr_txt:
			// An empty selection is not published, so listeners keep whatever list they had; the
			// screen closes either way.
			if(currentList != null && currentList.size() > 0){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("image_list", currentList);
				EventBox.getInstance().triggerEvent("EP_SUBJECTIVE_IMAGEITEM"+questionId, map);
			}
			GdwxUtils.finishAtv(getActivity());
			break;
		}
	}


	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		declick(position);
	}
	
	public void declick(int position) {
		ImageItem item = mDataList.get(position);
		// Deselecting matches entries by sourcePath, so an entry counts as the same image whenever
		// its path is equal.
		if (item.isSelected) {
			item.isSelected = false;
			for (int i=0;currentList!=null&&i<currentList.size();i++) {
				if(currentList.get(i).sourcePath.equals(item.sourcePath)){
					currentList.remove(i);
				}
			}
		} else {
			// With one image already chosen, any further pick is refused with a toast, which keeps
			// the selection to a single image.
			if(currentList!=null&&currentList.size()>=1){
				GdwxUtils.getToastManger(getActivity()).show(R.string.max_up_photos);
				return;
			}
			item.isSelected = true;
			currentList.add(item);
		}
		tv_finish.setText(String.format(getActivity().getString(R.string.checked_img_nums),currentList.size()));
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onClose() {
	}
}
