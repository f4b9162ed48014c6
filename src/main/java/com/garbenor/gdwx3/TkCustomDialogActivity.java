/*
 * Shows small overlay screens chosen by a short type: startMe puts the type under "TO", merges
 * optional extras and starts with no transition, and finish also suppresses the exit animation.
 * loadFragment has fragments only for the tag-display and question-float types. The activity also
 * turns a do-question UI event into opening TikuActivity on its question screen.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.fragment.QuestionFloatFragment;
import com.belrefen.tiku.fragment.TagDisplayFragment;
import com.belrefen.util.framework.view.AbsFragmentActivity;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.ui.adapter.IUIEventListener;

public class TkCustomDialogActivity extends AbsFragmentActivity implements IUIEventListener {

    //选择科目
    public static final short TYPE_SELECT_SUBJECT = 1;
    //题库播放进去提示……那个框
    public static final short TYPE_TAG_DISPLAY = 2;
    //题库播放
    public static final short TYPE_HOME_AD = 4;
    //题库答题页马上提交
    public static final short TYPE_QUESTION_FLOAT = 8;
    //首页提示
    public static final short TYPE_INDEX_TIP = 16;

    @Override
    protected Fragment loadFragment(short fragmentId) {
        getIntent().getExtras();
        AbsPureFragment fragment = null;
        // Only TYPE_TAG_DISPLAY and TYPE_QUESTION_FLOAT have cases; the other three types return a
        // null fragment.
        switch (fragmentId) {
            case TYPE_TAG_DISPLAY:
                fragment = new TagDisplayFragment();
                break;
            case TYPE_QUESTION_FLOAT:
                fragment = new QuestionFloatFragment();
                break;
        }
        return fragment;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations makes the dismissal instant, matching the transition-free
        // start in startMe.
        overridePendingTransition(0, 0);
    }

    public static final void startMeByType(Activity activity, short type) {
        startMe(activity, type, null);
    }

    /**
     * Extras from bun are merged after "TO", so a bun that also holds "TO" replaces the type
     * passed as the argument.
     */
    public static final void startMe(Activity activity, short type, Bundle bun) {
        Intent it = new Intent(activity, TkCustomDialogActivity.class);
        it.putExtra("TO", type);
        if (bun != null) {
            it.putExtras(bun);
        }
        activity.startActivity(it);
        activity.overridePendingTransition(0, 0);
    }


    @Override
    public void update(short eventType) {
        switch (eventType){
            // Opens the question page in TikuActivity.
            case TikuProcCtrl.UIEVENT_DOQUESTION:
                TikuActivity.startMe(this, TikuProcCtrl.FM_ID_DO_QUESTION);
                break;
        }
    }
}
