package com.branezo.dialog_library;

public final class R {

    public static final class attr {
        public static final int line_color = 2130772132;
        public static final int line_state = 2130772133;
    }

    public static final class drawable {
        public static final int translucent_radius_bg = 2130837688;
    }

    public static final class id {
        public static final int dialog_confirm = 2131624435;
        public static final int dialog_msg = 2131624436;
        public static final int fail = 2131623982;
        public static final int progressing = 2131623983;
        public static final int success = 2131623984;
        public static final int toast_loading = 2131624805;
        public static final int toast_msg = 2131624806;
    }

    public static final class layout {
        public static final int confrim_dialog_layout = 2130968664;
        public static final int toast_layout = 2130968771;
    }

    public static final class string {
        public static final int app_name = 2131165212;
    }

    public static final class style {
        public static final int MyDialogStyle = 2131361979;
    }

    public static final class styleable {
        public static final int ConfirmView_line_color = 0;
        public static final int ConfirmView_line_state = 1;
        public static final int[] ConfirmView = {2130772132, 2130772133};
    }
}
