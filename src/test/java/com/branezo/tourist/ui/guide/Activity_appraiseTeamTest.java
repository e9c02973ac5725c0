/*
 * Checks that the guide's appraisal screen lists the appraisals of the guide's trips from the test
 * backend and shows their mean score. After the list fills, the first data row is rendered through
 * the adapter, and its trip, tourist and remark fields are read by id.
 */
package com.branezo.tourist.ui.guide;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.TestSupport;
import com.branezo.tourist.view.PullToRefresh.PullDownView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class Activity_appraiseTeamTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        ((MyApplication) RuntimeEnvironment.getApplication()).setManagerId("101");
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void appraisalsOfMyService() {
        Activity_appraiseTeam a = Robolectric.buildActivity(Activity_appraiseTeam.class).setup().get();
        ListView list = ((PullDownView) a.findViewById(R.id.pullDown)).getListView();
        // The wait holds until all eight appraisals are in, so the score and the rows are read
        // from the full data.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 8 + 2); // eight appraisals of the guide's trips, header, footer
        assertEquals("4.5分", ((TextView) a.findViewById(R.id.appraise_score)).getText().toString()); // mean of the guide-service marks
        // Position 0 is the pull-down header, so getView(1) renders the first appraisal.
        View newest = list.getAdapter().getView(1, null, list);
        assertEquals("九寨沟-黄龙精品四日游", text(newest, R.id.appraise_item_name));
        assertEquals("林小雨", text(newest, R.id.appraise_item_tourist));
        assertEquals("行程安排合理，就是购物点停留时间有点长。", text(newest, R.id.appraise_item_remark));
    }
}
