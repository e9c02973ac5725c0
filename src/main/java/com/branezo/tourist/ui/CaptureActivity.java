/*
 * Scans a trip QR code through the system camera app. It never sets a layout: on first creation it
 * launches the camera for a result. When the photo comes back it reads the pixels, decodes the QR
 * text with ZXing, and parses that text as JSON with itemId and type, the format CodeActivity
 * encodes. It then opens CodeDetailsActivity with those two values. It finishes in every case, so
 * nothing is left on screen.
 */
package com.branezo.tourist.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.ui.enforce.CodeDetailsActivity;
import com.branezo.tourist.util.dialog.ShowToast;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;

/**
 * 扫描行程二维码：系统相机拍照，识别后打开该行程的详情
 */
public class CaptureActivity extends BaseActivity {
    /**
     * Only one request is ever made, so onActivityResult does not check the code.
     */
    private static final int REQUEST_SCAN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {// 重建时相机已在前台，结果会返回给新页面
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_SCAN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a result without extras skips decoding and goes straight to
        // finish().
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            try {
                // With no output URI supplied, the camera returns a small preview bitmap under the
                // "data" key, so decoding works on that reduced image.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                int w = bitmap.getWidth(), h = bitmap.getHeight();
                // getPixels fills the array row by row with ARGB ints, the layout
                // RGBLuminanceSource expects for a w by h image.
                int[] pixels = new int[w * h];
                bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                // decode throws when no QR code is found, and JSONObject throws when the text is
                // not a JSON object with both keys; the catch handles all of these the same way.
                String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
                JSONObject code = new JSONObject(text);
                Intent intent = new Intent(this, CodeDetailsActivity.class);
                intent.putExtra("itemId", code.getString("itemId"));
                intent.putExtra("type", code.getString("type"));
                goToOtherClass(intent);
            } catch (Exception e) {
                ShowToast.showText(this, "无法识别的二维码");
            }
        }
        // Runs after success, failure and cancel alike, so the screen closes even when the details
        // screen was opened.
        finish();
    }
}
