/*
 * Drives one live-room session through validation, server config and host visit. It then opens the
 * main RTMP connection, SIP audio and PPT downloads. Tasks and runners get this object as their
 * listener: onTaskBack starts the next step from task completion codes, and onRunBack turns runner
 * result codes into UI events. The room type picks one of two flows: type 2 uses CheckAccessReq,
 * VisitHostReq, JoinRoomReq and MainRtmp; any other type uses ValidateTask, ServConfigTask,
 * VisitHostTask and RedFiveConnect. close tears down the runners and clears listener, after which
 * both callbacks return early.
 */
package com.belrefen.zhibo.bbb.librtmp;

import com.belrefen.constant.AppConfig;
import com.belrefen.media.audio.SipAudioPlay;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.runner.IRunListener;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.zhibo.bbb.client1.DownloadPPTRunner;
import com.belrefen.zhibo.bbb.client1.RedFiveConnect;
import com.belrefen.zhibo.bbb.client1.ServConfigTask;
import com.belrefen.zhibo.bbb.client1.SipConnect;
import com.belrefen.zhibo.bbb.client1.ValidateTask;
import com.belrefen.zhibo.bbb.client1.VisitHostTask;
import com.belrefen.zhibo.bbb.client2.CheckAccessReq;
import com.belrefen.zhibo.bbb.client2.JoinRoomReq;
import com.belrefen.zhibo.bbb.client2.MainRtmp;
import com.belrefen.zhibo.bbb.client2.VisitHostReq;
import com.belrefen.zhibo.bbb.model.MeetingInfo;
import com.belrefen.zhibo.roomlist.model.Zhibo;

import java.util.Map;

/**
 * BigBlueButton 控制中心
 * */
public final class RtmpController implements INetEventListener, IRunListener {

	/** 是否接收远程的声音 */
	public static final boolean RECIVE_AUDIO = true;

	/* TASK */
	/** 验证 */
	public static final short TASK_VALIDATE = 1;
	/** 服务器配置 */
	public static final short TASK_SERVCONFIG = 2;
	/** 访问服务器 */
	public static final short TASK_VISITHOST = 3;
	/** 验证验证码 */
	public static final short TASK_ACCESS = 4;
	/** Rtmp 主任务 */
	public static final short TASK_RTMP_MAIN = 16;
	/** Rtmp 关闭 */
	public static final short TASK_RTMP_CLOSE = 17;
	/** 共享画笔 */
	public static final short TASK_PPTSHARED = 19;
	/** 分享桌面 */
	public static final short TASK_USERSHARED = 18;

	/** PPT配置 */
	public static final short TASK_PPTCONFIG = 32;
	/** 翻页 */
	public static final short TASK_PPTTURN = 33;
	/** 改变PPT */
	public static final short TASK_PPTCHANGE = 34;
	/** 保存 */
	public static final short TASK_PPTSAVED = 35;
	/** 鼠标转动 */
	public static final short TASK_PPTMOUSE = 36;
	/** 增加一个new */
	public static final short TASK_BOARD_NEW = 37;
	/** 更新整个 */
	public static final short TASK_BOARD_ALL = 38;

	/** 音频启动 */
	public static final short TASK_AUDIO_START = 48;
	/** 音频关闭 */
	public static final short TASK_AUDIO_CLOSE = 49;
	/** 音频进入播放 */
	public static final short TASK_AUDIO_PLAY = 50;
	/** 音频出错 */
	public static final short TASK_AUDIO_ERROR = 51;

	/** 订阅聊天消息 */
	public static final short TASK_CHAT_MSG = 65;
	/** 打开BBB视频 */
	public static final short TASK_OPEN_BBB_VIDEO = 66;
	/** 关闭BBB视频 */
	public static final short TASK_CLOSE_BBB_VIDEO = 67;

	/* UI EVENT */
	/** 验证成功 */
	public static final short UIEVENT_VALIDATE_OK = 2;
	/** 验证码错误 */
	public static final short UIEVENT_VALIDATE_NO = 3;
	/** 白板打开活动系统 */
	public static final short UIEVENT_HOST_ON = 4;
	/** 白板系统off */
	public static final short UIEVENT_HOST_OFF = 5;
	/** 停止直播 */
	public static final short UIEVENT_STOP_ZHIBO = 8;
	/** 聊天消息更新 */
	public static final short UIEVENT_CHAT_MSG = 9;
	/** 白板更新 */
	public static final short UIEVENT_BOARD_UPDATE = 10;
	/** PPT 更新 */
	public static final short UIEVENT_PPT_UPDATE = 11;
	/** PPT鼠标 */
	public static final short UIEVENT_PPT_MOUSE = 13;
	/** SIP 语音进入播放 */
	public static final short UIEVENT_SIP_INIT = 14;
	/** SIP 语音播放 */
	public static final short UIEVENT_SIP_VOLUME = 16;
	/** RedFive在线 */
	public static final short UIEVENT_RED_FIVE_ON = 17;
	/** 视频打开 */
	public static final short UIEVENT_OPEN_BBB_VIDEO = 18;
	/** 视频关闭 */
	public static final short UIEVENT_CLOSE_BBB_VIDEO = 19;

