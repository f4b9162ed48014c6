/*
 * Shows the live sessions held in the controller's zbDownList so the user can pick ones to
 * download. On init, each session with a download record whose id equals its seriesId is flagged
 * as downloaded, and the bottom action bar is hidden when every session is flagged. Selections are
 * kept in arryZb, keyed by list position, and both buttons read it. Pressing download hands the
 * selection to CourseDownloadCtrl, which was built with this fragment as its DownloadDelegate.
 * Results come back through download() and update(), and a purchase-dialog event comes back
 * through onEvent.
 */
package com.belrefen.zhibo.roomlist.fragment;

import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.MyCourse;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.download.DownloadDelegate;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.belrefen.util.ui.listview.XListScrollListener;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.belrefen.zhibo.roomlist.views.ZhiboDownloadView;
import com.ixberix.xutils.DownloadManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

import java.util.List;

public class ZhiboDownloadFragment extends AbsTitledFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		DownloadDelegate, iCustDialogListener, IUIEventListener {

	private List<Zhibo> zbList;

	/**
	 * Selected sessions that are not yet downloaded, keyed by their position in zbList; its size
	 * sets the button counter and the download count.
	 */
	private SparseArray<Zhibo> arryZb;

	private Button btnDownload, btnSelAll;

	private GenListviewAdapter zbAdapter;

	private ListView listView;
	
	private View ll_bottom;

	private CourseDownloadCtrl downCtrl;

	/**
	 * True when every session in zbList matched a download record; that hides the bottom bar.
	 */
	private boolean allDownloaded = true;

	private ZhiboController zbCtrl;

	private Zhibo roomZb;

	@Override
	protected int getBody() {
		return R.layout.zb_fm_minedown;
	}

