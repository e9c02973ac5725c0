/*
 * Shows the company's profile screen and sends taps to related screens. onCreateView binds the
 * views and click listeners in init, then calls setData once. setData requests myDetail and writes
 * each field of the JSON reply into its view, loading the head image through ImageLoader. The
 * image address is kept in imageUrl so that a tap on the head row can pass it to
 * CompanyMsgActivity; the statistics rows open other activities through goToOther.
 */
package com.branezo.tourist.ui.company.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseFragment;
import com.branezo.tourist.ui.company.CompanyMsgActivity;
import com.branezo.tourist.ui.company.CompanyReceiveActivity;
import com.branezo.tourist.ui.company.TouristEvaluateActivity;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司端我界面
 *
 */

public class FragmentMine extends BaseFragment implements View.OnClickListener{
    private View view;
    /**
     * managerId and type are read from the application object in init and identify the company in
     * the myDetail request.
     */
    private String managerId;
    private String type;
    private RelativeLayout rl_company_mine_head;
    private RoundedImageView company_mine_head_image;
    private TextView company_mine_name, company_mine_address,
                    company_mine_rating, company_mine_team_num,
                    company_mine_people_num, company_mine_day_num,
                    company_mine_evaluate_num, company_mine_area,
                    company_mine_hotel, company_mine_organization,
                    company_mine_web, company_mine_mail,
                    company_mine_director, company_mine_director_phone,
                    company_mine_linkMan, company_mine_linkMan_phone;
    private RatingBar company_mine_ratingBar;
    private LinearLayout company_mine_code_ll, company_mine_team_num_ll, company_mine_people_ll,
                    company_mine_day_ll, company_mine_evaluate_ll;

