/*
 * Builds, in code, a full-width popup of three stacked buttons: the caller's two click listeners
 * go on the first two, and the third closes the popup.
 */
package com.branezo.tourist.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 底部弹出的选择框：拍照 / 从相册选择 / 取消
 */
public class ChoicePopupWindow extends PopupWindow {

    public ChoicePopupWindow(Activity context, View.OnClickListener takePhoto, View.OnClickListener pickPhoto) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        addButton(layout, "拍照", takePhoto);
        addButton(layout, "从相册选择", pickPhoto);
        // Cancel only dismisses; on the first two buttons, the caller's listeners decide whether
        // to dismiss.
        addButton(layout, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Setting a background drawable, even a transparent one, together with focusable lets the
        // popup close on outside touches and the back key.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void addButton(LinearLayout layout, String text, View.OnClickListener l) {
        Button button = new Button(layout.getContext());
        button.setText(text);
        button.setOnClickListener(l);
        // Each button fills the width and is as tall as its text.
        layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
