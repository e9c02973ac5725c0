/*
 * Checks the guide's own-emergency screen: three pager tabs of all, unhandled and handled events
 * fed by the test backend, the details screen opened from a handled row, and next-page loading of
 * the handled list. The list helper reaches a tab's ListView through the pager's fragment. The
 * types helper waits for the tab to fill and joins the emergencyType of its rows, skipping the
 * header at position 0 and the footer at the end.
 */
package com.branezo.tourist.ui.guide;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.TestSupport;
import com.branezo.tourist.constant.Constant;
import com.branezo.tourist.view.MyListView;
import com.branezo.tourist.view.PullToRefresh.PullDownView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Activity_GuideMineEmergencyTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        Constant.W = 1080;
        ((MyApplication) RuntimeEnvironment.getApplication()).setManagerId("101");
    }

    /**
     * getItem gives the tab's fragment, and its view must already exist. This is why the helper is
     * used only after setup and, for tab 2, after that tab has been selected.
     */
    private static ListView list(ViewPager pager, int tab) {
        return ((PullDownView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView()
                .findViewById(R.id.now_pullDownView)).getListView();
    }

    /** The event types of a tab's rows, once they are in (the list also holds a header and a footer). */
    private static String types(ViewPager pager, int tab, int rows) {
        ListView list = list(pager, tab);
        // Waiting for an exact count, rows plus header and footer, keeps the helper from reading a
        // list that is still loading.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == rows + 2);
        StringBuilder s = new StringBuilder();
        for (int i = 1; i <= rows; i++) s.append(((HashMap<?, ?>) list.getItemAtPosition(i)).get("emergencyType")).append(";");
        return s.toString();
    }

    @Test
    public void allNotHandledAndHandledListsAndDetailsWithResults() {
        Activity_GuideMineEmergency a = Robolectric.buildActivity(Activity_GuideMineEmergency.class).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.route_viewPage);
        assertEquals("游客走失;游客受伤;交通事故;", types(pager, 0, 3));
        assertEquals("游客走失;", types(pager, 1, 1));
        // The handled tab is selected by clicking its title and idling the main looper before its
        // rows are read.
        a.findViewById(R.id.route_already_tours).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("游客受伤;交通事故;", types(pager, 2, 2));

        ListView handled = list(pager, 2);
        // Position 1 is the first handled row. Tapping it starts the details screen with that
        // event's id as foldId, here 501.
        handled.performItemClick(null, 1, 1);
        Intent toDetails = shadowOf(a).getNextStartedActivity();
        assertEquals("501", toDetails.getStringExtra("foldId"));
        Activity_GuideEmergencyDetails d = Robolectric.buildActivity(Activity_GuideEmergencyDetails.class, toDetails).setup().get();
        MyListView results = (MyListView) d.findViewById(R.id.myListview);
        // The results list gets its adapter only once the details have arrived, so a non-null
        // adapter marks the load as done.
        TestSupport.waitFor(() -> results.getAdapter() != null);
        assertEquals("九寨沟景区诺日朗瀑布栈道", ((TextView) d.findViewById(R.id.msg_enforce_emergency_place_value)).getText().toString());
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("已联系景区医务室进行包扎处理，游客可继续随团。", ((TextView) results.getAdapter().getView(0, null, results)
                .findViewById(R.id.msg_enforce_result_msg_value)).getText().toString());
        android.widget.GridView photos = (android.widget.GridView) d.findViewById(R.id.myGridView);
        assertEquals(2, photos.getAdapter().getCount());
        // getView builds a fresh item view for the first photo so that its drawable can be
        // inspected.
        android.widget.ImageView photo = (android.widget.ImageView) photos.getAdapter().getView(0, null, photos).findViewById(R.id.rounded_item_image);
        TestSupport.waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.mipmap.fail_icon);// the seed photo, not the fail icon
    }

    @Test
    public void handledListLoadsAFailedPageAgainAndStartsAgainAtPageOneWhenBackOnScreen() throws Exception {
        // 11 handled events: the seed's two and nine more like event 501
        JSONArray events = backend.Store.db().getJSONArray("emergencies");
        for (int i = 0; i < 9; i++) {
            // Each copy is rebuilt from the first event's JSON, so it keeps that event's handled
            // state. Only the infoId (900 to 908 for i = 0 to 8) and the date change.
            JSONObject e = new JSONObject(events.getJSONObject(0).toString());
            e.put("infoId", "90" + i).put("aroseDate", "2026-11-0" + (i + 1) + " 10:00");
            events.put(e);
        }
        // Store.set replaces the stored emergencies with the enlarged array before the screen is
        // built, so the screen's first load already sees eleven handled events.
        backend.Store.set("emergencies", events.toString());

        ActivityController<Activity_GuideMineEmergency> controller = Robolectric.buildActivity(Activity_GuideMineEmergency.class).setup();
        Activity_GuideMineEmergency a = controller.get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.route_viewPage);
        a.findViewById(R.id.route_already_tours).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView handled = list(pager, 2);
        // The first page shows ten rows, so one of the eleven handled events is left for page two.
        TestSupport.waitFor(() -> handled.getAdapter().getCount() == 10 + 2);
        // 加载更多失败后再加载：取回的仍是第二页
        backend.Store.set("failing", "[\"list\"]");
        // With list calls failing, more asks for the next page. The footer returning to 加载更多 marks
        // that failed load as finished.
        GuideScreens.more(handled);
        TextView footer = GuideScreens.footer(handled);
        TestSupport.waitFor(() -> "加载更多".equals(footer.getText().toString()));
        backend.Store.set("failing", "[]");
        // The retry must fetch page two again, ending at all eleven rows plus header and footer.
        GuideScreens.more(handled);
        TestSupport.waitFor(() -> handled.getAdapter().getCount() == 11 + 2);

        // 离开后回来：重新从第一页加载，不重复追加第二页
        controller.pause().resume();
        // The test first waits for the count to leave thirteen, then asserts exactly twelve: page
        // one again, not page two appended a second time.
        TestSupport.waitFor(() -> handled.getAdapter().getCount() != 11 + 2);
        assertEquals(10 + 2, handled.getAdapter().getCount());
    }
}
