/*
 * Lists the courses that have downloaded videos in two lists, one for finished downloads and one
 * for unfinished ones, with two buttons to switch between them. Each switch, and each resume, runs
 * queryDClass: it reads course ids for state code 2 (finished) or 1 (unfinished) from the local
 * greenDAO database and builds MyCourse rows. One shared DownApapter is then attached to whichever
 * list is active. The adapter totals each course's lessons by matching DClassHour rows against the
 * DownloadManager's info map. The isDone field remembers the active tab across resumes. Tapping a
 * row opens MyDownDirectoryActivity with type 1 for finished or 0 for unfinished.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.ixberix.xutils.DownloadService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;
import com.belrefen.db.greendao.DClassHour;
import com.belrefen.db.greendao.DClassHourDao;
import com.belrefen.db.greendao.GMyCourse;
import com.belrefen.db.greendao.GMyCourseDao;
import com.belrefen.util.ui.adapter.SetBaseAdapter;
import com.garbenor.gdwx3.GdwxApplication;
import com.belrefen.course.model.MyCourse;
import com.garbenor.gdwx3.R;
import com.belrefen.util.AnimationUtils;
import com.garbenor.utils.GdwxUtils;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.util.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyDownloadActivity extends Activity {
	private ListView lvDownloaded;
	private ListView lvDing;
	private Context c;
	private DownApapter dAdapter;
	private Button btnDownloaded;
	private Button btnDownloading;
	private View view_ding;
	private View view_done;
	/**
	 * Starts false, so the first resume opens the unfinished tab; it is rewritten by both click
	 * handlers and read again in onResume.
	 */
	private boolean isDone = false;// true显示已下载的视频，false显示下载中视频
	private TextView tv_surplus_capacity;
	/**
	 * Shared with the adapter, whose setVideoSize reads its download info map to get byte counts.
	 */
	private DownloadManager dManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_download);
		c = this;
		// The manager must exist before init and onResume, because rows are sized from its map as
		// soon as the adapter is filled.
		dManager = DownloadService.getDownloadManager(this);
		init();
		PushAgent.getInstance(this).onAppStart();

	}

	/**
	 * 获取剩余的SD卡存储
	 * 
	 * @return 返回MB单位
	 */
	private int getSurplusSize() {
		// Both operands are cast to long before multiplying so large cards do not overflow int;
		// e.g. 100000 blocks × 4096 bytes = 409600000 bytes, /1024/1024 = 390 MB (integer division
		// drops 0.625).
		File mFile = Environment.getExternalStorageDirectory();
		StatFs mStatFs = new StatFs(mFile.getPath());
		long size = (long) mStatFs.getAvailableBlocks()
				* (long) mStatFs.getBlockSize();
		return (int) (size / 1024 / 1024);

	}

	@Override
	protected void onResume() {
		// Re-queries the active tab on every resume so the lists reflect downloads that finished
		// or changed while another screen was open.
		if (isDone) {
			clickDoneView();
		} else {
			clickDloadingView();
		}

		super.onResume();
	}

	private void init() {
		String pName = "我的下载";
		GdwxUtils.addTextInTitle(pName, this,
				(RelativeLayout) findViewById(R.id.viewTitle));
		GdwxUtils.addTitleBackBtn(this,
				(RelativeLayout) findViewById(R.id.viewTitle));

		dAdapter = new DownApapter(this);

		lvDownloaded = (ListView) findViewById(R.id.lv_downloaded);
		lvDownloaded.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View v,
					int position, long id) {
				// Both lists are backed by the same adapter, so getItemAtPosition yields the
				// MyCourse built in queryDClass.
				MyCourse mc = (MyCourse) adapter.getItemAtPosition(position);
				Intent i = new Intent();
				i.putExtra("name", mc.getName());
				i.putExtra("type", 1);
				i.putExtra("courseId", mc.getId());
				GdwxUtils.startAty(c, MyDownDirectoryActivity.class, i);

			}

		});

		lvDing = (ListView) findViewById(R.id.lv_ding);
		lvDing.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View v,
					int position, long id) {
				MyCourse mc = (MyCourse) adapter.getItemAtPosition(position);
				Intent i = new Intent();
				i.putExtra("name", mc.getName());
				i.putExtra("type", 0);
				i.putExtra("courseId", mc.getId());
				GdwxUtils.startAty(c, MyDownDirectoryActivity.class, i);

			}

		});
		tv_surplus_capacity = (TextView) findViewById(R.id.tv_surplus_capacity);
		// The free space is read once here, so it is not refreshed on later resumes.
		tv_surplus_capacity.setText(getString(R.string.surplus_capacity, ""
				+ getSurplusSize() + "MB"));
		btnDownloaded = (Button) findViewById(R.id.btn_downloaded);
		view_done = findViewById(R.id.v_details);
		view_ding = findViewById(R.id.v_catalog);
		btnDownloaded.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickDoneView();
			}

		});
		btnDownloading = (Button) findViewById(R.id.btn_downloading);
		btnDownloading.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickDloadingView();
			}

		});

	}

	/**
	 * 点击下载中按钮
	 */
	private void clickDloadingView() {
		// The field is set before querying so onResume reopens this tab.
		isDone = false;
		view_ding.setVisibility(View.VISIBLE);
		view_done.setVisibility(View.GONE);
		// The swap animation runs only when the finished list is on screen, so the first resume or
		// a repeated tap does not replay it.
		if (lvDownloaded.isShown()) {
			AnimationUtils.hidView(this, lvDownloaded, lvDing, R.anim.anim_left_in, R.anim.anim_left_out);
		}

		queryDClass(isDone);

	}

	/**
	 * 点击已下载按钮
	 */
	private void clickDoneView() {
		isDone = true;

		// Visibility checks make repeated taps idempotent; the reverse animation runs only if the
		// unfinished list is currently showing.
		if (!view_done.isShown()) {
			view_done.setVisibility(View.VISIBLE);
		}
		if (view_ding.isShown()) {
			view_ding.setVisibility(View.GONE);
		}
		if (lvDing.isShown()) {
			AnimationUtils.showView(this, lvDing, lvDownloaded, R.anim.anim_right_in, R.anim.anim_right_out);
		}
		queryDClass(isDone);
	}

	/**
	 * 从本地数据库查询并显示列表
	 * 
	 * @param isDone
	 *            标识已完成还是暂停
	 */
	private boolean queryDClass(boolean isDone) {
		// The parameter shadows the field; callers always pass the field's current value.
		List<MyCourse> dCourseList = new ArrayList<MyCourse>();

		List<String> courseIds;
		if (isDone) {
			courseIds = GreenDaoUtils.getCourseId(this, 2);
		} else {
			courseIds = GreenDaoUtils.getCourseId(this, 1);
		}
		for (int i = 0; i < courseIds.size(); i++) {
			// Each id is expected to match one GMyCourse row; unique() throws if several rows
			// match.
			GMyCourse dc = GreenDaoUtils.getGMyCourseDao(this).queryBuilder()
					.where(GMyCourseDao.Properties.Id.eq(courseIds.get(i)))
					.unique();
			MyCourse myc = new MyCourse(dc.getId(), dc.getIsApp(), dc.getPicUrl(), dc.getName(), dc.getType(), dc.getTeacherName(), dc.getCourseProgress(), dc.getEndTime(), dc.getStudentCounts(), dc.getIsPast(), dc.getIsTask(), null);

			dCourseList.add(myc);
		}
		// The mode is set before the adapter is attached so getView picks the right state code and
		// progress-bar visibility for every row it binds.
		dAdapter.setDone(isDone);
		if (isDone) {
			lvDownloaded.setAdapter(dAdapter);
		} else {
			lvDing.setAdapter(dAdapter);
		}

		// The old rows are cleared and fully replaced, so switching tabs never mixes courses from
		// both states.
		dAdapter.clean();
		dAdapter.replaceAll(dCourseList);

		dAdapter.notifyDataSetChanged();
		
		// True when at least one course was found for the state.
		return (dCourseList.size() <= 0 ? false : true);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		GdwxUtils.finishAtyAnimation(this);
	}

	/**
	 * Rows are bound from MyCourse items and sized from download data matching the adapter's
	 * current mode.
	 */
	class DownApapter extends SetBaseAdapter<MyCourse> {

		private boolean isDone;
		DisplayImageOptions options;
		private Context c;

		public DownApapter(Context c) {
			this.c = c;
			// Failed or loading images fall back to the default picture. Bitmaps are cached in
			// memory and on disk, and RGB_565 uses 2 bytes per pixel instead of 4.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_img)
					.showImageOnFail(R.drawable.default_img).cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A new row is inflated only when no recycled view exists; the ViewHolder stored as
			// the tag avoids repeated findViewById on reuse.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(c).inflate(
						R.layout.item_down_course, null);
				vh.img_course = (ImageView) convertView
						.findViewById(R.id.img_course);
				vh.img_phone_only = (ImageView) convertView
						.findViewById(R.id.img_phone_only);
				vh.tv_name = (TextView) convertView
						.findViewById(R.id.tv_mycourse_name);
				vh.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
				vh.progress = (ProgressBar) convertView
						.findViewById(R.id.progress);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			MyCourse m = getItem(position);
			// The thumbnail is a third of the screen wide and a quarter high; e.g. a 1080 px
			// screen gives 360×270.
			LayoutParams ll = new LayoutParams(GdwxApplication.getScreemWidth() / 3,
					GdwxApplication.getScreemWidth() / 4);
			vh.img_course.setLayoutParams(ll);
			String imgUrl = m.getPicUrl();
			if (imgUrl != null && (imgUrl.endsWith("png")||imgUrl.endsWith("jpg"))) {// 要保证url以
																			// jpg或png为结尾
				ImageLoader.getInstance().displayImage(imgUrl, vh.img_course,
						options);
			} else {
				// Cancelling stops an earlier load on a recycled view from later replacing the
				// default image of this row.
				ImageLoader.getInstance().cancelDisplayTask(vh.img_course);
				vh.img_course.setImageResource(R.drawable.default_img);
			}
			if (m.getIsApp().equals("1")) {// 只能在手机上APP观看
				vh.img_phone_only.setVisibility(View.VISIBLE);
			} else {
				vh.img_phone_only.setVisibility(View.GONE);
			}
			vh.tv_name.setText(m.getName());
			setVideoSize(vh, isDone, m);

			return convertView;
		}

		private void setVideoSize(ViewHolder vh, boolean isDone, MyCourse m) {
			// The state code is chosen to match the codes queryDClass used to pick the course ids.
			int state = 2;// 1标识暂停未下完的视频，2标识已下完的视频
			if (!isDone) {
				state = 1;
			}
			List<DClassHour> dList = new ArrayList<DClassHour>();
			List<DClassHour> tempList = GreenDaoUtils.getDClassHourDao(c)
					.queryBuilder()
					.where(DClassHourDao.Properties.CourseId.eq(m.getId() + ""),
							DClassHourDao.Properties.DState.eq(state)).list();
			dList.addAll(tempList);
			Map<String,DownloadInfo> dMap = dManager.getDownloadInfoMap();

			long videoCountsSize = 0;

			long videoDownloadSize = 0;
			for (int i = 0; i < dList.size(); i++) {
				DClassHour dc = dList.get(i);
				DownloadInfo d = dMap.get(""+dc.getId());
				// Sums total bytes and downloaded bytes over the lessons, using each lesson id as
				// a string key into the download map.
				videoCountsSize += d.getFileLength();
				videoDownloadSize += d.getProgress();
			}

			// E.g. 3 lessons totalling 157286400 bytes produce "共3课 150M".
			String s = "共" + dList.size() + "课 " + (videoCountsSize / 1024 / 1024)
					+ "M";
			MyLog.e(s);
			vh.tv_size.setText(s);
			if (isDone) {// 已下完的视频不显示进度条
				vh.progress.setVisibility(View.INVISIBLE);
			} else {
				vh.progress.setVisibility(View.VISIBLE);
				// Float division gives the percentage; e.g. 52428800 of 157286400 bytes → 0.333 ×
				// 100 → 33. When both sums are 0 the result is NaN, which casts to 0.
				int p = (int) ((float) videoDownloadSize/(float) videoCountsSize
						* 100);
				MyLog.e("p/ " + p);
				MyLog.e("videoDownloadSize/ " + videoDownloadSize);
				MyLog.e("videoCountsSize/ " + videoCountsSize);
				vh.progress.setProgress(p);
			}
		};

		class ViewHolder {
			ImageView img_course;
			ImageView img_phone_only;
			TextView tv_name;
			TextView tv_size;
			ProgressBar progress;
		}

		public boolean isDone() {
			return isDone;
		}

		/**
		 * Called by queryDClass before each refill; getView reads the value for every row it
		 * binds.
		 */
		public void setDone(boolean isDone) {
			this.isDone = isDone;
		}

	}
}
