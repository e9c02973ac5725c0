/*
 * Robolectric tests that drive the guide's home screen against a backend started for each test.
 * They cover signing in through the splash form, the three trip tabs held by a ViewPager (current,
 * upcoming and past), search, pull-to-refresh, paging through a load-more footer, the trip details
 * screen, the message tab and the mine tab. Rows are read by building them through the list
 * adapters, so the assertions see the texts a user would see. Every check on backend data is
 * wrapped in waitFor with a condition on the rows, because the responses arrive after the
 * triggering call returns.
 */
package com.branezo.tourist.ui.guide;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.TestSupport;
import com.branezo.tourist.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.branezo.tourist.TestSupport.waitFor;
import static com.branezo.tourist.ui.guide.GuideScreens.list;
import static com.branezo.tourist.ui.guide.GuideScreens.more;
import static com.branezo.tourist.ui.guide.GuideScreens.opened;
import static com.branezo.tourist.ui.guide.GuideScreens.tap;
import static com.branezo.tourist.ui.guide.GuideScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideMainActivityTest {

    /**
     * Starts the backend before each test. Tests that build the home through GuideScreens.home
     * also start it there, right before the session is stored.
     */
    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    /** The trip list of one tab of the home's 行程 page. */
    private static ListView trips(GuideMainActivity home, int tab) {
        // The fragment at index tab is taken from the pager's adapter, and its view is searched
        // for the pull-down list. In these tests 0 is the current tab, 1 the upcoming tab and 2
        // the past tab.
        ViewPager pager = (ViewPager) home.findViewById(R.id.route_viewPage);
        return list(((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView(), R.id.now_pullDownView);
    }

    /** The names of the rows that show a sign-in line: the scenic spots, hotels and shops. */
    private static List<String> sites(ListView itinerary) {
        // Collects, in row order, the names of the rows whose sign-in view is shown. The day rows
        // leave that view hidden, which is why the expected itinerary below has seven names for
        // three days.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < itinerary.getAdapter().getCount(); i++) {
            // Each row is built fresh with a null convertView, so no recycled view carries text
            // over from another row.
            View row = itinerary.getAdapter().getView(i, null, itinerary);
            if (row.findViewById(R.id.route_details_sign).getVisibility() == View.VISIBLE) {
                out.add(((TextView) row.findViewById(R.id.route_details_name)).getText().toString());
            }
        }
        return out;
    }

    @Test
    public void guideSignsInAndBrowsesSearchesAndOpensTrips() {
        // setup() takes the splash through create, start and resume, so its form is ready to fill
        // in.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((EditText) splash.findViewById(R.id.splash_username)).setText("zhangwei");
        ((EditText) splash.findViewById(R.id.splash_password)).setText("123456");
        // Login answers asynchronously. peekNextStartedActivity leaves the queued intent in place,
        // so opened() can then take it and check that it targets GuideMainActivity.
        splash.findViewById(R.id.splash_login).performClick();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The home is built from the very intent the splash started, so it gets whatever extras
        // the login put on it.
        GuideMainActivity home = Robolectric.buildActivity(GuideMainActivity.class, opened(splash, GuideMainActivity.class)).setup().get();

        // 正在出团: guide 101's two current trips, soonest first
        ListView now = trips(home, 0);
        // Waits for exactly two rows before comparing their order, so a list that is still loading
        // is not compared early.
        waitFor(() -> texts(now, R.id.route_item_title).size() == 2);
        assertEquals(Arrays.asList("九寨沟-黄龙精品四日游", "峨眉山-乐山大佛三日游"), texts(now, R.id.route_item_title));

        // search narrows the list
        EditText search = (EditText) home.findViewById(R.id.main_search_et);
        search.setText("乐山");
        // IME_ACTION_SEND on the search box is what runs the search; setting the text alone does
        // not change the list.
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> texts(now, R.id.route_item_title).equals(Arrays.asList("峨眉山-乐山大佛三日游")));

        // a row opens its details: the trip's days and the sites of each day
        now.performItemClick(null, 1, 0);
        // Position 1 is the first data row, after the pull-down header at 0. After the search that
        // row is the only remaining trip, so its details must carry itemId 1001.
        Intent details = opened(home, RouteDetailsActivity.class);
        assertEquals("1001", details.getStringExtra("itemId"));
        RouteDetailsActivity route = Robolectric.buildActivity(RouteDetailsActivity.class, details).setup().get();
        TextView day = (TextView) route.findViewById(R.id.details_day);
        // The day total is filled from the details response, so the itinerary is read only after
        // it shows three days.
        waitFor(() -> "共3天".equals(day.getText().toString()));
        ListView itinerary = (ListView) route.findViewById(R.id.details_listView);
        // texts keeps only rows where the day view is visible, so each day is listed once even
        // though several rows follow it.
        assertEquals(Arrays.asList("第1天", "第2天", "第3天"), texts(itinerary, R.id.route_details_day));
        // The sites run in day order: two on day 1, four on day 2 and one on day 3.
        assertEquals(Arrays.asList("乐山大佛景区", "乐山嘉州长城酒店", "峨眉山金顶", "万年寺", "峨眉山红珠山宾馆", "峨眉山竹叶青茶叶店", "报国寺"),
                sites(itinerary));

        // 即将出团
        home.findViewById(R.id.route_will_tours).performClick();
        // Clicking the tab header switches the pager. The list is then taken from the upcoming
        // fragment's own view.
        ListView will = trips(home, 1);
        waitFor(() -> texts(will, R.id.route_item_title).size() == 3);
        assertEquals(Arrays.asList("峨眉山金顶冬季两日游", "泰国曼谷-芭提雅六日游", "海螺沟冰川三日游"), texts(will, R.id.route_item_title));

        // 历史出团: 11 trips, newest first, 10 a page; "加载更多" brings the last one
        home.findViewById(R.id.route_already_tours).performClick();
        ListView past = trips(home, 2);
        // The first page holds 10 of the 11 past trips, with the newest first.
        waitFor(() -> texts(past, R.id.route_item_title).size() == 10);
        assertEquals("乐山大佛-东方佛都一日游", texts(past, R.id.route_item_title).get(0));
        // Taps the footer. The 11th and oldest trip is appended after the ten already shown.
        more(past);
        waitFor(() -> texts(past, R.id.route_item_title).size() == 11);
        assertEquals("峨眉山跨年两日游", texts(past, R.id.route_item_title).get(10));
        // a search after 加载更多 asks for the result's first page again
        search.setText("峨眉");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The result is exactly the two matching trips. Paging restarts at the first page, so the
        // search does not add to the 11 rows loaded before.
        waitFor(() -> texts(past, R.id.route_item_title).equals(Arrays.asList("峨眉山避暑两日游", "峨眉山跨年两日游")));
    }

    /** Pulls the list down past the refresh height and lets go, then waits for the refreshed rows. */
    private static void pullToRefresh(ListView list) {
        // All three events share the down time t. The finger goes down at y 10 and is dragged to y
        // 1000, a 990-pixel pull, before release.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 1000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 1000, 0));
        // The pull-down header is adapter position 0, and its first child holds the status text.
        TextView header = (TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
        // Read right after the release, the header must already show that a refresh is running.
        assertEquals("正在刷新…", header.getText().toString());
        // The header's return to its idle text marks the end of the refresh, so callers can read
        // the rows afterwards.
        waitFor(() -> header.getText().toString().equals("下拉刷新"));
    }

    /**
     * Runs a search the way the user does: type the keywords, then send from the keyboard.
     */
    private static void search(GuideMainActivity home, String keywords) {
        EditText search = (EditText) home.findViewById(R.id.main_search_et);
        search.setText(keywords);
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void pullToRefreshKeepsTheSearchOfEachTripList() {
        // Builds the home for guide 101 through the saved session, with no sign-in form involved.
        GuideMainActivity home = GuideScreens.home("101");
        ListView now = trips(home, 0);
        waitFor(() -> texts(now, R.id.route_item_title).size() == 2);
        search(home, "乐山");
        waitFor(() -> texts(now, R.id.route_item_title).size() == 1);
        pullToRefresh(now);
        // The refreshed list still holds only the trip matching "乐山", so the refresh reloads with
        // that tab's search instead of the full list.
        assertEquals(Arrays.asList("峨眉山-乐山大佛三日游"), texts(now, R.id.route_item_title));

        // tap idles the main looper, so the fragment switch has run before the next tab's list is
        // looked up.
        tap(home, R.id.route_will_tours);
        ListView will = trips(home, 1);
        waitFor(() -> texts(will, R.id.route_item_title).size() == 3);
        search(home, "泰国");
        waitFor(() -> texts(will, R.id.route_item_title).size() == 1);
        pullToRefresh(will);
        assertEquals(Arrays.asList("泰国曼谷-芭提雅六日游"), texts(will, R.id.route_item_title));

        tap(home, R.id.route_already_tours);
        ListView past = trips(home, 2);
        waitFor(() -> texts(past, R.id.route_item_title).size() == 10);
        search(home, "峨眉");
        waitFor(() -> texts(past, R.id.route_item_title).size() == 2);
        pullToRefresh(past);
        // The past tab keeps its search too: two rows rather than the first page of ten.
        assertEquals(Arrays.asList("峨眉山避暑两日游", "峨眉山跨年两日游"), texts(past, R.id.route_item_title));
    }

    @Test
    public void tripPageCreatedAgainKeepsItsThreeTabs() {
        GuideMainActivity home = GuideScreens.home("101");
        FragmentManager fm = home.getSupportFragmentManager();
        Fragment route = fm.findFragmentById(R.id.content_frameLayout);
        // Detaching and then attaching the route fragment destroys and recreates its view.
        // executePendingTransactions applies each step at once, instead of leaving it queued.
        fm.beginTransaction().detach(route).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(route).commit();
        fm.executePendingTransactions();
        // Runs any work posted while the view was rebuilt, before the pager is inspected.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) home.findViewById(R.id.route_viewPage);
        // The recreated page still has its three tabs.
        assertEquals(3, pager.getAdapter().getCount());
        tap(home, R.id.route_will_tours);
        // A tab marks itself as selected by showing its header text in the lineblue color.
        assertEquals(home.getResources().getColor(R.color.lineblue), ((TextView) home.findViewById(R.id.route_will_tours)).getCurrentTextColor());
        ListView will = trips(home, 1);
        waitFor(() -> texts(will, R.id.route_item_title).size() == 3);
        search(home, "泰国");
        // A search on the rebuilt page still narrows the upcoming list to a single trip.
        waitFor(() -> texts(will, R.id.route_item_title).equals(Arrays.asList("泰国曼谷-芭提雅六日游")));
    }

    @Test
    public void pastTripsAreKeptWhenTheirNextPageFails() {
        GuideMainActivity home = GuideScreens.home("101");
        home.findViewById(R.id.route_already_tours).performClick();
        ListView past = trips(home, 2);
        waitFor(() -> texts(past, R.id.route_item_title).size() == 10);
        // Puts guide.itemlist on the backend's failing list, so the next page request fails.
        backend.Store.set("failing", "[\"guide.itemlist\"]");
        more(past);
        TextView footer = GuideScreens.footer(past);
        // The footer goes back to "加载更多" once the failed load has ended, so the user can try
        // again.
        waitFor(() -> "加载更多".equals(footer.getText().toString()));
        // The ten rows already loaded stay in place after the failure.
        assertEquals(10, texts(past, R.id.route_item_title).size());
        // With the failing list emptied, the same footer tap loads the 11th trip.
        backend.Store.set("failing", "[]");
        more(past);
        waitFor(() -> texts(past, R.id.route_item_title).size() == 11);
    }

    @Test
    public void pastTripsShowAtOnceWhenTheirTabIsOpenedAgain() {
        GuideMainActivity home = GuideScreens.home("101");
        home.findViewById(R.id.route_already_tours).performClick();
        // trips() is called again on every poll, so each check reads the fragment the pager holds
        // at that moment.
        waitFor(() -> texts(trips(home, 2), R.id.route_item_title).size() == 10);
        tap(home, R.id.route_now_tours);// 历史出团's page is let go
        // back on 历史出团: the new page shows the trips it holds while it asks for them again
        home.findViewById(R.id.route_already_tours).performClick();
        // Checked without waitFor: the reopened page must show its ten held trips at once, before
        // its new request answers.
        assertEquals(10, texts(trips(home, 2), R.id.route_item_title).size());
        assertEquals("乐山大佛-东方佛都一日游", texts(trips(home, 2), R.id.route_item_title).get(0));
    }

    @Test
    public void messageTabListsTripMessagesSignInsAndDailyReports() {
        GuideMainActivity home = GuideScreens.home("101");
        // Opens the message tab. Its three sub-lists are trip messages, sign-ins and daily
        // reports.
        tap(home, R.id.tab_msg_rl);
        ListView messages = list(home, R.id.msg_route_pullToRefresh);
        // Four trip messages are expected, each made of the trip name followed by its status text.
        waitFor(() -> texts(messages, R.id.msg_route_item_name).size() == 4);
        assertEquals(Arrays.asList("九寨沟-黄龙精品四日游 收到游客投诉2条", "峨眉山-乐山大佛三日游 行程已确认", "泰国曼谷-芭提雅六日游 待审核",
                "峨眉山金顶冬季两日游 车辆信息已更新"), texts(messages, R.id.msg_route_item_name));

        tap(home, R.id.msg_sign_tv);
        ListView signs = list(home, R.id.msg_sign_pullToRefresh);
        waitFor(() -> texts(signs, R.id.sign_item_name).size() == 3);
        assertEquals(Arrays.asList("乐山嘉州长城酒店", "乐山大佛景区", "九寨沟景区"), texts(signs, R.id.sign_item_name));
        // The first sign-in row has no leave time, so it shows the not-signed text, including its
        // two trailing spaces.
        assertEquals("离开：未签到  ", texts(signs, R.id.sign_item_leave).get(0));

        tap(home, R.id.msg_report_tv);
        ListView reports = list(home, R.id.pullDown);
        waitFor(() -> texts(reports, R.id.report_item_content).size() == 3);
        assertEquals(Arrays.asList("日常上报", "安全隐患", "日常上报"), texts(reports, R.id.report_item_type));
        // A report's name combines the trip name with the team code in full-width parentheses.
        assertEquals("九寨沟-黄龙精品四日游（SC20261207B）", texts(reports, R.id.report_item_name).get(1));
    }

    @Test
    public void mineTabShowsProfileAndCountersAndTheCountersOpenMyTrips() {
        GuideMainActivity home = GuideScreens.home("101");
        tap(home, R.id.tab_mine_rl);
        TextView name = (TextView) home.findViewById(R.id.mine_name);
        waitFor(() -> "张伟".equals(name.getText().toString()));
        assertEquals("所属公司:乐山峨眉国际旅行社", ((TextView) home.findViewById(R.id.mine_company)).getText().toString());
        assertEquals("D-5111-008812", ((TextView) home.findViewById(R.id.mine_tourID)).getText().toString());
        // 16 trips of 43 days in all; 3 complaints on them
        assertEquals("16 43 3", text(home, R.id.mine_team_num) + " " + text(home, R.id.mine_team_day_num) + " " + text(home, R.id.mine_team_warn_num));

        // The day counter opens ThreeActivity, which lists the guide's own trips in the same
        // three-tab layout.
        home.findViewById(R.id.mine_team_day_ll).performClick();
        ThreeActivity mine = Robolectric.buildActivity(ThreeActivity.class, opened(home, ThreeActivity.class)).setup().get();
        ListView now = list(mine, R.id.now_pullDownView);
        waitFor(() -> texts(now, R.id.route_item_title).size() == 2);
        assertEquals(Arrays.asList("九寨沟-黄龙精品四日游", "峨眉山-乐山大佛三日游"), texts(now, R.id.route_item_title));

        tap(mine, R.id.route_will_tours);// the tab's trips are broadcast to this app alone
        String will = "com.branezo.tourist.ui.guide.fragment.route.fragmentwill.select";
        // Waits for at least one broadcast with the upcoming tab's action.
        waitFor(() -> shadowOf(mine.getApplication()).getBroadcastIntents().stream().anyMatch(i -> will.equals(i.getAction())));
        for (Intent sent : shadowOf(mine.getApplication()).getBroadcastIntents()) {
            // Every broadcast with that action must be limited by setPackage to the app's own
            // package.
            if (will.equals(sent.getAction())) assertEquals("com.branezo.tourist", sent.getPackage());
        }
    }

    /**
     * Reads the current text of a TextView on the home screen.
     */
    private static String text(GuideMainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
