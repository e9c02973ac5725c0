/*
 * Checks password changes for a guide account and a manager account through the test backend.
 * change sets the signed-in manager id, opens the screen with the account type, types the old
 * password and the new one twice, and taps confirm. The first test then signs in with the new
 * password through WebserviceImpl; the second expects a wrong old password to be refused.
 */
package com.branezo.tourist.ui.guide;

import android.content.Intent;
import android.widget.EditText;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.TestSupport;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ChangePassWordActivityTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    private static ChangePassWordActivity change(String managerId, int type, String oldPw, String newPw) {
        ((MyApplication) RuntimeEnvironment.getApplication()).setManagerId(managerId);
        // The type extra selects the account kind: TYPE_TOURIST for guide 101 and TYPE_MANAGER for
        // manager 301 in these tests.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePassWordActivity.class).putExtra("type", type);
        ChangePassWordActivity a = Robolectric.buildActivity(ChangePassWordActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.old_password)).setText(oldPw);
        ((EditText) a.findViewById(R.id.new_password)).setText(newPw);
        ((EditText) a.findViewById(R.id.re_new_password)).setText(newPw);
        a.findViewById(R.id.sure).performClick();
        return a;
    }

    @Test
    public void guideChangesPasswordAndSignsInWithTheNewOne() throws Exception {
        // 导游“我的信息”→ 修改密码（type 0）
        ChangePassWordActivity a = change("101", ChangePassWordActivity.TYPE_TOURIST, "123456", "abc789");
        // Waiting for the screen to finish covers the change request.
        TestSupport.waitFor(a::isFinishing);

        // A one-slot array lets the anonymous listener store the reply. onError stores "error", so
        // the wait ends either way, and parsing that text as JSON then throws.
        String[] answer = new String[1];
        new WebserviceImpl().guideLogin("zhangwei", "abc789", new WebService.HttpResponseListener() {
            public void onResult(String result) {
                answer[0] = result;
            }

            public void onError(Call call, Exception e) {
                answer[0] = "error";
            }
        });
        TestSupport.waitFor(() -> answer[0] != null);
        // The login reply must name manager 101, which shows the new password works for that
        // account.
        assertEquals("101", new JSONObject(answer[0]).getString("managerId"));
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        // 管理端“我的”→ 修改密码（type 3）
        ChangePassWordActivity a = change("301", ChangePassWordActivity.TYPE_MANAGER, "wrong", "abc789");
        // The refusal arrives only after the backend replies, so the test waits for any toast
        // before checking its text.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
