/*
 * Shows the downloaded series of one course and lets the user open a series to see its sections
 * and hours, or select and delete downloads at either level. initViews reads the intent extras,
 * builds the title bar, lists and popups, and fills the group list through refreshList and
 * loadSeriesList. Tapping a series opens the detail panel, backed by a new SectionAdapter. Several
 * click branches treat a non-null childAdapter as the sign that the detail view is open.
 * selectedGroups and selectedHours hold the current selection keyed by id. Deleting removes
 * DClassHour rows, downloaded files and download-manager entries, then marks the matching
 * GClassHour rows not downloaded with state 0.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.adapter.SectionAdapter;
import com.belrefen.data.helper.DataCallback;
import com.belrefen.data.helper.DataHelper;
import com.belrefen.db.greendao.DClassHour;
import com.belrefen.db.greendao.DClassHourDao;
import com.belrefen.db.greendao.GClassHour;
import com.belrefen.db.greendao.GClassHourDao;
import com.belrefen.db.greendao.GSection;
import com.belrefen.db.greendao.GSectionDao;
import com.belrefen.db.greendao.GSeries;
import com.belrefen.db.greendao.GSeriesDao;
import com.belrefen.db.greendao.PastCourse;
import com.belrefen.db.greendao.PastCourseDao;
import com.belrefen.model.Section;
import com.belrefen.model.Series;
import com.belrefen.util.framework.TitleBarHelper;
import com.belrefen.utils.AnimHelper;
import com.belrefen.utils.DbHelper;
import com.belrefen.utils.FileHelper;
import com.belrefen.utils.LogUtil;
import com.belrefen.utils.UiHelper;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.ixberix.xutils.DownloadService;
import com.lidroid.xutils.exception.DbException;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MyDownDirectoryActivity extends Activity implements
		OnClickListener, OnItemClickListener, DataCallback {
	private DataHelper dataHelper;// 数据功能类
	private ListView groupListView;
	ExpandableListView expandableListView;
	private SeriesAdapter groupAdapter;
	SectionAdapter childAdapter;
	private ImageView backButton;
	private TextView titleText;
	private View detailPanel;
	/**
	 * Static, so one list is shared by every instance of this activity. onItemClick replaces its
	 * contents with the tapped series' sections before the edit-mode check, so it is refilled even
	 * when a tap only toggles a selection.
	 */
	public static List sharedSections = new ArrayList();
	private View normalBar;
	private View editBar;
	private DownloadManager downloadManager;
	private View editBottomBar;
	private Button deleteButton;
	Button selectAllButton;
	/**
	 * Keyed by series id with the Series as value. Once a series is opened it holds only that
	 * series, which is the set countHours and selectAllSections work from.
	 */
	private Map selectedGroups = new HashMap(); // 选中的分组
	/**
	 * Keyed by hour id with the DClassHour as value. Its size drives the delete label in the
	 * detail view and is compared with countHours to set the select-all label.
	 */
	private Map selectedHours = new HashMap(); // 选中的课时
	private View optionsPopupView;
	PopupWindow optionsPopup;
	private TextView optionsTitle;
	private Button optionsConfirmButton;
	private Button optionsCancelButton;
	Context context;
	private Intent intent;
	/**
	 * Rewritten to 1 or 2 in initViews, then used as the type filter in the series, section and
	 * hour queries, so this screen only sees rows of one type.
	 */
	int courseType = 0;
	View popupView;
	PopupWindow deletePopup;
	TextView popupTitle;
	TextView popupMessage;
	/**
	 * Read from the "courseId" extra, 0 when absent; it scopes getSeriesIds and the GClassHour
	 * reset in resetHourStates.
	 */
	private long courseId = 0l;

	/**
	 * Sections of the series last opened; null until a series is opened, and selectAllChildren
	 * returns early while it is null.
	 */
	private List currentSections = null;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the exit transition right after the default back handling has started finishing
		// the activity.
		UiHelper.playExitAnimation(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.down_directory);
		context = this;
		initViews();
		PushAgent.getInstance(this).onAppStart();
	}

	private void initViews() {
		intent = getIntent();
		String courseName = intent.getStringExtra("name");
		courseId = intent.getLongExtra("courseId", 0L);
		// A missing "type" extra defaults to 1, which the mapping below turns into 2.
		// MyDownloadActivity sends 1 from its downloaded list and 2 from its downloading list.
		courseType = intent.getIntExtra("type", 1);
		// the incoming type 1 maps to 2, anything else to 1
		if (courseType == 1)
			courseType = 2;
		else
			courseType = 1;
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.directory_top);
		UiHelper.setTitleText(courseName, topBar);
		UiHelper.addBackButton(this, topBar);
		// normalBar and editBar are the two title-bar buttons handled in onClick; setEditMode
		// keeps exactly one of them visible.
		normalBar = TitleBarHelper.addImageButton(this, topBar,
				R.drawable.bg_edit);
		normalBar.setOnClickListener(this);
		editBar = TitleBarHelper.addTextButton(this, topBar,
				R.string.edit);
		editBar.setVisibility(View.GONE);
		editBar.setOnClickListener(this);

		dataHelper = new DataHelper(context, null);
		groupListView = (ListView) findViewById(R.id.group_list);
		groupListView.setOnItemClickListener(this);
		initPopup();
		expandableListView = (ExpandableListView) findViewById(R.id.section_list);
		expandableListView.setGroupIndicator(null);
		// Returning true marks group clicks as handled, so tapping a section header never
		// collapses or expands it.
		expandableListView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				return true;
			}
		});

		// Child taps toggle selection whether or not edit mode is on; returning true stops any
		// further default handling.
		expandableListView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				toggleHour((DClassHour) childAdapter.getChild(groupPosition,
						childPosition));
				return true;
			}
		});
		expandableListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The adapter is active only while the list is idle and inactive during scrolling
				// or flinging; onResume and onPause drive the same flag.
				if (childAdapter != null)
					childAdapter.setActive(scrollState == OnScrollListener.SCROLL_STATE_IDLE);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		backButton = (ImageView) findViewById(R.id.detail_back);
		titleText = (TextView) findViewById(R.id.detail_title);
		detailPanel = findViewById(R.id.detail_panel);
		backButton.setOnClickListener(this);

		downloadManager = DownloadService.getDownloadManager(this);

		initOptionsPopup();

		editBottomBar = findViewById(R.id.edit_bottom_bar);
		editBottomBar.setOnClickListener(this);
		selectAllButton = (Button) findViewById(R.id.select_all);
		selectAllButton.setOnClickListener(this);
		deleteButton = (Button) findViewById(R.id.delete);
		deleteButton.setOnClickListener(this);
		groupAdapter = new SeriesAdapter(this, this);
		groupListView.setAdapter(groupAdapter);
		List series = DbHelper.getSeriesDao(this).queryBuilder()
				.where(GSeriesDao.Properties.Id.isNotNull()).list();
		for (int i = 0; i < series.size(); i++) {
			GSeries s = (GSeries) series.get(i);
			if (s.getCourseId() != courseId)
				series.remove(i);
		}
		// Fills the group list from the database via loadSeriesList, which filters by courseId and
		// courseType.
		refreshList();
	}

	/**
	 * Switches only the title-bar buttons and the bottom edit bar; adapters are put into edit mode
	 * separately through setListEditMode or setChildEditMode.
	 */
	private void setEditMode(boolean isEdit) {
		if (isEdit) {
			editBar.setVisibility(View.VISIBLE);
			normalBar.setVisibility(View.GONE);
			editBottomBar.setVisibility(View.VISIBLE);
		} else {
			editBar.setVisibility(View.GONE);
			normalBar.setVisibility(View.VISIBLE);
			editBottomBar.setVisibility(View.GONE);
		}
	}

	private void setListEditMode(boolean isEdit) {
		if (groupAdapter != null)
			groupAdapter.setEditMode(isEdit);
	}

	private void setChildEditMode(boolean isEdit) {
		if (childAdapter != null)
			childAdapter.setEditMode(isEdit);
	}
	
	/**
	 * The delete button shows the hour count in the detail view and the series count
	 * (updateSelectedCount) in the group list; both write the same label.
	 */
	private void updateDeleteCount() {
		setDeleteCount(selectedHours.size());
	}

	private void updateSelectedCount() {
		setDeleteCount(selectedGroups.size());
	}

	/**
	 * A count of 0 leaves the base label alone; any other count is appended in parentheses, so 3
	 * gives the base label followed by "(3)".
	 */
	private void setDeleteCount(int count) {
		if (count == 0) {
			deleteButton.setText("\u5220\u9664");
		} else {
			deleteButton.setText("\u5220\u9664(" + count + ")");
		}
	}

	private void setSelectAllText(boolean isSelectAll) {
		if (isSelectAll) {
			selectAllButton.setText(R.string.cancel_select_all);
		} else {
			selectAllButton.setText(R.string.select_all);
		}
	}

	/**
	 * Flips the hour's checked flag and mirrors it in selectedHours, then refreshes the delete
	 * count and the select-all label. The label check runs countHours, a database query, on every
	 * toggle.
	 */
	private void toggleHour(DClassHour hour) {
		if (hour.getChecked()) {
			hour.setChecked(false);
			selectedHours.remove(hour.getHourId());
		} else {
			hour.setChecked(true);
			selectedHours.put(hour.getHourId(), hour);
		}
		updateDeleteCount();
		updateSelectAllState();
		childAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// childAdapter is non-null only between opening a series in onItemClick and pressing
		// detail_back, so the branches below use it to tell the detail view from the group list.
		switch (v.getId()) {
		case R.id.bar_edit_1_0:
			setEditMode(true);
			if (childAdapter != null) {
				setChildEditMode(true);
				childAdapter.notifyDataSetChanged();
			} else {
				setListEditMode(true);
				groupAdapter.notifyDataSetChanged();
			}
			break;
		// Leaving edit mode discards the selection. In the detail view the checked flags on
		// currentSections are cleared along with selectedHours; in the group list selectedGroups
		// is emptied before the labels are recomputed.
		case R.id.bar_edit_1_2:
			setEditMode(false);
			if (childAdapter != null) {
				setChildEditMode(false);
				selectAllChildren(false);
				setSelectAllText(false);
				selectedHours.clear();
				updateDeleteCount();
				childAdapter.notifyDataSetChanged();
			} else {
				selectedGroups.clear();
				updateSelectAllStateGroups();
				updateSelectedCount();
				setListEditMode(false);
				groupAdapter.notifyDataSetChanged();
			}
			break;
		// The button's own text is the select-all state, and each press flips it. The hour branch
		// is taken while the detail panel's adapter is set.
		case R.id.select_all:
			String currentText = "" + selectAllButton.getText();
			if (currentText.equals(getString(R.string.select_all))) {
				selectAllButton.setText(R.string.cancel_select_all);
				if (childAdapter != null) {
					selectAllSections(true);
				} else {
					selectAllGroups(true);
				}
			} else {
				selectAllButton.setText(R.string.select_all);
				if (childAdapter != null) {
					selectAllSections(false);
				} else {
					selectAllGroups(false);
				}
			}
			if (childAdapter != null) {
				childAdapter.notifyDataSetChanged();
				updateDeleteCount();
			} else {
				updateSelectedCount();
				groupAdapter.notifyDataSetChanged();
			}
			break;
		// Nulling childAdapter returns the other click branches to group-list behaviour.
		// selectedGroups is cleared because it held the series that was open.
		case R.id.detail_back:
			selectedGroups.clear();
			detailPanel.setVisibility(View.GONE);
			detailPanel.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.detail_out));
			AnimHelper.slideBack(
					this,
					expandableListView,
					groupListView,
					R.anim.group_in, R.anim.detail_out);
			childAdapter = null;
			break;
		case R.id.delete:
			// This branch tests the panel's visibility rather than childAdapter.
			if (detailPanel.isShown()) {
				if (selectedHours.size() > 0) {
					// Each selected hour is reset in turn, and seriesId ends up holding the series
					// of the last hour iterated; that series' sections are reloaded into the
					// adapter.
					long seriesId = 0l;
					Set entrySet = selectedHours.entrySet();
					Iterator iterator = entrySet.iterator();
					while (iterator.hasNext()) {
						Map.Entry entry = (Map.Entry) iterator.next();
						DClassHour hour = (DClassHour) entry.getValue();
						resetHourState(hour);
						seriesId = hour.getSeriesId();
					}
					if (childAdapter != null) {
						// The adapter gets freshly loaded sections, so deleted hours disappear
						// without rebuilding the adapter.
						childAdapter.setSections(loadSections(seriesId));
						childAdapter.notifyDataSetChanged();
					}
					selectedHours.clear();
					updateDeleteCount();
					setChildEditMode(false);
					setEditMode(false);
				}
			} else {
				if (selectedGroups.size() > 0) {
					// Deletes rows for every selected series, then refreshList rebuilds the group
					// list from the database so removed series drop out.
					deleteSelectedGroups();
					selectedGroups.clear();
					updateSelectedCount();
					refreshList();
					setListEditMode(false);
					groupAdapter.notifyDataSetChanged();
					setEditMode(false);

				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a popup from popup_edit that fills its parent and has a title and message; both its
	 * confirm and cancel buttons only dismiss it.
	 */
	private void initPopup() {
		popupView = LayoutInflater.from(this).inflate(R.layout.popup_edit, null);
		deletePopup = new PopupWindow(popupView,
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		deletePopup.setOutsideTouchable(true);
		deletePopup.setAnimationStyle(android.R.style.Animation_Dialog);
		deletePopup.setFocusable(false);
		popupTitle = (TextView) popupView.findViewById(R.id.tv_title);
		popupMessage = (TextView) popupView.findViewById(R.id.msg);
		Button confirmButton = (Button) popupView.findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePopup.dismiss();
			}
		});
		Button cancelButton = (Button) popupView.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePopup.dismiss();
			}
		});
	}

	/**
	 * Builds the popup that onItemClick shows when the tapped series' course has a PastCourse row.
	 * Its yes button just dismisses it, and its cancel button is hidden, leaving a single button.
	 */
	private void initOptionsPopup() {
		optionsPopupView = LayoutInflater.from(this).inflate(
				R.layout.create_directory, null);
		optionsPopup = new PopupWindow(optionsPopupView,
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		optionsPopup.setBackgroundDrawable(null);
		optionsPopup.setOutsideTouchable(true);
		optionsPopup.setAnimationStyle(android.R.style.Animation_Dialog);
		optionsTitle = (TextView) optionsPopupView.findViewById(R.id.tv_info);
		optionsTitle.setText(getString(R.string.delete_directory));
		optionsConfirmButton = (Button) optionsPopupView
				.findViewById(R.id.btn_yes);
		optionsConfirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				optionsPopup.dismiss();
			}
		});
		optionsCancelButton = (Button) optionsPopupView.findViewById(R.id.cancel);
		optionsCancelButton.setVisibility(View.GONE);

	}

	/**
	 * The PastCourse lookup comes first: when the series' course has such a row, only the options
	 * popup is shown and nothing else changes. Otherwise, in edit mode the tap toggles the row's
	 * check box and selectedGroups. Outside edit mode the series becomes the only entry in
	 * selectedGroups and opens in the detail panel with a new SectionAdapter over its sections.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// holder comes from the row view's tag and is used only in the edit-mode branch.
		SeriesHolder holder = (SeriesHolder) view.getTag();
		Object itemObj = parent.getItemAtPosition(position);
		if (itemObj instanceof Series) {
			Series group = (Series) itemObj;
			PastCourse cgd = (PastCourse) DbHelper.getPastCourseDao(context)
					.queryBuilder().where(PastCourseDao.Properties.CourseId.eq(group.getCourseId()))
					.unique();
			if (cgd != null) {
				optionsPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
				return;
			}
			sharedSections.clear();
			sharedSections.addAll(group.getSections());
			selectAllButton.setTag(group);
			if (groupAdapter.isEditMode()) {
				boolean isChecked = holder.checkBox.isChecked();
				holder.checkBox.setChecked(!isChecked);
				if (!isChecked) {
					selectedGroups.put(group.getId(), group);
				} else if (selectedGroups.containsKey(group.getId())) {
					selectedGroups.remove(group.getId());
				}
				updateSelectAllStateGroups();
				updateSelectedCount();
				return;
			}
			selectedGroups.clear();
			// Keeping just the opened series here lets countHours and selectAllSections work on it
			// alone.
			selectedGroups.put(group.getId(), group);
			childAdapter = new SectionAdapter(this,
					group.getSections(), courseType, dataHelper);
			currentSections = group.getSections();
			expandableListView.setAdapter(childAdapter);

			detailPanel.setVisibility(View.VISIBLE);
			detailPanel.setAnimation(AnimationUtils
					.loadAnimation(this, R.anim.group_in));
			AnimHelper.slideForward(this, groupListView,
					expandableListView,
							R.anim.group_out, R.anim.detail_in);
			
			UiHelper.showSeriesTitle(titleText, group);

			loadSections(group.getId());
		}
	}

	/**
	 * getSeriesIds returns ids as strings; each is parsed with Long.parseLong and looked up with
	 * its own unique() query. Every Series then gets its sections, so one call costs a query per
	 * series, per section, and per section's hours.
	 */
	private List loadSeriesList() {
		List list = new ArrayList();
		List series = DbHelper.getSeriesIds(this, courseId, courseType);
		for (int i=0;i<series.size();i++) {
			long sid = Long.parseLong((String) (series.get(i)));
			GSeries series_item = (GSeries) DbHelper.getSeriesDao(this).queryBuilder()
					.where(GSeriesDao.Properties.Id.eq(sid)).unique();
			Series mGroup = Series.from(series_item);
			mGroup.setSections(loadSections(mGroup.getId()));
			list.add(mGroup);
		}		
		return list;
	}

	/**
	 * cid is a series id here, since callers pass group.getId() or an hour's series id. Each
	 * section id from getSectionIds is fetched, converted to a Section, and given its hours from
	 * loadHours.
	 */
	private List loadSections(long cid) {
		List result = new ArrayList();
		List chapters = DbHelper.getSectionIds(this, cid, courseType);
		
		for (int i = 0; i < chapters.size(); i++) {
			GSection chapterInfo = (GSection) DbHelper.getSectionDao(this).queryBuilder()
					.where(GSectionDao.Properties.Id.eq(chapters.get(i)))
					.unique();
			Section section = Section.from(chapterInfo);
			section.setHours(loadHours(chapterInfo.getId()));
			result.add(section);
		}
		return result;
	}

	/**
	 * Returns the DClassHour rows of one section that also match courseType, copied into a new
	 * list.
	 */
	private List loadHours(long chapterId) {
		List hours = new ArrayList();
		hours.addAll(DbHelper.getDClassHourDao(context).queryBuilder()
				.where(DClassHourDao.Properties.SectionId.eq(chapterId),DClassHourDao.Properties.Type.eq(courseType)).list());
		return hours;
	}

	/**
	 * Counts the stored hours of this courseType in the opened series. updateSelectAllState
	 * shows "cancel select all" only when selectedHours reaches that total.
	 */
	private int countHours() {
		List hours = new ArrayList();
		// The IN clause takes every key of selectedGroups, so while a series is open the count
		// covers only that series; the full list is built just to read its size.
		hours.addAll(DbHelper.getDClassHourDao(context).queryBuilder()
				.where(DClassHourDao.Properties.Type.eq(courseType),
						DClassHourDao.Properties.SeriesId.in(selectedGroups.keySet())).list());
		return hours.size();
	}

	@Override
	public void onDataLoaded() {

	}

	/**
	 * Example: if the open series has 5 hours of this type and the fifth is checked, 5 equals 5
	 * and the button reads cancel-select-all; unchecking one gives 4 against 5 and it reverts.
	 * With no hours at all, 0 equals 0 and the cancel label shows.
	 */
	private void updateSelectAllState() {
		if (countHours() == selectedHours.size()) {
			setSelectAllText(true);
		} else {
			setSelectAllText(false);
		}
	}

	/**
	 * Reloads the whole series list from the database just to compare its size with the number of
	 * selected series.
	 */
	private void updateSelectAllStateGroups() {
		if (loadSeriesList().size() == selectedGroups.size()) {
			setSelectAllText(true);
		} else {
			setSelectAllText(false);
		}
	}

	/**
	 * Works from the in-memory Series objects in selectedGroups, adding or removing each hour by
	 * hour id and setting its checked flag to match.
	 */
	private void selectAllSections(boolean isSelect) {
		Set groupKeys = selectedGroups.keySet();
		Iterator iterator = groupKeys.iterator();
		while (iterator.hasNext()) {
			Long groupKey = (Long) iterator.next();
			Series group = (Series) selectedGroups.get(groupKey);
			List sections = group.getSections();
			for (int j = 0; j < sections.size(); j++) {
				Section section = (Section) sections.get(j);
				List hours = section.getHours();
				for (int k = 0; k < hours.size(); k++) {
					DClassHour hour = (DClassHour) hours.get(k);
					if (isSelect) {
						selectedHours.put(hour.getHourId(), hour);
					} else {
						selectedHours.remove(hour.getHourId());
					}
					hour.setChecked(isSelect);
				}
			}
		}
	}

	/**
	 * Only sets or clears checked flags on the currently shown sections and skips sections without
	 * an hour list. selectedHours is left to the caller, which clears it separately.
	 */
	private void selectAllChildren(boolean isSelect) {
		if (currentSections == null) {
			return;
		}
		for (int j = 0; j < currentSections.size(); j++) {
			Section section = (Section) currentSections.get(j);
			if (section.getHours() == null) {
				continue;
			}
			for (int k = 0; k < section.getHours().size(); k++) {
				DClassHour hour = (DClassHour) section.getHours().get(k);
				hour.setChecked(isSelect);
			}
		}
	}

	/**
	 * groups is a fresh load from the database. Because selectedGroups is keyed by id, reloaded
	 * Series objects replace earlier entries for the same series; the adapter's check boxes are
	 * set through setAllChecked.
	 */
	private void selectAllGroups(boolean isSelect) {
		List groups = getAllGroups();
		groupAdapter.setAllChecked(isSelect);
		for (int i = 0; i < groups.size(); i++) {
			Series group = (Series) groups.get(i);
			if (isSelect) {
				selectedGroups.put(group.getId(), group);
			} else {
				selectedGroups.remove(group.getId());
			}
		}
	}

	private List getAllGroups() {		
		return loadSeriesList();
	}

	private void deleteSelectedGroups() {
		Set entrySet = selectedGroups.entrySet();
		Iterator iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			Series group = (Series) entry.getValue();
			deleteSeries(group);

		}
	}

	/**
	 * All DClassHour rows of the series are removed in one transaction, whatever their type,
	 * before their files and download-manager entries are cleaned up. Unlike resetHourState, no
	 * stop call is made before removeDownload. resetHourStates then resets the GClassHour rows of
	 * this course, series and courseType.
	 */
	private void deleteSeries(Series series) {

		List hours = DbHelper.getDClassHourDao(this)
				.queryBuilder()
				.where(DClassHourDao.Properties.SeriesId
						.eq(series.getId())).list();
		DbHelper.getDClassHourDao(this).deleteInTx(hours);
		for (int i = 0; i < hours.size(); i++) {
			DClassHour hour = (DClassHour) hours.get(i);
			FileHelper.deleteDownloadFile("" + hour.getHourId());
			// The download manager's info map is keyed by the hour id as a string, the same key
			// used when removing the entry below.
			DownloadInfo downInfo = (DownloadInfo) downloadManager.getDownloadInfoMap().get(
					"" + hour.getHourId());
			if (downInfo != null) {
				try {
					downloadManager.removeDownload(downInfo);
					downloadManager.getDownloadInfoMap().remove("" + hour.getHourId());
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
		resetHourStates(courseType, series);
	}

	/**
	 * Runs a DeleteTask for obj, passing a single null Void as its argument.
	 */
	private void deleteAsync(Object obj) {
		new DeleteTask(this, obj).execute(new Void[]{null});
	}

	/**
	 * Clears the adapter before adding the freshly loaded series, so rows never appear twice.
	 */
	private void refreshList() {
		groupAdapter.clear();
		groupAdapter.addAll(loadSeriesList());
	}

	private void resetHourStates(int hourType, Series series) {

		// courseId is compared as a string (courseId + ""), so a course id of 12 matches CourseId
		// "12".
		List updates = DbHelper.getGClassHourDao(this).queryBuilder()
				.where(GClassHourDao.Properties.CourseId.eq(courseId + ""),GClassHourDao.Properties.Type.eq(hourType),GClassHourDao.Properties.SeriesId.eq(series.getId())).list();
		if (updates != null)
			for (int i = 0; i < updates.size(); i++) {
				GClassHour hour = (GClassHour) updates.get(i);
				hour.setDownloaded(false);
				hour.setState(0);
				DbHelper.getGClassHourDao(this).insertOrReplace(hour);
				LogUtil.d("reset state : " + hour.getId());
			}

	}

	/**
	 * Stops and removes any active download for the hour and drops its map entry, then deletes the
	 * DClassHour row and its file. Finally it marks the matching GClassHour, looked up by hour id,
	 * not downloaded with state 0. A DbException from the download manager is printed, and the
	 * remaining steps still run.
	 */
	private void resetHourState(DClassHour hour) {
		DownloadInfo downInfo = (DownloadInfo) downloadManager.getDownloadInfoMap().get(
				"" + hour.getHourId());
		if (downInfo != null) {
			try {
				downloadManager.stopDownload(downInfo);
				downloadManager.removeDownload(downInfo);
				downloadManager.getDownloadInfoMap().remove("" + hour.getHourId());
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		DbHelper.getDClassHourDao(this).delete(hour);
		FileHelper.deleteDownloadFile("" + hour.getHourId());
		GClassHour updateInfo = (GClassHour) DbHelper.getGClassHourDao(this)
				.queryBuilder()
				.where(GClassHourDao.Properties.HourId
						.eq(hour.getHourId())).unique();
		updateInfo.setDownloaded(false);
		updateInfo.setState((0));
		DbHelper.getGClassHourDao(this).insertOrReplace(updateInfo);
		LogUtil.d("reset state : " + hour.getId());
	}

	@Override
	protected void onResume() {
		// The adapter is active while the activity is in the foreground and inactive after
		// onPause, the same flag the scroll listener sets.
		if (childAdapter != null)
			childAdapter.setActive(true);
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (childAdapter != null)
			childAdapter.setActive(false);
		super.onPause();
	}

}
