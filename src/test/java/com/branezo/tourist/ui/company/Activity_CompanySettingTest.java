/*
 * Signs in as a travel agency through the start screen, follows it into the location-setup screen,
 * and checks which point and address that screen shows. With a saved point the saved point's
 * address appears; a map tap replaces the address and the N/E coordinate text, confirming opens
 * the company home, and a setup screen built afterwards shows the tapped point. With no saved
 * point the screen uses the device's last known GPS fix, which the test injects through
 * Robolectric shadows after granting fine location.
 */
package com.branezo.tourist.ui.company;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.branezo.tourist.R;
import com.branezo.tourist.TestSupport;
import com.branezo.tourist.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Activity_CompanySettingTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    private static String text(Activity_CompanySetting a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Signs in on the start screen as a 旅行社 and opens the location setup it leads to. */
    private static Activity_CompanySetting signIn(String user) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((EditText) splash.findViewById(R.id.splash_username)).setText(user);
        ((EditText) splash.findViewById(R.id.splash_password)).setText("123456");
        ((RadioGroup) splash.findViewById(R.id.splash_role)).check(R.id.splash_role_company);
        splash.findViewById(R.id.splash_login).performClick();
        // peekNextStartedActivity leaves the intent queued and getNextStartedActivity then takes
        // it, so the wait does not consume the intent being checked.
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Fails at once if sign-in led anywhere other than the location setup.
        assertEquals(Activity_CompanySetting.class.getName(), next.getComponent().getClassName());
        // The setup screen is built from the exact intent the start screen fired, so any extras it
        // passes arrive as they would in the app.
        return Robolectric.buildActivity(Activity_CompanySetting.class, next).setup().get();
    }

    @Test
    public void savedPointMovedByTapAndConfirmed() {
        Activity_CompanySetting a = signIn("cdqnl");
        // 201's saved point (BD-09 30.664021,104.087215) is nearest to 春熙路
        TestSupport.waitFor(() -> text(a, R.id.current_location_text).length() > 5);
        assertEquals("当前位置:四川省成都市锦江区春熙路街道春熙路南段", text(a, R.id.current_location_text));

        // onMapClick is called directly instead of sending a touch to the map view; the same
        // coordinates drive both the address and the point text.
        a.onMapClick(new LatLng(29.5447, 103.7732));
        TestSupport.waitFor(() -> text(a, R.id.current_location_text).contains("乐山"));
        assertEquals("当前位置:四川省乐山市市中区凌云路乐山大佛景区", text(a, R.id.current_location_text));
        // Latitude comes first with N and longitude second with E, each with six decimals: 29.5447
        // becomes N29.544700.
        assertEquals("N29.544700,E103.773200", text(a, R.id.current_location_point));

        a.findViewById(R.id.sure_mylocation).performClick();
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(CompanyMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // the saved point is now the tapped one
        Activity_CompanySetting again = Robolectric.buildActivity(Activity_CompanySetting.class).setup().get();
        // Built with no sign-in intent, so the address it shows must come from the point saved
        // when the location was confirmed.
        TestSupport.waitFor(() -> text(again, R.id.current_location_text).length() > 5);
        assertEquals("当前位置:四川省乐山市市中区凌云路乐山大佛景区", text(again, R.id.current_location_text));
    }

    @Test
    public void deviceLocationWhenNoneSaved() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.0041);
        fix.setLongitude(103.6114);
        // The permission and the fix are set before sign-in so both are in place when the setup
        // screen first looks for a location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // 202 has no saved point
        Activity_CompanySetting a = signIn("lsgl");
        TestSupport.waitFor(() -> text(a, R.id.current_location_text).length() > 5);
        assertEquals("当前位置:四川省成都市都江堰市公园路都江堰景区", text(a, R.id.current_location_text));
        // The injected 31.0041 and 103.6114 appear unchanged, padded to six decimals.
        assertEquals("N31.004100,E103.611400", text(a, R.id.current_location_point));
    }
}
