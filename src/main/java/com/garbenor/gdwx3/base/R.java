package com.garbenor.gdwx3.base;

public final class R {
    public static final class attr {
        public static final int layoutManager = 2130772342;
        public static final int reverseLayout = 2130772344;
        public static final int spanCount = 2130772343;
        public static final int stackFromEnd = 2130772345;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131427549;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131427550;
        public static final int item_touch_helper_swipe_escape_velocity = 2131427551;
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131755044;
    }

    public static final class styleable {
        public static final int[] RecyclerView = {16842948, 16842993, 2130772342, 2130772343, 2130772344, 2130772345};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
    }
}
