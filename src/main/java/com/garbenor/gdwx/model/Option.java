/*
 * Ties an answer option's name to the View that shows it and to the TextView holding its text, so
 * a chosen option can be traced back to its widgets.
 */
package com.garbenor.gdwx.model;

import android.view.View;
import android.widget.TextView;

import java.io.Serializable;

public class Option implements Serializable {
	private static final long serialVersionUID = 1L;
	private View mOptionView;
    private String optionName;
    private TextView mOptionTextView;
    public Option(View optionView,String optionName,TextView optionTextView){
        mOptionView = optionView;
        this.optionName = optionName;
        this.mOptionTextView = optionTextView;
    }
    public String getmOptionName(){
        return optionName;
    }
    public View getmOptionView(){
        return mOptionView;
    }

    public TextView getmOptionTextView() {
        return mOptionTextView;
    }

    /**
     * Only the TextView can be replaced after construction; the View and the name stay as given.
     */
    public void setmOptionTextView(TextView mOptionTextView) {
        this.mOptionTextView = mOptionTextView;
    }
}
