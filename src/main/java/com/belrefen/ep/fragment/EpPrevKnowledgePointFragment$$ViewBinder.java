/*
 * Binds the four view fields of EpPrevKnowledgePointFragment from a source by id and routes clicks
 * on the videos and note tabs to its onClick. bind must run before the fragment uses those fields,
 * and unbind nulls them once the view is gone.
 */
package com.belrefen.ep.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garbenor.gdwx3.R;

public class EpPrevKnowledgePointFragment$$ViewBinder<T extends EpPrevKnowledgePointFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description if the id is absent, and castView
        // checks the view's type.
        view = (View) finder.findRequiredView(source, R.id.tv_videos, "field 'tvVideos'");
        target.tvVideos = (TextView) finder.castView(view, R.id.tv_videos, "field 'tvVideos'");
        view = (View) finder.findRequiredView(source, R.id.view_videos, "field 'viewVideos'");
        target.viewVideos = view;
        view = (View) finder.findRequiredView(source, R.id.tv_note, "field 'tvNote'");
        target.tvNote = (TextView) finder.castView(view, R.id.tv_note, "field 'tvNote'");
        view = (View) finder.findRequiredView(source, R.id.view_note, "field 'viewNote'");
        target.viewNote = view;
        view = (View) finder.findRequiredView(source, R.id.ll_videos, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_note, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.tvVideos = null;
        target.viewVideos = null;
        target.tvNote = null;
        target.viewNote = null;
    }
}
