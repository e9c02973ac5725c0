/*
 * Shows the signed-in company manager's profile: the avatar comes from the "imageUrl" intent
 * extra, and the text fields come from a myInfo web call keyed by the manager id and type held on
 * the application object. onCreate runs init before setData because setData writes into the views
 * and uses the managerId and type that init looks up. The exit button clears the stored company
 * login and returns to SplashActivity. The other rows open the code screen or the company-mode
 * password change screen.
 */
package com.branezo.tourist.ui.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.ui.SplashActivity;
import com.branezo.tourist.ui.guide.ChangePassWordActivity;
import com.branezo.tourist.ui.guide.MyCodeActivity;
import com.branezo.tourist.util.SharedPreferencesUtil;
import com.branezo.tourist.util.Utils;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyMsgActivity extends BaseActivity implements View.OnClickListener {

    private RoundedImageView company_head_image;
    private TextView company_name, company_account, company_phone,company_linkMan;
    private RelativeLayout company_code_ll, company_password;
    private ImageView back;
    private TextView title;
    private String imageUrl="";
    private TextView company_sex,company_mine_location;
    private String managerId;
    private String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_msg);
        // Without this extra the URL is null, and the ImageLoader options below then show
        // fail_icon as the empty-URI image.
        imageUrl=getIntent().getStringExtra("imageUrl");
        init();
        setData();
    }

    private void init() {
        findViewById(R.id.textview_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both stored keys are blanked only when Utils.isnotNull accepts the stored
                // manager id, but the jump to the splash screen and finish() run in every case.
                if (Utils.isnotNull(SharedPreferencesUtil.getStringData("company_managerId"))){
                    SharedPreferencesUtil.setParameter("company_managerId","");
                    SharedPreferencesUtil.setParameter("company_type","");
                }
                goToOtherClass(SplashActivity.class);
                finish();
            }
        });
        company_mine_location=(TextView)findViewById(R.id.company_mine_location);
        // The manager id and type come from the application object rather than the intent, so
        // every caller of this screen sees the same account.
        managerId=((MyApplication) getApplication()).getManagerId();
        type =((MyApplication) getApplication()).getType();
        back = (ImageView) findViewById(R.id.header_back);
        title = (TextView) findViewById(R.id.header_title);
        title.setText("个人信息");
        company_head_image = (RoundedImageView) findViewById(R.id.company_head_image);
        company_name = (TextView) findViewById(R.id.company_name);
        company_account = (TextView) findViewById(R.id.company_account);
        company_phone = (TextView) findViewById(R.id.company_phone);
        company_code_ll = (RelativeLayout) findViewById(R.id.company_code_ll);
        company_linkMan=(TextView)findViewById(R.id.company_linkMan);
        company_password = (RelativeLayout) findViewById(R.id.company_password);
        back.setOnClickListener(this);
        company_code_ll.setOnClickListener(this);
        company_password.setOnClickListener(this);
    }

    public void setData() {
        // The same fail_icon stands in while loading, on failure and for an empty URI, and the
        // result is cached in memory and on disk for later displays.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.fail_icon)
                .showImageForEmptyUri(R.mipmap.fail_icon)
                .showImageOnLoading(R.mipmap.fail_icon)
                .cacheInMemory(true).cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(imageUrl, company_head_image, options);
        WebserviceImpl w = new WebserviceImpl();
        w.myInfo(type, managerId, new WebService.HttpResponseListener() {
            @Override
            public void onResult(String result) {
                try {
                    // The fields are filled in order, so a missing key throws JSONException at
                    // that field; the fields set before it keep their new text and the later ones
                    // keep their layout text.
                    JSONObject jo=new JSONObject(result);
                    company_name.setText(jo.getString("name"));
                    company_account.setText(jo.getString("username"));
                    company_linkMan.setText(jo.getString("linkName"));
                    company_phone.setText(jo.getString("phone"));
                    // The hemisphere letters are fixed, so latitude "30.5" and longitude "114.3"
                    // display as "N30.5,E114.3", whatever the sign of the values.
                    company_mine_location.setText("N"+jo.getString("latitude")+",E"+jo.getString("longitude"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so the text fields keep whatever the layout gave them and only
            // the avatar is shown.
            @Override
            public void onError(Call call, Exception e) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                exit();
                break;
            case R.id.company_code_ll:
                goToOtherClass(MyCodeActivity.class);

                break;
            case R.id.company_password:
                Intent intent = new Intent(CompanyMsgActivity.this, ChangePassWordActivity.class);
                // TYPE_COMPANY tells ChangePassWordActivity that the password belongs to a company
                // account.
                intent.putExtra("type", ChangePassWordActivity.TYPE_COMPANY);
                goToOtherClass(intent);
                break;
        }
    }
}
