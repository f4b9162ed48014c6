/*
 * Pages through subjective questions, building each page as an EpSubjectItemView. With haveCom
 * set, each question owns a cached view. Otherwise 15 views are recycled by position % 15, and
 * every instantiateItem binds the question again. updateView and updateAnalysis find a page
 * through getPageView and ask that view to refresh its photo area or show its analysis.
 * destroyItem does nothing, so the views stay cached.
 */
package com.belrefen.ep.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.ep.model.EpSubjectQuestion;
import com.belrefen.ep.view.EpSubjectItemView;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.garbenor.gdwx3.R;

import java.util.List;

/**
 * classname : EpSubjectQuestionAdapter<br/>
 * classdesc : 主观题开卷pager类
 */
public class EpSubjectQuestionAdapter extends PagerAdapter {

    /**
     * Number of recycled views when haveCom is false.
     */
    private static final int PAGE_COUNT = 15;

    private View[] mSavedViews;
    private IUIEventExamListener mEventListener;
    private List<EpSubjectQuestion> epQuestions;

    private int childrenCount;

    public static final int MAX_PHOTOS = 1;
    /**
     * Event codes for the listener; several of them share values with those in
     * EpQuestionPaperAdapter.
     */
    public static final short UIEVENT_SUBMIT = 0x222;
    public static final short UIEVENT_TAKEPHOTO = 0x0235;

    // UI事件-用于查看关联知识点
    public static final short UIEVENT_GET_KNOWLEDGE = 0x0555;

    public final static short UIEVENT_SHOW_ASK = 0x0999;

    public static final short UIEVENT_SUB_SON_QUESTION = 0x0777;
    public static final short UIEVENT_SHOW_SON_NEXT = 0x0888;

    private boolean haveCom = false;

    public EpSubjectQuestionAdapter(List<EpSubjectQuestion> epQuestions, IUIEventExamListener listener, boolean haveCom) {
        super();
        this.haveCom = haveCom;
        // With haveCom there is one slot per question; otherwise 15 slots are shared.
        if (haveCom) {
            mSavedViews = new View[epQuestions.size()];
        } else {
            mSavedViews = new View[PAGE_COUNT];
        }
        this.epQuestions = epQuestions;
        // Counts zero when the list is null.
        this.childrenCount = epQuestions != null ? epQuestions.size() : 0;
        this.mEventListener = listener;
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
            mSavedViews[position] = getView(mSavedViews[position], container, position);
            // A cached view is bound again but added only when it has no parent yet.
            if (mSavedViews[position].getParent() == null) {
                container.addView(mSavedViews[position]);
            }
            v = mSavedViews[position];
        } else {
            // Example: position 20 uses slot 5, shared with positions 5 and 35.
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
     * Views stay attached and cached; nothing is released.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    /**
     * position indexes mSavedViews directly when haveCom is true, else as position % PAGE_COUNT.
     * It must name a slot that already holds a built EpSubjectItemView.
     */
    public void updateView(int position) {
        EpSubjectItemView itemView = null;
        itemView = (EpSubjectItemView) getPageView(position);
        // 刷新当前页面 (方式1)
        itemView.updatePhotoView();
    }

    /**
     * With haveCom false, if the slot has since been bound to position + 15, this acts on that
     * later page's view.
     */
    public void updateAnalysis(int position) {
        EpSubjectItemView itemView = (EpSubjectItemView) getPageView(position);
        itemView.showAlong();
    }

    /**
     * The view built for position, found by the same slot rule as instantiateItem; null before it
     * is built.
     */
    public View getPageView(int position) {
        return mSavedViews[haveCom ? position : position % PAGE_COUNT];
    }


    public View getView(View convertView, ViewGroup parent, int position) {
        EpSubjectItemView itemView = null;
        // Inflation and init() happen once per slot, while the listener and data are applied on
        // every bind.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(),
                    R.layout.ep_subject_question_item, null);
            itemView = (EpSubjectItemView) convertView;
            itemView.init();
        } else {
            itemView = (EpSubjectItemView) convertView;
        }
        // 刷新当前页面 (方式2)
        itemView.setUIEventListener(mEventListener);

        EpSubjectQuestion sQuestion = epQuestions.get(position);

        itemView.setData(sQuestion);
        return convertView;
    }

}
