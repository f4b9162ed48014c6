/*
 * A screen for writing a new question or a reply, with text and photos, and for sending it.
 * setArgs must run before onInit: it picks the Faq or FaqReply from the shared FaqControl by the
 * intent's tag, and it sets the title that onInit shows. onInit builds the title bar, the editor
 * and a photo grid bound to the static FaqControl.currentList, which other screens also change;
 * that list is cleared on init and on close. The send button starts an AskQuestionTask or a
 * ReplyTask, and onTaskBack handles the result by task id. canBack and onEvent together decide
 * whether leaving needs a confirmation dialog.
 */
package com.belrefen.faq.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.faq.adapter.ImgAskAdapter;
import com.belrefen.faq.model.Faq;
import com.belrefen.faq.model.FaqReply;
import com.belrefen.faq.task.AskQuestionTask;
import com.belrefen.faq.task.ReplyTask;
import com.belrefen.faq.view.FaqEditText;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.view.MyGridView;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.AbsPortalFragment;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.belrefen.utils.GdwxUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.FAQActivity;
import com.garbenor.gdwx3.R;

/**
 * 提问页面
 * 
 */
public final class AskQuestionFragment extends AbsPortalFragment implements View.OnClickListener,
		INetEventListener, AdapterView.OnItemClickListener, IUIEventListener,
		iCustDialogListener {

	/**
	 * Shared controller, fetched on demand in setArgs or onInit; it supplies faq, faqReplay and
	 * the captured imgItem, and is set to null in onClose.
	 */
	public FaqControl control;
	private ImageView img_choose_photo;
	private View sendMsg;
	private LinearLayout ll_photo_view;
	private ImgAskAdapter adapter;
	private MyGridView send_img_list;
	private ImageView img_open_camera;
	private String titleName;
	private FaqEditText faq_edittext;
	/**
	 * True while a send is running; it blocks opening the thumbnail screen and is reset in the
	 * result branches 43 and 58.
	 */
	private boolean isEdit;
	/**
	 * Reset to false in onInit; canBack lets the caller go back directly only when this is true.
	 */
	private boolean hasSubmit;
	/**
	 * True while the layout listener takes the soft keyboard as open.
	 */
	private boolean isActive = false;
	private Faq faq;
	private FaqReply faqReply;
	/**
	 * Set by dialog event -1021 and read on -1020, so the screen is finished only after that
	 * dialog choice.
	 */
	private boolean hasConfirm;

	@Override
	protected int getBody() {
		return R.layout.faq_fm_ask;
	}

	@Override
	public void toResume() {
		super.toResume();
		// The photo list may have changed while the chooser or preview screen was on top, so the
		// add-photo bar and the grid are refreshed.
		if (FaqControl.currentList != null) {
			isShowPhotoView();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Appending to "" turns a missing title extra into the text "null". Tag 1 edits control.faq;
	 * any other value, including the default 0, edits control.faqReplay.
	 */
	public void setArgs(Intent it) {
		if (control == null) {
			control = FaqControl.getFaqCtrl();
		}
		titleName = "" + it.getStringExtra("title");
		byte tag = it.getByteExtra("tag", (byte) 0);

		if (tag == 1) {
			faq = control.faq;
		} else {
			faqReply = control.faqReplay;
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.btn_topl_img:
			if (canBack()) {
				GdwxUtils.finishAtv(mActivity);
			}
			break;
		case R.id.btn_topr_txt:
			// Disabled to stop a second send; onTaskBack or update(69) enables it again.
			sendMsg.setEnabled(false);
			String content;
			if (faq != null) {
				content = faq_edittext.getContent();
				if (content.length() < 1) {
					GdwxUtils.getToastManger(mActivity).show(
							R.string.hint_content_null);
					break;
				}
				faq.setContent(content);
				if (FaqControl.currentList != null
						&& FaqControl.currentList.size() > 0) {
					// Photos are attached only when the shared list has some; otherwise
					// faq.imageItems is left as it was.
					faq.imageItems = FaqControl.currentList;
				}
				// Any earlier task is detached before a new one replaces it.
				if (askReq != null) {
					askReq.removeCallback();
				}
				CustDialogActivity.showWaitAnim(mActivity, 0);
				askReq = new AskQuestionTask(this, faq);
				askReq.start();
			}

			if (faqReply != null) {

				// The reply's own list is emptied only when it is a different object, so the
				// shared list behind the grid is never cleared here.
				if (faqReply.imageItems != null
						&& faqReply.imageItems != FaqControl.currentList) {
					faqReply.imageItems.clear();
				}
				content = faq_edittext.getContent();
				if (content.length() < 1) {
					GdwxUtils.getToastManger(mActivity).show(
							R.string.hint_content_null);

					break;
				}
				faqReply.setContent(content);
				if (FaqControl.currentList != null
						&& FaqControl.currentList.size() > 0) {
					faqReply.imageItems = FaqControl.currentList;
				}
				if (replyReq != null) {
					replyReq.removeCallback();
				}
				replyReq = new ReplyTask(this, faqReply, mActivity);
				replyReq.start();

			}
			// The editor stays locked while sending and is unlocked in result branches 43 and 58.
			if (faq_edittext.getEt_msg_content() != null) {
				faq_edittext.getEt_msg_content().setEnabled(false);
			}
			isEdit = true;
			CustDialogActivity.showWaitAnim(mActivity, R.string.up_sending);
			break;
		case R.id.img_open_camera:
			control.takephoto(mActivity);
			break;
		case R.id.img_choose_photo:
			Intent it = new Intent();
			it.putExtra("TO", FAQActivity.FM_IMAGE_CHOOSE);
			GdwxUtils.startAty(mActivity, FAQActivity.class, it);

			break;

		default:
			break;
		}
	}

	@Override
	public void onTaskBack(short taskId) {
		// Every task result first dismisses the wait dialog and enables the send button again.
		CustDialogActivity.dimissDialog();
		sendMsg.setEnabled(true);
		switch (taskId) {
		case 42:
			// A photo is added only when the capture produced a non-empty source path.
			if (control.imgItem != null
					&& !TextUtils.isEmpty(control.imgItem.sourcePath)) {
				FaqControl.currentList.add(control.imgItem);
				isShowPhotoView();
				adapter.notifyDataSetChanged();
			}
			break;
		case 43:
			isEdit = false;
			if (faq_edittext != null && faq_edittext.getEt_msg_content() != null) {
				faq_edittext.getEt_msg_content().setEnabled(true);
			}
			if (replyReq != null && faqReply != null) {

				// Result code 1 means success; any other code goes to dealRequest with its
				// description.
				if (replyReq.resultCode == 1) {
					// The reply's tag picks the toast: 1 shows reply_success, 2 shows
					// faq_up_success, and others show none.
					switch (faqReply.getTag()) {
					case 1:

						GdwxUtils.getToastManger(mActivity).show(
								R.string.reply_success);
						break;

					case 2:

						GdwxUtils.getToastManger(mActivity).show(
								R.string.faq_up_success);
						break;

					default:
						break;
					}

					// 回复成功记录时间
					BackgroundManager.getInstance().resetTime(
							16, false);
					GdwxUtils.finishAtv(mActivity);

				} else {
					GdwxUtils.dealRequest(mActivity, replyReq.resultCode,
							replyReq.resultDesp);
				}
			}

			// Cleared so the next send builds a new ReplyTask.
			replyReq = null;
			break;

		case 58:
			isEdit = false;
			if (faq_edittext != null && faq_edittext.getEt_msg_content() != null) {
				faq_edittext.getEt_msg_content().setEnabled(true);
			}
			if (faq != null && askReq != null) {
				if (askReq.resultCode == 1) {
					GdwxUtils.getToastManger(mActivity).show(
							R.string.faq_up_success);
					BackgroundManager.getInstance().resetTime(
							17, false);
					GdwxUtils.finishAtv(mActivity);
				} else {
					GdwxUtils.dealRequest(mActivity, askReq.resultCode,
							askReq.resultDesp);
				}
			}
			break;

		}
	}

	private void isShowPhotoView() {
		// The add-photo bar hides only when the list holds exactly 6 images: 5 keeps it visible, 6
		// hides it.
		if (FaqControl.currentList.size() == 6) {
			ll_photo_view.setVisibility(View.GONE);
		} else {
			ll_photo_view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		// A tapped thumbnail opens the preview/delete screen at that position, but not while a
		// send is running.
		if (!isEdit) {
			Intent it = new Intent();
			it.putExtra("position", position);
			it.putExtra("TO", FAQActivity.FM_LOOK_DEL_IMG);
			GdwxUtils.startAty(mActivity, FAQActivity.class, it);
		}

	}

	@Override
	public void update(short msg) {
		// The editor drives the send button through this callback: 69 enables it and 70 disables
		// it.
		switch (msg) {
		case 69:
			if (sendMsg != null) {
				sendMsg.setEnabled(true);
			}
			break;
		case 70:
			if (sendMsg != null) {
				sendMsg.setEnabled(false);
			}
			break;
		}
	}

	@Override
	public void onInit() {
		if (control == null) {
			control = FaqControl.getFaqCtrl();
		}
		// Clears the static list so that images from an earlier session are not shown or sent.
		FaqControl.currentList.clear();
		hasSubmit = false;

		RelativeLayout gp_titleview = (RelativeLayout) root
				.findViewById(R.id.gp_titleview);
		LayoutBuilder.addTextInTitle(titleName, gp_titleview);
		LayoutBuilder
				.addLeftTopImg(mActivity, gp_titleview,
						R.drawable.btn_back_black_intitle)
				.setOnClickListener(this);
		sendMsg = LayoutBuilder.addRightTopBtn(mActivity, gp_titleview,
				R.string.send_faq);
		// Starts disabled until the editor reports 69.
		sendMsg.setEnabled(false);
		sendMsg.setOnClickListener(this);

		faq_edittext = (FaqEditText) root.findViewById(R.id.faq_edittext);
		faq_edittext.initView(titleName, this);

		ll_photo_view = (LinearLayout) root.findViewById(R.id.ll_photo_view);
		img_choose_photo = (ImageView) root.findViewById(R.id.img_choose_photo);
		img_choose_photo.setOnClickListener(this);
		img_open_camera = (ImageView) root.findViewById(R.id.img_open_camera);
		img_open_camera.setOnClickListener(this);
		adapter = new ImgAskAdapter(FaqControl.currentList, mActivity,
				R.layout.item_checked_img);

		send_img_list = (MyGridView) root.findViewById(R.id.send_img_list);
		send_img_list.setAdapter(adapter);
		send_img_list.setOnItemClickListener(this);

		// 布局高度变化超过屏幕三分之一时视为软键盘弹出或收起
		final int heigh = mActivity.getWindowManager().getDefaultDisplay()
				.getHeight() / 3;
		// With a 1920 px display the threshold is 640, so the layout must shrink by more than 640
		// px to count as the keyboard opening.
		root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// Zero bottoms, as in the first layout pass, are ignored; a bottom going from 1800
				// to 1000 with a 640 threshold sets isActive.
				if (bottom != 0 && oldBottom != 0 && oldBottom - bottom > heigh) {
					isActive = true;
				} else if (oldBottom != 0 && bottom != 0
						&& bottom - oldBottom > heigh) {
					isActive = false;
				}
			}
		});
	}

	/**
	 * 问答任务
	 */
	private AskQuestionTask askReq;
	private ReplyTask replyReq;

	@Override
	public void onClose() {
		// Stops both tasks and resets the shared static state so the next screen starts empty.
		Utils.closeTasks(askReq, replyReq);
		ImageLoader.getInstance().clearMemoryCache();
		if (control != null) {
			control = null;
		}
		FaqControl.currentList.clear();
		FaqControl.VOIED_CURRENT_TIME = 0;
		if (faq_edittext != null) {
			// Detaches this fragment as the editor's listener.
			faq_edittext.lis = null;
			faq_edittext = null;
		}
	}

	/**
	 * 检查能否返回
	 */
	@Override
	public final boolean canBack() {
		// With the keyboard open, back only hides it. With no text and no photos, the activity is
		// finished here and false is returned. Otherwise false is returned and the confirm dialog
		// decides through onEvent.
		boolean result = false;
		if (isActive) {
			GdwxUtils.hideSoftInput(mActivity);
		} else {
			if (faq_edittext != null && FaqControl.currentList != null
					&& FaqControl.currentList.size() < 1) {

				String content = faq_edittext.getContent();
				// Null content counts as empty text.
				if (content == null) {
					content = "";
				}
				if (content.equals("")) {
					GdwxUtils.finishAtv(mActivity);
					return result;
				}

			}

			if (hasSubmit) {
				result = true;
			} else {
				hasConfirm = false;
				CustDialogActivity.showConfirm(mActivity,
						R.string.hint_exit_editing, null);
				CustDialogActivity.setListener(this);
			}
		}
		return result;
	}

	@Override
	public void onEvent(int event, int extra, long mark) {
		// Only -1021 followed by -1020 finishes the screen; a -1020 alone does nothing, because
		// canBack clears hasConfirm each time it shows the dialog.
		switch (event) {
		case -1021:
			hasConfirm = true;
			break;
		case -1020:
			if (hasConfirm) {
				GdwxUtils.finishAtv(mActivity);
			}
			break;
		}

	}
}
