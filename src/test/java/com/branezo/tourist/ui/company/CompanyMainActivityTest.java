package com.branezo.tourist.ui.company;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompanyMainActivityTest {
    private CompanyMainActivity home;

    @Before
    public void setUp() {
        TestSupport.startBackend();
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
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) out.add(text(adapter.getView(i, null, list), id));
        return out;
    }

    private View routePage(int i) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.route_viewPage);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** A tab's view once the tab adapter has added its fragment. */
    private View tab(String tag) {
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getView();
    }

    private String opened(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tripsPagedSearchedAndOpened() {
        TestSupport.waitFor(() -> routePage(0) != null && rows(list(routePage(0), R.id.now_pullDownView), R.id.route_item_title).size() == 3);
        assertEquals(Arrays.asList("九寨沟-黄龙精品四日游", "成都-都江堰-青城山二日游", "峨眉山-乐山大佛三日游"),
                rows(list(routePage(0), R.id.now_pullDownView), R.id.route_item_title));

        home.findViewById(R.id.route_will_tours).performClick();
        TestSupport.waitFor(() -> routePage(1) != null && rows(list(routePage(1), R.id.now_pullDownView), R.id.route_item_title).size() == 3);
        assertEquals(Arrays.asList("峨眉山金顶冬季两日游", "泰国曼谷-芭提雅六日游", "海螺沟冰川三日游"),
                rows(list(routePage(1), R.id.now_pullDownView), R.id.route_item_title));

        // 12 past trips: a page of 10, then the footer loads the other 2
        home.findViewById(R.id.route_already_tours).performClick();
        TestSupport.waitFor(() -> routePage(2) != null && rows(list(routePage(2), R.id.now_pullDownView), R.id.route_item_title).size() == 10);
        ListView past = list(routePage(2), R.id.now_pullDownView);
        ((ViewGroup) past.getAdapter().getView(past.getAdapter().getCount() - 1, null, past)).getChildAt(0).performClick();
        TestSupport.waitFor(() -> rows(past, R.id.route_item_title).size() == 12);
        assertEquals("峨眉山跨年两日游", rows(past, R.id.route_item_title).get(11));

        home.findViewById(R.id.route_now_tours).performClick();
        EditText search = (EditText) home.findViewById(R.id.main_search_et);
        search.setText("九寨沟");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView now = list(routePage(0), R.id.now_pullDownView);
        TestSupport.waitFor(() -> rows(now, R.id.route_item_title).size() == 1);
        assertEquals("九寨沟-黄龙精品四日游", rows(now, R.id.route_item_title).get(0));

        now.performItemClick(null, 1, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("1002", intent.getStringExtra("itemId"));
        CompanyRouteDetailActivity details = Robolectric.buildActivity(CompanyRouteDetailActivity.class, intent).setup().get();
        ListView itinerary = (ListView) details.findViewById(R.id.details_listView);
        TestSupport.waitFor(() -> itinerary.getAdapter().getCount() > 0);
        View root = details.getWindow().getDecorView();
        assertEquals("九寨沟-黄龙精品四日游", text(root, R.id.details_name));
        assertEquals("正在出团", text(root, R.id.details_team_state));
        assertEquals("共4天", text(root, R.id.details_day));
        assertEquals("2026-12-07-2026-12-10", text(root, R.id.details_time));
        // 4 days: 4 sites, 2 sceneries, 3 hotels, 1 shop, 3 breakfasts, 4 lunches, 3 dinners
        assertEquals(20, itinerary.getAdapter().getCount());
        assertEquals("阿坝", text(itinerary.getAdapter().getView(0, null, itinerary), R.id.route_details_name));

        details.findViewById(R.id.details_code).performClick();
        Intent code = shadowOf(details).getNextStartedActivity();
        assertEquals(CodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("九寨沟-黄龙精品四日游", code.getStringExtra("itemName"));
        details.findViewById(R.id.details_team).performClick();
        assertEquals(TeamDetailsActivity.class.getName(), opened(details));
    }

    @Test
    public void messagesEvaluationsAndMine() {
        home.findViewById(R.id.tab_msg_rl).performClick();
        TestSupport.waitFor(() -> tab("FragmentMsg") != null && rows(list(tab("FragmentMsg"), R.id.msg_route_pullToRefresh), R.id.msg_route_item_name).size() == 3);
        View msg = tab("FragmentMsg");
        assertEquals("九寨沟-黄龙精品四日游 执法检查发现问题", rows(list(msg, R.id.msg_route_pullToRefresh), R.id.msg_route_item_name).get(0));

        home.findViewById(R.id.tab_evaluate_rl).performClick();
        TestSupport.waitFor(() -> tab("FragmentEvaluate") != null && rows(list(tab("FragmentEvaluate"), R.id.evaluate_listView), R.id.evaluate_item_name).size() > 0);
        View eval = tab("FragmentEvaluate");
        assertEquals("成都中国青年旅行社", text(eval, R.id.evaluate_title));
        assertEquals("4.1分", text(eval, R.id.evaluate_rank));
        assertEquals(9, rows(list(eval, R.id.evaluate_listView), R.id.evaluate_item_name).size());

        home.findViewById(R.id.tab_mine_rl).performClick();
        TestSupport.waitFor(() -> tab("FragmentMine") != null && text(tab("FragmentMine"), R.id.company_mine_name).length() > 0);
        View mine = tab("FragmentMine");
        assertEquals("18", text(mine, R.id.company_mine_team_num));
        assertEquals("9", text(mine, R.id.company_mine_evaluate_num));
        assertEquals("AAAAA", text(mine, R.id.company_mine_hotel));
        assertEquals("陈建国", text(mine, R.id.company_mine_director));

        mine.findViewById(R.id.rl_company_mine_head).performClick();
        assertEquals(CompanyMsgActivity.class.getName(), opened(home));
        mine.findViewById(R.id.company_mine_team_num_ll).performClick();
        assertEquals(CompanyReceiveActivity.class.getName(), opened(home));
        mine.findViewById(R.id.company_mine_evaluate_ll).performClick();
        assertEquals(TouristEvaluateActivity.class.getName(), opened(home));

        CompanyReceiveActivity received = Robolectric.buildActivity(CompanyReceiveActivity.class).setup().get();
        View receivedRoot = received.getWindow().getDecorView();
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
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.calendar_view).getVisibility());
    }
}
