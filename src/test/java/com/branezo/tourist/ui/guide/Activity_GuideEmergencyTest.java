/*
 * Drives the guide's emergency-report screen through Robolectric against the test backend:
 * choosing an event type, typing details, picking a place, attaching photos from the gallery or
 * the camera, and submitting. Each test first starts the backend and sets the manager id in setUp.
 * It then opens the screen with the same trip extras and waits for the event-type grid to fill
 * before touching it. Results are checked either on the guide's own emergency list or directly in
 * backend.Store, whose "failing" key is used to make the report call fail so a retry can be
 * checked.
 */
package com.branezo.tourist.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.TestSupport;
import com.branezo.tourist.constant.ActivityRestCode;
import com.branezo.tourist.constant.Constant;
import com.branezo.tourist.view.PullToRefresh.PullDownView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Activity_GuideEmergencyTest {

    /**
     * Every test needs the backend running and manager id 101, the same value the screens receive
     * as their managerId extra.
     */
    @Before
    public void setUp() {
        TestSupport.startBackend();
        Constant.W = 1080;
        ((MyApplication) RuntimeEnvironment.getApplication()).setManagerId("101");
    }

    /** Opened as RouteDetailsActivity does for the guide's current trip 1001; waits for the six event types. */
    private Activity_GuideEmergency open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_GuideEmergency.class)
                .putExtra("itemId", "1001").putExtra("type", "internal").putExtra("managerId", "101");
        // setup() takes the activity through create, start and resume. The event types arrive
        // asynchronously, so the wait holds until all six are in the adapter; a click on position
        // 2 before then would hit an empty grid.
        Activity_GuideEmergency a = Robolectric.buildActivity(Activity_GuideEmergency.class, intent).setup().get();
        GridView types = (GridView) a.findViewById(R.id.emergency_grid_event);
        TestSupport.waitFor(() -> types.getAdapter().getCount() == 6);
        return a;
    }

    /**
     * Writes a five-byte file of fixed content into the app's cache directory, giving the selector
     * result and the upload a real path whose file name shows up in the uploaded URL.
     */
    private static File photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        return f;
    }

    @Test
    public void reportWithTypePlaceAndTwoPhotosIsListedUnderMyEmergencies() throws Exception {
        Activity_GuideEmergency a = open();
        // The reporter field is already filled from the backend before any input is made.
        assertEquals("张伟", ((TextView) a.findViewById(R.id.event_people_value)).getText().toString());
        GridView types = (GridView) a.findViewById(R.id.emergency_grid_event);
        types.performItemClick(null, 2, 2); // 游客走失
        ((EditText) a.findViewById(R.id.exception_et)).setText("游客在金顶与团队走散");

        a.findViewById(R.id.relativelayout_location).performClick();
        // The place comes from Activity_InputLocation, started for a result. The test builds that
        // activity from the captured intent, types and confirms, then passes its result code and
        // intent back with receiveResult, as the system would on return.
        ShadowActivity.IntentForResult toPlace = shadowOf(a).getNextStartedActivityForResult();
        Activity_InputLocation place = Robolectric.buildActivity(Activity_InputLocation.class, toPlace.intent).setup().get();
        ((EditText) place.findViewById(R.id.input_location_et)).setText("峨眉山金顶");
        place.findViewById(R.id.input_location_sure).performClick();
        shadowOf(a).receiveResult(toPlace.intent, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
        assertEquals("峨眉山金顶", ((TextView) a.findViewById(R.id.event_place_value)).getText().toString());

        // the add tile opens the choice; 从相册选择 opens the image selector, which returns two photos
        GridView photos = (GridView) a.findViewById(R.id.exception_gridView);
        // With no photo attached, position 0 is the add tile. Clicking it shows a popup whose
        // child 1 is the gallery choice here and child 0 the camera choice in the second test.
        photos.performItemClick(null, 0, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(1).performClick();
        // The gallery choice starts the image selector; receiveResult answers it with RESULT_OK
        // and the two cached file paths under EXTRA_RESULT, in the order p1 then p2.
        Intent toGallery = shadowOf(a).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), toGallery.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo("p1.jpg").getPath());
        picked.add(photo("p2.jpg").getPath());
        shadowOf(a).receiveResult(toGallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, picked));
        assertEquals(3, photos.getAdapter().getCount()); // two photos and the add tile

        // Submitting uploads the photos and posts the report, so waiting for the screen to finish
        // waits for the whole round trip.
        a.findViewById(R.id.button_emergency_update).performClick();
        TestSupport.waitFor(a::isFinishing);

        // 我的应急事件, tab 全部: the new event (unhandled) with its two uploaded photos, beside the seeded three
        Activity_GuideMineEmergency mine = Robolectric.buildActivity(Activity_GuideMineEmergency.class).setup().get();
        ViewPager pager = (ViewPager) mine.findViewById(R.id.route_viewPage);
        // Tab 0 of the pager is the all-events page. Its fragment's PullDownView wraps the
        // ListView, whose position 0 is the header, so the data rows are read from 1 to 4.
        ListView list = ((PullDownView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView()
                .findViewById(R.id.now_pullDownView)).getListView();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 4 + 2); // rows + header + footer
        HashMap<?, ?> row = null;
        // The new event is found by its content rather than assumed at a fixed position. If no row
        // matches, row stays null and the next assert throws a NullPointerException.
        for (int i = 1; i <= 4; i++) {
            HashMap<?, ?> r = (HashMap<?, ?>) list.getItemAtPosition(i);
            if (r.get("content").equals("游客在金顶与团队走散")) row = r;
        }
        assertEquals("游客走失", row.get("emergencyType"));
        assertEquals("峨眉山-乐山大佛三日游", row.get("itemName"));
        // "0" is the state the new, unhandled event carries.
        assertEquals("0", row.get("state"));
        // images is one comma-joined string of uploaded URLs. Each must be the backend's upload
        // path with a numeric part followed by the original file name, kept in picking order: p1
        // first, then p2.
        String[] paths = ((String) row.get("images")).split(",");
        assertEquals(2, paths.length);
        assertTrue(paths[0].matches("http://127\\.0\\.0\\.1:8765/files/upload\\d+-p1\\.jpg"));
        assertTrue(paths[1].matches("http://127\\.0\\.0\\.1:8765/files/upload\\d+-p2\\.jpg"));
    }

    @Test
    public void cameraPhotoOutlivesRecreationAndAFailedReportIsToldAndSentAgain() throws Exception {
        // Registers a fake camera app so Robolectric's package manager resolves
        // ACTION_IMAGE_CAPTURE to an activity when the camera choice is tapped.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_GuideEmergency.class)
                .putExtra("itemId", "1001").putExtra("type", "internal").putExtra("managerId", "101");
        // The controller is kept so that this same activity can be recreated later in the test.
        ActivityController<Activity_GuideEmergency> c = Robolectric.buildActivity(Activity_GuideEmergency.class, intent).setup();
        Activity_GuideEmergency first = c.get();
        ((GridView) first.findViewById(R.id.exception_gridView)).performItemClick(null, 0, 0);
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick(); // 拍照
        Intent toCamera = shadowOf(first).getNextStartedActivity();
        // The screen names its target file through EXTRA_OUTPUT. The test creates the folder and
        // writes the shot there itself, as a camera app would.
        File shot = new File(((Uri) toCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        Files.write(shot.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});

        // the system rebuilds the screen while the camera is open
        Activity_GuideEmergency a = c.recreate().get();
        // The recreated instance loads the type list again, so the same six-type wait is repeated
        // before the grid is used.
        GridView types = (GridView) a.findViewById(R.id.emergency_grid_event);
        TestSupport.waitFor(() -> types.getAdapter().getCount() == 6);
        // The camera result carries no data intent, so the photo can only be found through the
        // output path the first instance chose. A count of 2 shows that this path survived
        // recreation.
        a.onActivityResult(ActivityRestCode.REQUEST_CAMERA, Activity.RESULT_OK, null);
        assertEquals(2, ((GridView) a.findViewById(R.id.exception_gridView)).getAdapter().getCount()); // the photo and the add tile

        types.performItemClick(null, 2, 2);
        ((EditText) a.findViewById(R.id.exception_et)).setText("游客在金顶与团队走散");
        // The place is fed straight through onActivityResult with REQUEST_LOCATION and a
        // "location" extra, skipping the input screen used in the first test.
        a.onActivityResult(ActivityRestCode.REQUEST_LOCATION, Activity.RESULT_OK, new Intent().putExtra("location", "峨眉山金顶"));
        // The stored event count is taken before submitting, so the new entry is expected at index
        // events and the total at events + 1.
        int events = backend.Store.db().optJSONArray("emergencies").length();
        // Listing "report" as failing makes the report call fail. The screen must show the
        // network-failure toast and stay open with its input kept.
        backend.Store.set("failing", "[\"report\"]");
        a.findViewById(R.id.button_emergency_update).performClick();
        TestSupport.waitFor(() -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        // Clearing the failing list lets the second tap succeed without re-entering anything.
        backend.Store.set("failing", "[]");
        a.findViewById(R.id.button_emergency_update).performClick(); // sent again, as filled in
        TestSupport.waitFor(a::isFinishing);
        JSONArray all = backend.Store.db().optJSONArray("emergencies");
        assertEquals(events + 1, all.length());
        // The new event's single image URL names a temp file, which is the camera output file the
        // screen created, not a gallery file.
        assertTrue(all.getJSONObject(events).getString("images").matches("http://127\\.0\\.0\\.1:8765/files/upload\\d+-temp\\d+\\.jpg"));
    }

    @Test
    public void emptyTypeOrTextIsRefusedBeforeAnyCall() {
        Activity_GuideEmergency a = open();
        // Counting first lets the last assert prove that neither refused tap posted anything.
        int events = backend.Store.db().optJSONArray("emergencies").length();
        // With nothing chosen, the type check refuses first. After type 0 is chosen, the empty
        // details text is the next refusal, which shows the checks run in that order.
        a.findViewById(R.id.button_emergency_update).performClick();
        assertEquals("请选择应急事件类型", ShadowToast.getTextOfLatestToast());
        ((GridView) a.findViewById(R.id.emergency_grid_event)).performItemClick(null, 0, 0);
        a.findViewById(R.id.button_emergency_update).performClick();
        assertEquals("请填写事件详情", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(events, backend.Store.db().optJSONArray("emergencies").length());
    }
}
