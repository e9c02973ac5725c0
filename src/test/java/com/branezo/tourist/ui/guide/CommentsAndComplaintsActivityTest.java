/*
 * Checks trip 1002's comments-and-complaints screen: a pager with a comments page and a complaints
 * page fed by the test backend, and the comment details screen that a row opens. It also checks
 * how the pages behave when rebuilt or removed while loading. Lists are read through their
 * adapters once their expected counts arrive.
 */
package com.branezo.tourist.ui.guide;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.TestSupport;
import com.branezo.tourist.ui.guide.fragment.comments.FragmentComments;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentsAndComplaintsActivityTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void commentsComplaintsAndOneCommentDetail() {
        // 行程详情“评价与投诉”的入口：团队 1002
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsAndComplaintsActivity.class)
                .putExtra("itemId", "1002").putExtra("type", "internal");
        CommentsAndComplaintsActivity a = Robolectric.buildActivity(CommentsAndComplaintsActivity.class, intent).setup().get();

        ListView comments = (ListView) a.findViewById(R.id.comments_listView);
        // The comments list has no header or footer, so its count is just the two comments.
        TestSupport.waitFor(() -> comments.getAdapter().getCount() == 2);
        View first = comments.getAdapter().getView(0, null, comments);
        assertEquals("马晓东", text(first, R.id.comments_item_name));

        ListView complaints = (ListView) a.findViewById(R.id.complaint_listView);
        TestSupport.waitFor(() -> complaints.getAdapter().getCount() == 2 + 1); // + 合计行
        // The total row's text counts the same two complaints that the list shows.
        assertEquals("共计2条投诉意见", text(a.getWindow().getDecorView(), R.id.pulldown_footer_text));
        assertEquals("黄龙景区购物点停留超过一小时，影响游览。",
                text(complaints.getAdapter().getView(0, null, complaints), R.id.complaint_item_remark));

        // Tapping the rendered first row starts the details screen with that comment's id as
        // scoreId, here 601.
        first.performClick();
        Intent detailIntent = shadowOf(a).getNextStartedActivity();
        assertEquals("601", detailIntent.getStringExtra("scoreId"));
        CommentsDetailsActivity detail = Robolectric.buildActivity(CommentsDetailsActivity.class, detailIntent).setup().get();
        View d = detail.getWindow().getDecorView();
        // The test waits for the details content to arrive before checking the title built from
        // the commenter's name.
        TestSupport.waitFor(() -> text(d, R.id.comments_details_comments_content).length() > 0);
        assertEquals("马晓东的评价详情", text(d, R.id.header_title));
        assertEquals("导游讲解很专业，九寨沟的水太美了。", text(d, R.id.comments_details_comments_content));
    }

    @Test
    public void complaintsShownOnceWhenTheirPageIsCreatedAgainAndLeavingBeforeCommentsArriveIsSafe() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsAndComplaintsActivity.class)
                .putExtra("itemId", "1002").putExtra("type", "internal");
        CommentsAndComplaintsActivity a = Robolectric.buildActivity(CommentsAndComplaintsActivity.class, intent).setup().get();
        ListView comments = (ListView) a.findViewById(R.id.comments_listView);
        TestSupport.waitFor(() -> comments.getAdapter().getCount() == 2);
        TestSupport.waitFor(() -> ((ListView) a.findViewById(R.id.complaint_listView)).getAdapter().getCount() == 2 + 1);

        // 投诉页的视图重新创建：两条投诉仍只显示一次
        ViewPager pager = (ViewPager) a.findViewById(R.id.comments_viewPage);
        Fragment complaintsPage = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        FragmentManager fm = a.getSupportFragmentManager();
        // Detaching and reattaching the complaints fragment, running the pending transactions
        // after each step, destroys and recreates its view, which loads the complaints again.
        fm.beginTransaction().detach(complaintsPage).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(complaintsPage).commit();
        fm.executePendingTransactions();
        ListView complaints = (ListView) complaintsPage.getView().findViewById(R.id.complaint_listView);
        // The test waits for a load, then asserts the exact count, so a second copy of the two
        // complaints would make the count five and fail.
        TestSupport.waitFor(() -> complaints.getAdapter().getCount() > 1);
        assertEquals(2 + 1, complaints.getAdapter().getCount());

        // 评价还在加载时离开：回复到达时不再碰已离开的页面
        FragmentComments commentsPage = (FragmentComments) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        commentsPage.setData(); // 回到本页时 onResume 重新请求
        // Removing the comments fragment right after setData starts a request leaves that reply
        // without a page. runPostedReply delivers it, and the test passes only if that delivery
        // throws nothing.
        fm.beginTransaction().remove(commentsPage).commit();
        fm.executePendingTransactions();
        TestSupport.runPostedReply();
    }
}
