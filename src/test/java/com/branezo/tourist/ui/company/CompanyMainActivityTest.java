/*
 * Drives the travel agency's home screen and the screens it opens, against a backend started
 * before each test and with the company id and type set on the application object. Helpers find
 * PullDownView lists, unwrap the header-and-footer adapter to read each data row's text, and send
 * touch drags on the main looper to trigger pull-to-refresh and row taps. Tests cover paging,
 * search and opening on the three route pages; the message, evaluation and profile tabs; failures
 * and empty results forced through backend.Store; a password change; and a check that layout
 * passes do not keep adding pre-draw listeners.
 */
package com.branezo.tourist.ui.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.TestSupport;
import com.branezo.tourist.constant.Constant;
import com.branezo.tourist.ui.CalendarActivity;
import com.branezo.tourist.ui.CodeActivity;
import com.branezo.tourist.ui.guide.TeamDetailsActivity;
import com.branezo.tourist.view.PullToRefresh.PullDownView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompanyMainActivityTest {
    /**
     * Built fresh in setUp once the backend, screen width and session are in place.
     */
    private CompanyMainActivity home;

    @Before
    public void setUp() {
        TestSupport.startBackend();
        // Set before the activity is built, so any sizes the screen derives from it at creation
        // see a nonzero width.
        Constant.W = 1080;
        // 成都中国青年旅行社 signed in
        ((MyApplication) RuntimeEnvironment.getApplication()).setManagerId("201");
        ((MyApplication) RuntimeEnvironment.getApplication()).setType("1");
        home = Robolectric.buildActivity(CompanyMainActivity.class).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The list inside a PullDownView, its rows read through the screen's own adapter. */
    private static ListView list(View root, int pullDownId) {
        return ((PullDownView) root.findViewById(pullDownId)).getListView();
    }

    private static List<String> rows(ListView list, int id) {
        // The ListView's adapter wraps the screen's adapter with header and footer rows, so
        // unwrapping it yields data rows only. Each row comes from getView with no convertView, so
        // this reads the adapter's data, not what is drawn on screen.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) out.add(text(adapter.getView(i, null, list), id));
        return out;
    }

    private View routePage(int i) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.route_viewPage);
        // Relies on getItem returning the fragment the pager already shows; its view is null until
        // that page exists, so callers check for null before reading rows.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** A tab's view once the tab adapter has added its fragment. */
    private View tab(String tag) {
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
        // Null until the tab's fragment has been added, so wait conditions can test for it before
        // reading rows.
        return f == null ? null : f.getView();
    }

    /** The pull-down header's text: "正在刷新…" while a refresh is under way. */
    private static String header(ListView list) {
        // Position 0 of the wrapping adapter is the pull-down header, and its first child is the
        // status label.
        return ((TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0)).getText().toString();
    }

    /** The "加载更多" row after the list's rows. */
    private static TextView footer(ListView list) {
        int rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
        // With n data rows the wrapping adapter holds the header at 0, the rows at 1..n and the
        // footer at n+1; for 10 rows the footer is position 11.
        return (TextView) ((ViewGroup) list.getAdapter().getView(rows + 1, null, list)).getChildAt(0);
    }

    /** Puts a finger on the list at y, drags it down by dy pixels and lets go. */
    private static void drag(ListView list, float y, float dy) {
        // Down, one move and up at x=10 with zero timestamps; a dy of 0 acts as a tap on the row
        // under y, and a large dy acts as a pull.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }

    /** The middle of the list's row at the position, as laid out now. */
    private static float middle(ListView list, int position) {
        // Child indices count from the first visible row, so the position is offset by
        // getFirstVisiblePosition; the row must be on screen, or getChildAt returns null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row.getTop() + row.getHeight() / 2f;
    }

    /** Scrolls the list back to its top, drags it down past the refresh height and lets go. */
    private static void pull(ListView list) {
        // Scrolls up by half a list height per step, for at most 20 steps, idling 100 ms after
        // each so the scroll settles and the drag starts with the first row showing.
        for (int i = 0; i < 20 && list.getFirstVisiblePosition() > 0; i++) {
            list.scrollListBy(-list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Starts at y=10 and moves 390 px down to y=400, a distance meant to go past the refresh
        // height.
        drag(list, 10, 390);
    }

    /** Taps the list's row at the position with a finger, once it is laid out on screen. */
    private static void tap(ListView list, int position) {
        // Idles first so the list is laid out, then scrolls down by half a height per step, for at
        // most 20 steps, until the position is visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < 20 && position > list.getLastVisiblePosition(); i++) {
            list.scrollListBy(list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A zero-length drag at the row's middle acts as a tap; the second of idling after it lets
        // the click run and any activity start be recorded.
        drag(list, middle(list, position), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String opened(Activity a) {
        // Takes the next started intent, so each call consumes one; if a click started nothing,
        // getComponent is called on null and throws.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tripsPagedSearchedAndOpened() {
        // Three current trips are expected, and their titles must come back in the order listed
        // below.
        TestSupport.waitFor(() -> routePage(0) != null && rows(list(routePage(0), R.id.now_pullDownView), R.id.route_item_title).size() == 3);
        assertEquals(Arrays.asList("九寨沟-黄龙精品四日游", "成都-都江堰-青城山二日游", "峨眉山-乐山大佛三日游"),
                rows(list(routePage(0), R.id.now_pullDownView), R.id.route_item_title));

        // The now, upcoming and past buttons select pager pages 0, 1 and 2, and those indices are
        // passed to routePage.
        home.findViewById(R.id.route_will_tours).performClick();
        TestSupport.waitFor(() -> routePage(1) != null && rows(list(routePage(1), R.id.now_pullDownView), R.id.route_item_title).size() == 3);
        assertEquals(Arrays.asList("峨眉山金顶冬季两日游", "泰国曼谷-芭提雅六日游", "海螺沟冰川三日游"),
                rows(list(routePage(1), R.id.now_pullDownView), R.id.route_item_title));

        // 12 past trips: a page of 10, then the footer loads the other 2
        home.findViewById(R.id.route_already_tours).performClick();
        TestSupport.waitFor(() -> routePage(2) != null && rows(list(routePage(2), R.id.now_pullDownView), R.id.route_item_title).size() == 10);
        // The last position of the wrapping adapter is the footer; clicking its first child asks
        // for the next page.
        ListView past = list(routePage(2), R.id.now_pullDownView);
        ((ViewGroup) past.getAdapter().getView(past.getAdapter().getCount() - 1, null, past)).getChildAt(0).performClick();
        TestSupport.waitFor(() -> rows(past, R.id.route_item_title).size() == 12);
        // Index 11 is the twelfth row, the last of the two the second page added.
        assertEquals("峨眉山跨年两日游", rows(past, R.id.route_item_title).get(11));

        home.findViewById(R.id.route_now_tours).performClick();
        EditText search = (EditText) home.findViewById(R.id.main_search_et);
        search.setText("九寨沟");
        // IME_ACTION_SEND on the search box runs the search on the route page now selected.
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView now = list(routePage(0), R.id.now_pullDownView);
        TestSupport.waitFor(() -> rows(now, R.id.route_item_title).size() == 1);
        assertEquals("九寨沟-黄龙精品四日游", rows(now, R.id.route_item_title).get(0));

        // Position 1 is the first data row because the header takes position 0.
        now.performItemClick(null, 1, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("1002", intent.getStringExtra("itemId"));
        CompanyRouteDetailActivity details = Robolectric.buildActivity(CompanyRouteDetailActivity.class, intent).setup().get();
        ListView itinerary = (ListView) details.findViewById(R.id.details_listView);
        // The itinerary loads after the screen is built, so the header fields are read only once
        // rows exist.
        TestSupport.waitFor(() -> itinerary.getAdapter().getCount() > 0);
        View root = details.getWindow().getDecorView();
        assertEquals("九寨沟-黄龙精品四日游", text(root, R.id.details_name));
        assertEquals("正在出团", text(root, R.id.details_team_state));
        assertEquals("共4天", text(root, R.id.details_day));
        assertEquals("2026-12-07-2026-12-10", text(root, R.id.details_time));
        // 4 days: 4 sites, 2 sceneries, 3 hotels, 1 shop, 3 breakfasts, 4 lunches, 3 dinners
        assertEquals(20, itinerary.getAdapter().getCount());
        assertEquals("阿坝", text(itinerary.getAdapter().getView(0, null, itinerary), R.id.route_details_name));

        // The code button must pass the trip name on to the QR screen, and the team button must
        // open team details.
        details.findViewById(R.id.details_code).performClick();
        Intent code = shadowOf(details).getNextStartedActivity();
        assertEquals(CodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("九寨沟-黄龙精品四日游", code.getStringExtra("itemName"));
        details.findViewById(R.id.details_team).performClick();
        assertEquals(TeamDetailsActivity.class.getName(), opened(details));
    }

    @Test
    public void messagesEvaluationsAndMine() {
        // Tab fragments are looked up by tag, so these strings must match the tags the home screen
        // uses when it adds them.
        home.findViewById(R.id.tab_msg_rl).performClick();
        TestSupport.waitFor(() -> tab("FragmentMsg") != null && rows(list(tab("FragmentMsg"), R.id.msg_route_pullToRefresh), R.id.msg_route_item_name).size() == 3);
        View msg = tab("FragmentMsg");
        assertEquals("九寨沟-黄龙精品四日游 执法检查发现问题", rows(list(msg, R.id.msg_route_pullToRefresh), R.id.msg_route_item_name).get(0));

        home.findViewById(R.id.tab_evaluate_rl).performClick();
        TestSupport.waitFor(() -> tab("FragmentEvaluate") != null && rows(list(tab("FragmentEvaluate"), R.id.evaluate_listView), R.id.evaluate_item_name).size() > 0);
        View eval = tab("FragmentEvaluate");
        assertEquals("成都中国青年旅行社", text(eval, R.id.evaluate_title));
        assertEquals("4.1分", text(eval, R.id.evaluate_rank));
        // Nine evaluations, the same number the profile tab shows as its evaluation count below.
        assertEquals(9, rows(list(eval, R.id.evaluate_listView), R.id.evaluate_item_name).size());

        home.findViewById(R.id.tab_mine_rl).performClick();
        TestSupport.waitFor(() -> tab("FragmentMine") != null && text(tab("FragmentMine"), R.id.company_mine_name).length() > 0);
        View mine = tab("FragmentMine");
        assertEquals("18", text(mine, R.id.company_mine_team_num));
        assertEquals("9", text(mine, R.id.company_mine_evaluate_num));
        assertEquals("AAAAA", text(mine, R.id.company_mine_hotel));
        assertEquals("陈建国", text(mine, R.id.company_mine_director));

        // Each profile area opens its own screen; opened consumes one intent per click, so clicks
        // and checks must alternate in this order.
        mine.findViewById(R.id.rl_company_mine_head).performClick();
        assertEquals(CompanyMsgActivity.class.getName(), opened(home));
        mine.findViewById(R.id.company_mine_team_num_ll).performClick();
        assertEquals(CompanyReceiveActivity.class.getName(), opened(home));
        mine.findViewById(R.id.company_mine_evaluate_ll).performClick();
        assertEquals(TouristEvaluateActivity.class.getName(), opened(home));

        // Built with no intent extras, so the rows they load depend on the session set in setUp.
        CompanyReceiveActivity received = Robolectric.buildActivity(CompanyReceiveActivity.class).setup().get();
        View receivedRoot = received.getWindow().getDecorView();
        // Ten is one full page; paging on this screen is tested in
        // receivedTripsKeptWhenLoadingMoreFailsOrFindsNone.
        TestSupport.waitFor(() -> rows(list(receivedRoot, R.id.now_pullDownView), R.id.route_item_title).size() == 10);
        TouristEvaluateActivity evaluations = Robolectric.buildActivity(TouristEvaluateActivity.class).setup().get();
        View evalRoot = evaluations.getWindow().getDecorView();
        TestSupport.waitFor(() -> rows(list(evalRoot, R.id.now_pullDownView), R.id.evaluate_item_name).size() == 9);
        assertEquals("林小雨", rows(list(evalRoot, R.id.now_pullDownView), R.id.evaluate_item_name).get(0));
    }

    @Test
    public void calendarOpensFromHome() {
        home.findViewById(R.id.enforce_main_calendar_iv).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the intent the home screen fired, so the calendar opens with whatever extras
        // it was given.
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.calendar_view).getVisibility());
    }

    @Test
    public void routeTabsKeepTheSearchAndFinishFailedLoads() {
        EditText search = (EditText) home.findViewById(R.id.main_search_et);
        // Only the now and upcoming pages are looped over, each with a search word that matches
        // one trip; the loop index doubles as the pager page.
        int[] tabs = {R.id.route_now_tours, R.id.route_will_tours};
        String[] words = {"九寨沟", "海螺沟"};
        for (int i = 0; i < tabs.length; i++) {
            // A copy of i, because the lambda can only capture an effectively final local.
            int page = i;
            home.findViewById(tabs[i]).performClick();
            TestSupport.waitFor(() -> routePage(page) != null && rows(list(routePage(page), R.id.now_pullDownView), R.id.route_item_title).size() == 3);
            ListView trips = list(routePage(i), R.id.now_pullDownView);
            search.setText(words[i]);
            search.onEditorAction(EditorInfo.IME_ACTION_SEND);
            TestSupport.waitFor(() -> rows(trips, R.id.route_item_title).size() == 1);
            // pulled down, the list stays the search's
            pull(trips);
            // The header going back to 下拉刷新 marks the refresh as done; one row afterwards shows
            // the refresh kept the search word.
            TestSupport.waitFor(() -> header(trips).equals("下拉刷新"));
            assertEquals(1, rows(trips, R.id.route_item_title).size());
            // a failed refresh ends the pull
            backend.Store.set("failing", "[\"item.list\"]");
            pull(trips);
            TestSupport.waitFor(() -> header(trips).equals("下拉刷新"));
            // Failures are cleared at the end of each round so the next tab's first load succeeds.
            backend.Store.set("failing", "[]");
        }

        home.findViewById(R.id.route_already_tours).performClick();
        TestSupport.waitFor(() -> routePage(2) != null && rows(list(routePage(2), R.id.now_pullDownView), R.id.route_item_title).size() == 10);
        ListView past = list(routePage(2), R.id.now_pullDownView);
        // a failed load-more keeps the 10 rows and can be asked again
        backend.Store.set("failing", "[\"item.list\"]");
        footer(past).performClick();
        TestSupport.waitFor(() -> footer(past).getText().toString().equals("加载更多"));
        // Staying on child 0 shows the failed load-more did not switch the page's ViewAnimator to
        // another child.
        assertEquals(0, ((ViewAnimator) routePage(2).findViewById(R.id.ViewAnimator)).getDisplayedChild());
        backend.Store.set("failing", "[]");
        // This click must add the other two rows to reach 12, which shows the failed attempt did
        // not move past the page it asked for.
        footer(past).performClick();
        TestSupport.waitFor(() -> rows(past, R.id.route_item_title).size() == 12);
        // 11 past trips numbered SC2026…: a page of 10, then the 11th, not the 2025 one
        search.setText("SC2026");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // A new search starts again from a first page of 10.
        TestSupport.waitFor(() -> rows(past, R.id.route_item_title).size() == 10);
        footer(past).performClick();
        TestSupport.waitFor(() -> rows(past, R.id.route_item_title).size() > 10);
        assertEquals(11, rows(past, R.id.route_item_title).size());
        // Index 10 is the eleventh and last matching row.
        assertEquals("雅安碧峰峡一日游", rows(past, R.id.route_item_title).get(10));
    }

    @Test
    public void evaluationsShownAgainWhenTheTabComesBack() {
        home.findViewById(R.id.tab_evaluate_rl).performClick();
        TestSupport.waitFor(() -> tab("FragmentEvaluate") != null && rows(list(tab("FragmentEvaluate"), R.id.evaluate_listView), R.id.evaluate_item_name).size() == 9);
        // back to the tab: it reloads while its rows are on screen, and the second is tapped before the answer
        home.findViewById(R.id.tab_mine_rl).performClick();
        home.findViewById(R.id.tab_evaluate_rl).performClick();
        // Makes the tab switch take effect now, so the tab's view can be reached on the next line.
        home.getSupportFragmentManager().executePendingTransactions();
        ListView shown = list(tab("FragmentEvaluate"), R.id.evaluate_listView);
        // A tap on row 2 lands while the reload is still pending; the test only requires the list
        // to end up with its nine rows.
        drag(shown, middle(shown, 2), 0);
        TestSupport.waitFor(() -> rows(list(tab("FragmentEvaluate"), R.id.evaluate_listView), R.id.evaluate_item_name).size() == 9);
        // its view made anew
        FragmentManager fm = home.getSupportFragmentManager();
        Fragment evaluate = fm.findFragmentByTag("FragmentEvaluate");
        // Detaching and then attaching, each step run at once, destroys and recreates the
        // fragment's view; the new ListView must get an adapter and show the nine rows again.
        fm.beginTransaction().detach(evaluate).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(evaluate).commit();
        fm.executePendingTransactions();
        ListView list = list(tab("FragmentEvaluate"), R.id.evaluate_listView);
        TestSupport.waitFor(() -> list.getAdapter() != null && rows(list, R.id.evaluate_item_name).size() == 9);
    }

    @Test
    public void receivedTripsKeptWhenLoadingMoreFailsOrFindsNone() {
        CompanyReceiveActivity received = Robolectric.buildActivity(CompanyReceiveActivity.class).setup().get();
        ListView trips = list(received.getWindow().getDecorView(), R.id.now_pullDownView);
        ViewAnimator animator = (ViewAnimator) received.findViewById(R.id.ViewAnimator);
        TestSupport.waitFor(() -> rows(trips, R.id.route_item_title).size() == 10);
        // a trip opens; the list's last footer is no trip
        tap(trips, 1);
        assertEquals(CompanyRouteDetailActivity.class.getName(), opened(received));
        // The last adapter position is the footer, so tapping it must start nothing and leave the
        // next started activity null.
        tap(trips, trips.getAdapter().getCount() - 1);
        assertNull(shadowOf(received).getNextStartedActivity());

        // a failed load-more keeps the rows and asks for the same page again
        backend.Store.set("failing", "[\"item.list\"]");
        footer(trips).performClick();
        TestSupport.waitFor(() -> footer(trips).getText().toString().equals("加载更多"));
        // Still on child 0: the failed load-more did not switch the page's ViewAnimator away from
        // the list.
        assertEquals(0, animator.getDisplayedChild());
        backend.Store.set("failing", "[]");
        footer(trips).performClick();
        // 18 is the 10 kept rows plus 8 from the page that was asked for again, so the failure did
        // not skip a page.
        TestSupport.waitFor(() -> rows(trips, R.id.route_item_title).size() == 18);

        // the trips gone: an empty later page keeps the rows, an empty refresh ends the pull
        pull(trips);
        // A refresh goes back to a single page of 10 rows.
        TestSupport.waitFor(() -> header(trips).equals("下拉刷新") && rows(trips, R.id.route_item_title).size() == 10);
        // Emptying the backend's items makes every later load come back with nothing.
        backend.Store.set("items", "[]");
        footer(trips).performClick();
        TestSupport.waitFor(() -> footer(trips).getText().toString().equals("加载更多"));
        assertEquals(0, animator.getDisplayedChild());
        assertEquals(10, rows(trips, R.id.route_item_title).size());
        // An empty later page hides the footer but keeps the ten rows and the ViewAnimator's child
        // 0.
        assertEquals(View.GONE, footer(trips).getVisibility());
        pull(trips);
        TestSupport.waitFor(() -> header(trips).equals("下拉刷新"));
        // An empty refresh switches the ViewAnimator to child 1, unlike the empty load-more above,
        // which stayed on child 0.
        assertEquals(1, animator.getDisplayedChild());
    }

    @Test
    public void companyPasswordChangeRefusedForAWrongOldPassword() {
        // TYPE_COMPANY selects the company account as the one whose password changes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyChangePassWordActivity.class)
                .putExtra("type", CompanyChangePassWordActivity.TYPE_COMPANY);
        CompanyChangePassWordActivity change = Robolectric.buildActivity(CompanyChangePassWordActivity.class, intent).setup().get();
        ((EditText) change.findViewById(R.id.old_password)).setText("654321");
        ((EditText) change.findViewById(R.id.new_password)).setText("abc123");
        ((EditText) change.findViewById(R.id.re_new_password)).setText("abc123");
        change.findViewById(R.id.sure).performClick();
        // Waits for either outcome so a wrong success cannot stall the wait; assertFalse then
        // rules out that the screen closed.
        TestSupport.waitFor(() -> change.isFinishing() || "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());

        ((EditText) change.findViewById(R.id.old_password)).setText("123456");
        // Same new passwords with the right old one; the screen finishing is the sign that the
        // change succeeded.
        change.findViewById(R.id.sure).performClick();
        TestSupport.waitFor(change::isFinishing);
    }

    @Test
    public void homeAddsNoListenerForEachFrame() throws Exception {
        // Pre-draw listeners are counted through reflection on ViewTreeObserver's private list,
        // since the class has no public count.
        ViewTreeObserver observer = home.findViewById(R.id.tab).getViewTreeObserver();
        Field field = ViewTreeObserver.class.getDeclaredField("mOnPreDrawListeners");
        field.setAccessible(true);
        // size is looked up on the field's declared type, so the count works whatever list class
        // holds the listeners.
        Method size = field.getType().getDeclaredMethod("size");
        size.setAccessible(true);
        int[] counts = new int[2];
        // Two rounds of three layout passes, each idled for 50 ms; if every pass added a listener,
        // the second count would be larger than the first.
        for (int round = 0; round < 2; round++) {
            for (int frame = 0; frame < 3; frame++) {
                home.getWindow().getDecorView().requestLayout();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            counts[round] = (int) size.invoke(field.get(observer));
        }
        assertEquals(counts[0], counts[1]);
    }
}
