/*
 * Robolectric tests of the team details screen for trip 1001, opened with the extras the route
 * details screen sends. The helpers reach the ViewPager's three fragments through its adapter,
 * read TextViews, and pick rows out of the team tab's LinearLayout sections. One test checks the
 * team, tourist and enforcement-check tabs. Another follows the guide row and the bus row to their
 * screens, edits the bus plate and sees the team tab reload with it. The last test removes the
 * team tab while a reply is still pending, first a good one and then a failing one, and passes if
 * nothing throws.
 */
package com.branezo.tourist.ui.guide;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.TestSupport;
import com.branezo.tourist.constant.Constant;
import com.branezo.tourist.ui.enforce.ActivityTeamGuideDetail;
import com.branezo.tourist.ui.guide.fragment.team.FragmentTeam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeamDetailsActivityTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        // Constant.W is normally set on the way in through SplashActivity, so tests that open this
        // screen directly have to set it first.
        Constant.W = 1080;
        ((MyApplication) RuntimeEnvironment.getApplication()).setManagerId("101");
    }

    /** Opened as RouteDetailsActivity does for the guide's current trip 1001. */
    private ActivityController<TeamDetailsActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamDetailsActivity.class)
                .putExtra("itemId", "1001").putExtra("type", "internal").putExtra("managerId", "101").putExtra("state", RouteDetailsActivity.ROUTENOW);
        // setup() takes the activity through create, start and resume, so the pager and its
        // fragments exist by the time it returns.
        return Robolectric.buildActivity(TeamDetailsActivity.class, intent).setup();
    }

    private static View tab(TeamDetailsActivity a, int i) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.team_details_viewPage);
        // This relies on getItem returning the fragment the pager actually shows, since that
        // fragment's view is read. getView is null until the fragment has made its view, which is
        // why callers check for null inside waitFor.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Row i (after the section's header and title) of a team-tab section, e.g. a guide or bus row. */
    private static View row(View team, int section, int i) {
        // The +2 skips a section's header and title children, so row(team, R.id.layout_car, 0)
        // reads child 2. The result is null while the section has fewer children, and the caller
        // at 185 checks for that.
        return ((LinearLayout) team.findViewById(section)).getChildAt(2 + i);
    }

    @Test
    public void threeTabsShowTeamTouristsAndChecks() {
        TeamDetailsActivity a = open().get();
        // A filled-in trip name is the sign that the team tab's answer has arrived.
        TestSupport.waitFor(() -> tab(a, 0) != null && text(tab(a, 0), R.id.line_value).length() > 0);
        View team = tab(a, 0);
        assertEquals("峨眉山-乐山大佛三日游", text(team, R.id.line_value));
        assertEquals("2026-12-10-2026-12-12(共3天)", text(team, R.id.route_date_value));
        assertEquals("成都东D5115", text(team, R.id.depart_car_num_value));
        assertEquals("张伟", text(row(team, R.id.layout_guide, 0), R.id.team_child_name));
        assertEquals("川L12345", text(row(team, R.id.layout_car, 0), R.id.team_child_name));
        assertEquals(View.VISIBLE, team.findViewById(R.id.iv_add_car).getVisibility());

        // The tourist and check tabs load on their own, and their footer count text is the sign
        // that each load has finished.
        TestSupport.waitFor(() -> text(tab(a, 1), R.id.pulldown_footer_text).equals("共计6名游客"));
        ListView tourists = (ListView) tab(a, 1).findViewById(R.id.tourist_listView);
        // The row is built straight from the adapter's getView, so the test needs no layout pass
        // over the ListView.
        assertEquals("王芳", text(tourists.getAdapter().getView(0, null, tourists), R.id.tourist_item_name));

        TestSupport.waitFor(() -> text(tab(a, 2), R.id.pulldown_footer_text).equals("共计1次执法检查"));
        ListView checks = (ListView) tab(a, 2).findViewById(R.id.tourist_listView);
        View check = checks.getAdapter().getView(0, null, checks);
        assertEquals("导游证件及行程单检查（100）", text(check, R.id.enforce_item_title));
        assertEquals("乐山大佛景区东门停车场", text(check, R.id.enforce_item_address));
    }

    @Test
    public void guideRowOpensGuideAndEditedBusShowsInTeamTab() {
        ActivityController<TeamDetailsActivity> controller = open();
        TeamDetailsActivity a = controller.get();
        TestSupport.waitFor(() -> tab(a, 0) != null && text(tab(a, 0), R.id.line_value).length() > 0);

        // 导游行 → 导游详情
        row(tab(a, 0), R.id.layout_guide, 0).performClick();
        // getNextStartedActivity pops the recorded intent. The screen is then built from that same
        // intent to check that it loads the guide the row stood for.
        Intent guideIntent = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityTeamGuideDetail.class.getName(), guideIntent.getComponent().getClassName());
        ActivityTeamGuideDetail guide = Robolectric.buildActivity(ActivityTeamGuideDetail.class, guideIntent).setup().get();
        TestSupport.waitFor(() -> text(guide.getWindow().getDecorView(), R.id.guide_name_value).equals("张伟"));
        assertEquals("511102198503150012", text(guide.getWindow().getDecorView(), R.id.guide_idcard_value));
        assertEquals("乐山峨眉国际旅行社", text(guide.getWindow().getDecorView(), R.id.guide_company_value));

        // 车辆行 → 车队详情 → 编辑 → 更新车辆信息
        row(tab(a, 0), R.id.layout_car, 0).findViewById(R.id.team_child_value).performClick();
        ActivityTeamBusDetail bus = Robolectric.buildActivity(ActivityTeamBusDetail.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("陈国强", text(bus.getWindow().getDecorView(), R.id.car_people_name_value));
        bus.findViewById(R.id.header_car_edit).performClick();
        Intent editIntent = shadowOf(bus).getNextStartedActivity();
        AddCarActivity edit = Robolectric.buildActivity(AddCarActivity.class, editIntent).setup().get();
        // etCarCode and btnAddCar are fields read directly. The plate field is prefilled from the
        // bus the edit was opened for.
        assertEquals("川L12345", edit.etCarCode.getText().toString());
        edit.etCarCode.setText("川L54321");
        edit.btnAddCar.performClick();
        // The edit screen finishes only after the backend has answered the save, so the test waits
        // for that.
        TestSupport.waitFor(edit::isFinishing);
        // Activities built separately by Robolectric do not pass results to each other, so the
        // edit screen's result is handed to the bus screen here. The bus screen then shows the new
        // plate from that result.
        shadowOf(bus).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("川L54321", text(bus.getWindow().getDecorView(), R.id.car_num_value));

        // 回到团队详情，团队页重新加载
        controller.pause().resume();
        TestSupport.waitFor(() -> row(tab(a, 0), R.id.layout_car, 0) != null
                && text(row(tab(a, 0), R.id.layout_car, 0), R.id.team_child_name).equals("川L54321"));
    }

    /** The team tab asks again (as its onResume does) and is removed before the answer arrives. */
    private static void leaveTeamTabBeforeItsAnswer(TeamDetailsActivity a) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.team_details_viewPage);
        FragmentTeam teamTab = (FragmentTeam) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        // setData sends the same request the tab sends when it resumes. The fragment is then
        // removed and the transaction run at once, so the reply from runPostedReply reaches a
        // fragment that is already gone.
        teamTab.setData();
        FragmentManager fm = a.getSupportFragmentManager();
        fm.beginTransaction().remove(teamTab).commit();
        fm.executePendingTransactions();
        TestSupport.runPostedReply();
    }

    @Test
    public void leavingBeforeTheTeamDetailsOrTheirFailureArriveIsSafe() {
        // The test has no assertions: it passes if delivering the reply to the removed tab throws
        // nothing.
        TeamDetailsActivity a = open().get();
        TestSupport.waitFor(() -> tab(a, 0) != null && text(tab(a, 0), R.id.line_value).length() > 0);
        leaveTeamTabBeforeItsAnswer(a);

        TeamDetailsActivity b = open().get();
        TestSupport.waitFor(() -> tab(b, 0) != null && text(tab(b, 0), R.id.line_value).length() > 0);
        // The failing list names backend calls that should fail. It is set after the first load,
        // so only the repeated request gets a failure, and that failure then reaches the removed
        // tab.
        backend.Store.set("failing", "[\"guide.itemdetail\"]");
        leaveTeamTabBeforeItsAnswer(b);
    }
}
