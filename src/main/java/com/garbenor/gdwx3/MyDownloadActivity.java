/*
 * Shows two lists of cached courses, with the edit button switching between them, and opens
 * MyDownDirectoryActivity for a tapped course. editMode decides what is loaded: in edit mode
 * loadDownloads fills downloadedListView with courses of id type 2, otherwise downloadingListView
 * with type 1. Both lists share one DownloadAdapter. onResume re-applies the current mode, so the
 * list is reloaded from the database whenever the screen returns to the front. A footer text shows
 * the free space on external storage in megabytes.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.db.greendao.GMyCourse;
import com.belrefen.db.greendao.GMyCourseDao;
import com.belrefen.model.Course;
import com.belrefen.utils.AnimHelper;
import com.belrefen.utils.DbHelper;
import com.belrefen.utils.UiHelper;
import com.ixberix.xutils.DownloadManager;
import com.ixberix.xutils.DownloadService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class MyDownloadActivity extends Activity {

	Context context;
	TextView summaryText;
	TextView hintText;
	private TextView cacheSizeText;
	private Button deleteButton;
	private Button editButton;

	private ListView downloadedListView;
	private ListView downloadingListView;
	private DownloadAdapter downloadAdapter;

	private View normalPanel;

	private View editPanel;

	DownloadManager downloadManager;

	/**
	 * Starts false, so the first onResume shows the normal panel and the type-1 list.
	 */
	private boolean editMode = false;
	private LinearLayout emptyLayout;

	/**
	 * count and size are held as long so their product cannot overflow int. For example, 2,000,000
	 * blocks of 4096 bytes give 8,192,000,000 bytes, and two divisions by 1024 leave 7812 MB after
	 * truncation.
	 */
	private int getAvailableStorageMb() {

		int sdCardAvailSize = 0;

		StatFs statfs = new StatFs(Environment
				.getExternalStorageDirectory().getPath());

		long count = statfs.getAvailableBlocks();

		long size = statfs.getBlockSize();

		long available = count * size / 1024 / 1024;

		sdCardAvailSize = (int) available;

		return sdCardAvailSize;

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		UiHelper.playExitAnimation(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_down);
		context = this;
		downloadManager = DownloadService.getDownloadManager(this);
		initViews();
		PushAgent.getInstance(this).onAppStart();
	}

	private void initViews() {
		RelativeLayout mTitleBarLayout = (RelativeLayout) findViewById(R.id.my_down_top);
		UiHelper.setTitleRes(R.string.video_cache, context, mTitleBarLayout);
		UiHelper.addBackButton(context, mTitleBarLayout);
		emptyLayout = (LinearLayout) findViewById(R.id.special_hint);
		summaryText = (TextView) findViewById(R.id.hint_text);
		hintText = (TextView) findViewById(R.id.hint2);
		downloadAdapter = new DownloadAdapter(this,
				this);
		downloadedListView = (ListView) findViewById(R.id.downloaded_list);
		downloadedListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Sends type 1, which MyDownDirectoryActivity turns into courseType 2, matching
				// the type-2 course ids loaded into this list.
				Course course = (Course) parent.getItemAtPosition(position);
				Intent intent = new Intent(context, MyDownDirectoryActivity.class);
				intent.putExtra("name", course.getName());
				intent.putExtra("courseId", (long) course.getId());
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});
		downloadingListView = (ListView) findViewById(R.id.down_list);
		downloadingListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Course course = (Course) parent.getItemAtPosition(position);
				Intent intent = new Intent(context, MyDownDirectoryActivity.class);
				intent.putExtra("name", course.getName());
				intent.putExtra("courseId", (long) course.getId());
				// Sends type 2, which MyDownDirectoryActivity turns into courseType 1, matching
				// the type-1 course ids shown in this list.
				intent.putExtra("type", 2);
				startActivity(intent);
			}

		});

		cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
		// The free-space figure is computed once here and is not refreshed on resume.
		cacheSizeText.setText(getString(R.string.cache_hint, getAvailableStorageMb()
				+ "MB"));
		deleteButton = (Button) findViewById(R.id.btn_deleted);
		editPanel = findViewById(R.id.edit_panel);
		normalPanel = findViewById(R.id.bottom_bottom_bar);
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		editButton = (Button) findViewById(R.id.edit_button);
		editButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editMode) {
					showNormalMode();
				} else {
					showEditMode();
				}
			}
		});
	}

	/**
	 * The slide runs only if the downloaded list is currently shown. The reload uses editMode, now
	 * false, so the type-1 list is filled.
	 */
	final void showNormalMode() {
		editMode = false;
		normalPanel.setVisibility(View.VISIBLE);
		editPanel.setVisibility(View.GONE);
		if (downloadedListView.isShown())
			AnimHelper.slideForward(this,
					downloadedListView, downloadingListView,
					R.anim.group_out, R.anim.detail_in);
		loadDownloads(editMode);
	}

	/**
	 * Each panel is changed only if its current visibility needs it. The slide back runs only when
	 * the downloading list is shown, and the reload fills the type-2 list.
	 */
	final void showEditMode() {
		editMode = true;
		if (!editPanel.isShown()) {
			editPanel.setVisibility(View.VISIBLE);
		}
		if (normalPanel.isShown()) {
			normalPanel.setVisibility(View.GONE);
		}
		if (downloadingListView.isShown())
			AnimHelper.slideBack(this, downloadingListView,
					downloadedListView, R.anim.group_in, R.anim.detail_out);
		loadDownloads(editMode);
	}

	/**
	 * Course ids come back as strings and are parsed with Integer.parseInt before each GMyCourse
	 * lookup. The shared adapter is flagged, attached to the list for this mode, then cleared and
	 * refilled. The empty-state layout is hidden or shown depending on whether any course was
	 * found.
	 */
	private boolean loadDownloads(boolean isDownloaded) {
		boolean hasData = false;
		List ids;
		ArrayList downloads = new ArrayList();
		if (isDownloaded) {
			ids = DbHelper.getCourseIds(this, 2);
		} else {
			ids = DbHelper.getCourseIds(this, 1);
		}
		for (int i = 0; i < ids.size(); i++) {
			int courseId = Integer.parseInt((String) ids.get(i));
			GMyCourse downloadCourse = (GMyCourse) DbHelper
					.getMyCourseDao(this)
					.queryBuilder()
					.where(GMyCourseDao.Properties.Id.eq(courseId))
					.unique();
			Course course = Course.from(downloadCourse);
			downloads.add(course);
		}
		downloadAdapter.setFinished(isDownloaded);
		if (isDownloaded) {
			downloadedListView.setAdapter(downloadAdapter);
		} else {
			downloadingListView.setAdapter(downloadAdapter);
		}
		downloadAdapter.clear();
		downloadAdapter.addAll(downloads);
		downloadAdapter.notifyDataSetChanged();
		if (downloads.size() > 0) {
			hasData = true;
			AnimHelper.hideView(emptyLayout);
		} else {
			AnimHelper.showView(emptyLayout);
		}
		return hasData;
	}

	@Override
	protected void onPause() {
		// Reports the pause to the analytics agent, paired with the onResume call below.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Re-applying the mode here reloads the list each time the activity resumes, including
		// after returning from MyDownDirectoryActivity.
		if (editMode) {
			showEditMode();
		} else {
			showNormalMode();
		}
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