	/* INTENT SERVICE */
	/** 红5 */
	public static final short RUNCODE_REDFIVE = 81;

	/** SIP */
	public static final short RUNCODE_SIP = 82;

	/** 音频 */
	public static final short RUNCODE_AUDIO = 83;

	/** 下载PPT图片文件 */
	public static final short RUNCODE_DOWNLOADPPT = 84;

	/**
	 * 服务配置
	 */
	public MeetingInfo meeting = new MeetingInfo();

	/**
	 * 网络监听
	 */
	public IUIEventListener listener;

	/**
	 * 红5
	 * */
	private AbsRtmpRunner redServ;

	/**
	 * Sip 连接
	 * */
	public SipConnect sipServ;

	/**
	 * BBB 房间
	 * */
	private String targetRoom;

	/** {@value} 次重试 */
	private static final int RETRY_TIMES = 5;

	/** 重试次数 */
	private int countRetry;

	/**
	 * 传参，必须实现的数据
	 * */
	public RtmpController(Zhibo zb) {
		meeting.fullName = zb.nickname;
		// For type 2, only the room id is kept, in targetRoom, for CheckAccessReq. The other flow
		// copies id, password, salt and the three URLs into meeting.
		meeting.isNewLink = zb.type == 2;
		if (!meeting.isNewLink) {
			meeting.roomId = zb.id;
			meeting.roomPwd = zb.livePwd;
			meeting.roomSalt = zb.liveSalt;
			meeting.urlJoinRoom = zb.liveConfirm;
			meeting.urlServConfig = zb.liveConfig;
			meeting.urlPPTConfig = zb.livePPT;
		} else {
			targetRoom = zb.id;
		}
		// The SIP retry budget starts at 5. TASK_AUDIO_CLOSE and TASK_AUDIO_ERROR use it up, and
		// TASK_AUDIO_START refills it.
		countRetry = RETRY_TIMES;
	}

	/**
	 * 对话接入语音播放
	 * */
	public final void setSipAudioPlay(SipAudioPlay play) {
		// The delegate goes only to the SipConnect that exists now. One created later by turnSip
		// does not receive it through this method.
		if (sipServ != null) {
			sipServ.setPlayDelegate(play);
		}
	}

	/**
	 * 直播是否有效
	 * */
	public final boolean isValid() {
		// True from the first successful host visit until close.
		return redServ != null;

	}

