package me.prisanix.android.view.progresstracker;

public final class R {
    public static final class attr {

        public static final int selected_color = 2130772027;

        public static final int step_names = 2130772028;

        public static final int unselected_color = 2130772026;
    }

    public static final class string {
        public static final int app_name = 2131099665;
    }

    public static final class styleable {
        public static final int[] ProgressTrackerAttr = {
                0x7f01003a, 0x7f01003b, 0x7f01003c
        };
        public static final int ProgressTrackerAttr_selected_color = 1;
        public static final int ProgressTrackerAttr_step_names = 2;
        public static final int ProgressTrackerAttr_unselected_color = 0;
    }
}
