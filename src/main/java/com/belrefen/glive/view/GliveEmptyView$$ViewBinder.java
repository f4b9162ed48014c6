/*
 * Binds the five child views of a GliveEmptyView by id. bind looks up each required view in the
 * source and casts it into the matching target field, and unbind clears the same five fields.
 */
package com.belrefen.glive.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garbenor.gdwx3.R;

public class GliveEmptyView$$ViewBinder<T extends GliveEmptyView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field for the error ButterKnife raises when a required view is
    // absent.
    view = finder.findRequiredView(source, R.id.img_state, "field 'imgState'");
    target.imgState = finder.castView(view, R.id.img_state, "field 'imgState'");
    view = finder.findRequiredView(source, R.id.tv_erro_title, "field 'tvErroTitle'");
    target.tvErroTitle = finder.castView(view, R.id.tv_erro_title, "field 'tvErroTitle'");
    view = finder.findRequiredView(source, R.id.tv_todo, "field 'tvTodo'");
    target.tvTodo = finder.castView(view, R.id.tv_todo, "field 'tvTodo'");
    view = finder.findRequiredView(source, R.id.tv_yes, "field 'tvYes'");
    target.tvYes = finder.castView(view, R.id.tv_yes, "field 'tvYes'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
  }

  @Override public void unbind(T target) {
    // Dropping the references lets the target stop holding the bound views after unbinding.
    target.imgState = null;
    target.tvErroTitle = null;
    target.tvTodo = null;
    target.tvYes = null;
    target.tvCancel = null;
  }
}
