/*
 * Robolectric tests of guide registration. An ID card number is checked first, and only a known
 * guide's card reveals the account form. The new account then both resumes on the next start and
 * signs in with its name and password. Empty fields, unknown cards and failing backend calls are
 * each refused with a toast or a dialog. Failures are switched on per call by writing call names
 * to the backend store's failing list.
 */
package com.branezo.tourist.ui.guide;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.TestSupport;
import com.branezo.tourist.ui.SplashActivity;
import com.branezo.tourist.view.ContentDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.branezo.tourist.TestSupport.waitFor;
import static com.branezo.tourist.ui.guide.GuideScreens.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void setUp() {
        // Starts the backend before each test, so the seed guide without an account is there to
        // register.
        TestSupport.startBackend();
    }

    private static void enter(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void guideIdCardGoesOnToAccountAndTheNewAccountSignsIn() {
        SplashActivity start = Robolectric.buildActivity(SplashActivity.class).setup().get();
        start.findViewById(R.id.splash_register).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, opened(start, RegisterActivity.class)).setup().get();

        enter(register, R.id.reg_id_number_et, "511123198811053017");// 王强：seed guide without an account
        register.findViewById(R.id.reg_sure).performClick();
        // A known card reveals the account form, and the next press of the same button submits it.
        waitFor(() -> register.findViewById(R.id.reg_register_ll).getVisibility() == View.VISIBLE);

        register.findViewById(R.id.reg_sure).performClick();// empty user name and password are refused
        assertEquals("请输入完整信息", ShadowToast.getTextOfLatestToast());
        enter(register, R.id.reg_name_et, "wangqiang");
        enter(register, R.id.reg_password_et, "qiang2026");
        register.findViewById(R.id.reg_sure).performClick();
        waitFor(() -> register.findViewById(R.id.reg_register_yes).getVisibility() == View.VISIBLE);
        // Advances the main looper by one second, so the home is opened only after the success
        // view has been shown.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        opened(register, GuideMainActivity.class);

        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();// the next start opens the new guide's home
        opened(next, GuideMainActivity.class);
        // The new guide's id is 103, the one now stored by both the resumed start and the sign-in.
        assertEquals("103", ((MyApplication) next.getApplication()).getManagerId());
        // Built without extras, the profile serves here only to log out.
        MineMsgActivity mine = Robolectric.buildActivity(MineMsgActivity.class).setup().get();
        mine.findViewById(R.id.textview_exit).performClick();// 退出
        opened(mine, SplashActivity.class);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();// the sign-in form again
        enter(splash, R.id.splash_username, "wangqiang");
        enter(splash, R.id.splash_password, "qiang2026");
        splash.findViewById(R.id.splash_login).performClick();
        // Sign-in answers asynchronously, so the test waits until an activity has been queued.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        opened(splash, GuideMainActivity.class);
        assertEquals("103", ((MyApplication) splash.getApplication()).getManagerId());
    }

    @Test
    public void emptyOrUnknownIdCardIsRefused() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.reg_sure).performClick();
        // An empty ID card is refused before any backend call, so the toast is already there when
        // the click returns.
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());

        enter(register, R.id.reg_id_number_et, "110101199001011234");
        register.findViewById(R.id.reg_sure).performClick();
        // An unknown card gets a ContentDialog rather than a toast.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ContentDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(true, dialog.isShowing());
        // The account form stays hidden after an unknown card.
        assertFalse(register.findViewById(R.id.reg_register_ll).getVisibility() == View.VISIBLE);
    }

    @Test
    public void failedCallsAreToldAsNetworkFailures() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Makes the card check fail.
        backend.Store.set("failing", "[\"isexit\"]");
        enter(register, R.id.reg_id_number_et, "511123198811053017");
        register.findViewById(R.id.reg_sure).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A failing check reads as a network failure, and no dialog is raised.
        assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());// not "经查证您不是导游"
        assertFalse(ShadowDialog.getLatestDialog() instanceof ContentDialog);

        backend.Store.set("failing", "[\"register\"]");// the check passes again, the registration fails
        register.findViewById(R.id.reg_sure).performClick();
        waitFor(() -> register.findViewById(R.id.reg_register_ll).getVisibility() == View.VISIBLE);
        enter(register, R.id.reg_name_et, "wangqiang");
        enter(register, R.id.reg_password_et, "qiang2026");
        // Clears the earlier network toast, so the wait below is met only by the toast from the
        // failed registration.
        ShadowToast.reset();
        register.findViewById(R.id.reg_sure).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
