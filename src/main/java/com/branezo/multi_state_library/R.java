package com.branezo.multi_state_library;

public final class R {

    public static final class attr {
        public static final int msv_emptyView = 2130772171;
        public static final int msv_errorView = 2130772172;
        public static final int msv_loadingView = 2130772170;
        public static final int msv_viewState = 2130772173;
    }

    public static final class id {
        public static final int content = 2131624005;
        public static final int empty = 2131624006;
        public static final int error = 2131624007;
        public static final int loading = 2131624008;
    }

    public static final class string {
        public static final int app_name = 2131165212;
    }

    public static final class styleable {
        public static final int MultiStateView_msv_emptyView = 1;
        public static final int MultiStateView_msv_errorView = 2;
        public static final int MultiStateView_msv_loadingView = 0;
        public static final int MultiStateView_msv_viewState = 3;
        public static final int[] MultiStateView = {2130772170, 2130772171, 2130772172, 2130772173};
    }
}