	@Override
	public void onInit() {
		LayoutBuilder.addTextInTitle(R.string.zhibo_down_list, getActivity(),
				(RelativeLayout) root.findViewById(R.id.gp_titleview));
		addBackImage();
		arryZb = new SparseArray<Zhibo>();
		TextView tvTop = (TextView) root.findViewById(R.id.tv_top);
		tvTop.setOnClickListener(this);
		ll_bottom = root.findViewById(R.id.ll_bottom);
		btnDownload = (Button) root.findViewById(R.id.btn_yes_video);
		btnDownload.setOnClickListener(this);
		btnSelAll = (Button) root.findViewById(R.id.btn_cancel_download);
		btnSelAll.setOnClickListener(this);
		// Puts both buttons in the nothing-selected state before any selection exists.
		updateBtn(0);
		listView = (ListView) root.findViewById(R.id.listview_course);
		listView.setOnItemClickListener(this);
		// Same list object as the controller singleton's, so the isSelected and isDownload flags
		// written here change the shared entries.
		zbList = ZhiboController.getLookInstance().zbDownList;
		GDownloadInfoDao dao = GreenDaoUtils.getDownloadDao(getActivity());
		List<GDownloadInfo> dinfoList = dao.loadAll();
		Zhibo zb;
		int doneSize = 0;
		// When loadAll returns null, no session is flagged. Sessions with a null id are skipped
		// and keep their old isSelected value.
		if (dinfoList != null)
			for (int i = 0; i < zbList.size(); i++) {
				zb = zbList.get(i);
				if (zb.id != null) {
					zb.isSelected = false;
					for (int j = 0; j < dinfoList.size(); j++) {
						GDownloadInfo ginfo = dinfoList.get(j);
						long dId = ginfo.getId();
						if (dId == zb.seriesId) {
							zb.isDownload = true;
							doneSize++;
						}
					}
				}
			}
		// Example: 3 sessions with 2 matched gives doneSize 2, not 3, so the bar stays visible; an
		// empty zbList gives 0 == 0 and hides it.
		if (zbList.size() == doneSize) {
			allDownloaded = true;
		} else {
			allDownloaded = false;
		}
		if (allDownloaded) {
			ll_bottom.setVisibility(View.GONE);
		} else {
			ll_bottom.setVisibility(View.VISIBLE);
		}
		zbAdapter = new GenListviewAdapter(R.layout.item_zhibo_download);
		listView.setAdapter(zbAdapter);
		zbAdapter.replaceAll(zbList);
		XListScrollListener listener = new XListScrollListener(tvTop);
		listView.setOnScrollListener(listener);
		// The fragment is passed as the DownloadDelegate, so download() and update() below are its
		// callbacks.
		downCtrl = new CourseDownloadCtrl(getActivity(), this);
		zbCtrl = ZhiboController.getLookInstance();
		roomZb = zbCtrl.getLookZb();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.tv_top:
			listView.smoothScrollToPositionFromTop(0, 0, 200);
			break;
		case R.id.btn_cancel_download:
			String cho_all = getString(R.string.cho_all);
			// The button's current label decides the action: cho_all selects everything, anything
			// else (invert_selection) clears.
			if (btnSelAll.getText().equals(cho_all))
				isSelecte(true);
			else
				isSelecte(false);
			break;
		case R.id.btn_yes_video:
			// SparseArray keys are sorted, so keyAt(0) is the lowest selected position, and only
			// that session is checked for purchase. If it is unpaid and priced above 0, the
			// purchase dialog opens instead of a download; the wait animation is shown either way.
			if (arryZb.size() > 0) {
				int index = arryZb.keyAt(0);
				Zhibo zb = arryZb.get(index);
				if (zb != null) {
					CustDialogActivity.showWaitAnim(mActivity, 0);
					if (!zb.isBuy && zb.price > 0) {
						ZhiboController.showZhiboDialog(ZhiboDownloadFragment.this, getActivity());
					} else {
						downCtrl.startDownload(this, null, arryZb);
					}
				}
			} else {
				toast(R.string.choose_course);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 全选与反选
	 */
	private void isSelecte(boolean isSel) {
		Zhibo zb;
		int size = zbList.size();
		// Every session gets the flag, but only sessions not yet downloaded enter arryZb, so the
		// counter excludes downloaded ones.
		for (int i = 0; i < size; i++) {
			zb = zbList.get(i);
			zb.isSelected = isSel;
			if (isSel) {
				if (!zb.isDownload) {
					arryZb.append(i, zb);
				}
			}
		}
		if (isSel) {
			updateBtn(arryZb.size());
		} else {
			arryZb.clear();
			updateBtn(0);
		}
		zbAdapter.notifyDataSetChanged();
	}

	/**
	 * 设置按钮文字
	 */
	private void updateBtn(int len) {
		String text;
		String cancelText;
		// Example: len 3 gives down_class followed by "(3)", and the other button shows
		// invert_selection.
		if (len == 0) {
			text = getString(R.string.down_class);
			cancelText = getString(R.string.cho_all);
		} else {
			text = getString(R.string.down_class) + "(" + len + ")";
			cancelText = getString(R.string.invert_selection);
		}
		btnDownload.setText(text);
		btnSelAll.setText(cancelText);
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		Zhibo zb = (Zhibo) parent.getItemAtPosition(position);
		zb.isSelected = !zb.isSelected;
		ZhiboDownloadView zbView = (ZhiboDownloadView) view;
		if (zb != null) {
			// Downloaded sessions only show a toast and never enter arryZb.
			if (zb.isDownload) {
				GdwxUtils.getToastManger(getActivity()).show("该视频已下载,无需重复下载");
			} else {
				// Presence of the position key in arryZb, not isSelected, decides whether the tap
				// adds or removes the session.
				if (arryZb.get(position) != null) {
					arryZb.delete(position);
					zbView.changeBox(false);
				} else {
					arryZb.append(position, zb);
					zbView.changeBox(true);
				}
				updateBtn(arryZb.size());
			}
		}

	}

	@Override
	public void onClose() {

	}

	@Override
	public void download() {
		// The controller JSON is saved before any video is queued. Each selected session is then
		// passed to downloadVideo with 2 as the last argument.
		zbCtrl.saveDownloadZhiboJson();
		DownloadManager downloadManager = DownloadManager.getDownloadManager(getActivity());
		UserDownloadDao udDao = GreenDaoUtils.getUserDownloadDao(getActivity());
		GDownloadInfoDao downloadDao = GreenDaoUtils.getDownloadDao(getActivity());
		for (int i = 0; i < arryZb.size(); i++) {
			int index = arryZb.keyAt(i);
			Zhibo zb = arryZb.get(index);
			downCtrl.downloadVideo(downloadManager, udDao, downloadDao, zb, null, 2);
			// The first entry, the lowest position, becomes the viewCourse copy in
			// CourseCenterControl.
			if (i == 0) {
				CourseCenterControl.mine().viewCourse = MyCourse.cpoy(zb);
			}
		}
		// The dialog, toast and activity finish run only while the fragment is still attached.
		if(isAdded()){
			CustDialogActivity.dimissDialog();
			toast(getString(R.string.course_downloading_count, arryZb.size()));
			GdwxUtils.finishAtv(getActivity());
		}
	}

	@Override
	public void onEvent(int w, int code, long param) {
		switch (w) {
		// Only event -1021 is handled; it jumps with code 27 using the room session captured in
		// onInit.
		case -1021:
			zbCtrl.jumpActivity((byte) 27, getActivity(), roomZb);
			break;
		}
	}

	@Override
	public void update(short taskId) {
		switch (taskId) {
		// Task ids 257 and 258 map to the failure and not-supported toasts; other ids are ignored.
		case 257:
			toast(R.string.ke_download_fail);
			break;
		case 258:
			toast(R.string.ke_downlaod_notsupport);
			break;
		}
	}
}
