/*
 * Exercises the sign-in screen against a backend started before each test, filling the username
 * and password fields and clicking login directly. It checks the web root, that a seeded guide
 * account saves its manager id to shared preferences, and that a rejected company sign-in shows
 * the backend's message and saves nothing. It also checks that an empty password is refused
 * locally with a single toast.
 */
package com.branezo.tourist.ui;

import android.widget.EditText;

import com.branezo.tourist.R;
import com.branezo.tourist.TestSupport;
import com.branezo.tourist.util.SharedPreferencesUtil;
import com.branezo.tourist.util.WebService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private SplashActivity activity;

    @Before
    public void setUp() {
        TestSupport.startBackend();
        // The screen is built only after the backend starts, so any call it makes on creation has
        // a server to answer it.
        activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Fills both fields and clicks login; the role radio stays as it was, so tests that need a
     * role other than the preset one click it first.
     */
    private void signIn(String user, String password) {
        ((EditText) activity.findViewById(R.id.splash_username)).setText(user);
        ((EditText) activity.findViewById(R.id.splash_password)).setText(password);
        activity.findViewById(R.id.splash_login).performClick();
    }

    @Test
    public void appStartsOnSignInForm() {
        assertEquals("http://127.0.0.1:8765/", WebService.webHttpRoot);
        assertNotNull(activity.findViewById(R.id.splash_login));
    }

    @Test
    public void seededGuideSignInSavesSession() {
        signIn("zhangwei", "123456");// 导游 is the preset role
        // The id is saved asynchronously, so the test waits for a non-empty value before comparing
        // it.
        TestSupport.waitFor(() -> !SharedPreferencesUtil.getStringData("guide_managerId").isEmpty());
        assertEquals("101", SharedPreferencesUtil.getStringData("guide_managerId"));
    }

    @Test
    public void wrongPasswordShowsBackendMessage() {
        activity.findViewById(R.id.splash_role_company).performClick();
        signIn("cdqnl", "wrong");
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A rejected sign-in must leave the company session key empty.
        assertEquals("", SharedPreferencesUtil.getStringData("company_managerId"));
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyCall() throws Exception {
        activity.findViewById(R.id.splash_role_manager).performClick();
        signIn("lsly", "");
        // The refusal toast is asserted straight after the click with no wait, which shows the
        // check happens before any request.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Sleeping and then draining the main looper gives a stray request time to answer; a count
        // of one toast then means no second, backend-driven message appeared.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("", SharedPreferencesUtil.getStringData("manager_managerId"));
    }
}
