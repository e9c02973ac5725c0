/*
 * Robolectric test of the screen that lists teams with complaints, in two pager tabs: current and
 * past. Each tab's list is read through its pull-down view and waited on until it holds one team.
 * Tapping the current team is expected to open that team's route details, in the current-route
 * state.
 */
package com.branezo.tourist.ui.guide;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.TestSupport;
import com.branezo.tourist.model.ModerInfo;
import com.branezo.tourist.view.PullToRefresh.PullDownView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProblemTeamActivityTest {

    @Before
    public void setUp() {
        // Sets the manager id after the backend has started, so the screen built in the test
        // requests guide 101's teams.
        TestSupport.startBackend();
        ((MyApplication) RuntimeEnvironment.getApplication()).setManagerId("101");
    }

    private static ListView list(ViewPager pager, int tab) {
        ListView list = ((PullDownView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView()
                .findViewById(R.id.now_pullDownView)).getListView();
        // A count of 3 is one team plus the pull-down header and the load-more footer.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1 + 2); // one team, header, footer
        return list;
    }

    @Test
    public void currentAndPastTeamsWithComplaintsOpenTheirRoute() {
        ProblemTeamActivity a = Robolectric.buildActivity(ProblemTeamActivity.class).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.problem_viewPage);
        ListView now = list(pager, 0);
        // Position 1 skips the header, so getItemAtPosition returns the team's ModerInfo.
        assertEquals("九寨沟-黄龙精品四日游", ((ModerInfo) now.getItemAtPosition(1)).getName());
        assertEquals("稻城亚丁五日游", ((ModerInfo) list(pager, 1).getItemAtPosition(1)).getName());

        // Clicking the team row opens its route. The intent carries the team's itemId 1002 and
        // ROUTENOW as its state.
        now.performItemClick(null, 1, 1);
        Intent toRoute = shadowOf(a).getNextStartedActivity();
        assertEquals(RouteDetailsActivity.class.getName(), toRoute.getComponent().getClassName());
        assertEquals("1002", toRoute.getStringExtra("itemId"));
        assertEquals(RouteDetailsActivity.ROUTENOW, toRoute.getIntExtra("state", -1));
    }
}
