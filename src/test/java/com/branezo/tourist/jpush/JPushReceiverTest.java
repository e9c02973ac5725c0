package com.branezo.tourist.jpush;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.branezo.tourist.R;
import com.branezo.tourist.TestSupport;
import com.branezo.tourist.constant.Constant;

import com.branezo.tourist.ui.SplashActivity;
import com.branezo.tourist.ui.manager.ManagerMainActivity;
import com.branezo.tourist.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // 应用在前台
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context, ManagerMainActivity.class);
        // A single task topped by ManagerMainActivity makes the app count as running.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @After
    public void tearDown() {
        // change is static, so it is reset after each test to keep tests independent.
        JPushReceiver.change = false;
    }

    private Intent open(String type) {
        new JPushReceiver().onReceive(context, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\"}"));
        // The next activity the receiver started, or null if it started none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void receivedNotificationRaisesUnreadCount() {
        Intent received = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        new JPushReceiver().onReceive(context, received);
        // Delivered twice to check the count adds up rather than being set to one.
        new JPushReceiver().onReceive(context, received);
        assertEquals(2, SharedPreferencesUtil.getIntData("jpush_total"));
        // The second broadcast is expected to carry the count after both deliveries.
        Intent badge = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(1);
        assertEquals(2, badge.getIntExtra("badge_count", 0));
    }

    @Test
    public void openedNotificationGoesToManagerMessagesPage() {
        SharedPreferencesUtil.setParameter("manager_managerId", "301");
        Intent home = open("emeragency");
        assertEquals(ManagerMainActivity.class.getName(), home.getComponent().getClassName());
        // The emeragency type is expected to put 2 in the jpush extra, and the stored manager id
        // is passed along.
        assertEquals(2, home.getIntExtra("jpush", 0));
        assertEquals("301", home.getStringExtra("managerId"));
        // Backend and Constant.W are set before the activity built from that intent loads its
        // pages.
        TestSupport.startBackend();
        Constant.W = 480;
        ManagerMainActivity activity = Robolectric.buildActivity(ManagerMainActivity.class, home).setup().get();
        // Runs queued work so the page switch made after setup has taken effect.
        shadowOf(Looper.getMainLooper()).idle();
        // The jpush value 2 is expected to land on pager index 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.message_viewPage)).getCurrentItem());
    }

    @Test
    public void openedNotificationWhileTheAppIsNotRunningStartsTheSplashOnItsPage() {
        // 应用未运行：没有任务
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        Intent splash = open("emeragency");
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The splash is given the same jpush value the home screen would get.
        assertEquals(2, splash.getIntExtra("jpush", 0));
    }

    @Test
    public void openedNotificationWithNobodySignedInGoesToSignIn() {
        // An empty stored manager id counts as nobody signed in, even though the app is running.
        SharedPreferencesUtil.setParameter("manager_managerId", "");
        assertEquals(SplashActivity.class.getName(), open("message").getComponent().getClassName());
    }
}
