/*
 * Robolectric test that opens the route details screen for a trip under way, as manager 101,
 * against the test backend. It waits for the trip to load, reports the trip to the police, and
 * then clicks each details button in turn. Each click is checked through the intent it starts,
 * with that intent's extras joined by spaces into one string per assertion, so a missing extra
 * shows up as "null" in the failure message.
 */
package com.branezo.tourist.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.TestSupport;
import com.branezo.tourist.ui.CodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.branezo.tourist.TestSupport.waitFor;
import static com.branezo.tourist.ui.guide.GuideScreens.opened;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RouteDetailsActivityTest {

    @Before
    public void setUp() {
        // The backend is started before each test because the screen loads the trip from it
        // asynchronously; every waitFor below polls until that answer has reached the views.
        TestSupport.startBackend();
    }

    @Test
    public void reportToPoliceAndLinksOfACurrentTrip() {
        ((MyApplication) RuntimeEnvironment.getApplication()).setManagerId("101");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteDetailsActivity.class)
                .putExtra("itemId", "1001").putExtra("type", "internal").putExtra("isWarn", false).putExtra("state", RouteDetailsActivity.ROUTENOW);
        RouteDetailsActivity route = Robolectric.buildActivity(RouteDetailsActivity.class, intent).setup().get();
        View police = route.findViewById(R.id.image_police);
        // waitFor is needed because the icon's visibility is set only once the trip has arrived
        // from the backend.
        waitFor(() -> police.getVisibility() == View.VISIBLE);// not yet reported

        police.performClick();// the trip goes to 乐山
        // The toast names the police unit of the trip's destination, so it shows that the report
        // used the loaded trip and not only the intent's extras.
        waitFor(() -> "已向乐山市公安局旅游警察支队（0833-2136110）报备".equals(ShadowToast.getTextOfLatestToast()));

        route.findViewById(R.id.image_emergency).performClick();
        Intent emergency = opened(route, Activity_GuideEmergency.class);
        assertEquals("1001 internal 101", emergency.getStringExtra("itemId") + " " + emergency.getStringExtra("type") + " " + emergency.getStringExtra("managerId"));

        route.findViewById(R.id.details_code).performClick();
        Intent code = opened(route, CodeActivity.class);
        // itemData carries the trip's start and end dates joined by a hyphen, and days carries the
        // day count as a string rather than an int.
        assertEquals("1001 internal 峨眉山-乐山大佛三日游 2026-12-10-2026-12-12 3", code.getStringExtra("itemId") + " " + code.getStringExtra("type")
                + " " + code.getStringExtra("itemName") + " " + code.getStringExtra("itemData") + " " + code.getStringExtra("days"));

        route.findViewById(R.id.details_team).performClick();
        Intent team = opened(route, TeamDetailsActivity.class);
        // state is read with -1 as the default, so an absent extra fails the assertion instead of
        // passing as 0.
        assertEquals("1001 internal 101 0", team.getStringExtra("itemId") + " " + team.getStringExtra("type") + " " + team.getStringExtra("managerId")
                + " " + team.getIntExtra("state", -1));

        route.findViewById(R.id.details_complain).performClick();
        Intent comments = opened(route, CommentsAndComplaintsActivity.class);
        assertEquals("1001 internal", comments.getStringExtra("itemId") + " " + comments.getStringExtra("type"));

        route.findViewById(R.id.details_report).performClick();// projectType 1: the daily-report list of the trip
        Intent report = opened(route, Activity_GuideMainReport.class);
        Bundle b = report.getExtras();
        // The report screen gets ints (id, state) and strings in one Bundle; name, day and
        // routeState are display texts built from the loaded trip.
        assertEquals("1 0 1001 internal 101 峨眉山-乐山大佛三日游 共3天 正在出团", b.getInt("id") + " " + b.getInt("state") + " " + b.getString("itemId")
                + " " + b.getString("type") + " " + b.getString("managerId") + " " + b.getString("name") + " " + b.getString("day") + " " + b.getString("routeState"));
    }
}
