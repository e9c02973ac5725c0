package com.branezo.tourist.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branezo.tourist.TestSupport;
import com.branezo.tourist.ui.SplashActivity;
import com.branezo.tourist.util.SharedPreferencesUtil;
import com.branezo.tourist.view.PullToRefresh.PullDownView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the guide's screens show: list rows as the user reads them, and the screen a tap opens. */
final class GuideScreens {
    private GuideScreens() {
    }

    /** The home as the app reaches it: the start finds the saved guide session and opens it. */
    static GuideMainActivity home(String managerId) {
        // Starts the backend itself so the helper works without any other setup.
        TestSupport.startBackend();
        // A saved guide id makes the start screen skip the sign-in form and open the home.
        SharedPreferencesUtil.setParameter("guide_managerId", managerId);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return Robolectric.buildActivity(GuideMainActivity.class, opened(splash, GuideMainActivity.class)).setup().get();
    }

    /** Taps a view and lets the screen settle (fragment switches run on the main looper). */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work the tap posted to the main looper before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity opened last; fails if it is another one. */
    static Intent opened(Activity activity, Class<?> screen) {
        // Takes the intent off the queue, so successive calls check successive screens. If none
        // was started, this fails on a null intent rather than on the assertion.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static ListView list(Activity activity, int pullDownViewId) {
        return list(activity.getWindow().getDecorView(), pullDownViewId);
    }

    static ListView list(View root, int pullDownViewId) {
        return ((PullDownView) root.findViewById(pullDownViewId)).getListView();
    }

    /** The text of one view in each data row of the list (rows without that view are skipped). */
    static List<String> texts(ListView list, int textViewId) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Unwraps the header and footer, so they are not counted and index 0 is the first data
        // row.
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tv = (TextView) adapter.getView(i, null, list).findViewById(textViewId);
            // Hidden views are skipped, like rows that lack the view entirely.
            if (tv != null && tv.getVisibility() == View.VISIBLE) out.add(tv.getText().toString());
        }
        return out;
    }

    /** The list's "加载更多" footer text ("加载更多" again once a load-more has ended). */
    static TextView footer(ListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The footer is the last row of the header-view adapter. The adapter returns the list's
        // own footer view, so its text updates can be waited on.
        return (TextView) ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
    }

    /** Taps the list's "加载更多" footer. */
    static void more(ListView list) {
        // This is a click on the view the list actually holds, the same one a user's tap reaches.
        footer(list).performClick();
    }
}
