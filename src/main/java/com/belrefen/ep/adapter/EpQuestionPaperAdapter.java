/*
 * Pages through a list of EpQuestion items, building each page as an EpDoQuestionItemView. With
 * haveCom set, every question gets its own cached view. Otherwise five views are recycled by
 * position % 5 and re-bound on every instantiateItem. destroyItem does nothing, so cached views
 * stay attached until a later instantiateItem needs them again. The short constants are event
 * codes for the listener; several of them share values with those in EpSubjectQuestionAdapter.
 */
package com.belrefen.ep.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.ep.model.EpQuestion;
import com.belrefen.ep.view.EpDoQuestionItemView;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.garbenor.gdwx3.R;

import java.util.List;

public class EpQuestionPaperAdapter extends PagerAdapter {

    public static final short UIEVENT_SUB_QUESTION        = 0x0333;
    public static final short UIEVENT_CHANGE_STATUS       = 0x0444;
    public static final short UIEVENT_SHOW_NEXT           = 0x0222;
    public static final short UIEVENT_SUB_SON_QUESTION    = 0x0777;
    public static final short UIEVENT_SHOW_SON_NEXT       = 0x0888;

    public final static short UIEVENT_GET_KNOWLEDGE       = 0x0555;

    //子题目展示答案
    public final static short UIEVENT_SHOW_ANSWER         = 0x0666;
    public final static short UIEVENT_SHOW_ASK            = 0x0999;

    /**
     * Number of recycled views when haveCom is false.
     */
    private static final int PAGE_COUNT = 5;
    private boolean canShowAnswer = true;
    private boolean canShowAnalysisBtn = false;
    private View[] mSavedViews;
    private IUIEventExamListener mEventListener;
    private List<EpQuestion> epQuestions;

    private boolean haveCom = false;

    public EpQuestionPaperAdapter(List<EpQuestion> epQuestions, IUIEventExamListener listener, boolean canShowAnswer, boolean canShowAnalysisBtn, boolean haveCom) {
        super();
        this.haveCom = haveCom;
        this.epQuestions = epQuestions;
        this.mEventListener = listener;
        this.canShowAnswer = canShowAnswer;
        this.canShowAnalysisBtn = canShowAnalysisBtn;
        // With haveCom the array matches the question count and each position owns its slot.
        if (haveCom) {
            mSavedViews = new View[epQuestions.size()];
        } else {
            mSavedViews = new View[PAGE_COUNT];
        }
    }

    @Override
    public int getCount() {
        return epQuestions == null ? 0 : epQuestions.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View v = null;
        if (haveCom) {
            // A cached view is bound again but added only when it has no parent yet.
            mSavedViews[position] = getView(mSavedViews[position], container, position);
            if (mSavedViews[position].getParent() == null) {
                container.addView(mSavedViews[position]);
            }
            v = mSavedViews[position];

        } else {
            // Example: position 7 uses slot 2, the same view as positions 2 and 12, so that view
            // is bound to 7's question.
            int idx = position % PAGE_COUNT;
            // 获取当前页对应的View视图
            mSavedViews[idx] = getView(mSavedViews[idx], container, position);
            // 如果此视图已经存在其他容器，则要把它从其他容器中移除
            if (mSavedViews[idx].getParent() != null) {
                container.removeView(mSavedViews[idx]);
            }
            container.addView(mSavedViews[idx]);
            v = mSavedViews[idx];
        }

        return v;
    }

    /**
     * Views are neither removed nor released here; the slot arrays keep them for reuse.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    /**
     * The view built for position, found by the same slot rule as instantiateItem; null before it
     * is built.
     */
    public View getPageView(int position) {
        return mSavedViews[haveCom ? position : position % PAGE_COUNT];
    }


    public View getView(View convertView, ViewGroup parent, int position) {
        EpDoQuestionItemView itemView = null;

        EpQuestion question = epQuestions.get(position);

        // Inflation and init() happen once per slot; later calls only bind again.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.ep_do_question_item, null);
            itemView = (EpDoQuestionItemView) convertView;
            itemView.init();
        } else {
            itemView = (EpDoQuestionItemView) convertView;
        }
        // 刷新当前页面 (方式2)
        itemView.setUIEventListener(mEventListener);
        itemView.setCanShowAnswer(canShowAnswer);

        // This writes to the shared question model and is never reset here, so the flag stays on
        // the EpQuestion after the page is gone.
        if (canShowAnalysisBtn) {
            question.setShowAnswer(true);
        }

        itemView.setData(question);
        return convertView;
    }

}
