/*
 * Shows the learner's note for the current course section, with entries to write one or rebuild
 * it. Children are found once on the first layout, guarded by isInitOk, and the note is applied
 * right away. setNote reads the note from EpControl's navigation and shows either the note text
 * with a rebuild button or the add-note entry. Both entries open the note-add screen of
 * EpiphanyCourseActivity.
 */
package com.belrefen.ep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.ep.adapter.EpControl;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.EpiphanyCourseActivity;
import com.garbenor.gdwx3.R;

public class PreviewNoteView extends RelativeLayout implements View.OnClickListener {
    private LinearLayout llAddNote;
    private TextView tvNote;
    /**
     * Public flag that turns true once the children are bound; callers can check it before relying
     * on setNote.
     */
    public boolean isInitOk = false;
    private Button btnRenote;
    private String note;

    public PreviewNoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs on every layout, but isInitOk makes the binding happen once.
        onInit();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
        case R.id.ll_add_note:
            // Both the add entry and the rebuild button open the same note-add screen.
            EpiphanyCourseActivity.startMe(getContext(), EpiphanyCourseActivity.FM_EP_NOTE_ADD);
            break;
        case R.id.btn_rebuid_note:
            EpiphanyCourseActivity.startMe(getContext(), EpiphanyCourseActivity.FM_EP_NOTE_ADD);
        default:
            break;
        }
    }

    protected void onInit() {
        if (!isInitOk) {
            llAddNote = (LinearLayout) findViewById(R.id.ll_add_note);
            llAddNote.setOnClickListener(this);
            tvNote = (TextView) findViewById(R.id.tv_note);
            btnRenote = (Button) findViewById(R.id.btn_rebuid_note);
            btnRenote.setOnClickListener(this);
            isInitOk = true;
            // Applies the note that was current when the views were bound.
            setNote();
        }
    }

    public void setNote() {
        // With no navigation, the note kept from the last call stays in use.
        if (EpControl.me().navigation != null) {
            note = EpControl.me().navigation.getNoteString();
        }
        if (note != null && note.length() > 0) {
            // Before the first layout the views are not bound, so only the note field changes
            // until onInit calls setNote again.
            if (tvNote != null) {
                btnRenote.setVisibility(View.VISIBLE);
                llAddNote.setVisibility(View.GONE);
                tvNote.setText(note);
            }
        } else {
            // An empty note hides the rebuild button, clears the text and shows the add-note entry.
            if (tvNote != null) {
                btnRenote.setVisibility(View.GONE);
                llAddNote.setVisibility(View.VISIBLE);
                tvNote.setText("");
            }
        }
    }
}