    /**
     * Holds the images field of the last successful reply. It stays "" until then, so tapping the
     * head row earlier passes an empty string.
     */
    String imageUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frame_company_mine_layout, container, false);
        init();
        // Data is loaded once each time the view is created, not on resume, so returning to this
        // fragment without recreating its view shows the earlier values.
        setData();
        return view;
    }

    private void init(){
        rl_company_mine_head = (RelativeLayout) view.findViewById(R.id.rl_company_mine_head);
        rl_company_mine_head.setOnClickListener(this);

        managerId = ((MyApplication) getActivity().getApplication()).getManagerId();
        type = ((MyApplication) getActivity().getApplication()).getType();
        company_mine_head_image = (RoundedImageView) view.findViewById(R.id.company_mine_head_image);
        company_mine_name = (TextView) view.findViewById(R.id.company_mine_name);
        company_mine_address = (TextView) view.findViewById(R.id.company_mine_address);
        company_mine_ratingBar = (RatingBar) view.findViewById(R.id.company_mine_ratingBar);
        company_mine_rating = (TextView) view.findViewById(R.id.company_mine_rating);

        company_mine_code_ll = (LinearLayout) view.findViewById(R.id.company_mine_code_ll);
        company_mine_team_num_ll = (LinearLayout) view.findViewById(R.id.company_mine_team_num_ll);
        company_mine_people_ll = (LinearLayout) view.findViewById(R.id.company_mine_people_ll);
        company_mine_day_ll = (LinearLayout) view.findViewById(R.id.company_mine_day_ll);
        company_mine_evaluate_ll = (LinearLayout) view.findViewById(R.id.company_mine_evaluate_ll);
        company_mine_team_num = (TextView) view.findViewById(R.id.company_mine_team_num);
        company_mine_evaluate_num = (TextView) view.findViewById(R.id.company_mine_evaluate_num);
        company_mine_people_num = (TextView) view.findViewById(R.id.company_mine_people_num);
        company_mine_day_num = (TextView) view.findViewById(R.id.company_mine_day_num);
        company_mine_area = (TextView) view.findViewById(R.id.company_mine_area);
        company_mine_hotel = (TextView) view.findViewById(R.id.company_mine_hotel);
        company_mine_organization = (TextView) view.findViewById(R.id.company_mine_organization);
        company_mine_web = (TextView) view.findViewById(R.id.company_mine_web);
        company_mine_mail = (TextView) view.findViewById(R.id.company_mine_mail);
        company_mine_director = (TextView) view.findViewById(R.id.company_mine_director);
        company_mine_director_phone = (TextView) view.findViewById(R.id.company_mine_director_phone);
        company_mine_linkMan = (TextView) view.findViewById(R.id.company_mine_linkMan);
        company_mine_linkMan_phone = (TextView) view.findViewById(R.id.company_mine_linkMan_phone);

        // Clicks from these views reach onClick, which switches on the view id.
        company_mine_head_image.setOnClickListener(this);
        company_mine_team_num_ll.setOnClickListener(this);
        company_mine_people_ll.setOnClickListener(this);
        company_mine_day_ll.setOnClickListener(this);
        company_mine_evaluate_ll.setOnClickListener(this);
    }
    //获取详细数据
    public void setData(){
        //获取个人信息
        WebserviceImpl impl = new WebserviceImpl();
        impl.myDetail(type, managerId, new WebService.HttpResponseListener() {
            @Override
            public void onResult(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The same fail icon is used for failure, an empty address and loading; images
                    // are cached in memory and on disk, so later visits can reuse them.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageOnFail(R.mipmap.fail_icon)
                            .showImageForEmptyUri(R.mipmap.fail_icon)
                            .showImageOnLoading(R.mipmap.fail_icon)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .build();
                    // imageUrl receives the images field as returned, including "".
                    imageUrl = jsonObject.getString("images").equals("") ? "" : jsonObject.getString("images");
                    // An empty address is passed on as "", which the options above map to the fail
                    // icon through showImageForEmptyUri.
                    ImageLoader.getInstance().displayImage(jsonObject.getString("images").equals("") ? "" : jsonObject.getString("images"), company_mine_head_image, options);
                    company_mine_name.setText(jsonObject.getString("name"));
                    company_mine_address.setText(jsonObject.getString("address"));
                    // totalScore is shown as received with 分 added, and it is also parsed to a
                    // float for the bar; for example "4.5" gives "4.5分" and 4.5 stars.
                    company_mine_rating.setText(jsonObject.getString("totalScore") + "分");
                    company_mine_ratingBar.setRating(Float.valueOf(jsonObject.getString("totalScore")));
                    // The four counts are shown as text straight from the reply; they fill the
                    // statistics rows whose taps open other screens.
                    company_mine_team_num.setText(jsonObject.getString("total"));
                    company_mine_people_num.setText(jsonObject.getString("peoplesSum"));
                    company_mine_day_num.setText(jsonObject.getString("daysSum"));
                    company_mine_evaluate_num.setText(jsonObject.getString("appraisesSum"));
                    company_mine_area.setText(jsonObject.getString("region"));
                    company_mine_hotel.setText(jsonObject.getString("level"));
                    company_mine_organization.setText(jsonObject.getString("code"));
                    company_mine_web.setText(jsonObject.getString("site"));
                    company_mine_mail.setText(jsonObject.getString("email"));
                    company_mine_director.setText(jsonObject.getString("dutyName"));
                    company_mine_director_phone.setText(jsonObject.getString("dutyPhone"));
                    company_mine_linkMan.setText(jsonObject.getString("linkName"));
                    company_mine_linkMan_phone.setText(jsonObject.getString("phone"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Sends imageUrl under the "imageUrl" extra.
            case R.id.rl_company_mine_head:
                Intent intent = new Intent(getActivity(), CompanyMsgActivity.class);
                intent.putExtra("imageUrl", imageUrl);
                getActivity().startActivity(intent);
                break;
            // The team, people and day rows share one destination.
            case R.id.company_mine_team_num_ll:
            case R.id.company_mine_people_ll:
            case R.id.company_mine_day_ll:
                goToOther(CompanyReceiveActivity.class);
                break;
            case R.id.company_mine_evaluate_ll:
                goToOther(TouristEvaluateActivity.class);
        }
    }
}
