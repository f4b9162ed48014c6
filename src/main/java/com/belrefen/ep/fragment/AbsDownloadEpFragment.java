/*
 * Fragment base that fetches a chapter's class hours for download and then offers to download
 * those still pending. getKeListReq reads the viewed course and the section held statically by
 * EpDirFragment, shows a wait animation and starts an EpiphanyMenuTask for that chapter.
 * onTaskBack handles action 33: it prompts with the count of redownloadClass entries, and
 * confirming passes that list to CourseDownloadCtrl.startDownload with this fragment as the
 * DownloadDelegate. download(), the delegate callback, queues one video per class hour, and
 * update() turns failure codes into toasts. Subclasses supply the top-right button action.
 */
package com.belrefen.ep.fragment;

import android.view.View;

import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.MyCourse;
import com.belrefen.course.model.Section;
import com.belrefen.course.request.EpiphanyMenuTask;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.download.DownloadDelegate;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.util.framework.view.AbsGreenTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.ixberix.xutils.DownloadManager;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

import java.util.List;

/**
 * 下载观看抽象类
 */
public abstract class AbsDownloadEpFragment extends AbsGreenTitledFragment
		implements DownloadDelegate, INetEventListener, IUIEventListener {

	protected EpiphanyMenuTask epTask;
	protected Section downloadSection;
	private DownloadManager downloadManager;
	private CourseDownloadCtrl courseCtrl;

	@Override
	public void onInit() {
		downloadManager = DownloadManager.getDownloadManager(getActivity());
		courseCtrl = new CourseDownloadCtrl(getActivity(), this);
		// The section is read from EpDirFragment's static field here and again in getKeListReq, so
		// a request always uses the section current at that moment.
		downloadSection = EpDirFragment.section;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topr_img:
			topRightClick();
			break;
		}
	}

	protected void getKeListReq() {
		MyCourse course = CourseCenterControl.mine().viewCourse;
		downloadSection = EpDirFragment.section;
		CustDialogActivity.showWaitAnim(mActivity, 0);
		epTask = new EpiphanyMenuTask(this, course.getId(), getActivity());
		// Limits the task to this chapter; downloadSection must be non-null by now or this line
		// throws.
		epTask.setDownloadChapterId(downloadSection.getId());
		epTask.start();
	}

	@Override
	public void onTaskBack(short action) {
		CustDialogActivity.dimissDialog();
		switch (action) {
		case 33:
			if (epTask != null) {
				// A non-empty redownload list takes priority: the dialog is shown and the method
				// returns, so the "all downloaded" and "nothing to download" toasts only appear
				// when this list is empty.
				int count = epTask.redownloadClass.size();
				if (count > 0) {
					// getString needs an attached fragment, so the dialog is skipped if the task
					// returns after the fragment was removed.
					if (isAdded()) {
						String tipsString = getString(
								R.string.download_ep_toast, count);
						CustDialogActivity.showConfirm(getActivity(),
								tipsString, null, getString(R.string.down_now));
						CustDialogActivity
								.setListener(new iCustDialogListener() {
									@Override
									public void onEvent(int eventId, int reason,
											long param) {
										switch (eventId) {
										case -1021:
											// 立即下载
											CustDialogActivity.showWaitAnim(
													mActivity, 0);
											// Starts the download with the same list whose size
											// was shown in the prompt.
											courseCtrl.startDownload(
													AbsDownloadEpFragment.this,
													epTask.redownloadClass);
											break;
										}
									}
								});
					}
					return;
				}
				if (epTask.isDownloadFinish()) {
					toast(R.string.ke_download_hasdone);
					return;
				}
				if (!epTask.isHaveDownload()) {
					toast(R.string.ke_nodownload);
					return;
				}
			}
			break;
		}
	}

	@Override
	public void download() {
		UserDownloadDao udDao = GreenDaoUtils.getUserDownloadDao(getActivity());
		GDownloadInfoDao downloadDao = GreenDaoUtils
				.getDownloadDao(getActivity());
		if (epTask != null) {
			List<ClassHour> chList = epTask.redownloadClass;
			// An empty list ends with a failure toast and leaves the wait animation from the
			// dialog confirm on screen.
			if (chList.size() <= 0) {
				toast(R.string.download_fail_nodata);
				return;
			}
			for (int i = 0; i < chList.size(); i++) {
				courseCtrl.downloadVideo(downloadManager, udDao, downloadDao,
						null, chList.get(i), 1);
			}
			toast(getString(R.string.course_downloading_count, chList.size()));
			// Closes the wait animation shown when the user confirmed the download.
			CustDialogActivity.dimissDialog();
		}
	}

	@Override
	public void update(short what) {
		switch (what) {
		case 257:
			toast(R.string.ke_download_fail);
			break;
		case 258:
			toast(R.string.ke_downlaod_notsupport);
			break;
		}
	}

	@Override
	public boolean canBack() {
		// Detaches the task's callback so a late reply does not reach a fragment that is leaving;
		// back is always allowed.
		if (epTask != null)
			epTask.removeCallback();
		return true;
	}

	protected abstract void topRightClick();

}
