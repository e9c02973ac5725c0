/*
 * Opens the company profile screen with the session stored both in shared preferences and on the
 * application object, checks the fields loaded from the backend, then logs out. Logout must clear
 * the stored company id and start the sign-in screen, and a start screen built afterwards must
 * stay on its form instead of moving on.
 */
package com.branezo.tourist.ui.company;

import android.widget.TextView;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.TestSupport;
import com.branezo.tourist.ui.SplashActivity;
import com.branezo.tourist.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompanyMsgActivityTest {

    private static String text(CompanyMsgActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShownAndLogoutReturnsToSignIn() {
        TestSupport.startBackend();
        // Both stores are filled; the logout check below reads the preference key.
        SharedPreferencesUtil.setParameter("company_managerId", "201");
        SharedPreferencesUtil.setParameter("company_type", "1");
        ((MyApplication) RuntimeEnvironment.getApplication()).setManagerId("201");
        ((MyApplication) RuntimeEnvironment.getApplication()).setType("1");
        CompanyMsgActivity a = Robolectric.buildActivity(CompanyMsgActivity.class).setup().get();
        TestSupport.waitFor(() -> text(a, R.id.company_name).length() > 0);
        assertEquals("成都中国青年旅行社", text(a, R.id.company_name));
        assertEquals("cdqnl", text(a, R.id.company_account));
        assertEquals("刘洋", text(a, R.id.company_linkMan));
        assertEquals("028-86651234", text(a, R.id.company_phone));
        // The location uses the same N/E six-decimal format as the location setup screen.
        assertEquals("N30.664021,E104.087215", text(a, R.id.company_mine_location));

        a.findViewById(R.id.textview_exit).performClick();
        // Checked straight after the click with no wait, so the id must be cleared during the
        // click itself.
        assertEquals("", SharedPreferencesUtil.getStringData("company_managerId"));
        assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // the start shows the sign-in form again instead of the company's home
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No started activity means the start screen did not forward anywhere after logout.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
