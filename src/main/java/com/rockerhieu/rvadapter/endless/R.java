package com.rockerhieu.rvadapter.endless;

public final class R {
    public static final class attr {
        public static final int layoutManager = 2130772328;
        public static final int reverseLayout = 2130772330;
        public static final int spanCount = 2130772329;
        public static final int stackFromEnd = 2130772331;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131361962;

        private dimen() {
        }
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131689485;

        private id() {
        }
    }

    public static final class layout {
        public static final int item_loading = 2130968691;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131230996;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] RecyclerView = new int[]{16842948, 16842993, attr.layoutManager, attr.spanCount, attr.reverseLayout, attr.stackFromEnd};
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;

        private styleable() {
        }
    }

    private R() {
    }
}
