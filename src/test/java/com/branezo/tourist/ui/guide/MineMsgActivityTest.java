/*
 * Robolectric tests of the guide's profile screen and the complaint and enforcement lists it
 * opens. The backend is started before each test, and each test sets the application's manager id
 * before any screen is built. The first test follows the profile's counters into the two lists and
 * then logs out. The second removes the photos from every stored check and expects the check list
 * to load all the same.
 */
package com.branezo.tourist.ui.guide;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.TestSupport;
import com.branezo.tourist.ui.SplashActivity;
import com.branezo.tourist.util.SharedPreferencesUtil;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.branezo.tourist.TestSupport.waitFor;
import static com.branezo.tourist.ui.guide.GuideScreens.list;
import static com.branezo.tourist.ui.guide.GuideScreens.opened;
import static com.branezo.tourist.ui.guide.GuideScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MineMsgActivityTest {

    @Before
    public void setUp() {
        // Starts the backend before each test, so the store edits made in one test begin from the
        // backend's data.
        TestSupport.startBackend();
    }

    private static String text(MineMsgActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileComplaintsChecksAndLogout() {
        // Both the saved preference and the application's manager id are set to 101. The logout
        // check below then reads the preference back as cleared.
        SharedPreferencesUtil.setParameter("guide_managerId", "101");
        ((MyApplication) RuntimeEnvironment.getApplication()).setManagerId("101");
        // The profile is opened with the guide's ID card number as its idCard extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineMsgActivity.class).putExtra("idCard", "511102198503150012");
        MineMsgActivity profile = Robolectric.buildActivity(MineMsgActivity.class, intent).setup().get();
        waitFor(() -> "张伟".equals(text(profile, R.id.my_name)));
        assertEquals("男 乐山峨眉国际旅行社 zhangwei 13980612345", text(profile, R.id.my_sex) + " " + text(profile, R.id.my_company) + " "
                + text(profile, R.id.my_account) + " " + text(profile, R.id.my_phone));
        // The profile shows 3 complaints and 4 checks. The lists opened below hold exactly those
        // counts.
        assertEquals("3 4", text(profile, R.id.textview_complained) + " " + text(profile, R.id.textview_enforce));

        // complaints against my trips, newest first
        profile.findViewById(R.id.my_complained).performClick();
        Activity_guideComplained complained = Robolectric.buildActivity(Activity_guideComplained.class,
                opened(profile, Activity_guideComplained.class)).setup().get();
        ListView complaints = list(complained, R.id.msg_route_pullToRefresh);
        waitFor(() -> texts(complaints, R.id.msg_route_item_name).size() == 3);
        // With the newest first, index 2 is the oldest of the three complaints.
        assertEquals("行程中多次用餐质量差，与合同约定标准不符。", texts(complaints, R.id.msg_route_item_name).get(2));

        // enforcement checks of my trips, newest first
        profile.findViewById(R.id.my_enforce).performClick();
        Activity_guideEnforce enforce = Robolectric.buildActivity(Activity_guideEnforce.class, opened(profile, Activity_guideEnforce.class)).setup().get();
        ListView checks = list(enforce, R.id.pullDown);
        waitFor(() -> texts(checks, R.id.enforce_item_title).size() == 4);
        assertEquals(Arrays.asList("导游证件及行程单检查", "购物点停留时间检查", "导游证件及行程单检查", "旅游团队餐饮标准检查"), texts(checks, R.id.enforce_item_title));
        // The score is shown with its unit, as "80分" on the second check.
        assertEquals("80分", texts(checks, R.id.enforce_item_score).get(1));

        profile.findViewById(R.id.textview_exit).performClick();
        // Logging out clears the saved manager id to an empty string, finishes the profile and
        // opens the splash.
        assertEquals("", SharedPreferencesUtil.getStringData("guide_managerId"));
        assertTrue(profile.isFinishing());
        opened(profile, SplashActivity.class);
    }

    @Test
    public void checksWithoutPhotosAreListed() throws Exception {
        // Every check loses its images field, and the edited array is written back to the store
        // before the screen loads.
        JSONArray checks = backend.Store.db().getJSONArray("checks");
        for (int i = 0; i < checks.length(); i++) checks.getJSONObject(i).remove("images");
        backend.Store.set("checks", checks.toString());
        ((MyApplication) RuntimeEnvironment.getApplication()).setManagerId("101");
        // Built without an intent, the check list is filled using only the application's manager
        // id.
        Activity_guideEnforce enforce = Robolectric.buildActivity(Activity_guideEnforce.class).setup().get();
        ListView checkList = list(enforce, R.id.pullDown);
        waitFor(() -> texts(checkList, R.id.enforce_item_title).size() == 4);
    }
}
