// Stand-in (small working replacement) for LoopView (com.weigan.loopview): a wheel picker that
// shows the selected item in the middle row with its neighbours above and below. Dragging moves
// the selection one item per row height, a click on a row selects that row's item; the listener
// hears each new selection.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends LinearLayout {

    private static final int VISIBLE_ROWS = 5;
    private static final int HALF = VISIBLE_ROWS / 2;

    private final TextView[] rows = new TextView[VISIBLE_ROWS];
    private final int touchSlop;
    private List<String> items = new ArrayList<String>();
    private int selectedItem;
    private boolean loop = true;
    private int centerTextColor = Color.parseColor("#313131");
    private int outerTextColor = Color.parseColor("#afafaf");
    private OnItemSelectedListener listener;
    private float downY;
    private int downItem;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < VISIBLE_ROWS; i++) {
            TextView row = new TextView(context);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setSingleLine(true);
            row.setPadding(0, padding, 0, padding);
            final int offset = i - HALF;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(selectedItem + offset);
                }
            });
            rows[i] = row;
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        refresh();
    }

    public void setItems(List<String> items) {
        this.items = items != null ? items : new ArrayList<String>();
        selectedItem = index(selectedItem);
        refresh();
    }

    public void setInitPosition(int initPosition) {
        selectedItem = Math.max(initPosition, 0);
        refresh();
    }

    public void setNotLoop() {
        loop = false;
        refresh();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCenterTextColor(int centerTextColor) {
        this.centerTextColor = centerTextColor;
        refresh();
    }

    public void setOuterTextColor(int outerTextColor) {
        this.outerTextColor = outerTextColor;
        refresh();
    }

    /** The list given to setItems may have changed since (callers refill it in place): show it as it is now. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        selectedItem = index(selectedItem);
        refresh();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            downItem = selectedItem;
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downY) > touchSlop;
    }

    /**
     * Only dragging moves the wheel: there is no fling or momentum, and on release the selection
     * stays on the row under the finger, while the LoopView library keeps scrolling after a fling
     * and then settles on an item.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = selectedItem;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                dragTo(event.getY());
                // The listener hears at most once per drag, on release and only if the item
                // changed; LoopView reports the selection once its scrolling has settled.
                if (selectedItem != downItem) {
                    notifySelected();
                }
                return true;
            default:
                return true;
        }
    }

    private void dragTo(float y) {
        int rowHeight = Math.max(rows[HALF].getHeight(), 1);
        int moved = index(downItem + (int) ((downY - y) / rowHeight));
        if (moved != selectedItem) {
            selectedItem = moved;
            refresh();
        }
    }

    private void select(int item) {
        int target = index(item);
        if (items.isEmpty() || (!loop && (item < 0 || item >= items.size()))) {
            return;
        }
        selectedItem = target;
        refresh();
        notifySelected();
    }

    private void notifySelected() {
        if (listener != null && !items.isEmpty()) {
            listener.onItemSelected(selectedItem);
        }
    }

    private int index(int item) {
        int size = items.size();
        if (size == 0) {
            return 0;
        }
        if (loop) {
            return ((item % size) + size) % size;
        }
        return Math.min(Math.max(item, 0), size - 1);
    }

    private void refresh() {
        int size = items.size();
        for (int i = 0; i < VISIBLE_ROWS; i++) {
            int item = selectedItem + i - HALF;
            boolean shown = size > 0 && (loop || (item >= 0 && item < size));
            rows[i].setText(shown ? items.get(index(item)) : "");
            rows[i].setTextColor(i == HALF ? centerTextColor : outerTextColor);
        }
    }
}
