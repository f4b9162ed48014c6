/*
 * Wires the fragment's listviewEpknow field to the R.id.listview_epknow view on bind, failing if
 * that view is absent, and clears the field again on unbind.
 */
package com.belrefen.ep.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.garbenor.gdwx3.R;

public class EpKonwWellFragment$$ViewBinder<T extends EpKonwWellFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.listview_epknow, "field 'listviewEpknow'");
        target.listviewEpknow = (ListView) finder.castView(view, R.id.listview_epknow, "field 'listviewEpknow'");
    }

    @Override
    public void unbind(T target) {
        // After unbind the field is null, so any later use of listviewEpknow sees null.
        target.listviewEpknow = null;
    }
}
