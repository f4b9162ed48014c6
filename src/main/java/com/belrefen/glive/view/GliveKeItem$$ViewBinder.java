/*
 * Binds four views of a GliveKeItem to its fields and clears them again, following ButterKnife's
 * ViewBinder contract.
 */
package com.belrefen.glive.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garbenor.gdwx3.R;

public class GliveKeItem$$ViewBinder<T extends GliveKeItem> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent, and the quoted text names the field in
        // that error. castView then casts the view to the field's type.
        view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
        target.tvDate = finder.castView(view, R.id.tvDate, "field 'tvDate'");
        view = finder.findRequiredView(source, R.id.img_today, "field 'imgToday'");
        target.imgToday = finder.castView(view, R.id.img_today, "field 'imgToday'");
        view = finder.findRequiredView(source, R.id.gp_left_text, "field 'gpLeftText'");
        target.gpLeftText = finder.castView(view, R.id.gp_left_text, "field 'gpLeftText'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the item's references to its views after unbinding.
        target.tvDate = null;
        target.imgToday = null;
        target.gpLeftText = null;
        target.tvName = null;
    }
}
