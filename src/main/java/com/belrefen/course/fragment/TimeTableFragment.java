/*
 * Shows a course's lesson directory and lets the user pick lessons to download. onInit reads the
 * current course from CourseCenterControl and reuses the series list cached in
 * MyCourseDetailsFragment. Task code 25 starts a course-details request, and its result arrives as
 * code 23 to refill the directory and the cache. Picked lessons live in chooseClassMap, keyed by
 * lesson id. The download button hands that map to CourseDownloadCtrl, and download(), the
 * DownloadDelegate callback, queues each lesson and leaves selection mode.
 */
package com.belrefen.course.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;

import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.adapter.TimeTableAdapter;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.MyCourse;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.course.request.CourseDetailsReq;
import com.belrefen.course.request.SyncStudyStateReq;
import com.belrefen.course.view.KeDirGroup;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.download.DownloadDelegate;
import com.belrefen.db.fragment.MyDownFragment;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.Global;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.network.WebUtil;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.ixberix.xutils.DownloadManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CourseActivity;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.EditActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * The lesson map uses HashMap with Long keys rather than a sparse array, so this lint hint is
 * silenced.
 */
@SuppressLint("UseSparseArrays")
public final class TimeTableFragment extends AbsCourseFragment
		implements OnChildClickListener, DownloadDelegate, IUIEventListener,
		iCustDialogListener {
	/**
	 * Copied from mCourse in onInit and used for later details requests; when it is zero, onInit
	 * leaves the download icon's visibility unchanged.
	 */
	private long courseId;
	private KeDirGroup dirGP;
	private List<Series> listSeries;
	/**
	 * Holds only the sections of the first series; the all-download handler reads it.
	 */
	private List<Section> videoSection = new ArrayList<Section>();
	private LinearLayout downloadLin;
	private Button downloadBtn;
	/**
	 * Keyed by lesson id, so picking the same lesson twice removes it. Every lesson added by
	 * setChooseView also has isSelected set to true, which cancelDownClass resets.
	 */
	private Map<Long, ClassHour> chooseClassMap = new HashMap<Long, ClassHour>();
	private DownloadManager downloadManager;
	private CourseDownloadCtrl courseCtrl;
	/**
	 * Top-right icon, shown while the bottom selection bar is hidden and hidden while the bar is
	 * shown.
	 */
	private View dowmloadImg;
	private boolean isDownload = false;
	private MyCourse mCourse;
	/**
	 * Latest details request; code 25 removes the previous request's callback before replacing it.
	 */
	private CourseDetailsReq mCourseDirectoryTask;

	@Override
	protected int getBody() {
		return R.layout.ke_fm_timetable;
	}

	@Override
	public void onInit() {
		// Requires viewCourse to be set before this fragment opens, since its name is read
		// immediately.
		mCourse = CourseCenterControl.mine().viewCourse;
		this.initTitleAndBack(0, mCourse.getName());
		dowmloadImg = LayoutBuilder.addRightTopImg(mActivity, gpTitle,
				R.drawable.ke_ic_timetable_download);
		dowmloadImg.setOnClickListener(this);
		dirGP = (KeDirGroup) root.findViewById(R.id.gp_dir);
		dirGP.init(this, this);
		downloadLin = (LinearLayout) root.findViewById(R.id.ll_bottom);
		downloadBtn = (Button) root.findViewById(R.id.btn_download_video);
		downloadBtn.setOnClickListener(this);
		Button downloadAllBtn = (Button) root.findViewById(R.id.btn_all_download);
		downloadAllBtn.setOnClickListener(this);
		downloadAllBtn.setVisibility(View.GONE);
		root.findViewById(R.id.btn_cancel_download).setOnClickListener(this);
		courseId = mCourse.getId();
		courseCtrl = new CourseDownloadCtrl(mActivity, this);
		downloadManager = DownloadManager.getDownloadManager(mActivity);

		// Reuses the list cached by the details fragment. Without one, slot 8 is reset, the same
		// slot onResume checks with needRefresh before syncing.
		listSeries = MyCourseDetailsFragment.seriesList;
		if (listSeries != null && listSeries.size() > 0) {
			videoSection.clear();
			videoSection.addAll(listSeries.get(0).getSectionList());
			dirGP.setData(listSeries);
			dirGP.updateState();
		} else {
			BackgroundManager.getInstance().resetTime(8, false);
		}
		// Elite courses with a type id open directly in selection mode; other courses only show
		// the download icon.
		if(courseId != 0) {
			if (TextUtil.isEmpty(mCourse.getType_id())) {
				dowmloadImg.setVisibility(View.VISIBLE);
			}else {
				if(mCourse.isElite()){
					showDownloadImg();
				}else {
					dowmloadImg.setVisibility(View.VISIBLE);
				}
			}
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A sync runs only with a network and when slot 8 needs a refresh; the wait animation is
		// dismissed in the code 23 branch.
		if(WebUtil.isNetworkAvailable(mActivity) && BackgroundManager.getInstance().needRefresh(8)){
			CustDialogActivity.showWaitAnim(mActivity, 0);
			new SyncStudyStateReq(this, mActivity).start();
		}
		// Elite courses re-enter selection mode on every resume with an empty selection, so the
		// button count restarts at zero.
		if(mCourse.isElite()){
			cancelDownClass();
			showDownloadImg();
		}
		
	}

	@Override
	public void onClose() {
		// A non-empty selection or a probation course drops the cached series list, so the next
		// open cannot reuse it.
		if (chooseClassMap.size() > 0) {
			MyCourseDetailsFragment.seriesList = null;
		}
		// Each pending inherited task has its callback detached so it cannot report to a closed
		// fragment.
		if (createTask != null) {
			createTask.removeCallback();
			createTask = null;
		}
		if (exportPaperTask != null) {
			exportPaperTask.removeCallback();
			exportPaperTask = null;
		}
		if (repeatExamTask != null) {
			repeatExamTask.removeCallback();
			repeatExamTask = null;
		}
		if (getPaperStatusTask != null) {
			getPaperStatusTask.removeCallback();
			getPaperStatusTask = null;
		}
		if(mCourse.isProbation()){
			MyCourseDetailsFragment.seriesList = null;
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		if (v.getId() == R.id.btn_topl_img) {
				// Selection flags are cleared before finishing so adapter rows do not stay
				// checked.
				cancelDownClass();
				finishSelf();
		} else if (v.getId() == R.id.btn_topr_img) {
			showDownloadImg();
		} else if (v.getId() == R.id.btn_cancel_download) {
			// Cancelling keeps elite courses in selection mode with an emptied selection; other
			// courses leave it.
			if(mCourse.isElite()){
				cancelDownClass();
				showDownloadImg();
			}else {
				cancelDownClass();
				dirGP.setIsShowDownloadView(false);
				downloadLin.setVisibility(View.GONE);
				dowmloadImg.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.btn_download_video) {
			// An empty selection only shows a toast; otherwise the wait animation stays up until
			// download() dismisses it.
			if (chooseClassMap.size() == 0) {
				GdwxUtils.getToastManger(mActivity).show(R.string.choose_course);
			} else {
				courseCtrl.startDownload(this, chooseClassMap, null);
				CustDialogActivity.showWaitAnim(mActivity, 0);
			}
		} else if(v.getId() == R.id.btn_all_download){
			// Replaces the selection with every lesson of the first series whose mission is 1,
			// skipping sections without a lesson list. Unlike setChooseView, it does not set
			// isSelected.
			if(videoSection != null && videoSection.size() > 0){
				chooseClassMap.clear();
				for(int i =0; i < videoSection.size(); i++){
					Section section = videoSection.get(i);
					List<ClassHour> chList = section.getChList();
					if(chList != null){
						for(int j = 0; j < chList.size(); j++){
							ClassHour ch = chList.get(j);
							if(ch != null && ch.getMission() == 1){
								chooseClassMap.put(ch.getId(), ch);
							}
						}
					}
				}
				setButtonCounts();
			}
			
		}
	}

	@Override
	@SensorsDataInstrumented
	public boolean onChildClick(ExpandableListView parent, View childView,
			int groupPosition, final int childPosition, long id) {
		SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, childView, groupPosition, childPosition);
		// The group position indexes dirGP's section list.
		Section sec = dirGP.getSectionList().get(groupPosition);
		ClassHour classHour = null;
		if (sec.getChList() != null) {
			if (sec.getChList().size() >= childPosition) {
				classHour = sec.getChList().get(childPosition);
			}
			// Acts only on rows whose tag is the adapter's ViewHolder; any other row is consumed
			// with no action.
			Object ob = childView.getTag();
			if (ob instanceof TimeTableAdapter.ViewHolder && classHour != null) {

				// the bottom bar is shown while selecting lessons for download
				if(downloadLin.getVisibility() == View.VISIBLE){
					TimeTableAdapter.ViewHolder holder = (TimeTableAdapter.ViewHolder) childView
							.getTag();
					
					// For probation courses, a visible checkbox toggles the lesson. A hidden one
					// on a mission 1 lesson means a trial lesson is already downloaded; otherwise
					// the buy dialog opens.
					if(mCourse.isProbation()){
						if (holder.cb.isShown()) {
							setChooseView(classHour);
							dirGP.notifyAdapter();
							setButtonCounts();
						}else {
							if(classHour.getMission() == 1){
								if(classHour.isTrialLesson()){
									toast(R.string.ke_download_hasdone);	
								}else {
									showBuyDialog(mCourse);
								}
							}
						}
							
					}else {
						if (holder.cb.isShown()) {
							setChooseView(classHour);
							dirGP.notifyAdapter();
							setButtonCounts();
						}else {
							if(classHour.getMission() == 1)
								toast(R.string.ke_download_hasdone);
						}
						
					}
					
					} else {
						// Outside selection mode, a click plays the lesson or opens its questions.
						playVideoOrQuestion(mCourse, classHour, childPosition, sec);
					}
				}
		}

		// Always returns true, so the list never handles the click itself.
		return true;
	}

	/**
	 * With three lessons picked, the label becomes the down_class text followed by "(3)"; zero
	 * shows the plain text.
	 */
	private void setButtonCounts() {
		int size = chooseClassMap.size();
		if(size == 0){
			downloadBtn.setText(R.string.down_class);
		}else{
			downloadBtn.setText(getResources().getString(R.string.down_class) + "(" + size+ ")");
		}
		
	}

	@Override
	public void onTaskBack(short taskCode) {
		super.onTaskBack(taskCode);
		switch (taskCode) {
			// The details result updates the shared viewCourse and title and caches the list for
			// the details fragment. It uses directory type 5 for probation courses and 16
			// otherwise. An empty list hides the download icon and shows the empty view.
			case 23:
				if(mCourseDirectoryTask != null) {
					if (mCourseDirectoryTask.isAvailable()) {
						if(mCourseDirectoryTask.mCourse != null){
							mCourse = CourseCenterControl.mine().viewCourse = mCourseDirectoryTask.mCourse;
							if(mActivity != null)
								initTitleAndBack(0,mCourseDirectoryTask.mCourse.getName());
						}
						listSeries = mCourseDirectoryTask.getSeriesList();
						if (listSeries != null && listSeries.size() > 0) {
							MyCourseDetailsFragment.seriesList = listSeries;
							videoSection.clear();
							videoSection.addAll(listSeries.get(0).getSectionList());
							if (mCourse.isProbation()) {
								dirGP.setType((short) 5);
							} else {
								dirGP.setType((short) 16);
							}
							dirGP.setData(listSeries);
							dirGP.updateState();
						} else {
							dowmloadImg.setVisibility(View.GONE);
							dirGP.setEmptyView();
						}
					} else {
						// A failed request is handed to Global.dealRequest; the dialog is
						// dismissed either way.
						Global.dealRequest(mActivity, mCourseDirectoryTask);
					}
				}
				CustDialogActivity.dimissDialog();
				break;
			case 25:
				// Detaching the old request first means only the newest one delivers code 23.
				if(mCourseDirectoryTask != null)
					mCourseDirectoryTask.removeCallback();
				mCourseDirectoryTask = new CourseDetailsReq(this, courseId,
						mActivity);
				mCourseDirectoryTask.start();
				break;
			case 27:
				// liveInfoReq and currentZhibo come from the base class. Result 1 opens the live
				// page only when the live id is non-empty; result 2 asks for login.
				if (liveInfoReq.resultCode == 1) {
					if (!TextUtil.isEmpty(currentZhibo.id)) {
						ZhiboController.getLookInstance().setLookZb(
								currentZhibo);
						ZhiboController.getLookInstance().zbSeriesList = liveInfoReq
								.getSerieZbList();
						EditActivity.startMe(mActivity,
								EditActivity.FM_ZHIBO_STATUS_NORMAL);
					} else {
						toast(R.string.zhibo_not_watch);
					}
				} else if (liveInfoReq.resultCode == 2) {
					LoginActivity.startLogin(mActivity);
				} else if (liveInfoReq.isLinkFail()) {
					toast(R.string.net_work_troubles);
				} else {
					toast(liveInfoReq.resultDesp);
				}
				break;
		}

	}

	@Override
	public void download() {
		// Skipped when the fragment is detached, since views, strings and mActivity are all
		// needed.
		if (isAdded()) {

			downloadLin.setVisibility(View.GONE);
			if (mCourseDirectoryTask != null) {
				// Saves the loaded directory JSON alongside the downloads.
				mCourseDirectoryTask.saveJson();
			}
			UserDownloadDao udDao = GreenDaoUtils.getUserDownloadDao(mActivity);
			GDownloadInfoDao downloadDao = GreenDaoUtils
					.getDownloadDao(mActivity);
			for (Entry<Long, ClassHour> e : chooseClassMap.entrySet()) {
				ClassHour ch = e.getValue();
				courseCtrl.downloadVideo(downloadManager, udDao, downloadDao,
						null, ch, 0);
			}

			String str = getString(R.string.course_downloading_count);
			// The count is formatted before cancelDownClass empties the map; reversing these steps
			// would always report zero.
			toast(String.format(str, "" + chooseClassMap.size()));
			MyDownFragment.from = "all";
			CustDialogActivity.dimissDialog();
			cancelDownClass();
			dirGP.setIsShowDownloadView(false);
			downloadLin.setVisibility(View.GONE);
			dowmloadImg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onEvent(int type, int taskId, long courseId) {
		// Code -1023 opens the download list with isDone false; -1021 finishes the host activity.
		Intent i = null;
		switch (type) {
		case -1023:
			i = new Intent();
			i.putExtra("isDone", false);
			i.putExtra("TO", CourseActivity.FM_MY_DOWNLOAD);
			GdwxUtils.startAty(mActivity, CourseActivity.class, i);
			break;
		case -1021:
			GdwxUtils.finishAtv(mActivity);
			break;
		default:
			break;
		}
	}

	@Override
	public void update(short taskCode) {
		// Codes 257 and 258 only show a toast. Any other code leaves selection mode if the bottom
		// bar is on screen.
		switch (taskCode) {
		case 257:
			toast(R.string.ke_download_fail);
			break;
		case 258:
			toast(R.string.ke_downlaod_notsupport);
			break;
		default:
			if (downloadLin.isShown()) {
				cancelDownClass();
				dirGP.setIsShowDownloadView(false);
				downloadLin.setVisibility(View.GONE);
				dowmloadImg.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * Probation courses reject non-trial lessons. Lessons already in the download database are
	 * refused with a toast; others toggle in and out of the selection.
	 */
	private final void setChooseView(ClassHour ch) {
		if (mCourse.isProbation() && !ch.isTrialLesson()) {
				toast(R.string.video_needs_buy);
		} else {
			GDownloadInfo info = GreenDaoUtils.queryDownloadByVid(mActivity,
					ch.getFileName(), ch.getId());
			if (info == null) {
				if (chooseClassMap.containsKey(ch.getId())) {
					ch.setIsSelected(false);
					chooseClassMap.remove(ch.getId());
				} else {
					ch.setIsSelected(true);
					chooseClassMap.put(ch.getId(), ch);
				}
			} else {
				GdwxUtils.getToastManger(mActivity).show(R.string.course_has_downloaded);
			}
		}

	}

	/**
	 * Flags are reset before clearing, because the map holds the only references this fragment has
	 * to the selected lessons.
	 */
	private final void cancelDownClass() {
		for (Entry<Long, ClassHour> entry : chooseClassMap.entrySet()) {
			entry.getValue().setIsSelected(false);
		}
		chooseClassMap.clear();
	}

	/**
	 * Enters selection mode and refreshes the button label from the current selection size.
	 */
	private void showDownloadImg() {
		setButtonCounts();
		dirGP.setIsShowDownloadView(true);
		downloadLin.setVisibility(View.VISIBLE);
		dowmloadImg.setVisibility(View.GONE);
	}
}
