/*
 * A dialog built in code that shows a title, a centred message and one dismiss button. The
 * constructor only stores the title and message, and onCreate builds the views from them.
 */
package com.branezo.tourist.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：标题、内容、确定按钮
 */
public class ContentDialog extends Dialog {

    private String title;
    private String msg;

    /** cancelable: 点击外部或返回键能否关闭 */
    public ContentDialog(Context context, String title, String msg, boolean cancelable) {
        super(context);
        this.title = title;
        this.msg = msg;
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(title);
        // Converts 16 density-independent pixels to pixels, for example 32 on a density-2.0
        // screen, and uses that as padding on all four sides.
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        TextView msgView = new TextView(getContext());
        msgView.setText(msg);
        msgView.setGravity(Gravity.CENTER);
        layout.addView(msgView);
        Button sure = new Button(getContext());
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button always dismisses, whatever cancelable was set to.
                dismiss();
            }
        });
        layout.addView(sure);
        setContentView(layout);
    }
}
