/*
 * Robolectric tests of the manager's home screen, run against the test backend. They cover sign-in
 * through SplashActivity, the trip lists with search, filter and load-more, the statistics
 * WebViews and their date range, the message pages, the mine page and logout, and fragments
 * removed before their replies arrive. ManagerMainActivity keeps its filter and date values in
 * static fields, which setUp clears so no test sees another's choices. Screens started for a
 * result are built from the recorded request and answered by hand through answer(), and the home
 * is then paused and resumed so it reloads. The RecordingWebView shadow keeps every URL and script
 * handed to a WebView, and pageData reads the last three of them to see what a statistics page was
 * given.
 */
package com.branezo.tourist.ui.manager;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.TestSupport;
import com.branezo.tourist.constant.Constant;
import com.branezo.tourist.ui.SplashActivity;
import com.branezo.tourist.ui.guide.TeamDetailsActivity;
import com.branezo.tourist.ui.manager.choose.ChooseMainActivity;
import com.branezo.tourist.ui.manager.choose.calendar.CaldroidActivity;
import com.branezo.tourist.ui.manager.fragment.statistical.setting.SetupStatisticsActivity;
import com.branezo.tourist.ui.manager.fragment.message.FragmentAudit;
import com.branezo.tourist.ui.manager.fragment.message.FragmentDeal;
import com.branezo.tourist.ui.manager.fragment.team.FragmentTeam;
import com.branezo.tourist.util.SharedPreferencesUtil;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Config registers RecordingWebView for every WebView created in these tests, so each
 * statistics page's loads are recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManagerMainActivityTest.RecordingWebView.class)
