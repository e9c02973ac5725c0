/*
 * Base activity for the app's screens. Each time one is created or resumed it records itself as
 * the static Constant.currentActivity, and it prepares a loading dialog for subclasses. It also
 * offers navigation shortcuts, QR code rendering used by the trip code screen, and two helpers
 * that settle a PullDownView once a paged request succeeds or fails.
 */
package com.branezo.tourist.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.BaseAdapter;

import com.branezo.tourist.constant.Constant;
import com.branezo.tourist.util.LogUtil;
import com.branezo.tourist.view.PullToRefresh.PullDownView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity {
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set again in onResume so the field tracks whichever activity is in front after the user
        // returns from another screen.
        Constant.currentActivity = this;
        // Created with its message here but never shown; subclasses show and dismiss it
        // themselves.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Constant.currentActivity = this;
    }

    public void goToOtherClass(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void goToOtherClass(Intent intent) {
        startActivity(intent);
    }

    public void goToOtherClass(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /** 关闭当前界面 */
    public void exit() {
        finish();
    }

    /** 生成二维码图片 */
    public Bitmap createImage(int width, int height, String text) {
        // Each matrix module becomes one pixel, stored row by row: in a 300x300 image, x=5, y=2
        // lands at index 2*300+5=605. Set modules are black and unset ones white. On a
        // WriterException it logs and returns null, so callers must handle a null bitmap.
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            LogUtil.e("二维码生成失败：" + e);
            return null;
        }
    }

    /** 数据加载完成后刷新列表和上拉/下拉状态 */
    public void setPullDownViewState(BaseAdapter adapter, int total, PullDownView pullDownView, int loaded, int page) {
        // The adapter is notified first so the list shows the new rows. The footer hides once
        // loaded reaches total: total 23 with 20 loaded keeps it, 23 of 23 hides it. Page 1 ends a
        // pull-down refresh; any other page ends a load-more.
        adapter.notifyDataSetChanged();
        if (total <= loaded) {
            pullDownView.setHideFooter();
        } else {
            pullDownView.setShowFooter();
        }
        if (page == 1) {
            pullDownView.RefreshComplete();
        } else {
            pullDownView.notifyDidMore();
        }
    }

    /** 请求失败时结束刷新/加载状态 */
    public void setErrorHttpChangeUI(int page, PullDownView pullDownView) {
        // Only ends the spinner for the page that failed; the footer and the adapter are left
        // unchanged.
        if (page == 1) {
            pullDownView.RefreshComplete();
        } else {
            pullDownView.notifyDidMore();
        }
    }
}
