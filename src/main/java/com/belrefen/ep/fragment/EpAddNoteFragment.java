/*
 * Edits the note attached to EpControl.me().navigation. onInit builds the title bar and fills the
 * editor with any existing note. Saving trims the text, stores it on navigation and, unless it is
 * empty or unchanged, sends EpAddNoteReq with the navigation's course, part, chapter and section
 * IDs plus the current note ID. A successful save of a note that had no ID also starts an
 * EpPreviewReq before the fragment closes. onClose cancels a save still in flight.
 */
package com.belrefen.ep.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.ep.adapter.EpControl;
import com.belrefen.ep.model.Navigation;
import com.belrefen.ep.task.EpAddNoteReq;
import com.belrefen.ep.task.EpPreviewReq;
import com.belrefen.gdstatistic.JsTimer;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

public class EpAddNoteFragment extends AbsPureFragment implements
		INetEventListener {
	private Navigation navigation;
	private EditText etNote;
	private TextView tvSave;
	private String note;
	/**
	 * Text loaded into the editor at start, used to skip saving when nothing changed.
	 */
	private String lastNote;
	private String noteId;
	public static final short EP_ADD_NOTE = 1;
	private EpAddNoteReq addNoteReq;

	@Override
	protected int getBody() {
		return R.layout.fm_ep_note;
	}

	@Override
	public void onInit() {
		navigation = EpControl.me().navigation;

		RelativeLayout group = (RelativeLayout) root
				.findViewById(R.id.rl_titleview);
		LayoutBuilder.addTextInTitle(R.string.ep_add_note, mActivity, group);
		View v = LayoutBuilder.addLeftTopImg(mActivity, group,
				R.drawable.btn_back_intitle);
		v.setOnClickListener(this);
		tvSave = (TextView) root.findViewById(R.id.tv_tilte_right);
		tvSave.setOnClickListener(this);
		etNote = (EditText) root.findViewById(R.id.et_note);
		setNote();
	}

	public void setNote() {
		// With no navigation, note keeps its previous value, which is null on first use.
		if (EpControl.me().navigation != null) {
			note = EpControl.me().navigation.getNoteString();
		}
		// lastNote is set only for a non-empty note, so a new note never matches it.
		if (note != null && note.length() > 0) {
			etNote.setText(note);
			lastNote = note;
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.btn_topl_img:
			finishSelf();
			break;
		case R.id.tv_tilte_right:
			note = etNote.getEditableText().toString().trim();
			// The trimmed text is written to navigation before validation, so even empty text is
			// stored there.
			navigation.setNoteString(note);
			noteId = navigation.getNoteId();
			if (!TextUtil.isEmpty(note)) {
				// Unchanged text closes the screen with a toast and sends no request.
				if (lastNote != null && lastNote.equals(note)) {
					toast(R.string.ep_note_no_data);
					finishSelf();
					break;
				}
				addNoteReq = new EpAddNoteReq(this, EP_ADD_NOTE, mActivity,
						navigation.getCourseId(), navigation.getPartId(),
						navigation.getChapterId(), navigation.getSectionId(),
						note, noteId);
				addNoteReq.start();
				CustDialogActivity.showWaitAnim(mActivity, 0);
			} else {
				toast(R.string.ep_note_null);
			}
			break;
		}
	}

	@Override
	public void onTaskBack(short taskCode) {
		// The wait dialog is closed 200 ms after any callback rather than at once.
		JsTimer.setTimeout(new JsTimer.TimerCallback() {

			@Override
			public void onJsTimerCallback() {
				CustDialogActivity.dimissDialog();
			}
		}, 200);
		switch (taskCode) {
		case EP_ADD_NOTE:
			if (addNoteReq != null && addNoteReq.resultCode == 1) {
				toast(R.string.ep_note_save_success);
				// A null noteId means this save created a new note, which then triggers the
				// preview request.
				if (noteId == null) {
					EpPreviewReq previewReq = new EpPreviewReq(this,
							(short) 2, mActivity, navigation);
					previewReq.start();
				}
				finishSelf();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClose() {
		if (addNoteReq != null) {
			addNoteReq.cancel();
			addNoteReq = null;
		}
	}
}
