/*
 * Shows the details of one meeting read from the hosting activity's intent under "OBJECT". It
 * first sets the meeting's status from its start and end times against the current clock, then
 * fills the meeting view and the title, and the close icon finishes the screen. It also registers
 * an event listener keyed by the class name. Each event reloads the download records from the
 * database, updates the meeting's video download states and redraws the view. onClose removes that
 * listener under the same key.
 */
package com.belrefen.glive.fm;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.glive.MeetingStatus;
import com.belrefen.glive.mode.GliveMeeting;
import com.belrefen.glive.view.MeetingViewPageItem;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.List;
import java.util.Map;

public class GliveDetailFragment extends AbsPureFragment implements
		INetEventListener {

	private ImageView imgClose;
	private TextView title;
	/**
	 * Key for both addEventListener in onInit and removeEvent in onClose; both calls must use the
	 * same value for the listener to be removed.
	 */
	private String className = this.getClass().getName();

	@Override
	protected int getBody() {
		return R.layout.fm_meeting_detail;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onInit() {
		final GliveMeeting meeting = (GliveMeeting) mActivity.getIntent()
				.getSerializableExtra("OBJECT");
		MeetingViewPageItem meetingView = (MeetingViewPageItem) root.findViewById(R.id.gp_meeting_view);
		// The status is set before setData so the view draws the meeting with its current status.
		showKeStatus(meeting);
		meetingView.init();
		meetingView.setData(meeting, -1, -1);
		title = (TextView) root.findViewById(R.id.tvTipsTitle);
		title.setText(meeting.getName());
		imgClose = (ImageView) root.findViewById(R.id.imgClose);
		imgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				finish();
			}
		});
		
		EventBox.getInstance().addEventListener(className, new EventBox.EventListener() {
			
			@Override
			public void onEventTriggered(Map<String, Object> info) {
				// Reads every stored download record on each event, so the meeting's video states
				// match the database at that moment.
				final List<GDownloadInfo> downloadList = GreenDaoUtils.getDownloadDao(mActivity).queryBuilder().list();
				meeting.updateVideosDownloadStatus(downloadList);
				meetingView.setData(meeting, -1, -1);
			}
		}, true);
	}

	@Override
	public void onTaskBack(short respId) {

	}

	/**
	 * Both ends are inclusive: with start 1000, end 2000 and now 1500 or 2000 the status is ING;
	 * now 500 gives NOT_START; now 2500 gives OVER.
	 */
	private final void showKeStatus(GliveMeeting meet) {
		System.currentTimeMillis();
		long currentTime = System.currentTimeMillis();
		if (meet != null && meet.getEndTime() >= currentTime
				&& meet.getStartTime() <= currentTime) {
			meet.setStatus(MeetingStatus.STATUS_ING);
		} else if (meet.getStartTime() > currentTime) {
			meet.setStatus(MeetingStatus.STATUS_NOT_START);
		} else {
			meet.setStatus(MeetingStatus.STATUS_OVER);
		}
	}

	@Override
	public void onClose() {
		if (className != null) {
			EventBox.getInstance().removeEvent(className);
		}
	}
}
