/*
 * Changes the signed-in account's password through one of four server calls, chosen by the int
 * extra "type" read in onCreate. init reads managerId and the account type from MyApplication,
 * looks up the three fields and wires the header and sure buttons. The sure click reads the
 * fields, validates them with checkNull and then sends the request. Each response handler closes
 * the screen on success and otherwise shows the server message, and a network failure shows a
 * fixed toast. init must run after setContentView because every view lookup happens there.
 */
package com.branezo.tourist.ui.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassWordActivity extends BaseActivity {
    private EditText old_password;

    private EditText new_password;

    private EditText re_new_password;
    private String managerId;
    private String type;
    /**
     * Possible values of the "type" extra. Each one selects a request branch in the sure click,
     * and any other value sends no request at all.
     */
    public static final int TYPE_TOURIST = 0;
    public static final int TYPE_COMPANY = 1;
    public static final int TYPE_POLICE = 2;
    public static final int TYPE_MANAGER = 3;
    /**
     * Defaults to TYPE_TOURIST, which is also what getIntExtra returns when the extra is missing.
     */
    private int type_change = TYPE_TOURIST;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        type_change = getIntent().getIntExtra("type", TYPE_TOURIST);
        init();
    }

    /**
     * managerId is sent by every branch, while type is passed only by the company branch.
     */
    private void init() {
        managerId = ((MyApplication) getApplication()).getManagerId();
        type = ((MyApplication) getApplication()).getType();

        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Using the decor view's window token lets the keyboard be hidden whichever field
                // has focus.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ChangePassWordActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                exit();
            }
        });
        ((TextView) findViewById(R.id.header_title)).setText("修改密码");

        old_password = (EditText) findViewById(R.id.old_password);
        new_password = (EditText) findViewById(R.id.new_password);
        re_new_password = (EditText) findViewById(R.id.re_new_password);

        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ChangePassWordActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                // checkNull throws after showing its toast, which jumps to the outer catch and
                // skips the request. The checks run in order, so only the first empty field is
                // reported.
                try {
                    String oldPassWord = old_password.getText().toString();

                    String newPassWord = new_password.getText().toString();

                    String re_newPassWord = re_new_password.getText().toString();

                    checkNull(oldPassWord, "旧密码不能为空");
                    checkNull(newPassWord, "新密码不能为空");
                    checkNull(re_newPassWord, "重复密码不能为空");

                    // The new and repeated passwords are not compared here; both values are sent
                    // to the server.
                    if (type_change == TYPE_TOURIST) {
                        WebserviceImpl webservice = new WebserviceImpl();
                        webservice.updatePassword(managerId, oldPassWord, newPassWord, re_newPassWord,
                                new WebService.HttpResponseListener() {

                                    @Override
                                    public void onResult(String result) {
                                        // If parsing fails, jsonObject stays null. The getString
                                        // below then throws a NullPointerException, which the
                                        // broad catch turns into the generic error toast.
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject(result);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            // This branch closes without a toast on success and
                                            // shows msg only on failure. The other three branches
                                            // show msg in both cases.
                                            if (jsonObject.getString("status").equals("success")) {
                                                finish();
                                            } else {
                                                Toast.makeText(ChangePassWordActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            Toast.makeText(ChangePassWordActivity.this, "获取数据错误，请稍后重试！", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Exception e) {
                                        Toast.makeText(ChangePassWordActivity.this, "系统验证错误", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } else if (type_change == TYPE_COMPANY) {
                        WebserviceImpl webservice = new WebserviceImpl();
                        // The company branch is the only one that also sends the account type
                        // taken from MyApplication.
                        webservice.businessUpdatePassword(managerId, oldPassWord, newPassWord, re_newPassWord, type,
                                new WebService.HttpResponseListener() {

                                    @Override
                                    public void onResult(String result) {
                                        // A reply that cannot be parsed, or that lacks status or
                                        // msg, is only logged and leaves the screen open with no
                                        // message.
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            if (jsonObject.getString("status").equals("success")) {
                                                Toast.makeText(ChangePassWordActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                                finish();
                                            } else {
                                                Toast.makeText(ChangePassWordActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onError(Call call, Exception e) {
                                        Toast.makeText(ChangePassWordActivity.this, "系统验证错误", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } else if (type_change == TYPE_POLICE) {
                        WebserviceImpl webservice = new WebserviceImpl();
                        webservice.lawUpdatePassword(managerId, oldPassWord, newPassWord, re_newPassWord, new WebService.HttpResponseListener() {
                            @Override
                            public void onResult(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.getString("status").equals("success")) {
                                        Toast.makeText(ChangePassWordActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        Toast.makeText(ChangePassWordActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e) {
                                Toast.makeText(ChangePassWordActivity.this, "系统验证错误", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (type_change == TYPE_MANAGER) {
                        WebserviceImpl webservice = new WebserviceImpl();
                        webservice.managerUpdatePwd(managerId, oldPassWord, newPassWord, re_newPassWord, new WebService.HttpResponseListener() {
                            @Override
                            public void onResult(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // The manager reply is checked under the key "state", whereas
                                    // the other branches read "status".
                                    if (jsonObject.getString("state").equals("success")) {
                                        Toast.makeText(ChangePassWordActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        Toast.makeText(ChangePassWordActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e) {
                                Toast.makeText(ChangePassWordActivity.this, "系统验证错误", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Treats both null and the empty string as missing. It reports through a toast and then throws
     * a plain Exception, so the caller must catch it to stop any further work.
     */
    public void checkNull(String stringText, String errorText) throws Exception {
        if (stringText == null || stringText.equals("")) {
            Toast.makeText(ChangePassWordActivity.this, errorText, Toast.LENGTH_SHORT).show();
            throw new Exception();
        }
    }

}
