/*
 * Supplies one TorvoBexDoQuestionItemView page per question to a ViewPager, keeping five item
 * views in a ring indexed by position modulo five. Each instantiation rebinds the slot's view with
 * the listener, answer visibility, child flag, jump action, and the question with its position and
 * list size. destroyItem does nothing, so views stay cached and are moved between positions rather
 * than recreated.
 */
package com.torvoBex.question.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.torvoBex.question.view.TorvoBexDoQuestionItemView;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.garbenor.gdwx3.R;

import java.util.List;

// 做题页面适配器
public class TorvoBexQuestionPaperAdapter extends PagerAdapter {

    private List<Question> questions;

    private IUIEventExamListener mEventListener;

    private short jumpAction;

    private boolean canShowAnswer = true;
    private boolean isChild;

    private static final int PAGE_COUNT = 5;

    /**
     * Positions 2 and 7 share slot 2, so instantiating page 7 rebinds and moves the view that
     * showed page 2.
     */
    private View[] mSavedViews = new View[PAGE_COUNT];

    private int childrenCount;

    public TorvoBexQuestionPaperAdapter(List<Question> qs,
                                   IUIEventExamListener l, boolean show,boolean isChild, short jumpAction) {
        this.questions = qs;
        // Fixed at construction, while getCount reads the live list size; items receive this
        // stored count.
        this.childrenCount = qs == null ? 0 : qs.size();
        this.mEventListener = l;
        this.canShowAnswer = show;
        this.isChild = isChild;
        this.jumpAction = jumpAction;
    }

    @Override
    public int getCount() {
        return questions == null ? 0 : questions.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        int index = position % PAGE_COUNT;

        mSavedViews[index] = getView(mSavedViews[index], container, position);

        // The reused view is detached first, since ViewGroup.addView throws when the child already
        // has a parent.
        if (mSavedViews[index].getParent() != null) {
            container.removeView(mSavedViews[index]);
        }
        container.addView(mSavedViews[index]);

        return mSavedViews[index];

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    public View getView(View convertView, ViewGroup parent, int position) {
        TorvoBexDoQuestionItemView itemView;
        // Inflation and init() happen once per slot, and the layout root must be a
        // TorvoBexDoQuestionItemView for the cast.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.ep_new_item_do_question, null);
            itemView = (TorvoBexDoQuestionItemView) convertView;
            itemView.init();
        } else {
            itemView = (TorvoBexDoQuestionItemView) convertView;
        }
        itemView.setUIEventListener(mEventListener);
        itemView.setCanShowAnswer(canShowAnswer);
        itemView.setIsChild(isChild);
        itemView.setJumpAction(jumpAction);
        Question question = questions.get(position);
        itemView.setData(question, position, childrenCount);
        return convertView;
    }
}
