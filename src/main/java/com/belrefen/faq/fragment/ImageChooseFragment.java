/*
 * Shows the device's images from ImageFetcher in a grid and lets the user tick up to six.
 * Selections go to a private copy of FaqControl.currentList. The finish button writes that copy
 * back into the shared list and closes the activity, so leaving by any other route keeps the
 * earlier selection.
 */
package com.belrefen.faq.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.faq.adapter.ImageGridAdapter;
import com.belrefen.faq.model.ImageFetcher;
import com.belrefen.faq.model.ImageItem;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择要上传的图片
 */
public class ImageChooseFragment extends AbsTitledFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageGridAdapter mAdapter;
	private GridView mGridView;
	private TextView tv_finish;
	private List<ImageItem> mDataList;
	/**
	 * A working copy; it reaches FaqControl.currentList only when the finish button is tapped.
	 */
	private List<ImageItem> currentList; // 已经选中的
	@Override
	public void onInit() {

		initView();
	}

	@Override
	protected int getBody() {
		return R.layout.fm_choose_img;
	}

	private void initView() {
		initTitleAndBack(R.string.text_photo, null);
		tv_finish = (TextView) LayoutBuilder.addRightTopTxt2(getActivity(), gpTitle,R.string.checked_img_num);
		// The counter starts from the shared list's size, before the working copy is made.
		tv_finish.setText(String.format(getActivity().getString(R.string.checked_img_num), FaqControl.currentList.size()));
		tv_finish.setOnClickListener(this);
		mGridView = (GridView) root.findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		// 获取传过来的已经被选中的对象
		currentList = new ArrayList<ImageItem>();
		// A copy, so changes made here leave the shared list untouched until finish.
		currentList.addAll(FaqControl.currentList);
		
		mDataList = new ArrayList<ImageItem>();
		mDataList.addAll(ImageFetcher.getInstance(getActivity())
				.getImagesList());

		mAdapter = new ImageGridAdapter(getActivity(), mDataList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 更新
	 */
	public void declick(int position) {

		// The position indexes mDataList, as passed from onItemClick.
		ImageItem item = mDataList.get(position);
		if (item.isSelected) {
			item.isSelected = false;
			for (int i = 0; currentList != null && i < currentList.size(); i++) {
				// Entries are matched by sourcePath, since selected items may come from the shared
				// list and not from this grid's items.
				if(currentList.get(i).sourcePath.equals(item.sourcePath)){
					currentList.remove(i);
				}
			}
		} else {
			// 最多选择6张
			if (currentList != null && currentList.size() >= 6) {
				GdwxUtils.getToastManger(getActivity()).show(R.string.max_up_photo);
				return;
			}
			item.isSelected = true;
			currentList.add(item);
		}

		// The counter text is rebuilt from the working copy after each toggle.
		tv_finish.setText(String.format(getActivity().getString(
				R.string.checked_img_num), currentList.size()));
		mAdapter.notifyDataSetChanged();

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.btn_topr_txt:
			
			// The shared list is cleared and refilled in place, not replaced, so other holders of
			// it see the new selection.
			if(FaqControl.currentList != null){
				FaqControl.currentList.clear();
				FaqControl.currentList.addAll(currentList);
			}
			GdwxUtils.finishAtv(getActivity());
			break;
		default:
			break;
		}

	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		declick(position);
	}

	@Override
	public void onClose() {

	}

}
