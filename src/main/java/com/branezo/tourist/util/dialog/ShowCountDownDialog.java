/*
 * Shows one ProgressDialog at a time and, unless hideDialog comes first, closes it with a failure
 * toast after the given number of seconds. Both public methods post their work to the main looper,
 * so they may be called from any thread, and the static dialog and timeout are touched only there.
 */
package com.branezo.tourist.util.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * 加载框，超过指定秒数仍未关闭则提示失败信息（可从JS线程调用）
 */
public class ShowCountDownDialog {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static ProgressDialog dialog;
    private static Runnable timeout;

    public static void showDialog(final Activity activity, final String title, final String failMsg, final Integer seconds) {
        if (activity == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Drops any dialog and pending timeout left from an earlier call before the new
                // dialog is made.
                hide();
                dialog = new ProgressDialog(activity);
                dialog.setTitle(title);
                dialog.setMessage("加载中...");
                dialog.show();
                timeout = new Runnable() {
                    @Override
                    public void run() {
                        hide();
                        ShowToast.showText(activity, failMsg);
                    }
                };
                // seconds is multiplied as a long, so a value of 15 becomes 15000 milliseconds.
                handler.postDelayed(timeout, seconds * 1000L);
            }
        });
    }

    public static void hideDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
    }

    private static void hide() {
        if (timeout != null) {
            // Removing the timer stops it from showing the failure toast after the dialog is
            // already closed.
            handler.removeCallbacks(timeout);
            timeout = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
