/*
 * Robolectric tests that feed a picture to CaptureActivity as if the camera had returned it, then
 * check which screen opens, if any. One test scans the code image CodeActivity draws and follows
 * it into CodeDetailsActivity, whose fields fill in from the backend. Another removes the detail
 * fragments before their replies arrive, and the last scans a blank picture.
 */
package com.branezo.tourist.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.TestSupport;
import com.branezo.tourist.ui.enforce.CodeDetailsActivity;
import com.branezo.tourist.ui.enforce.fragment.details.FragmentRoute;
import com.branezo.tourist.ui.enforce.fragment.details.FragmentTeam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from the same seed data whatever an earlier
        // test changed.
        TestSupport.startBackend();
    }

    /** 扫描给定图片：返回扫码页的影子（相机请求已被取走） */
    private static ShadowActivity scan(Bitmap picture) {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(capture);
        // CaptureActivity's setup must have requested a camera picture for a result, or this line
        // throws.
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A for-result start is also recorded in the plain started-activity queue, so it is
        // removed here and a later getNextStartedActivity returns only what the scan result opens.
        shadow.getNextStartedActivity();
        // Returns the picture under the data extra, where an ACTION_IMAGE_CAPTURE result carries
        // its thumbnail.
        shadow.receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        return shadow;
    }

    @Test
    public void scannedTripCodeOpensItsRouteAndTeam() {
        Intent code = new Intent(RuntimeEnvironment.getApplication(), CodeActivity.class)
                .putExtra("itemId", "1001").putExtra("type", "internal").putExtra("itemName", "峨眉山-乐山大佛三日游");
        CodeActivity codeActivity = Robolectric.buildActivity(CodeActivity.class, code).setup().get();
        Bitmap picture = ((BitmapDrawable) ((ImageView) codeActivity.findViewById(R.id.code_image)).getDrawable()).getBitmap();

        Intent details = scan(picture).getNextStartedActivity();
        assertEquals(CodeDetailsActivity.class.getName(), details.getComponent().getClassName());
        final CodeDetailsActivity activity = Robolectric.buildActivity(CodeDetailsActivity.class, details).setup().get();
        // The fields fill in only after the backend replies, so the looper is idled until both the
        // header value and the route fragment's name show the item name.
        TestSupport.waitFor(() -> "峨眉山-乐山大佛三日游".equals(((TextView) activity.findViewById(R.id.line_value)).getText().toString())
                && "峨眉山-乐山大佛三日游".equals(((TextView) activity.findViewById(R.id.code_details_route_name)).getText().toString()));
        assertEquals("SC20261210A", ((TextView) activity.findViewById(R.id.trip_num_value)).getText().toString());
        assertEquals("峨眉山-乐山大佛三日游", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
    }

    @Test
    public void detailsLeftBeforeTheirAnswers() {
        Intent details = new Intent(RuntimeEnvironment.getApplication(), CodeDetailsActivity.class)
                .putExtra("itemId", "1001").putExtra("type", "internal");
        FragmentManager fm = Robolectric.buildActivity(CodeDetailsActivity.class, details).create().start().get().getSupportFragmentManager();
        for (Fragment page : new Fragment[]{new FragmentRoute(), new FragmentTeam()}) {
            fm.beginTransaction().add(android.R.id.content, page).commit();
            fm.executePendingTransactions();
            // Removing the page right after adding it leaves its request unanswered while the page
            // is gone.
            fm.beginTransaction().remove(page).commit();
            fm.executePendingTransactions();
            // Runs the late reply against the removed page; the test passes if this throws
            // nothing.
            TestSupport.runPostedReply();
        }
    }

    @Test
    public void pictureWithoutCodeOpensNothing() {
        // A blank 100 by 100 picture holds no code.
        ShadowActivity shadow = scan(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
        // After the camera request taken in scan, the unreadable picture must start no further
        // screen.
        assertNull(shadow.getNextStartedActivity());
    }
}