	@Override
	public final void onTaskBack(short taskcode) {
		if (Macro.IS_DEBUG) {
			System.err.println(getClass().getSimpleName() + " onTaskBack :: "
					+ taskcode);
		}
		// Without a UI listener no follow-up task starts, so a task finishing after close ends the
		// chain.
		if (listener == null) {
			return;
		}
		switch (taskcode) {
		case TASK_VALIDATE:
			// Validation alone does not tell the UI it succeeded; the config fetch runs first, and
			// UIEVENT_VALIDATE_OK comes from TASK_SERVCONFIG.
			if (meeting.isValidated) {
				ServConfigTask serConfig = new ServConfigTask(this, meeting);
				serConfig.start();
			} else {
				listener.update(UIEVENT_VALIDATE_NO);
			}
			break;
		case TASK_SERVCONFIG:
			// A config fetch that leaves appuri null also marks validation as failed.
			if (meeting.appuri != null) {
				listener.update(UIEVENT_VALIDATE_OK);
			} else {
				meeting.isValidated = false;
				listener.update(UIEVENT_VALIDATE_NO);
			}
			break;
		case TASK_VISITHOST:
			if (meeting.isHostOn) {

				listener.update(UIEVENT_HOST_ON);

				// The runner is created once and reused; a repeated TASK_VISITHOST calls start
				// again on the same object.
				if (redServ == null) {
					if (meeting.isNewLink) {
						redServ = new MainRtmp(this, meeting);
					} else {
						redServ = new RedFiveConnect(this, meeting);
					}
				}
				redServ.start();
			} else {
				listener.update(UIEVENT_HOST_OFF);
			}
			break;
		case TASK_ACCESS:
			if (meeting.isValidated) {
				// The access check succeeded, so the room join request runs next.
				new JoinRoomReq(this, meeting).start();
			} else {
				listener.update(UIEVENT_VALIDATE_NO);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public final void onRunBack(short requetcode, short resultcode) {
		if (Macro.IS_DEBUG) {
			System.err.println(getClass().getSimpleName() + " onRunBack :: "
					+ requetcode + " # " + resultcode);
		}
		// Once close has cleared the listener, run results are dropped.
		if (listener == null) {
			return;
		}
		// The switch uses resultcode; requetcode is only logged.
		switch (resultcode) {
		// Rtmp 主任务完成, 打开SIP
		case TASK_RTMP_MAIN:
			// SIP is opened only after the main RTMP task reports.
			turnSip(true);
			listener.update(UIEVENT_RED_FIVE_ON);
			break;
		// PPT 图片下载
		case TASK_PPTSHARED:
		case TASK_PPTTURN:
			startDownloadPPT();
			break;
		// community pptView update
		case TASK_PPTCHANGE:
			startDownloadPPT();
			break;
		case TASK_PPTSAVED:
			// Cached PPT data is invalidated before the UI refresh. In the type-2 flow redServ was
			// built as MainRtmp, so the cast holds and the board state is requested again.
			meeting.ppts.invalid();
			listener.update(UIEVENT_PPT_UPDATE);
			if (meeting.isNewLink) {
				((MainRtmp) redServ).requestBoardState();
			}
			break;
		case TASK_PPTMOUSE:
			listener.update(UIEVENT_PPT_MOUSE);
			break;
		// community draw
		case TASK_BOARD_NEW:
		case TASK_BOARD_ALL:
			listener.update(UIEVENT_BOARD_UPDATE);
			break;
		// sip 连接成功
		case TASK_AUDIO_START:
			// A SIP start resets the budget, so only consecutive failures count toward the limit
			// of 5.
			countRetry = RETRY_TIMES;
			listener.update(UIEVENT_SIP_INIT);
			break;
		// 发生Sip 关闭
		case TASK_AUDIO_CLOSE:
			// The old SIP session is discarded first. A reconnect follows only while budget
			// remains and the main connection is up, after a 500 ms sleep on the calling thread.
			// Example: five closes with no TASK_AUDIO_START in between take the budget from 5 to
			// 0, and the sixth close does not reconnect.
			turnSip(false);
			if (countRetry > 0) {
				--countRetry;
				if (redServ != null && redServ.isConnected()) {
					if (AppConfig.IS_DEBUGMODE) {
						System.err.println("retry link sip :: " + countRetry);
					}
					try {
						Thread.sleep(500);
					} catch (Exception e) {
					}
					turnSip(true);
				}
			}
			break;
		// 发生sip 错误
		case TASK_AUDIO_ERROR:
			// Unlike a close, an error retries at once, without checking the main connection or
			// pausing, and draws on the same budget.
			turnSip(false);
			if (countRetry > 0) {
				--countRetry;
				turnSip(true);
			}
			break;

		case TASK_CHAT_MSG:
			listener.update(UIEVENT_CHAT_MSG);
			break;
		case TASK_OPEN_BBB_VIDEO:
			listener.update(UIEVENT_OPEN_BBB_VIDEO);
			break;
		case TASK_CLOSE_BBB_VIDEO:
			listener.update(UIEVENT_CLOSE_BBB_VIDEO);
			break;
		default:
			break;
		}

	}

	public final void close() {

		if (redServ != null) {
			// Order matters: the main runner and SIP close first, then listener is cleared so late
			// callbacks are ignored, then meeting messages are cleared.
			redServ.close();
			redServ = null;
		}
		if (sipServ != null) {
			sipServ.close();
			sipServ = null;
		}
		if (listener != null) {
			listener = null;
		}
		if (meeting != null) {
			meeting.clearMsg();
		}
	}

	/** 验证 */
	public final void startValidateTask() {
		if (meeting.isNewLink) {
			// targetRoom is set only when the constructor took the type-2 branch.
			CheckAccessReq check = new CheckAccessReq(this, meeting, targetRoom);
			check.start();
		} else {
			ValidateTask validate = new ValidateTask(this, meeting);
			validate.start();
		}
	}

	/** 访问主机 */
	public final void startVisitHostTask() {
		if (meeting.isNewLink) {
			new VisitHostReq(this, meeting).start();
		} else {
			new VisitHostTask(this, meeting).start();
		}
	}

	// ===
	// 操作SIP(进,出)

	private final void turnSip(boolean isOpen) {
		if (isOpen) {
			// Opening reuses an existing SipConnect and calls start on it again. Closing drops it,
			// so the next open builds a fresh one.
			if (sipServ == null) {
				sipServ = new SipConnect(this, meeting);
			}
			sipServ.start();
		} else {
			if (sipServ != null) {
				sipServ.close();
				sipServ = null;
			}
		}
	}

	// ===
	// 下载PPT图片

	private final void startDownloadPPT() {
		// Nothing is downloaded when no PPT data exists or hasPPT is false.
		if (meeting.ppts != null && meeting.ppts.hasPPT) {
			DownloadPPTRunner ppt = new DownloadPPTRunner(this, meeting.ppts);
			ppt.start();
		}
	}

	public final void sendChatMsg(Map<String, String> params) {
		// Chat messages are dropped without notice before the host visit and after close.
		if (redServ != null) {
			redServ.sendMsg(params);
		}
	}
}
