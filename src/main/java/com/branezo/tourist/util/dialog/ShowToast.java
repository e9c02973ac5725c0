/*
 * Shows text as a short Toast in the given context; it keeps no state.
 */
package com.branezo.tourist.util.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ShowToast {

    public static void showText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