public class ManagerMainActivityTest {
    /**
     * A WebView whose pages always finish loading, as on a device, and that keeps every URL and script handed to
     * it (Robolectric's own shadow keeps only the last). A script does not load a page.
     */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * The order of this list matters, because pageData expects the page URL, then the getData
         * script, then the setStatDate script as its last three entries.
         */
        final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            loaded.add(url);
            if (!url.startsWith("javascript:")) {
                // Page URLs run the client's page-start and page-finish callbacks before the real
                // load. Scripts the client sends in response are recorded after the page's URL.
                performSuccessfulPageLoadClientCallbacks();
                super.loadUrl(url);
            }
        }
    }

    private ActivityController<ManagerMainActivity> controller;
    private ManagerMainActivity home;

    @Before
    public void setUp() {
        TestSupport.startBackend();
        // The static fields keep their values between tests in one process, so each test starts
        // with no type, city or dates, and with jpush at -1.
        ManagerMainActivity.itemType = ManagerMainActivity.cityName = "";
        ManagerMainActivity.regionStartDate = ManagerMainActivity.regionEndDate = "";
        ManagerMainActivity.startDate = ManagerMainActivity.endDate = "";
        ManagerMainActivity.jpush = -1;
    }

    /** The manager's home as SplashActivity opens it (乐山市文化广电旅游局, id 301). */
    private void openHome(Intent fromSplash) {
        // The controller is kept so that tests can pause and resume the home later, which makes
        // its pages reload.
        controller = Robolectric.buildActivity(ManagerMainActivity.class, fromSplash).setup();
        home = controller.get();
    }

    /** The start with a saved manager session goes straight to the home. */
    private void openHome() {
        // With a saved manager id, SplashActivity skips the sign-in and starts the home at once;
        // that recorded intent is then used to build it.
        SharedPreferencesUtil.setParameter("manager_managerId", "301");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        openHome(shadowOf(splash).getNextStartedActivity());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static List<String> rows(View page, int pullDownId, int id) {
        ListView list = ((PullDownView) page.findViewById(pullDownId)).getListView();
        // The PullDownView's list wraps its adapter with header and footer rows. The wrapped
        // adapter gives only the data rows, each built through getView so its text can be read.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) out.add(text(adapter.getView(i, null, list), id));
        return out;
    }

    private View page(int pagerId, int i) {
        ViewPager pager = (ViewPager) home.findViewById(pagerId);
        // The pager is null until the tab holding it has made its view, so callers get null and
        // their waits keep polling.
        return pager == null ? null : ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private static List<String> trips(View page) {
        // An empty list for a page not yet made lets size checks inside waitFor simply fail and
        // retry instead of throwing.
        return page == null ? new ArrayList<>() : rows(page, R.id.now_pullDownView, R.id.route_item_title);
    }

    /** Hands the answer of the screen `to` (started for a result by `from`) back to `from`. */
    private static void answer(Activity from, Intent request, Activity to) {
        // This delivers the result code and data that `to` set when it finished to `from`'s
        // onActivityResult.
        shadowOf(from).receiveResult(request, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** Picks a date range in the calendar screen that `from` has just opened. */
    private static void pickRange(Activity from, int[] start, int[] end) {
        // Popping the request for a result, and checking its class, catches a click that opened
        // some other screen.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(CaldroidActivity.class.getName(), request.getComponent().getClassName());
        CaldroidActivity calendar = Robolectric.buildActivity(CaldroidActivity.class, request).setup().get();
        ((DatePicker) calendar.findViewById(R.id.caldroid_start)).updateDate(start[0], start[1] - 1, start[2]);
        ((DatePicker) calendar.findViewById(R.id.caldroid_end)).updateDate(end[0], end[1] - 1, end[2]);
        calendar.findViewById(R.id.caldroid_sure).performClick();
        answer(from, request, calendar);
    }

    @Test
    public void signInTripsSearchFilterAndDetails() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((EditText) splash.findViewById(R.id.splash_username)).setText("lsly");
        ((EditText) splash.findViewById(R.id.splash_password)).setText("123456");
        splash.findViewById(R.id.splash_role_manager).performClick();
        splash.findViewById(R.id.splash_login).performClick();
        // Sign-in needs an answer from the backend, so the test waits; peek leaves the intent in
        // place for the next line to pop.
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(ManagerMainActivity.class.getName(), intent.getComponent().getClassName());
        openHome(intent);

        // current trips, then a search narrows them
        TestSupport.waitFor(() -> trips(page(R.id.route_viewPage, 0)).size() == 3);
        assertEquals(Arrays.asList("九寨沟-黄龙精品四日游", "成都-都江堰-青城山二日游", "峨眉山-乐山大佛三日游"),
                trips(page(R.id.route_viewPage, 0)));
        EditText search = (EditText) home.findViewById(R.id.main_search_et);
        search.setText("峨眉");
        // The search goes through onEditorAction with IME_ACTION_SEND, the same path the
        // keyboard's send key takes.
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestSupport.waitFor(() -> trips(page(R.id.route_viewPage, 0)).size() == 1);
        assertEquals("峨眉山-乐山大佛三日游", trips(page(R.id.route_viewPage, 0)).get(0));
        home.findViewById(R.id.screen_btn_cancel).performClick();

        // upcoming trips, narrowed by the filter screen to 乐山 from 2026-12-16 to 2026-12-31
        home.findViewById(R.id.route_will_tours).performClick();
        TestSupport.waitFor(() -> trips(page(R.id.route_viewPage, 1)).size() == 4);
        home.findViewById(R.id.screen_iv).performClick();
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        ChooseMainActivity choose = Robolectric.buildActivity(ChooseMainActivity.class, request).setup().get();
        ListView regions = (ListView) choose.findViewById(R.id.choose_region_list);
        // The region list fills from the backend with six regions. Row 0 is the one that puts 乐山
        // into choose_city.
        TestSupport.waitFor(() -> regions.getAdapter().getCount() == 6);
        regions.performItemClick(null, 0, 0);
        assertEquals("目的地：乐山", text(choose, R.id.choose_city));
        choose.findViewById(R.id.choose_time_ll).performClick();
        pickRange(choose, new int[]{2026, 12, 16}, new int[]{2026, 12, 31});
        assertEquals("2026-12-16 至 2026-12-31", text(choose, R.id.choose_time));
        choose.findViewById(R.id.choose_sure).performClick();
        answer(home, request, choose);
        // The filter's result reaches the list only after the home resumes, as it would when the
        // filter screen closes on a device.
        controller.pause().resume();
        TestSupport.waitFor(() -> trips(page(R.id.route_viewPage, 1)).size() == 1);
        assertEquals("乐山美食文化一日游", trips(page(R.id.route_viewPage, 1)).get(0));
        // tv_search reports how many trips the filter found.
        assertEquals("共搜索到1个行程", text(page(R.id.route_viewPage, 1), R.id.tv_search));

        // a row opens the trip's details
        ((PullDownView) page(R.id.route_viewPage, 1).findViewById(R.id.now_pullDownView)).getListView().performItemClick(null, 1, 1);
        // The click above uses position 1 because position 0 of the wrapped list is the
        // PullDownView's header row. The started intent carries the one filtered trip's id.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("1006", open.getStringExtra("itemId"));
        ManagerRouteDetailsActivity details = Robolectric.buildActivity(ManagerRouteDetailsActivity.class, open).setup().get();
        TestSupport.waitFor(() -> !text(details, R.id.details_name).isEmpty());
        assertEquals("乐山美食文化一日游", text(details, R.id.details_name));
        assertEquals("即将出团", text(details, R.id.details_team_state));
        assertEquals("2026-12-18-2026-12-18", text(details, R.id.details_time));
    }

    private static List<String> loaded(WebView webView) {
        // Shadow.extract returns the RecordingWebView shadow that the Config attached to this
        // WebView.
        return ((RecordingWebView) Shadow.extract(webView)).loaded;
    }

    /** The data the page got through getData(...) after it last loaded, with the range given to setStatDate. */
    private static JSONObject pageData(WebView webView, String page, String range) throws Exception {
        List<String> urls = loaded(webView);
        // The wait ends only when at least three entries exist and the last one is setStatDate, so
        // that a load has pushed both scripts. An empty range means all dates.
        TestSupport.waitFor(() -> urls.size() >= 3 && urls.get(urls.size() - 1).startsWith("javascript:setStatDate"));
        assertEquals("javascript:setStatDate('" + range + "')", urls.get(urls.size() - 1));
        assertEquals("file:///android_asset/web/" + page, urls.get(urls.size() - 3));
        String data = urls.get(urls.size() - 2);
        assertTrue(data, data.startsWith("javascript:getData("));
        // The JSON is cut out between "javascript:getData(" and the closing ")", so
        // "javascript:getData({...})" yields "{...}".
        return new JSONObject(data.substring("javascript:getData(".length(), data.length() - 1));
    }

    private static void assertCounts(JSONObject data, int total, String first, int firstValue) throws Exception {
        assertEquals(total, data.getInt("total"));
        assertEquals(first, data.getJSONArray("rows").getJSONObject(0).getString("name"));
        assertEquals(firstValue, data.getJSONArray("rows").getJSONObject(0).getInt("value"));
    }

    /** The WebView of statistics page i, once the pager has made it. */
    private WebView web(int i) {
        View page = page(R.id.rank_viewPage, i);
        return page == null ? null : (WebView) page.findViewById(R.id.webview_customer);
    }

    @Test
    public void statisticsPagesFollowTheSettingsRange() throws Exception {
        openHome();
        // the first two pages load at once; all dates: the destinations and home cities of all 56 tourists
        home.findViewById(R.id.tab_statistical_rl).performClick();
        // The ViewPager prepares one neighbour page by default, so opening the tab makes pages 0
        // and 1 but not page 2.
        TestSupport.waitFor(() -> web(0) != null && web(1) != null);
        assertCounts(pageData(web(0), "destination.html", ""), 56, "乐山", 21);
        assertCounts(pageData(web(1), "tourists.html", ""), 56, "成都", 22);
        // Clearing the recordings means the pageData calls after the settings change can only see
        // URLs from the reload.
        loaded(web(0)).clear();
        loaded(web(1)).clear();

        // settings: choose 2026-12-01 to 2026-12-31
        home.findViewById(R.id.screen_setting).performClick();
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        SetupStatisticsActivity setup = Robolectric.buildActivity(SetupStatisticsActivity.class, request).setup().get();
        // The "choose" option has to be picked before the time row opens a calendar.
        setup.findViewById(R.id.setting_rbtn_choose).performClick();
        setup.findViewById(R.id.setting_time_ll).performClick();
        pickRange(setup, new int[]{2026, 12, 1}, new int[]{2026, 12, 31});
        // After the pick, the settings screen shows the range's start date in
        // setting_time_of_arrival.
        assertEquals("2026-12-01", text(setup, R.id.setting_time_of_arrival));
        setup.findViewById(R.id.setting_btn_sure).performClick();
        answer(home, request, setup);
        controller.pause().resume();

        // back on the home the pages reload and get the counts of the 7 trips leaving in December
        home.findViewById(R.id.team_trip).performClick();
        TestSupport.waitFor(() -> web(2) != null);
        String range = "2026-12-01 至 2026-12-31";
        // Every count comes from the same reload, with the range now limited to trips leaving in
        // the chosen month: 25 tourists on pages 0 and 1, and 7 trips on page 2.
        assertCounts(pageData(web(0), "destination.html", range), 25, "乐山", 12);
        assertCounts(pageData(web(1), "tourists.html", range), 25, "成都", 8);
        assertCounts(pageData(web(2), "team-num.html", range), 7, "成都中国青年旅行社", 6);
    }

    @Test
    public void messagesShowTripsToReviewAndEmergenciesToHandle() {
        openHome();
        home.findViewById(R.id.tab_msg_rl).performClick();
        TestSupport.waitFor(() -> page(R.id.message_viewPage, 0) != null
                && rows(page(R.id.message_viewPage, 0), R.id.message_audit_pullDownView, R.id.audit_item_name).size() == 2);
        View audit = page(R.id.message_viewPage, 0);
        // message_audit_num shows the number of rows followed by 条.
        assertEquals("2条", text(audit, R.id.message_audit_num));
        assertEquals(Arrays.asList("泰国曼谷-芭提雅六日游", "乐山美食文化一日游"),
                rows(audit, R.id.message_audit_pullDownView, R.id.audit_item_name));

        home.findViewById(R.id.message_deal).performClick();
        TestSupport.waitFor(() -> page(R.id.message_viewPage, 1) != null
                && rows(page(R.id.message_viewPage, 1), R.id.message_deal_pullDownView, R.id.deal_item_name).size() == 2);
        View deal = page(R.id.message_viewPage, 1);
        assertEquals("2条", text(deal, R.id.message_deal_num));
        assertEquals(Arrays.asList("峨眉山-乐山大佛三日游（SC20261210A）", "成都-都江堰-青城山二日游（SC20261209C）"),
                rows(deal, R.id.message_deal_pullDownView, R.id.deal_item_name));
    }

    /** Ten more rows of a table like its row `from`, told apart by `key` (id0…id9), with the other values given as name, value. */
    private static void addRows(String table, int from, String key, String id, String... values) throws Exception {
        JSONArray rows = backend.Store.db().getJSONArray(table);
        for (int i = 0; i < 10; i++) {
            // Going through toString and a new JSONObject makes each row a separate copy, so put
            // does not change the template row. For example, addRows("items", 5, "itemId", "4")
            // adds rows with itemId "40" to "49". values is read in pairs, with names at even
            // indexes and values at odd ones.
            JSONObject row = new JSONObject(rows.getJSONObject(from).toString()).put(key, id + i);
            for (int v = 0; v < values.length; v += 2) row.put(values[v], values[v + 1]);
            rows.put(row);
        }
        // The extended table is written back through Store.set, so the backend serves the new rows
        // to requests made after this.
        backend.Store.set(table, rows.toString());
    }

    /** The names on the message page i: 0 审核 (trips), 1 处理 (emergencies). */
    private List<String> messages(int i) {
        View page = page(R.id.message_viewPage, i);
        // Page 0 is read with the audit list and name ids, and page 1 with the deal ones.
        return page == null ? new ArrayList<>() : i == 0 ? rows(page, R.id.message_audit_pullDownView, R.id.audit_item_name)
                : rows(page, R.id.message_deal_pullDownView, R.id.deal_item_name);
    }

    @Test
    public void messagesLoadTheirNextPageAndSearchByTrip() throws Exception {
        addRows("items", 5, "itemId", "4"); // 乐山美食文化一日游 awaiting review: 12 in all
        addRows("emergencies", 1, "infoId", "4"); // on 峨眉山-乐山大佛三日游, not handled: 12 in all
        openHome();
        home.findViewById(R.id.tab_msg_rl).performClick();
        int[] lists = {R.id.message_audit_pullDownView, R.id.message_deal_pullDownView};
        String[] words = {"泰国", "青城山"};
        List<List<String>> found = Arrays.asList(Arrays.asList("泰国曼谷-芭提雅六日游"), Arrays.asList("成都-都江堰-青城山二日游（SC20261209C）"));
        for (int i = 0; i < 2; i++) {
            // Copying i into the local page gives the lambdas below a variable that is effectively
            // final.
            int page = i;
            if (i == 1) home.findViewById(R.id.message_deal).performClick();
            // The first page of each list holds ten rows, and a click on the "more" row then
            // brings in the other two.
            TestSupport.waitFor(() -> messages(page).size() == 10);
            more(page(R.id.message_viewPage, i), lists[i]).performClick();
            // The wait is for any change rather than for 12, so a wrong count fails the assertion
            // below with a message instead of running out the wait.
            TestSupport.waitFor(() -> messages(page).size() != 10);
            assertEquals(12, messages(i).size());
            // search is called directly on the page's fragment, so it runs without any typing.
            Fragment list = ((FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.message_viewPage)).getAdapter()).getItem(i);
            if (i == 0) ((FragmentAudit) list).search(words[i]);
            else ((FragmentDeal) list).search(words[i]);
            TestSupport.waitFor(() -> messages(page).equals(found.get(page)));
        }
    }

    @Test
    public void mineShowsProfileAndLogoutReturnsToSignIn() {
        openHome();

        home.findViewById(R.id.tab_mine_rl).performClick();
        // The mine page is a fragment found by its tag, and its profile texts arrive from the
        // backend later.
        TestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("FragmentMine") != null
                && "周志明".equals(text(home, R.id.manager_mine_name)));
        assertEquals("乐山市文化广电旅游局", text(home, R.id.manager_mine_company));
        assertEquals("lsly", text(home, R.id.manager_mine_ID));
        assertEquals("0833-2422345", text(home, R.id.manager_mine_phone));
        assertEquals("lslyj@example.com", text(home, R.id.manager_mine_email));

        home.findViewById(R.id.btn_exit_login_manager).performClick();
        // Logout sets the saved manager id to an empty string.
        assertEquals("", SharedPreferencesUtil.getStringData("manager_managerId"));
        assertTrue(home.isFinishing());
        Intent back = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), back.getComponent().getClassName());
        SplashActivity signIn = Robolectric.buildActivity(SplashActivity.class, back).setup().get();
        assertNotNull(signIn.findViewById(R.id.splash_login));
        // With no saved id, SplashActivity stays on sign-in and starts nothing.
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    /** Ten more trips like 1001 (峨眉山-乐山大佛三日游) with the status and dates given, so that the lists have a second page. */
    private static void addTrips(String status, String date) throws Exception {
        // The id prefix is "2" followed by the status, so status "1" gives itemIds "210" to "219".
        // Both dates of each copy are set to the given one, which places the copies among the
        // current or the past trips.
        addRows("items", 0, "itemId", "2" + status, "status", status, "departureDate", date, "returnDate", date);
    }

    private void search(String word) {
        EditText search = (EditText) home.findViewById(R.id.main_search_et);
        search.setText(word);
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /** The "加载更多" row under a list (a click loads the next page). */
    private static TextView more(View page, int pullDownId) {
        ListView list = ((PullDownView) page.findViewById(pullDownId)).getListView();
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The last position of the wrapping adapter is the list's footer, and its first child is
        // the text that loads the next page.
        return (TextView) ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
    }

    @Test
    public void tripListsKeepTheSearchOnLoadMore() throws Exception {
        addTrips("1", "2026-12-10");
        addTrips("3", "2025-10-01");
        openHome();

        // 13 current trips; "峨眉" finds 11, and the second page brings the 11th only
        TestSupport.waitFor(() -> trips(page(R.id.route_viewPage, 0)).size() == 10);
        search("峨眉");
        // Waiting for a trip that does not match to leave the list shows that the search result
        // has replaced the first load.
        TestSupport.waitFor(() -> !trips(page(R.id.route_viewPage, 0)).contains("九寨沟-黄龙精品四日游"));
        more(page(R.id.route_viewPage, 0), R.id.now_pullDownView).performClick();
        TestSupport.waitFor(() -> trips(page(R.id.route_viewPage, 0)).size() > 10);
        assertEquals(Collections.nCopies(11, "峨眉山-乐山大佛三日游"), trips(page(R.id.route_viewPage, 0)));

        // 23 past trips; "峨眉" finds 12: 峨眉山避暑两日游, 峨眉山跨年两日游 and the ten added
        home.findViewById(R.id.route_already_tours).performClick();
        TestSupport.waitFor(() -> trips(page(R.id.route_viewPage, 2)).size() == 10);
        search("峨眉");
        TestSupport.waitFor(() -> trips(page(R.id.route_viewPage, 2)).indexOf("峨眉山避暑两日游") == 0);
        more(page(R.id.route_viewPage, 2), R.id.now_pullDownView).performClick();
        TestSupport.waitFor(() -> trips(page(R.id.route_viewPage, 2)).size() > 10);
        List<String> past = trips(page(R.id.route_viewPage, 2));
        assertEquals(12, past.size());
        // The two matches already in the backend come first, followed by the ten added copies.
        assertEquals(Collections.nCopies(10, "峨眉山-乐山大佛三日游"), past.subList(2, 12));
    }

    @Test
    public void statisticsSettingsCancelKeepsTheRangeInForce() {
        openHome();
        home.findViewById(R.id.tab_statistical_rl).performClick();
        home.findViewById(R.id.screen_setting).performClick();
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        SetupStatisticsActivity setup = Robolectric.buildActivity(SetupStatisticsActivity.class, request).setup().get();
        setup.findViewById(R.id.setting_rbtn_choose).performClick();
        setup.findViewById(R.id.setting_time_ll).performClick();
        pickRange(setup, new int[]{2026, 12, 1}, new int[]{2026, 12, 31});
        // Cancel still finishes the screen with a result, and answer delivers it to the home so
        // that any handling of a cancel runs.
        setup.findViewById(R.id.setting_btn_cancel).performClick();
        answer(home, request, setup);

        // opened again, the settings still show all dates
        home.findViewById(R.id.screen_setting).performClick();
        request = shadowOf(home).getNextStartedActivityForResult().intent;
        setup = Robolectric.buildActivity(SetupStatisticsActivity.class, request).setup().get();
        // The placeholder text shows again, which means the range picked before the cancel was not
        // kept.
        assertEquals("起始日期", text(setup, R.id.setting_time_of_arrival));
    }

    @Test
    public void messagesPageMadeAgainHasItsTwoPagesOnce() {
        openHome();
        home.findViewById(R.id.tab_msg_rl).performClick();
        TestSupport.waitFor(() -> page(R.id.message_viewPage, 0) != null);
        FragmentManager fm = home.getSupportFragmentManager();
        Fragment messages = fm.findFragmentByTag("FragmentMessage");
        // Detaching and re-attaching makes the messages fragment build its view again. The checks
        // below then see two pages rather than a duplicated set, and the deal tab still turns blue
        // when clicked.
        fm.beginTransaction().detach(messages).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(messages).commit();
        fm.executePendingTransactions();

        assertEquals(2, ((ViewPager) home.findViewById(R.id.message_viewPage)).getAdapter().getCount());
        TextView deal = (TextView) home.findViewById(R.id.message_deal);
        deal.performClick();
        assertEquals(home.getResources().getColor(R.color.dodgerblue), deal.getCurrentTextColor());
    }

    @Test
    public void mineLeftBeforeItsFailedAnswer() {
        openHome();
        TestSupport.waitFor(() -> trips(page(R.id.route_viewPage, 0)).size() == 3);
        // The failure is set before the click, so the mine page's profile request is the one that
        // fails.
        backend.Store.set("failing", "[\"personal.detail\"]");
        home.findViewById(R.id.tab_mine_rl).performClick();
        FragmentManager fm = home.getSupportFragmentManager();
        // Running the pending transactions adds the mine fragment so it sends its request. The
        // fragment is then removed before runPostedReply delivers the failure, and the test passes
        // if that throws nothing.
        fm.executePendingTransactions();
        fm.beginTransaction().remove(fm.findFragmentByTag("FragmentMine")).commit();
        fm.executePendingTransactions();
        TestSupport.runPostedReply();
    }

    private static List<String> names(ViewGroup rows) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.team_child_name);
            // Only rows that have a name view are counted, so children such as the section header
            // and title are skipped.
            if (name != null) out.add(name.getText().toString());
        }
        return out;
    }

    /** The team page (team.FragmentTeam) on the team screen it takes the trip from. */
    @Test
    public void teamPageShowsTheLeaderOfAnOutboundTripAndOutlivesALeftScreen() {
        Constant.W = 1080; // set by SplashActivity on the way to this screen
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamDetailsActivity.class)
                .putExtra("itemId", "1005").putExtra("type", "outbound");
        // The activity is only created and started, and this FragmentTeam is added by hand over
        // its content. The fragment reads the trip (1005, outbound) from the host activity's
        // intent.
        FragmentManager fm = Robolectric.buildActivity(TeamDetailsActivity.class, intent).create().start().get().getSupportFragmentManager();
        FragmentTeam team = new FragmentTeam();
        fm.beginTransaction().add(android.R.id.content, team).commit();
        fm.executePendingTransactions();
        LinearLayout leaders = (LinearLayout) team.getView().findViewById(R.id.layout_guide);
        // For this outbound trip the leader appears in the guide section, filled in once the
        // backend answers.
        TestSupport.waitFor(() -> names(leaders).contains("张伟"));

        FragmentTeam left = new FragmentTeam();
        fm.beginTransaction().add(android.R.id.content, left).commit();
        fm.executePendingTransactions();
        // The second fragment is removed before its reply arrives. The test passes if delivering
        // that reply to the removed fragment throws nothing.
        fm.beginTransaction().remove(left).commit();
        fm.executePendingTransactions();
        TestSupport.runPostedReply();
    }
}
