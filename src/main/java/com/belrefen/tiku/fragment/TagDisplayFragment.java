/*
 * Shows one tag of the exam's current question as a dialog page and lets the user open questions
 * similar to it. open stores the tag index in a static field and asks the host to show the page.
 * onInit then reads the current question and its tags, finishes if either is missing, and shows
 * the chosen tag's title. The similar button runs TagSimilarTask, and onTaskBack either swaps the
 * exam's question list or reports an error. canBack clears the second-page flag and closes that
 * task.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.TagSimilarTask;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class TagDisplayFragment extends AbsPureFragment implements View.OnClickListener, INetEventListener{
    private TextView mTitleText;
    private ImageView closeButton;


    private Question mQuestion;
    /**
     * Static so open can set it before the page exists; onInit resets an out-of-range value to 0.
     */
    private static int mDisplayPosition;

    private static final int INDICATOR_MARGIN_IN_DP = 4;
    private static final int COLOR_SELECTED = 0xfff6b456;
    private static final int COLOR_DEFAULT = 0xffd8d8d8;

    private List<Question.Tag> tags;
    private static final short REQ_CODE_SIMILAR = 100;

    private TagSimilarTask mSimilarTask;

    /**
     * Stores the tag index, then asks the host through UIEVENT_OPEN_DIALOG to show this page.
     */
    public static final void open(AbsPureFragment fragment, int displayPosition) {
        mDisplayPosition = displayPosition;
        fragment.sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_DIALOG);
    }

    @Override
    protected int getBody() {
        return R.layout.tk_fm_tag_display;
    }

    @Override
    public void onInit() {
        mQuestion = TikuProcCtrl.exam().currentQuestion;
        if(mQuestion == null) {
            finish();
            return;
        }
        tags = mQuestion.getTags();
        if(tags == null || tags.size() == 0){
            finish();
            return;
        }

        // For example, with 3 tags a stored index of 5 or -1 falls back to the first tag.
        if (mDisplayPosition < 0 || mDisplayPosition >= tags.size()) {
            mDisplayPosition = 0;
        }
        mTitleText = (TextView) root.findViewById(R.id.tk_tag_title);
        closeButton = (ImageView) root.findViewById(R.id.tk_tag_close);
        closeButton.setOnClickListener(this);
        // Tapping the container closes the page the same way as the close icon; both go through
        // canBack first.
        root.findViewById(R.id.tk_tag_container).setOnClickListener(this);
        root.findViewById(R.id.tk_tag_smilar_btn).setOnClickListener(this);
        mTitleText.setText(tags.get(mDisplayPosition).getTitle());
    }

    @Override
    public void onClose() {}

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();

        if (id == R.id.tk_tag_close) {
            if (canBack()) {
                finish();
            }
        } else if (id == R.id.tk_tag_container) {
            if (canBack()) {
                finish();
            }
            // 查找相似题
        } else if (id == R.id.tk_tag_smilar_btn) {
            // The request carries the current question's id and the shown tag's id; the dialog is
            // hidden again in onTaskBack.
            showProgressDialog();
            Question.Tag curTag = tags.get(mDisplayPosition);
            mSimilarTask = new TagSimilarTask(this, REQ_CODE_SIMILAR, mQuestion.getItemId(), curTag.getId());
            mSimilarTask.start();

        }
    }

    @Override
    public void onTaskBack(short which) {
        // Only a non-empty similar list switches the exam: leave the current one, load the list
        // with etype -1 and jumpAction 133, then raise UIEVENT_DOQUESTION.
        if(which == REQ_CODE_SIMILAR) {
            hideProgressDialog();
            if(mSimilarTask.questions != null && mSimilarTask.questions.size()> 0
                    ) {
                TikuProcCtrl.exam().backExam();
                TikuProcCtrl.isOpenSecondDoFm = true;
                TikuProcCtrl.exam().jumpAction = 133;
                TikuProcCtrl.exam().etype = -1;
                TikuProcCtrl.exam().quesitons = mSimilarTask.questions;
                sendUIEvent(TikuProcCtrl.UIEVENT_DOQUESTION);
                return;
            }
            // Status 104 or 105 is handled as a lost login, with a toast and UIEVENT_OPEN_LOGIN; other
            // failures show the task message.
            if(mSimilarTask.netStatus == 104
                    || mSimilarTask.netStatus == 105) {
                toast(R.string.gen_logout);
                sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
            } else {
                toast(mSimilarTask.msg);
            }
        }
    }

    @Override
    public boolean canBack() {
        // Runs on every close attempt, so the second-page flag set in onTaskBack is cleared and
        // any running similar task is closed before the base class decides.
        TikuProcCtrl.isOpenSecondDoFm = false;
    	Utils.closeTasks(mSimilarTask);
        return super.canBack();
    }

}
