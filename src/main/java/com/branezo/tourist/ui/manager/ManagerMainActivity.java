/*
 * Shows the manager's home screen: four tab fragments (route, statistics, messages, mine) switched
 * by FragmentManagerTabAdapter, plus a search box, a region-filter button and a
 * statistics-settings button in the title bar. onCreate may take a jpush value and a manager id
 * from the launching intent. init then binds the views, builds the fragment and tab lists in
 * matching order and hands them to the adapter. Search text goes to the adapter on the keyboard's
 * send or enter action, and the filter and settings screens return their choices through
 * onActivityResult into public static fields that other code can read. Back must be pressed twice
 * within two seconds to exit.
 */
package com.branezo.tourist.ui.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.adapter.FragmentManagerTabAdapter;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.jpush.JPushReceiver;
import com.branezo.tourist.ui.manager.choose.ChooseMainActivity;
import com.branezo.tourist.ui.manager.fragment.FragmentManage;
import com.branezo.tourist.ui.manager.fragment.FragmentMessage;
import com.branezo.tourist.ui.manager.fragment.FragmentMine;
import com.branezo.tourist.ui.manager.fragment.FragmentRoute;
import com.branezo.tourist.ui.manager.fragment.statistical.setting.SetupStatisticsActivity;
import com.branezo.tourist.util.LogUtil;
import com.branezo.tourist.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理者主页
 */
