/*
 * Lists the downloaded series of one course and, when a series is tapped, shows its sections and
 * class hours in an expandable tree where a class hour can be played or picked for deletion. Rows
 * are read from greenDAO tables filtered by courseId and dtype and built into Series, Section and
 * DClassHour models by seriesQueryDisObj, sectionQueryDisObj and classHourList. An edit toggle
 * shows checkboxes, and selections collect in seriesMap at series level and in classHourMap at
 * class-hour level; the choose-all and delete buttons read these maps. Deleting removes DClassHour
 * rows, video files and download entries, resets matching GClassHour rows to state 0, then
 * rebuilds the series list. A non-null tAdapter means the tree is open, and several handlers use
 * that to choose which level they act on.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberix.ccplay.PlayUtils;
import com.ixberix.webservice.GdwxWebservice;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.ixberix.xutils.DownloadService;
import com.lidroid.xutils.exception.DbException;
import com.umeng.message.PushAgent;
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
import com.garbenor.gdwx.adapter.DownloadItemTreeViewAdapter;
import com.belrefen.util.ui.adapter.SetBaseAdapter;
import com.garbenor.gdwx3.GdwxApplication;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.db.shared.SharderManager;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.util.MyLog;
import com.belrefen.db.storage.SdCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

//我的下载  目录
public class MyDownDirectoryActivity extends Activity implements OnClickListener, OnItemClickListener {

	/**
	 * This activity, kept so anonymous listeners and the async task can use it as a Context.
	 */
	private Context c;
	private Intent i;
	// 我的下载 数据库类型
	private int dtype = 0;
	// 课程资料等信息
	private ExpandableListView exlistView;
	private ListView listView;
	private DSeiresAdapter seriesAdapter;

	private DownloadItemTreeViewAdapter tAdapter;

	private PopupWindow popPhoneWindown;
	private View popPhoneView;
	private TextView tv_popContext;
	private Button btnYes;
	private Button btnCancel;

	// button
	private Button btnCancelDownload;
	// 全选
	private Button btnChooseAll;
	private View llConfirm;
	private TextView tvEditVideo;

	private View llSeriesTitle;
	private ImageView imgSeriesBack;
	private TextView tvTitleSeriesName;


	//下载管理
	private DownloadManager downloadManager;

	/**
	 * Series checked in edit mode on the series list, keyed by series id; deletedCourse walks it,
	 * and its size feeds the delete label and the choose-all check.
	 */
	private Map<Long, Series> seriesMap = new HashMap<Long, Series>();
	/**
	 * Class hours checked in the tree, keyed by class hour id; filled by child clicks and
	 * choose-all, and emptied at the end of deletedClassHour.
	 */
	private Map<Long, DClassHour> classHourMap = new HashMap<Long, DClassHour>();
	/**
	 * Static, so it is shared by every instance and outlives the activity; holds the sections of
	 * the series tapped last, replaced on each series tap.
	 */
	public static List<Section> videoSection = new ArrayList<Section>();

	/**
	 * Course from the intent, 0 if the extra is missing; it scopes the series query and
	 * resetClassHour.
	 */
	private long courseId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_down_directory);
		c = this;
		// Must run after setContentView, because init looks up its views in that layout.
		init();

		PushAgent.getInstance(this).onAppStart();
	}

	private void init() {
		i = getIntent();
		String name = i.getStringExtra("name");
		courseId = i.getLongExtra("courseId", 0);
		// The intent type is inverted into the stored state: a missing extra defaults to 1 and
		// becomes 2, and 2 or any other value becomes 1. That dtype then filters every DState
		// query in this class.
		dtype = i.getIntExtra("type", 1);
		if (dtype == 1) {
			dtype = 2;
		} else {
			dtype = 1;
		}
		GdwxUtils.addTextInTitle(name, this,
				(RelativeLayout) findViewById(R.id.viewTitle));
		GdwxUtils.addTitleBackBtn(this,
				(RelativeLayout) findViewById(R.id.viewTitle));
		tvEditVideo = (TextView) findViewById(R.id.tv_editVideo);
		tvEditVideo.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listview_course);
		listView.setOnItemClickListener(this);

		// The login popup must exist before checkDevice can show it.
		initPopupCheckLogin();



		exlistView = (ExpandableListView) findViewById(R.id.exlistview_course);
		exlistView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				// A group row's tag is the tree adapter's ViewHolder. Its section becomes the
				// choose-all button's tag, which makes the choose-all handler take the Section
				// branch and use currentSection.
				DownloadItemTreeViewAdapter.ViewHolder vh = (DownloadItemTreeViewAdapter.ViewHolder) v.getTag();
				btnChooseAll.setTag(vh.section);
				currentSection = vh.section;// 用于全选事件
				// 两个方法判断是 闭合还是展开

				if (exlistView.isGroupExpanded(groupPosition)) {
					exlistView.collapseGroup(groupPosition);
				} else {
					exlistView.expandGroup(groupPosition);
				}
				// Returning true consumes the click, so the toggling done just above is the only
				// expand or collapse.
				return true;
			}
		});
		exlistView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				// The tree adapter's checkbox state decides whether a tap selects the class hour
				// or plays it.
				boolean boxState = tAdapter.getBoxState();
				DownloadItemTreeViewAdapter.ChildViewHolder childVh = (DownloadItemTreeViewAdapter.ChildViewHolder) v.getTag();
				DClassHour dClass = childVh.dClass;
				// 显示 复选框 直接进行点击
				if (boxState) {
					// Any single toggle drops the adapter's choose-all flag, since the section may
					// no longer be fully selected.
					if (tAdapter.isChooseAll())
						tAdapter.setChooseAll(false);
					if (dClass.getIsSelected()) {
						dClass.setIsSelected(false);
						classHourMap.remove(dClass.getId());
					} else {
						dClass.setIsSelected(true);
						classHourMap.put(dClass.getId(), dClass);
					}
					setClassHourButtonCounts();
					// Re-queries this section's class hours for the current dtype and sets the
					// choose-all label by comparing them with classHourMap.
					setClassHourChoAllBtn(classHourList(dClass.getSectionId()));
					tAdapter.notifyDataSetChanged();
					GdwxUtils.getToastManger(MyDownDirectoryActivity.this).show("classHourMap size :"+classHourMap.size());
				} else {
					// The counter is app-wide. At 0 the device is checked, and only a successful
					// check (ret 100) raises it to 1 and plays. Taps at 1 to 19 play directly and
					// count up, and at 20 the check runs again. A failed check leaves the counter
					// unchanged, so the next tap checks again.
					int playTimes = GdwxApplication.playTimes;
					// 每播放 20 次检测一次设备会话
					if (playTimes % 20 == 0) {
						checkDevice(dClass);
					} else {
						PlayUtils.playVideo(dClass, c, groupPosition,
								childPosition);
						GdwxApplication.playTimes++;
					}

				}
				return true;
			}
		});
		exlistView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (tAdapter != null) {
					MyLog.d(scrollState + "");
					// State 0 is the idle scroll state; the adapter is marked current only while
					// the list is at rest.
					if (scrollState == 0) {
						tAdapter.setIsCurrent(true);
					} else {
						tAdapter.setIsCurrent(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}
		});

		imgSeriesBack = (ImageView) findViewById(R.id.img_series_back);
		tvTitleSeriesName = (TextView) findViewById(R.id.tv_title_series_name);
		llSeriesTitle = findViewById(R.id.ll_series_title);

		imgSeriesBack.setOnClickListener(this);

		// Used by deleteDownload to find and remove download entries.
		downloadManager =  DownloadService.getDownloadManager(this);
		 initPopupWindow();
		 llConfirm = findViewById(R.id.ll_bottom_yes_btn);
		 llConfirm.setOnClickListener(this);
		 btnChooseAll = (Button) findViewById(R.id.btn_choose_all);
		 btnChooseAll.setOnClickListener(this);

		 btnCancelDownload = (Button) findViewById(R.id.btn_deleted);
		 btnCancelDownload.setOnClickListener(this);

		// The adapter is attached empty; queryDisSeries below fills it.
		seriesAdapter = new DSeiresAdapter(this);
		listView.setAdapter(seriesAdapter);

		GSeriesDao sDao = GreenDaoUtils.getGSeriesDao(this);

		List<GSeries> sList = sDao.queryBuilder()
				.where(GSeriesDao.Properties.Id.isNotNull()).list();
		for (int i = 0; i < sList.size(); i++) {
			if (sList.get(i).getCourseId() != courseId)
				sList.remove(i);
		}
		// Loads the first-level series list for this course and dtype.
		queryDisSeries();
	}
	private View popView;
	private TextView pop_tv;
	private TextView pop_tv_mark;
	private PopupWindow pop;


	private void initPopupCheckLogin() {
		popView = LayoutInflater.from(this).inflate(R.layout.pop_login, null);
		// A full-screen popup; setFocusable(false) below overrides the focusable flag passed here.
		// Both of its buttons only dismiss it.
		pop = new PopupWindow(popView,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(android.R.style.Animation_Dialog);
		pop.setFocusable(false);
		pop_tv = (TextView) popView.findViewById(R.id.tv_loginWarning);
		pop_tv_mark = (TextView) popView.findViewById(R.id.tv_remark);
		Button btnPopConfirm = (Button) popView
				.findViewById(R.id.btn_popconfirm);
		btnPopConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		Button btnPopCancel = (Button) popView.findViewById(R.id.btn_popCancel);
		btnPopCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}






	/**
	 * 检测设备 关于user_session设备是否失效
	 *
	 * @param cls
	 */
	private void checkDevice(final Object cls) {
		// The session check runs on a background thread, and its result is handled on the UI
		// thread in onPostExecute.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				Map<String, String> m = new HashMap<String, String>();
				m.put("device_code", GdwxUtils.getDeviceId(c));
				m.put("sessionId", GdwxUtils.getSessionId(c));
				m.put("act", "judgeDevice");
				m.put("uid", GdwxUtils.getUid(c));
				// The response string is handed to onPostExecute.
				return GdwxWebservice.setting(m);
			}

			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject obj = new JSONObject(result);
						int ret = obj.getInt("ret");
						// 100 counts and plays; 109 shows the server's desc in the login popup
						// with the remark hidden; any other code does nothing.
						switch (ret) {
							case 100: // 会话正常
								GdwxApplication.playTimes++;
								// Group and child positions are passed as 0 here, unlike the
								// direct play path, which passes the tapped positions.
								PlayUtils.playVideo(cls, c, 0, 0);
								break;
							case 109: // session过期
								pop_tv_mark.setVisibility(View.GONE);
								pop_tv.setText(obj.getString("desc"));
								pop.showAtLocation(popView, Gravity.CENTER, 0, 0);
								break;
							default:
								break;
						}
					} catch (Exception e) {
						// A response without ret or that is not JSON lands here: the error is
						// printed and no popup or playback happens.
						e.printStackTrace();
					}
				} else {
					// With no result, the popup opens with whatever text it last held.
					pop.showAtLocation(popView, Gravity.CENTER, 0, 0);
				}
			};
		}.execute((Void) null);
	}









	/**
	 * 复选框点击 选中的数量
	 */
	private void setClassHourButtonCounts() {
		int size = classHourMap.size();
		setBtn(size);
	}

	private void setSeriesButtonCounts() {
		int size = seriesMap.size();
		setBtn(size);
	}

	private void setBtn(int size) {
		// With 0 selected the label is plain; for example, 3 selected gives "删除(3)".
		if (size == 0)
			btnCancelDownload.setText("删除");
		else
			btnCancelDownload.setText("删除(" + size + ")");
	}

	private void queryDisSeries() {
		// Each call re-reads the database and rebuilds all models before replacing the adapter's
		// contents.
		seriesAdapter.clean();
		seriesAdapter.replaceAll(seriesQueryDisObj());
	}


	/**
	 * 初始化窗口
	 */
	private void initPopupWindow() {
		popPhoneView = LayoutInflater.from(this).inflate(R.layout.pop_phone, null);
		popPhoneWindown = new PopupWindow(popPhoneView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popPhoneWindown.setBackgroundDrawable(null);
		popPhoneWindown.setOutsideTouchable(true);
		popPhoneWindown.setAnimationStyle(android.R.style.Animation_Dialog);
		tv_popContext = (TextView) popPhoneView.findViewById(R.id.tv_info);
		tv_popContext.setText(getString(R.string.past_course));

		btnYes = (Button) popPhoneView.findViewById(R.id.btn_yes);
		btnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popPhoneWindown.dismiss();
			}
		});
		btnCancel = (Button) popPhoneView.findViewById(R.id.btn_popCancel);
		// With cancel hidden, the yes button is the only button in this popup, and it just
		// dismisses it.
		btnCancel.setVisibility(View.GONE);

	}

	@Override
	protected void onResume() {
		// Mirrors the scroll listener: the tree adapter is current only while the activity is
		// resumed.
		if (tAdapter != null)
			tAdapter.setIsCurrent(true);
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (tAdapter != null)
			tAdapter.setIsCurrent(false);
		super.onPause();
	}

	private void reSetDownViwe() {
		// Resets the edit button and bottom bar and hides series checkboxes only; class-level
		// checkboxes are turned off separately through showClassCbox.
		tvEditVideo.setText("");
		tvEditVideo.setBackgroundResource(R.drawable.img_edit_video);
		seriesAdapter.setIsCbox(false);
		llConfirm.setVisibility(View.GONE);
	}

	private void showClassCbox(boolean isShowBox) {
		tAdapter.showCbox(isShowBox);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.img_series_back:
				llSeriesTitle.setVisibility(View.GONE);
				llSeriesTitle.setAnimation(AnimationUtils.loadAnimation(this,
						R.anim.anim_right_out));

				com.belrefen.util.AnimationUtils.showView(this, exlistView, listView, R.anim.anim_right_in, R.anim.anim_right_out);

				// Clearing tAdapter marks a return to the series level; choose-all, edit and
				// delete branch on it.
				tAdapter = null;
				break;

			case R.id.tv_editVideo:
				String s = getString(R.string.btn_cancel);
				// 还原编辑按钮
				if (tvEditVideo.getText().equals(s)) {
					reSetDownViwe();
					// 清空 集合
					seriesMap.clear();
					setSeriesChoAllBtn();

					setSeriesButtonCounts();
					if (tAdapter != null)
						showClassCbox(false);
				} else {
					if (tAdapter != null)
						showClassCbox(true);
					tvEditVideo.setText(s);
					tvEditVideo.setBackgroundResource(R.color.lightgray);
					seriesAdapter.setIsCbox(true);
					llConfirm.setVisibility(View.VISIBLE);
				}

				if (tAdapter != null)
					tAdapter.notifyDataSetChanged();
				seriesAdapter.notifyDataSetChanged();
				break;
			case R.id.btn_choose_all:
				// The choose-all state is likewise read from the button label.
				String btnText = btnChooseAll.getText() + "";
				// The tag is a Section after a group click or a Series after a series tap. In the
				// Section case currentSection, not the tag, is the section acted on.
				Object obj = v.getTag();
				if (btnText.equals(getString(R.string.cho_all))) {
					btnChooseAll.setText(R.string.invert_selection);
					if (obj instanceof Section) {
						setClassHourChoose(currentSection, true);
					} else {
						setSeriesChoose(true);
					}
				} else {
					btnChooseAll.setText(R.string.cho_all);
					if (obj instanceof Section) {
						setClassHourChoose(currentSection, false);
					} else {
						setSeriesChoose(false);
					}
				}
				if (tAdapter != null) {
					tAdapter.notifyDataSetChanged();
					setClassHourButtonCounts();
				} else {
					setSeriesButtonCounts();
					seriesAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.btn_deleted:
				// Whole selected series are deleted first, then single class hours, and then the
				// list is rebuilt from the database.
				reSetDownViwe();
				deletedCourse();
				deletedClassHour();
				seriesMap.clear();
				setSeriesButtonCounts();
				queryDisSeries();
				seriesAdapter.notifyDataSetChanged();
				if (tAdapter != null) {
					showClassCbox(false);
					tAdapter.notifyDataSetChanged();
				}
				break;
		}
	}

	private Section currentSection;

	/**
	 * 打开课时下载管理 全选按钮
	 *
	 * @param dSection
	 */
	private void setClassHourChoose(Section dSection, boolean isChooseAll) {
		// dSection must be non-null; currentSection is set only by a group click. Every class hour
		// in the section is added to or removed from classHourMap, and its selected flag is set to
		// match.
		List<DClassHour> dList = dSection.getCdList();
		for (int i = 0; i < dList.size(); i++) {
			DClassHour dc = dList.get(i);
			if (isChooseAll) {
				classHourMap.put(dc.getId(), dc);
			} else {
				classHourMap.remove(dc.getId());
			}
			dc.setIsSelected(isChooseAll);
		}
	}

	private void setSeriesChoose(boolean isChooseAll) {
		// The series are re-queried, so these are new objects; seriesMap is keyed by id, so only
		// the ids need to match.
		List<Series> dsList = getDSeries();
		// The adapter stores this flag, but its getView checks each box from seriesMap.
		seriesAdapter.setChooseAll(isChooseAll);
		for (int i = 0; i < dsList.size(); i++) {
			Series ds = dsList.get(i);
			if (isChooseAll) {
				seriesMap.put(ds.getId(), ds);
			} else {
				seriesMap.remove(ds.getId());
			}
		}
	}

	/**
	 * 二级列表界面中 全选按钮
	 *
	 *
	 */
	private void setClassHourChoAllBtn(List<DClassHour> list) {
		// The list comes from a fresh query, so selection is matched by id in classHourMap, not by
		// object.
		int dSize = list.size();
		int selected = 0;
		for (DClassHour dc : list) {
			if (classHourMap.containsKey(dc.getId()))
				selected++;
		}
		// The button flips to invert-selection only when the number of this list's class hours
		// that are selected equals its size. An empty list also counts as equal.
		if (dSize == selected) {
			setChooseAllText(true);
		} else
			setChooseAllText(false);
	}

	/**
	 * 一级列表界面中 全选按钮
	 */
	private void setSeriesChoAllBtn() {
		// Compares the number of listed series with the map size; for example, 3 listed and 3
		// selected gives the invert-selection label.
		List<Series> list = seriesQueryDisObj();
		int downloadSeriesSize = list.size();
		int dSize = downloadSeriesSize;
		if (dSize == seriesMap.size()) {
			setChooseAllText(true);
		} else
			setChooseAllText(false);
	}

	/**
	 * true shows the invert-selection label and false shows choose-all.
	 */
	private void setChooseAllText(boolean equals) {
		if (equals)
			btnChooseAll.setText(R.string.invert_selection);
		else
			btnChooseAll.setText(R.string.cho_all);
	}

	/**
	 * @return 课程
	 */
	private List<Series> getDSeries() {
		return seriesQueryDisObj();
	}

	private void deletedCourse() {
		// For each selected series, every DClassHour row of that series is fetched, with no dtype
		// filter.
		for (Entry<Long, Series> enty : seriesMap.entrySet()) {
			Series d = enty.getValue();
			List<DClassHour> dList = GreenDaoUtils
					.getDClassHourDao(this)
					.queryBuilder()
					.where(DClassHourDao.Properties.SeriesId.eq(d.getId()))
					.list();
			// The rows are deleted in one transaction before their files and download entries are
			// removed one by one.
			GreenDaoUtils.getDClassHourDao(this).deleteInTx(dList);
			for (int i = 0; i < dList.size(); i++) {
				deleteDownload(dList.get(i));
			}
			/**
			 * 修改 note state 状态 dtype
			 */
			resetClassHour(dtype, d);

		}
	}


	/** Deletes the class hour's video file and its download entry, keyed by the id as a String. */
	private void deleteDownload(DClassHour dc) {
		SdCard.deleteVideoFile(dc.getId() + "");
		// Download entries are keyed by the id as a String; when there is no entry, only the file
		// deletion happens.
		DownloadInfo dinfo = downloadManager.getDownloadInfoMap().get(dc.getId() + "");
		if (dinfo != null)
			try {
				// If removal throws, the error is printed and the map entry stays.
				downloadManager.removeDownload(dinfo);
				downloadManager.getDownloadInfoMap().remove(dc.getId() + "");
			} catch (DbException e) {
				e.printStackTrace();
			}
	}


	private void deletedClassHour() {
		for (DClassHour dc : classHourMap.values()) {
			// Each selected class hour is deleted on its own, and then the GClassHour rows with
			// the same id and current dtype are set back to unselected state 0.
			GreenDaoUtils.getDClassHourDao(this).delete(dc);
			deleteDownload(dc);
			List<GClassHour> gList = GreenDaoUtils.getGClassHourDao(this).queryBuilder()
					.where(GClassHourDao.Properties.Id.eq(dc.getId()),
							GClassHourDao.Properties.DState.eq(dtype)).list();
			for (GClassHour gc : gList) {
				gc.setIsSelected(false);
				gc.setDState(0);
				// Writes the reset row back under its key.
				GreenDaoUtils.getGClassHourDao(this).insertOrReplace(gc);
			}
		}
		// The open series' sections are the lists the tree adapter shows.
		for (Section sec : videoSection)
			sec.getCdList().removeAll(classHourMap.values());
		// Cleared only after the section lists have been pruned, because removeAll reads the map's
		// values.
		classHourMap.clear();
	}

	private void resetClassHour(int state, Series series) {
		// This empty list is replaced by the query result below.
		List<GClassHour> classHours = new ArrayList<GClassHour>();
		// 在表中查询 对象
		 classHours = GreenDaoUtils.getGClassHourDao(this).queryBuilder()
				.where(GClassHourDao.Properties.CourseId.eq(courseId + ""),
						GClassHourDao.Properties.DState.eq(state),
						GClassHourDao.Properties.SeriesId.eq(series.getId()))
				.list();

		// Resets each GClassHour of this course, series and state to unselected state 0. courseId
		// is compared as a String in the query above.
		for (int i = 0; i < classHours.size(); i++) {
			GClassHour classHour = classHours.get(i);

			classHour.setIsSelected(false);
			classHour.setDState(0);
			GreenDaoUtils.getGClassHourDao(this).insertOrReplace(classHour);
			MyLog.i("reset state : " + classHour.getName());
		}

	}

	/**
	 * 根据item 的 类型 判断显示的 状态
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int postion,
							long arg3) {
		// A series row's tag is the DSeiresAdapter ViewHolder built in getView.
		DSeiresAdapter.ViewHolder dsViewHolder = (DSeiresAdapter.ViewHolder) v
				.getTag();
		Object o = adapter.getItemAtPosition(postion);
		if (o instanceof Series) {
			Series s = (Series) o;
			// A series whose course is in the PastCourse table only opens the past-course popup;
			// the rest of the handler is skipped.
			PastCourse pastCourse = GreenDaoUtils.getPastCourseDao(c).queryBuilder().where(PastCourseDao.Properties.Id.eq(s.getCourseId())).unique();
			if (null !=pastCourse){
				popPhoneWindown.showAtLocation(v, Gravity.CENTER, 0, 0);
				return;
			}
			// videoSection and the choose-all tag are replaced before the branch, so a tap in edit
			// mode changes them too.
			videoSection.clear();
			videoSection.addAll(s.getSectionList());
			btnChooseAll.setTag(s);

			if (seriesAdapter.getBoxState()) {
				// Flips the checkbox from its current state and mirrors the new state in
				// seriesMap.
				boolean selected = dsViewHolder.cbSeries.isChecked();
				dsViewHolder.cbSeries.setChecked(selected ? false : true);
				if (!selected) {
					seriesMap.put(s.getId(), s);
				} else {
					if (seriesMap.containsKey(s.getId())) {
						seriesMap.remove(s.getId());
					}
				}
				setSeriesChoAllBtn();
				setSeriesButtonCounts();
			} else {
				// The tree adapter shows the same section list objects as videoSection, so
				// removals made in deletedClassHour are what it displays.
				tAdapter = new DownloadItemTreeViewAdapter(this,
						s.getSectionList(), dtype);
				exlistView.setAdapter(tAdapter);

				llSeriesTitle.setVisibility(View.VISIBLE);
				llSeriesTitle.setAnimation(AnimationUtils.loadAnimation(this,
						R.anim.anim_right_in));

				com.belrefen.util.AnimationUtils.hidView(this, listView,
						exlistView, R.anim.anim_left_in, R.anim.anim_left_out);

				GdwxUtils.setSeriesTitle(tvTitleSeriesName, s);
				// The returned list is discarded.
				sectionQueryDisObj(s.getId());
			}

		}
	}

	/**
	 * 下载选择 剩余 一级目录
	 *
	 * @param seriesId
	 * @return
	 */
	private List<Section> sectionQueryDisObj(long seriesId) {
		List<Section> dCourseList = new ArrayList<Section>();
		// Section ids come from GreenDaoUtils for this series and dtype, and each is looked up
		// with unique(), which returns null when no row matches.
		List<String> ids = GreenDaoUtils.getSectionId(this, seriesId, dtype);
		for (int i = 0; i < ids.size(); i++) {
			GSection gs = GreenDaoUtils.getGSectionDao(this).queryBuilder()
					.where(GSectionDao.Properties.Id.eq(ids.get(i))).unique();
			// Built with a null class hour list, which is set on the next line.
			Section dc = new Section(gs.getId(), gs.getName(), gs.getCourseId(), gs.getSeriesId(), null);
			// 二级目录集合
			dc.setCdList(classHourList(gs.getId()));

			dCourseList.add(dc);
		}

		return dCourseList;
	}

	/**
	 * 下载选择 剩余a 课程
	 *
	 * @return
	 */
	private List<Series> seriesQueryDisObj() {
		List<Series> dlist = new ArrayList<Series>();
		// Series ids arrive as Strings and are parsed with Long.parseLong, which throws
		// NumberFormatException on a non-numeric id.
		List<String> ids = GreenDaoUtils.getSeriesId(this, courseId, dtype);

		for (int i = 0; i < ids.size(); i++) {
			long id = Long.parseLong(ids.get(i));
			GSeries dc = GreenDaoUtils.getGSeriesDao(this).queryBuilder()
					.where(GSeriesDao.Properties.Id.eq(id)).unique();
			// Each series gets its sections, and each section its class hours, so one call runs a
			// query per series and per section.
			Series s = new Series(dc.getId(), dc.getName(), dc.getCourseId(), null);
			List<Section> sectionList = sectionQueryDisObj(s.getId());
			s.setSectionList(sectionList);
			dlist.add(s);
		}
		return dlist;
	}

	private List<DClassHour> classHourList(long sectionId) {
		// Results are copied into a new list before being returned.
		List<DClassHour> list = new ArrayList<DClassHour>();

		List<DClassHour> templist = GreenDaoUtils
				.getDClassHourDao(c)
				.queryBuilder()
				.where(DClassHourDao.Properties.SectionId.eq(sectionId),
						DClassHourDao.Properties.DState.eq(dtype)).list();
		list.addAll(templist);
		return list;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The exit animation is applied after the default back handling finishes the activity.
		GdwxUtils.finishAtyAnimation(this);
	}

	/**
	 * 下载课程 二级目录
	 *
	 *
	 */
	class DSeiresAdapter extends SetBaseAdapter<Series> {
		/**
		 * Rows of the series list; isShowCbox decides whether each row's checkbox is shown.
		 */
		private Context mContext;

		public DSeiresAdapter(Context context) {
			this.mContext = context;
		}

		private boolean isShowCbox = false;

		public void setIsCbox(boolean isShowCbox) {
			this.isShowCbox = isShowCbox;
		}

		public boolean getBoxState() {
			return isShowCbox;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row is inflated and its holder stored in the tag, and recycled rows reuse that
			// holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_series, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_sname);
				viewHolder.tvListen = (TextView) convertView
						.findViewById(R.id.tv_listen);
				viewHolder.cbSeries = (CheckBox) convertView
						.findViewById(R.id.cb_series);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Series d = getItem(position);

			GdwxUtils.setSeriesTitle(viewHolder.tvTitle, d);

			if (isShowCbox) {
				viewHolder.cbSeries.setVisibility(View.VISIBLE);
				// Every visible checkbox takes the series' entry in seriesMap.
				viewHolder.cbSeries.setChecked(seriesMap.containsKey(d.getId()));
			} else
				viewHolder.cbSeries.setVisibility(View.GONE);

			return convertView;
		}

		/**
		 * Set by setSeriesChoose; getView does not read it.
		 */
		private boolean chooseAll = false;

		public void setChooseAll(boolean chooseAll) {
			this.chooseAll = chooseAll;
		}

		class ViewHolder {
			TextView tvTitle, tvListen;
			CheckBox cbSeries;
		}

	}
}
