package com.altetra.widget;

import android.widget.PopupWindow;

/**
 * The "not interested" pop-up over a home list row; the row's listener drops the row when told.
 */
public class HomePopupWindow extends PopupWindow {

    public interface IPopuWindowListener {
        /**
         * Removes the row at position from the list.
         */
        void dispose(int position);
    }
}