public class ManagerMainActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout tab;
    private TextView tab_msg_num;   // 消息红点
    private FragmentManagerTabAdapter adapter;
    /**
     * The four lists below are filled in init in the same tab order, so the entries at one index
     * describe one tab: 0 route, 1 statistics, 2 messages, 3 mine.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private List<View> viewList = new ArrayList<>();
    private List<ImageView> imageViewList = new ArrayList<>();
    private List<TextView> textViewList = new ArrayList<>();

    private FragmentRoute fragmentRoute;
    private FragmentManage fragmentManage;
    private FragmentMessage fragmentMessage;
    private FragmentMine fragmentMine;

    private Intent intent;

    /*
     * 退出提醒
     * */
    private long touchTime = 0;
    /**
     * Window in milliseconds for the second back press; touchTime starts at 0, so the first press
     * always falls outside it and shows the hint.
     */
    private long waitTime = 2000;

    /**
     * These static views are assigned in init so other classes can reach this activity's title and
     * search widgets without a reference to it; each init overwrites them with the newest
     * instance's views.
     */
    public static TextView textview_title;

    private RelativeLayout relativeLayout_title;

    private int screen_h;    // 屏幕高
    private int relativeLayout_title_h;     // 标题高度
    private int tab_h;                      // tab高度
    /**
     * Width is taken from the display in getScreenOtherH; height is computed by getNoDataH as
     * screen height minus title, tab and status-bar heights.
     */
    public static int noDataItemH;
    public static int noDataItemW;

    public static ImageView screen_iv;
    public static Button btnCancelSearch;
    public static EditText main_search_et;
    public static ImageView screen_setting;    // 统计设置按钮
    /**
     * Start and end dates returned by SetupStatisticsActivity; they stay empty strings until that
     * screen returns a result.
     */
    public static String startDate = "";
    public static String endDate = "";
    /**
     * These four region values are written together when ChooseMainActivity returns with its
     * RESULTCODE.
     */
    public static String itemType = "";     // item地点
    public static String cityName = "";     // 城市汉字
    public static String regionStartDate = "";      // 查询开始时间
    public static String regionEndDate = "";        // 查询结束时间
    /**
     * Set only when JPushReceiver.change is true in onCreate; otherwise it keeps -1 or whatever an
     * earlier instance stored, since it is static.
     */
    public static int jpush = -1;     // 消息中心 各分页
    private String managerId = "";    // 关系Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);     // 禁止EditText输入键盘弹出
        setContentView(R.layout.activity_manager_main);

        // The extras are read only when the static JPushReceiver.change flag is set, and
        // getExtras() is then dereferenced directly, so such a launch must carry a bundle; jpush
        // defaults to 0 if its key is absent.
        if (JPushReceiver.change){
            jpush = getIntent().getExtras().getInt("jpush", 0);
            managerId = getIntent().getExtras().getString("managerId");
            // The id is passed to the application only when Utils.isnotNull accepts it, so an
            // intent without it keeps the id stored earlier.
            if (Utils.isnotNull(managerId)){
                ((MyApplication)getApplication()).setManagerId(managerId);
            }
        }
        LogUtil.e("managerMainActivity--->" + managerId + "-->"+ jpush);
        // init must run first: it binds the views and builds the adapter with the jpush value read
        // above.
        init();
        getScreenOtherH();
    }

    // 获取屏幕宽高
    private void getScreenOtherH(){
        WindowManager wm = this.getWindowManager();
        // Pixel size of the default display, read through the older Display getHeight/getWidth
        // calls.
        screen_h = wm.getDefaultDisplay().getHeight();
        noDataItemW = wm.getDefaultDisplay().getWidth();
    }

    // 获取正确的空白item的高度
    private void getNoDataH(){
        noDataItemH = screen_h - relativeLayout_title_h - tab_h - getStatusHeight(this);
    }

    /**
     * Looks up the status_bar_height resource id by reflection on the platform's internal
     * com.android.internal.R$dimen class, then resolves it to pixels; any failure (class, field or
     * resource not found) is caught and -1 is returned.
     */
    public static int getStatusHeight(Context context) {
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    private void init(){
        screen_setting = (ImageView) findViewById(R.id.screen_setting);
        screen_setting.setOnClickListener(this);
        btnCancelSearch = (Button) findViewById(R.id.screen_btn_cancel);
        btnCancelSearch.setOnClickListener(this);
        main_search_et = (EditText) findViewById(R.id.main_search_et);
        main_search_et.setOnClickListener(this);

        tab = (LinearLayout) findViewById(R.id.tab);
        FragmentManager fm = getSupportFragmentManager();
        // Reuses fragments already registered under these tags, for example after the activity is
        // recreated, so a second copy of a tab is not added; otherwise a new instance is made.
        fragmentRoute = (fm.findFragmentByTag("FragmentRoute") == null ? new FragmentRoute() : (FragmentRoute) fm.findFragmentByTag("FragmentRoute"));
        fragmentManage = (fm.findFragmentByTag("FragmentManage") == null ? new FragmentManage() : (FragmentManage) fm.findFragmentByTag("FragmentManage"));
        fragmentMessage = (fm.findFragmentByTag("FragmentMessage") == null ? new FragmentMessage() : (FragmentMessage) fm.findFragmentByTag("FragmentMessage"));
        fragmentMine = (fm.findFragmentByTag("FragmentMine") == null ? new FragmentMine() : (FragmentMine) fm.findFragmentByTag("FragmentMine"));
        // This order defines the tab indices and must match viewList, imageViewList and
        // textViewList below.
        fragmentList.add(fragmentRoute);
        fragmentList.add(fragmentManage);
        fragmentList.add(fragmentMessage);
        fragmentList.add(fragmentMine);
        viewList.add(findViewById(R.id.tab_route_rl));
        viewList.add(findViewById(R.id.tab_statistical_rl));
        viewList.add(findViewById(R.id.tab_msg_rl));
        viewList.add(findViewById(R.id.tab_mine_rl));
        imageViewList.add((ImageView)findViewById(R.id.tab_route_iv));
        imageViewList.add((ImageView)findViewById(R.id.tab_statistical_iv));
        imageViewList.add((ImageView)findViewById(R.id.tab_msg_iv));
        imageViewList.add((ImageView)findViewById(R.id.tab_mine_iv));
        textViewList.add((TextView)findViewById(R.id.tab_route_tv));
        textViewList.add((TextView)findViewById(R.id.tab_statistical_tv));
        textViewList.add((TextView)findViewById(R.id.tab_msg_tv));
        textViewList.add((TextView)findViewById(R.id.tab_mine_tv));
        textview_title = (TextView) findViewById(R.id.textview_title);
        // Built from the four parallel lists, the frame layout id that hosts the fragments, the
        // title view and jpush; the search handlers below call into this adapter.
        adapter = new FragmentManagerTabAdapter(this, fragmentList, viewList, imageViewList, textViewList, R.id.content_all_frameLayout, textview_title, jpush);
        tab_msg_num = (TextView) findViewById(R.id.tab_msg_num);
        screen_iv = (ImageView) findViewById(R.id.screen_iv);
        screen_iv.setOnClickListener(this);

        // The watcher only logs each change; searches run on the editor action or the cancel
        // button, not while typing.
        main_search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.e("before");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.e("ontext");
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.e("after");
            }
        });
        main_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the IME send action or an enter key event; event is null for pure IME
                // actions, hence the null check. Returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) { // 虚拟键盘事件
                    LogUtil.e("搜索框中内容---->" + main_search_et.getText().toString());
                    adapter.search(main_search_et.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The search box and cancel button toggle each other: tapping the box clears it, hides the
        // filter icon and shows cancel; cancel clears the box, runs a search with the empty string
        // and swaps them back.
        switch (v.getId()){
            case R.id.main_search_et:
                main_search_et.setText("");
                screen_iv.setVisibility(View.GONE);
                btnCancelSearch.setVisibility(View.VISIBLE);
                break;
            case R.id.screen_btn_cancel:
                main_search_et.setText("");
                adapter.search(main_search_et.getText().toString());
                screen_iv.setVisibility(View.VISIBLE);
                btnCancelSearch.setVisibility(View.GONE);
                break;
            case R.id.screen_iv:
                LogUtil.e("进行地区筛选");
                // The filter and settings screens both use request code 1; onActivityResult tells
                // them apart by result code.
                intent = new Intent(ManagerMainActivity.this, ChooseMainActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.screen_setting:
                LogUtil.e("进行统计设置");
                intent = new Intent(ManagerMainActivity.this, SetupStatisticsActivity.class);
                startActivityForResult(intent, 1);
                break;
        }
    }

    // 按两次返回键退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // Example: presses at 10000 and 11500 ms differ by 1500, which is under 2000, so the
            // second one exits; a second press at 12500 would show the hint again and restart the
            // window.
            if ((currentTime - touchTime) >= waitTime) {
                Toast.makeText(ManagerMainActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
                touchTime = currentTime;
            } else {
                Utils.exit();
            }
            return true;
        }
        // Keys other than back keep the default handling.
        return super.onKeyDown(keyCode, event);
    }

    public EditText getEditText(){
        return main_search_et;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches read extras straight from data, so they rely on the returning screen
        // setting a result intent with these keys; other result codes are ignored.
        if (requestCode == 1 && resultCode == SetupStatisticsActivity.SETTINGTIME ){
            startDate = data.getStringExtra("startDate");
            endDate = data.getStringExtra("endDate");
        }
        else if (requestCode == 1 && resultCode == ChooseMainActivity.RESULTCODE){
            regionStartDate = data.getStringExtra("regionStartDate");
            regionEndDate = data.getStringExtra("regionEndDate");
            cityName = data.getStringExtra("cityName");
            itemType = data.getStringExtra("itemType");
        }
    }
}
