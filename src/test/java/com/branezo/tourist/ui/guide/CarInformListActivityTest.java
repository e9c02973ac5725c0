/*
 * Exercises a trip's car list and the add-car form it opens for a result: adding, editing and
 * deleting cars, submitting them to the backend, and the form's plate and phone checks. click
 * idles the main looper after each tap so that the next tap is not swallowed. fillCar drives one
 * form and passes its result back to the list, so each fillCar call must follow an action that
 * starts the form.
 */
package com.branezo.tourist.ui.guide;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.branezo.tourist.R;
import com.branezo.tourist.TestSupport;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarInformListActivityTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    /** ButterKnife's listeners let one click through until the main looper runs again. */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills AddCarActivity (opened by the list for a result), confirms, and hands its result back to the list. */
    private static void fillCar(CarInformListActivity list, String bus, String driver, String phone) {
        // This takes the most recently started intent, so it must run right after the list starts
        // the form, once per form.
        Intent intent = shadowOf(list).getNextStartedActivity();
        AddCarActivity add = Robolectric.buildActivity(AddCarActivity.class, intent).setup().get();
        add.etCarCode.setText(bus);
        add.etCarName.setText(driver);
        add.etCarPhone.setText(phone);
        click(add.btnAddCar);
        // receiveResult hands the form's result code and intent to the list, as a return from the
        // form would.
        shadowOf(list).receiveResult(intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    @Test
    public void addTwoEditOneDeleteOneAndSubmit() throws Exception {
        // 团队详情“添加车辆”的入口：团队 1003（暂无车辆）
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarInformListActivity.class)
                .putExtra("itemId", "1003").putExtra("itemNum", "SC20261209C").putExtra("type", "entry").putExtra("id", 3);
        CarInformListActivity list = Robolectric.buildActivity(CarInformListActivity.class, intent).setup().get();

        // Each add goes through the form. After two adds the list holds two rows plus the header
        // and footer.
        click(list.btnAddCar);
        fillCar(list, "川A12345", "李明", "13912345678");
        click(list.btnAddCar);
        fillCar(list, "川A67890", "王刚", "13887654321");
        ListView listView = list.listPullDown.getListView();
        assertEquals(2 + 2, listView.getAdapter().getCount()); // + 下拉头、加载更多

        // 编辑第一辆：换司机
        View first = listView.getAdapter().getView(1, null, listView);
        // Edit starts the form for the first row. fillCar then sets all three fields again,
        // changing only the driver.
        first.findViewById(R.id.item_tv_edit).performClick();
        fillCar(list, "川A12345", "李明亮", "13912345678");
        // 删除第二辆
        listView.getAdapter().getView(2, null, listView).findViewById(R.id.item_tv_del).performClick();

        click(list.btnOkCar);
        TestSupport.waitFor(list::isFinishing);
        // The backend item is found by itemId 1003 rather than by position in items.
        JSONArray items = backend.Store.db().getJSONArray("items");
        JSONArray buses = null;
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("itemId").equals("1003")) buses = items.getJSONObject(i).getJSONArray("buses");
        }
        // Only the edited first car remains: one bus with the new driver.
        assertEquals(1, buses.length());
        assertEquals("川A12345", buses.getJSONObject(0).getString("busNum"));
        assertEquals("李明亮", buses.getJSONObject(0).getString("driverName"));
        assertEquals("13912345678", buses.getJSONObject(0).getString("driverPhone"));
    }

    @Test
    public void emptyPlateNumberIsRefused() {
        // The form is opened on its own with a routeId and type 0, since its checks need no list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCarActivity.class)
                .putExtra("routeId", "SC20261209C").putExtra("type", 0);
        AddCarActivity add = Robolectric.buildActivity(AddCarActivity.class, intent).setup().get();
        add.etCarName.setText("李明");
        add.etCarPhone.setText("13912345678");
        click(add.btnAddCar);
        assertEquals("请输入车牌号！", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void driverNumberIsCheckedByTodaysMobilePrefixes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCarActivity.class)
                .putExtra("routeId", "SC20261209C").putExtra("type", 0);
        AddCarActivity add = Robolectric.buildActivity(AddCarActivity.class, intent).setup().get();
        add.etCarCode.setText("川A12345");
        add.etCarName.setText("李明");
        // A value with a comma and too few digits is refused. The later number starting with 199
        // is accepted, and the form finishes.
        add.etCarPhone.setText("1,123456789");
        click(add.btnAddCar);
        assertEquals("请输入正确的电话！", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        add.etCarPhone.setText("19912345678");
        click(add.btnAddCar);
        assertTrue(add.isFinishing());
        // The accepted number comes back in the result intent's phone extra.
        assertEquals("19912345678", shadowOf(add).getResultIntent().getStringExtra("phone"));
    }
}
