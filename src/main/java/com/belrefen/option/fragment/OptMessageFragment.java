package com.belrefen.option.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.option.model.MessageDetail;
import com.belrefen.option.task.MessageReq;
import com.belrefen.util.DateUtil;
import com.belrefen.util.Global;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.OptionsActivity;
import com.garbenor.gdwx3.R;

import java.util.List;

public final class OptMessageFragment extends AbsTitledFragment implements INetEventListener
{
	/** 请求消息 */
	public static final short REQ_NOTICE = 0x11;
	private TextView tv_courseMsgContent;
	private TextView tv_courseMsgTime;
	private TextView tv_sysMsgContent;
	private TextView tv_sysMsgTime;
	// 课程通知消息
	private MessageDetail courseMsg = null;
	// 系统消息
	private MessageDetail sysMsg = null;

	// 课程通知
	private RelativeLayout gp_course;
	// 系统消息
	private RelativeLayout gp_system;

	private MessageReq mTask;

	@Override
	protected int getBody()
	{
		return R.layout.opt_fm_message;
	}

	@Override
	public void onInit()
	{
		LayoutBuilder.addTextInTitle(R.string.my_news, getActivity(), (RelativeLayout) root.findViewById(R.id.gp_titleview));
		addBackImage();

		tv_courseMsgContent = (TextView) root.findViewById(R.id.tv_courseMsgContent);
		tv_courseMsgTime = (TextView) root.findViewById(R.id.tv_courseMsgTime);
		tv_sysMsgContent = (TextView) root.findViewById(R.id.tv_sysMsgContent);
		tv_sysMsgTime = (TextView) root.findViewById(R.id.tv_sysMsgTime);
		gp_course = (RelativeLayout) root.findViewById(R.id.gp_courseMsg);
		gp_system = (RelativeLayout) root.findViewById(R.id.gp_sysMsg);

		gp_course.setOnClickListener(this);
		gp_system.setOnClickListener(this);

		newSysMsg = root.findViewById(R.id.newSysMsg);
		newCourseMsg = root.findViewById(R.id.newCourseMsg);
		int color = 0xFFD31E1E;
		LayoutBuilder.changeViewBgcolor(newSysMsg, color);
		LayoutBuilder.changeViewBgcolor(newCourseMsg, color);
		
	}
	
	// 未读系统消息的标识
	private View newSysMsg;
	// 未读学习通知的标识
	private View newCourseMsg;
	
	/**
	 * The wait animation shows only on the first load. Later resumes refresh without it.
	 */
	private boolean isFrist = true;

	@Override
	public void onResume()
	{
		super.onResume();
		getData();
	}

	private void getData()
	{
		if(isFrist){
			CustDialogActivity.showWaitAnim(mActivity, 0);
			isFrist = false;
		}
		// The earlier request gets removeCallback before mTask is replaced, so only the newest one
		// is kept.
		if (mTask != null)
		{
			mTask.removeCallback();
		}
		mTask = new MessageReq(this);
		mTask.start();
	}

	private void updateView(int courseNoReadNum, int systemNoReadNum) 
	{
		// When several messages of one kind are in the list, the last one wins. A kind missing
		// from the list keeps its previously shown message.
		List<MessageDetail> msglist =Global.msglist;
		for(int i=0;i<msglist.size();i++){
			MessageDetail msg = msglist.get(i);
			if(msg.isSysMsg())
				sysMsg = msg;
			else
				courseMsg = msg;
		}
		
		if (courseMsg != null)
		{
			// Empty course content shows a placeholder. System content below is shown as is.
			if (TextUtil.isEmpty(courseMsg.getContent()))
				tv_courseMsgContent.setText(getString(R.string.text_empty_no_msg));
			else
				tv_courseMsgContent.setText(courseMsg.getContent());

			String regdate = courseMsg.getRegdate();
			String regtime = "";
			// An empty regdate leaves the time blank. A non-empty one must parse as a long.
			if (!TextUtils.isEmpty(regdate))
				regtime = DateUtil.formatMonthAndDayDate(Long.parseLong(regdate));
			tv_courseMsgTime.setText(regtime);
			
			// INVISIBLE rather than GONE, so the badge keeps its layout space.
			if(courseNoReadNum<=0)
				newCourseMsg.setVisibility(View.INVISIBLE);
			else
				newCourseMsg.setVisibility(View.VISIBLE);
		}
		if (sysMsg != null)
		{
			tv_sysMsgContent.setText(sysMsg.getContent());
			String regdate = sysMsg.getRegdate();
			String regtime = "";
			if (!TextUtils.isEmpty(regdate))
				regtime = DateUtil.formatMonthAndDayDate(Long.parseLong(regdate));
			tv_sysMsgTime.setText(regtime);
			if(systemNoReadNum<=0)
				newSysMsg.setVisibility(View.INVISIBLE);
			else
				newSysMsg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v)
	{
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId())
		{
		case R.id.gp_courseMsg:
			// Passed on through Global.message. It is null if no message of that kind has loaded.
			Global.message = courseMsg;
			break;
		case R.id.gp_sysMsg:
			Global.message = sysMsg;
			break;
		default:
			break;
		}

		// Every click, including the default case, opens screen 8.
		Intent intent = new Intent(getActivity(), OptionsActivity.class);
		intent.putExtra("TO", OptionsActivity.FM_MESSAGE_LIST);
		startActivity(intent);
	}

	@Override
	public void onClose()
	{
		// Detaches any running request when the screen closes.
		if (mTask != null)
		{
			mTask.removeCallback();
			mTask = null;
		}
	}

	@Override
	public final void onTaskBack(short which)
	{
		switch (which)
		{
		case OptMessageFragment.REQ_NOTICE:
			if (mTask != null)
			{
				if (mTask.isAvailable())
				{
					updateView(mTask.getCourseNoReadNum(),mTask.getSystemNoReadNum());
				}
				else
				{
					Global.dealRequest(getActivity(), mTask);
				}
			}
			// Cleared after any response, success or not. The wait dialog is dismissed either way.
			mTask = null;
			CustDialogActivity.dimissDialog();
			break;
		}

	}

}
