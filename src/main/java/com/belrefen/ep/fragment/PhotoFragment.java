/*
 * Displays a single image full screen in a zoomable PhotoView. It loads the image with the shared
 * ImageLoader from the address passed in the arguments, and closes at once when no address is
 * given.
 */
package com.belrefen.ep.fragment;

import android.view.View;

import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.util.ui.zoom.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class PhotoFragment extends AbsPureFragment implements IUIEventListener{
	@Override
	public void onClose() {
	}

	@Override
	public void update(short taskId) {
	}
	
	@Override
	protected int getBody() {
		return R.layout.fm_photo;
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onInit() {
		// The address arrives as a String under this key; an empty value ends the screen before
		// any view is touched.
		String url = (String) getArguments().getSerializable("EP_SUBJECTIVE_ANA_IMAGEITEMS");
		if(TextUtil.isEmpty(url)){
			finishSelf();
		}else{
			PhotoView photoView = (PhotoView) root.findViewById(R.id.iv_photo);
			photoView.setIUIEventListener(this);
			photoView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(url, photoView);
		}
	
	}
}
