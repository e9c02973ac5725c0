/*
 * Tests the guide's daily-report list and the report form it opens, against the test backend. The
 * first test opens the list as a trip's link would, submits a safety report from the form and
 * refreshes the list to find it. The second reshapes the stored reports so they need two pages,
 * then checks that a failed next-page load can be retried.
 */
package com.branezo.tourist.ui.guide;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.TestSupport;
import com.branezo.tourist.view.PullToRefresh.PullDownView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Activity_GuideReportTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        ((MyApplication) RuntimeEnvironment.getApplication()).setManagerId("101");
    }

    @Test
    public void dailyReportForCurrentTripShowsInReportList() {
        // opened as RouteDetailsActivity's 日情 link does for the current trip 1001 (projectType 1)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_GuideMainReport.class)
                .putExtra("id", 1).putExtra("state", 0)
                .putExtra("routeState", "正在出团").putExtra("name", "峨眉山-乐山大佛三日游").putExtra("receive_state", "已接待")
                .putExtra("day", "共3天").putExtra("time", "2026-12-10-2026-12-12").putExtra("itemId", "1001")
                .putExtra("type", "internal").putExtra("managerId", "101").putExtra("iswarn", false);
        Activity_GuideMainReport list = Robolectric.buildActivity(Activity_GuideMainReport.class, intent).setup().get();
        ListView rows = ((PullDownView) list.findViewById(R.id.pullDown)).getListView();
        TestSupport.waitFor(() -> rows.getAdapter().getCount() == 3 + 2); // the guide's three reports, header, footer

        // btn_report starts the form. The form is built from that captured intent and shows the
        // trip name passed along with it.
        list.findViewById(R.id.btn_report).performClick();
        Intent toReport = shadowOf(list).getNextStartedActivity();
        Activity_GuideReport report = Robolectric.buildActivity(Activity_GuideReport.class, toReport).setup().get();
        assertEquals("峨眉山-乐山大佛三日游", ((TextView) report.findViewById(R.id.report_name)).getText().toString());
        // report_type_danger selects the type that the new row later shows as 安全隐患.
        report.findViewById(R.id.report_type_danger).performClick();
        ((EditText) report.findViewById(R.id.report_content_et)).setText("金顶索道停运，改为步行下山。");
        report.findViewById(R.id.report_submit).performClick();
        // Waiting for the form to finish covers the submit round trip.
        TestSupport.waitFor(report::isFinishing);

        list.onRefresh(); // pulled down on return
        // After the refresh the list holds four reports. The new one is found by its content
        // because its position is not fixed.
        TestSupport.waitFor(() -> rows.getAdapter().getCount() == 4 + 2);
        HashMap<?, ?> newest = null;
        for (int i = 1; i <= 4; i++) {
            HashMap<?, ?> r = (HashMap<?, ?>) rows.getItemAtPosition(i);
            if (r.get("content").equals("金顶索道停运，改为步行下山。")) newest = r;
        }
        assertEquals("安全隐患", newest.get("mattersType"));
        assertEquals("峨眉山-乐山大佛三日游", newest.get("itemName"));
        assertEquals("SC20261210A", newest.get("strokeNumber"));
    }

    @Test
    public void reportWithoutImagesIsListedAndAFailedPageIsLoadedAgain() throws Exception {
        JSONArray reports = backend.Store.db().getJSONArray("reports");
        reports.getJSONObject(0).remove("images"); // a report sent without photos
        // Nine copies of the second report, with ids 900 to 908, join the seeded three. Ten rows
        // fit on page one, leaving two for page two.
        for (int i = 0; i < 9; i++) reports.put(new JSONObject(reports.getJSONObject(1).toString()).put("id", "90" + i));
        backend.Store.set("reports", reports.toString()); // the guide has twelve reports: two pages
        // Unlike the first test, this intent carries only the id and state extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_GuideMainReport.class).putExtra("id", 1).putExtra("state", 1);
        Activity_GuideMainReport list = Robolectric.buildActivity(Activity_GuideMainReport.class, intent).setup().get();
        ListView rows = ((PullDownView) list.findViewById(R.id.pullDown)).getListView();
        TestSupport.waitFor(() -> rows.getAdapter().getCount() == 10 + 2);

        // A failed next-page request resets the footer to 加载更多. The following request must still
        // ask for page two, bringing the list to all twelve rows plus header and footer.
        backend.Store.set("failing", "[\"list\"]");
        GuideScreens.more(rows);
        TextView footer = GuideScreens.footer(rows);
        TestSupport.waitFor(() -> "加载更多".equals(footer.getText().toString()));
        backend.Store.set("failing", "[]");
        GuideScreens.more(rows); // page 2 again
        TestSupport.waitFor(() -> rows.getAdapter().getCount() == 12 + 2);
    }
}
