/*
 * Wires the report fragment's view fields to its inflated layout: bind looks up each required view
 * by resource id and casts it into the matching field, and unbind clears the same fields. Each
 * description string names the target field for the error raised when a view is missing, so
 * R.id.ll_get fills llMaster and R.id.tv_parse fills tvAnswer even though the ids and field names
 * differ.
 */
package com.belrefen.ep.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garbenor.gdwx3.R;

public class ScroeBoxReportFragment$$ViewBinder<T extends com.belrefen.ep.fragment.ScroeBoxReportFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * All ten lookups are required, so bind stops at the first id absent from source. Any field left
   * unset stays null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_progress, "field 'tvProgress'");
    target.tvProgress = finder.castView(view, R.id.tv_progress, "field 'tvProgress'");
    view = finder.findRequiredView(source, R.id.ll_count, "field 'llCount'");
    target.llCount = finder.castView(view, R.id.ll_count, "field 'llCount'");
    view = finder.findRequiredView(source, R.id.tv_explan, "field 'tvExplan'");
    target.tvExplan = finder.castView(view, R.id.tv_explan, "field 'tvExplan'");
    view = finder.findRequiredView(source, R.id.ll_get, "field 'llMaster'");
    target.llMaster = finder.castView(view, R.id.ll_get, "field 'llMaster'");
    view = finder.findRequiredView(source, R.id.gp_master, "field 'gpMaster'");
    target.gpMaster = finder.castView(view, R.id.gp_master, "field 'gpMaster'");
    view = finder.findRequiredView(source, R.id.ll_still, "field 'llStill'");
    target.llStill = finder.castView(view, R.id.ll_still, "field 'llStill'");
    view = finder.findRequiredView(source, R.id.gp_still, "field 'gpStill'");
    target.gpStill = finder.castView(view, R.id.gp_still, "field 'gpStill'");
    view = finder.findRequiredView(source, R.id.ll_need, "field 'llNeed'");
    target.llNeed = finder.castView(view, R.id.ll_need, "field 'llNeed'");
    view = finder.findRequiredView(source, R.id.gp_need, "field 'gpNeed'");
    target.gpNeed = finder.castView(view, R.id.gp_need, "field 'gpNeed'");
    view = finder.findRequiredView(source, R.id.tv_parse, "field 'tvAnswer'");
    target.tvAnswer = finder.castView(view, R.id.tv_parse, "field 'tvAnswer'");
  }

  /**
   * Nulls exactly the ten fields bind assigned, so the fragment stops holding view references once
   * unbound.
   */
  @Override public void unbind(T target) {
    target.tvProgress = null;
    target.llCount = null;
    target.tvExplan = null;
    target.llMaster = null;
    target.gpMaster = null;
    target.llStill = null;
    target.gpStill = null;
    target.llNeed = null;
    target.gpNeed = null;
    target.tvAnswer = null;
  }
}
