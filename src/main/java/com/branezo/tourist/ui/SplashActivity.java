/*
 * Entry screen. It first records the app context and screen size in Constant. If a login was saved
 * earlier, it opens that role's main screen straight away. Otherwise it shows a login form. The
 * radio button's position picks the role, and the role picks which login call runs. A successful
 * reply saves the manager id, and for companies the type, under per-role keys. It then passes the
 * id and type to MyApplication, opens the role's main screen and closes itself.
 */
package com.branezo.tourist.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.constant.Constant;
import com.branezo.tourist.ui.company.Activity_CompanySetting;
import com.branezo.tourist.ui.company.CompanyMainActivity;
import com.branezo.tourist.ui.guide.GuideMainActivity;
import com.branezo.tourist.ui.guide.RegisterActivity;
import com.branezo.tourist.ui.manager.ManagerMainActivity;
import com.branezo.tourist.util.SharedPreferencesUtil;
import com.branezo.tourist.util.Utils;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.branezo.tourist.util.dialog.ShowToast;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * 启动页：有保存的登录信息则直接进入对应主页，否则登录（导游 / 旅行社 / 管理）
 */
public class SplashActivity extends Activity implements View.OnClickListener {
    /**
     * These values must equal the child positions of the radio buttons in splash_role, since
     * login() derives the role with indexOfChild.
     */
    private static final int ROLE_GUIDE = 0;
    private static final int ROLE_COMPANY = 1;
    private static final int ROLE_MANAGER = 2;

    private EditText splash_username, splash_password;
    private RadioGroup splash_role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done before the restore check so these statics are set even when the splash closes
        // without showing a layout.
        Constant.context = getApplicationContext();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Constant.W = dm.widthPixels;
        Constant.ScreenH = dm.heightPixels;
        // restoreSession returns true only after starting a main screen and finishing, so
        // returning here skips building the login form.
        if (restoreSession()) {
            return;
        }
        setContentView(R.layout.activity_splash);
        splash_username = (EditText) findViewById(R.id.splash_username);
        splash_password = (EditText) findViewById(R.id.splash_password);
        splash_role = (RadioGroup) findViewById(R.id.splash_role);
        findViewById(R.id.splash_login).setOnClickListener(this);
        findViewById(R.id.splash_register).setOnClickListener(this);
    }

    /** 按退出登录时清除的那些键恢复登录状态 */
    private boolean restoreSession() {
        // Checked in a fixed order, manager then company then guide; if keys for several roles
        // exist, the first one found wins.
        String managerId = SharedPreferencesUtil.getStringData("manager_managerId");
        if (Utils.isnotNull(managerId)) {
            return openMain(ROLE_MANAGER, managerId, "", false);
        }
        managerId = SharedPreferencesUtil.getStringData("company_managerId");
        if (Utils.isnotNull(managerId)) {
            // Only the company role restores a saved type; the other roles pass an empty type.
            return openMain(ROLE_COMPANY, managerId, SharedPreferencesUtil.getStringData("company_type"), false);
        }
        managerId = SharedPreferencesUtil.getStringData("guide_managerId");
        if (Utils.isnotNull(managerId)) {
            return openMain(ROLE_GUIDE, managerId, "", false);
        }
        // No saved id for any role, so onCreate goes on to show the form.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.splash_login:
                login();
                break;
            case R.id.splash_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    private void login() {
        // The user name is trimmed but the password is not, so spaces in a password are kept.
        String userName = splash_username.getText().toString().trim();
        String passWord = splash_password.getText().toString();
        if (!Utils.isnotNull(userName)) {
            ShowToast.showText(this, "请输入用户名");
            return;
        }
        if (!Utils.isnotNull(passWord)) {
            ShowToast.showText(this, "请输入密码");
            return;
        }
        // If no button is checked, the id lookup finds no view and indexOfChild yields -1, which
        // matches no case below, so no request is sent.
        final int role = splash_role.indexOfChild(findViewById(splash_role.getCheckedRadioButtonId()));
        WebService.HttpResponseListener listener = new WebService.HttpResponseListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Saving comes before opening, so the next launch restores this login. A reply
                    // missing any of the read keys throws, and the outer catch shows the generic
                    // error toast.
                    if ("success".equals(json.getString("status"))) {
                        saveSession(role, json.getString("managerId"), json.getString("type"));
                        openMain(role, json.getString("managerId"), json.getString("type"), true);
                    } else {
                        // On any status other than "success", the server's own msg is shown and
                        // the form stays on screen.
                        ShowToast.showText(SplashActivity.this, json.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowToast.showText(SplashActivity.this, "获取数据错误，请稍后重试！");
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ShowToast.showText(SplashActivity.this, "网络连接失败，请稍后再试");
            }
        };
        WebserviceImpl webservice = new WebserviceImpl();
        switch (role) {
            case ROLE_GUIDE:
                webservice.guideLogin(userName, passWord, listener);
                break;
            case ROLE_COMPANY:
                webservice.login(userName, passWord, "", listener);// 旅行社类型由后台按账号返回
                break;
            case ROLE_MANAGER:
                webservice.managerLogin(userName, passWord, listener);
                break;
        }
    }

    /**
     * Writes only the current role's keys; keys saved for other roles are left as they are, and
     * restoreSession's order decides between them.
     */
    private void saveSession(int role, String managerId, String type) {
        switch (role) {
            case ROLE_GUIDE:
                SharedPreferencesUtil.setParameter("guide_managerId", managerId);
                break;
            case ROLE_COMPANY:
                SharedPreferencesUtil.setParameter("company_managerId", managerId);
                SharedPreferencesUtil.setParameter("company_type", type);
                break;
            case ROLE_MANAGER:
                SharedPreferencesUtil.setParameter("manager_managerId", managerId);
                break;
        }
    }

    /** 进入角色主页 */
    private boolean openMain(int role, String managerId, String type, boolean fromLogin) {
        ((MyApplication) getApplication()).setManagerId(managerId);
        ((MyApplication) getApplication()).setType(type);
        // role is always one of the three constants here: restore passes them directly, and login
        // only sends a request for those values, so intent is set before use.
        Intent intent = null;
        switch (role) {
            case ROLE_GUIDE:
                intent = new Intent(this, GuideMainActivity.class);
                break;
            case ROLE_COMPANY:
                // 旅行社：登录后先到 Activity_CompanySetting（确认位置），恢复登录直接到 CompanyMainActivity
                intent = new Intent(this, fromLogin ? Activity_CompanySetting.class : CompanyMainActivity.class);
                break;
            case ROLE_MANAGER:
                // 带上 JPushReceiver 传来的 "jpush" 和 managerId（ManagerMainActivity.onCreate 读取）
                intent = new Intent(this, ManagerMainActivity.class);
                // Defaults to 0 when the splash was not started with that extra.
                intent.putExtra("jpush", getIntent().getIntExtra("jpush", 0));
                intent.putExtra(Constant.MANAGERID, managerId);
                break;
        }
        // Finishing removes the splash from the back stack, so Back on the main screen does not
        // return to login.
        startActivity(intent);
        finish();
        // Always true, so restoreSession can return the call's result directly.
        return true;
    }
}
