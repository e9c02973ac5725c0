/*
 * Renders two QR-code screens under Robolectric and reads their images back with ZXing to check
 * what they encode. The trip-code screen gets the extras a manager's trip details would send, and
 * its decoded text is parsed as JSON so the item id and type can be checked. The guide's own code
 * screen gets only an ID-card extra, and its decoded text must equal a forward URL built from the
 * application's properties map and that ID.
 */
package com.branezo.tourist.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.ui.guide.MyCodeActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CodeActivityTest {

    /**
     * Takes the ImageView's bitmap, copies its ARGB pixels into one array, and passes them to
     * ZXing's QR reader through a luminance source and hybrid binarizer. It throws if the drawable
     * is not a BitmapDrawable or if no QR code is found.
     */
    private static String decode(ImageView image) throws Exception {
        Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        // The stride equals the width, so pixel (x, y) lands at index y * width + x, which is the
        // row-major layout RGBLuminanceSource reads.
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
    }

    @Test
    public void tripCodeAndMyCodeDecodeToWhatWasPutIn() throws Exception {
        // 管理端行程详情的入口（另两个入口放的是同一组 extras 的子集）
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CodeActivity.class)
                .putExtra("manager", 1).putExtra("itemId", "1001").putExtra("type", "internal")
                .putExtra("itemData", "2026-12-10-2026-12-12").putExtra("itemName", "峨眉山-乐山大佛三日游")
                .putExtra("days", "3").putExtra("guideName", "");
        CodeActivity trip = Robolectric.buildActivity(CodeActivity.class, intent).setup().get();
        // Only itemId and type are asserted, so other fields in the JSON payload can change
        // without failing this test.
        JSONObject code = new JSONObject(decode((ImageView) trip.findViewById(R.id.code_image)));
        assertEquals("1001", code.getString("itemId"));
        assertEquals("internal", code.getString("type"));

        // 导游“我的信息”→ 我的二维码
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), MyCodeActivity.class)
                .putExtra("idCard", "511102198503150012");
        MyCodeActivity my = Robolectric.buildActivity(MyCodeActivity.class, mine).setup().get();
        // The expected URL is built from the same properties map the app reads, so the test checks
        // the path, shop id, ID passed in and apps code rather than fixed host values.
        assertEquals(MyApplication.propertiesmap.get("codeURL") + "/forward.do?qcode&shopid=" + MyApplication.propertiesmap.get("shopid")
                        + "&path=guide_desc&id=511102198503150012&apps=" + MyApplication.propertiesmap.get("appsCode"),
                decode((ImageView) my.findViewById(R.id.image_zxing)));
    }
}
