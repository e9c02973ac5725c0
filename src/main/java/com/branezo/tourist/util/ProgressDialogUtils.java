/*
 * Shows and hides one non-cancelable submitting dialog held in a static field. Each show creates a
 * new dialog and replaces the reference, so dismiss closes only the most recent one and then
 * clears the field.
 */
package com.branezo.tourist.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 上传进度框
 */
public class ProgressDialogUtils {
    private static ProgressDialog progressDialog;

    public static void showUploadProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在提交...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissUploadProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when nothing was showing, so the dialog and its context are no longer
        // referenced.
        progressDialog = null;
    }
}
