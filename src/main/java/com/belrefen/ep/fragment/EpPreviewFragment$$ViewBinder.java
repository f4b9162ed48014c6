/*
 * Binds the preview fragment's view fields from its layout and connects the three tab rows to the
 * fragment's click handler, then clears those fields again on unbind. bind looks up each required
 * view by id and casts the label and row views to their field types. It gives each row a
 * debouncing listener that forwards to target.onClick. unbind nulls every field bind set, so the
 * fragment holds no views after its view is destroyed.
 */
package com.belrefen.ep.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garbenor.gdwx3.R;

public class EpPreviewFragment$$ViewBinder<T extends EpPreviewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so every id
    // listed here must exist in the layout being bound.
    view = finder.findRequiredView(source, R.id.tv_videos, "field 'tvVideos'");
    target.tvVideos = finder.castView(view, R.id.tv_videos, "field 'tvVideos'");
    view = finder.findRequiredView(source, R.id.view_videos, "field 'viewVideos'");
    // Indicator views are stored as plain View, so no cast step is needed.
    target.viewVideos = view;
    view = finder.findRequiredView(source, R.id.ll_videos, "field 'llVideos' and method 'onClick'");
    target.llVideos = finder.castView(view, R.id.ll_videos, "field 'llVideos'");
    // The debouncing listener suppresses rapid repeat clicks, so a fast double tap on a tab row
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_lecture, "field 'tvLecture'");
    target.tvLecture = finder.castView(view, R.id.tv_lecture, "field 'tvLecture'");
    view = finder.findRequiredView(source, R.id.view_lecture, "field 'viewLecture'");
    target.viewLecture = view;
    view = finder.findRequiredView(source, R.id.ll_lect, "field 'llLect' and method 'onClick'");
    target.llLect = finder.castView(view, R.id.ll_lect, "field 'llLect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_note, "field 'tvNote'");
    target.tvNote = finder.castView(view, R.id.tv_note, "field 'tvNote'");
    view = finder.findRequiredView(source, R.id.view_note, "field 'viewNote'");
    target.viewNote = view;
    view = finder.findRequiredView(source, R.id.ll_note, "field 'llNote' and method 'onClick'");
    target.llNote = finder.castView(view, R.id.ll_note, "field 'llNote'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls the same nine fields bind assigned; the fragment triggers this from onDestroyView.
   */
  @Override public void unbind(T target) {
    target.tvVideos = null;
    target.viewVideos = null;
    target.llVideos = null;
    target.tvLecture = null;
    target.viewLecture = null;
    target.llLect = null;
    target.tvNote = null;
    target.viewNote = null;
    target.llNote = null;
  }
}
