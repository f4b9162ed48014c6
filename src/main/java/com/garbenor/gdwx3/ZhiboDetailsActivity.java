/*
 * Shows the details of one live room, starting from a RoomInfo passed in the "bundle" extra, and
 * requests fuller data through RoomDetailRequest with this activity as the RoomCallback. onResult
 * fills the views on result 1 or marks the room with status 6 on result 3. In every case it closes
 * the loading dialog that initViews opened. The enter button first checks canEnterRoom and then
 * acts on roomInfo.status: 7 hands over to RoomStatusHelper, 3 opens ZhiboRoomActivity, 4 plays a
 * video through CcPlayLauncher, and any other status does nothing. onCreate must set context and
 * intent before initViews, because initViews reads both.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belrefen.ccplay.CcPlayLauncher;
import com.belrefen.common.AppUtil;
import com.belrefen.common.image.ImageDisplayListener;
import com.belrefen.zhibo.roomlist.PullScrollView;
import com.belrefen.zhibo.roomlist.RoomCallback;
import com.belrefen.zhibo.roomlist.RoomInfo;
import com.belrefen.zhibo.roomlist.RoomStatusHelper;
import com.belrefen.zhibo.roomlist.request.RoomDetailRequest;

public class ZhiboDetailsActivity extends Activity implements
		View.OnClickListener, RoomCallback {
	private View titleBar;// 标题栏
	private View backView; // 标题栏返回键
	private TextView titleView;// 标题栏标题
	private TextView teacherView; // 主讲人
	private TextView timeView; // 直播大概用时
	private TextView dateView;// 直播具体时间
	private TextView descView;// 直播描述
	private TextView startTimeView;// 已开始1小时0分钟
	private TextView endTimeView;// 距离直播结束17小时52分钟
	private Button enterButton;// 进入直播
	private PullScrollView scrollView;// 滚动条
	private ImageView coverView;// 封面
	private Intent intent;
	private RoomInfo roomInfo;
	private RoomStatusHelper statusHelper;
	private Context context;
	/*构建图片显示选项*/
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(
			R.drawable.room_cover_example)
			.showImageForEmptyUri((Drawable) null).showImageOnFail(null)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	private ImageLoadingListener imageListener = new ImageDisplayListener();
	
	// 初始化控件
	private void initViews() {
		coverView = (ImageView) findViewById(R.id.cover);
		startTimeView = (TextView) findViewById(R.id.tv_start_time);
		endTimeView = (TextView) findViewById(R.id.tv_end_time);
		titleView = (TextView) findViewById(R.id.title);
		teacherView = (TextView) findViewById(R.id.tv_teacher);
		timeView = (TextView) findViewById(R.id.tv_exist_time);
		dateView = (TextView) findViewById(R.id.live_date);
		descView = (TextView) findViewById(R.id.content);
		enterButton = (Button) findViewById(R.id.enter);
		enterButton.setOnClickListener(this);
		scrollView = (PullScrollView) findViewById(R.id.scroll_view);
		backView = (View) findViewById(R.id.back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtil.finishActivity(ZhiboDetailsActivity.this);
			}
		});

		titleBar = (View) findViewById(R.id.bar);
		// Sets the title background's alpha to 150 out of 255, which is about 59 percent opaque.
		titleView.getBackground().setAlpha(150);
		scrollView.setmTitle(titleBar);
		scrollView.setHeader(coverView);
		scrollView.setScroll_view_head(titleView);
		// Requires a Bundle under "bundle" that holds a RoomInfo under "zhibo"; otherwise this
		// line throws.
		roomInfo = (RoomInfo) (intent.getBundleExtra("bundle")
				.getSerializable("zhibo"));
		String projectId = intent.getStringExtra("projectId");
		statusHelper = new RoomStatusHelper(this);
		// When a tip is null or empty, the view keeps the visibility it has in the layout.
		setTextIfPresent(startTimeView, roomInfo.startTip);
		setTextIfPresent(endTimeView, roomInfo.endTip);
		AppUtil.getLoadingDialog(context).show();
		// The user id is put on the room object before it is sent with the request.
		roomInfo.userId = AppUtil.getUserId(this);
		// 请求直播详情
		new RoomDetailRequest().load(projectId, roomInfo,
				this, this);
	}

	private void setTextIfPresent(TextView view, String content) {
		if (null != content && !content.equals("")) {
			view.setText(content);
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResult(short result) {
		switch (result) {
		case 1:
			// Every room gets the same fixed default cover address, not an image of its own.
			ImageLoader.getInstance().displayImage(
					"http://api.edu-platform.example/Public/images/default_live.png",
					coverView, displayOptions, imageListener);
			titleView.setText(roomInfo.name);
			teacherView.setText(roomInfo.teacher);
			// The status helper formats both the time label and, below, the enter button from the
			// same room fields.
			statusHelper.showStatusText(timeView, roomInfo);
			descView.setText(Html.fromHtml(roomInfo.content));
			String startTime = AppUtil.formatStartTime(roomInfo.startTime);
			String endTime = AppUtil.formatEndTime(roomInfo.endTime);
			dateView.setText(getString(R.string.live_time, startTime, endTime));
			statusHelper.showStatusView(enterButton, roomInfo);
			statusHelper.showStatusText(enterButton, roomInfo);
			break;
		case 3:
			AppUtil.getToast(context).show(R.string.error_zhibo_cancel);
			// Status 6 is set only on the local object, so the button text changes without a new
			// request.
			roomInfo.status = 6;
			statusHelper.showStatusText(enterButton, roomInfo);
			break;
		}
		// Runs for every result code, including codes that neither case handles.
		AppUtil.getLoadingDialog(context).dismiss();
	}

	@Override
	public void onBackPressed() {

		// super is not called; AppUtil.finishActivity closes the screen instead.
		AppUtil.finishActivity(this);

	}

	@Override
	public void onClick(View v) {
		// If the check fails, the method returns before building the intent or looking at the room
		// status.
		if (!AppUtil.canEnterRoom(context)) {
			AppUtil.onCannotEnterRoom(context);
			return;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("zhibo", roomInfo);
		intent.putExtra("bundle", bundle);
		intent.putExtra("liveName", roomInfo.name);
		switch (roomInfo.status) {
		case 7:
			statusHelper.onEnterClicked(enterButton, roomInfo, ZhiboDetailsActivity.this);
			// Returns early because the status helper handles this case itself and the intent is
			// not needed.
			return;
		case 3:
			AppUtil.openActivity(this, ZhiboRoomActivity.class, intent);
			break;
		case 4:
			CcPlayLauncher ccPlayLauncher=new CcPlayLauncher(context);
			// videoDuration must be a decimal number string; otherwise parseLong throws
			// NumberFormatException.
			ccPlayLauncher.play(roomInfo.videoId,roomInfo.teacher, Long.parseLong(roomInfo.videoDuration), 0,0);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_zhibo_details);
		intent = getIntent();
		initViews();
	}
}
