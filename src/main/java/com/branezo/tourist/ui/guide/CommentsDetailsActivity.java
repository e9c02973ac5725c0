/*
 * Shows one evaluation in detail. onCreate reads name, itemId, scoreId and type from the launching
 * Intent, and init binds the header and the rating and text views. setData then requests the
 * evaluation with itemId, scoreId and type and fills the views from the JSON reply. Score fields
 * arrive as strings and pass through setRating, so a value that does not parse shows as zero stars
 * instead of failing. init must run before setData because the response callback writes straight
 * into the fields init assigns.
 */
package com.branezo.tourist.ui.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.branezo.tourist.util.dialog.ShowToast;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentsDetailsActivity extends BaseActivity {
	/**
	 * One overall bar plus six per-aspect bars; each is filled from its own score key in the
	 * reply.
	 */
	private RatingBar ab_Rank, rb_diet, rb_hotel, rb_shopping, rb_tour, rb_traffic, rb_router_serve;
	
	private TextView guide_name,rank,way,time,day,content;
	private String scoreId;
	private String itemId;
	private String type;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentsdetails);
		name = getIntent().getStringExtra("name");
		itemId = getIntent().getStringExtra("itemId");
		scoreId = getIntent().getStringExtra("scoreId");
		type = getIntent().getStringExtra("type");
		// Order matters: the callback passed in setData dereferences the views bound in init.
		init();
		setData();
	}

	private void init() {
		findViewById(R.id.header_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
		((TextView) findViewById(R.id.header_title)).setText(name + "的评价详情");
		ab_Rank = (RatingBar) findViewById(R.id.comments_details_ratingBar);
		guide_name = (TextView) findViewById(R.id.comments_details_tour_name);
		rank = (TextView) findViewById(R.id.comments_details_rank);
		way = (TextView) findViewById(R.id.comments_details_way);
		time = (TextView) findViewById(R.id.comments_details_time);
		day = (TextView) findViewById(R.id.comments_details_all_day);
		rb_tour = (RatingBar) findViewById(R.id.comments_details_ratingBa_tour);
		rb_hotel = (RatingBar) findViewById(R.id.comments_details_ratingBa_hotel);
		rb_diet = (RatingBar) findViewById(R.id.comments_details_ratingBa_diet);
		rb_shopping = (RatingBar) findViewById(R.id.comments_details_ratingBar_shopping);
		rb_traffic = (RatingBar) findViewById(R.id.comments_details_ratingBar_traffic);
		rb_router_serve = (RatingBar) findViewById(R.id.comments_details_ratingBa_server);
		content = (TextView) findViewById(R.id.comments_details_comments_content);
	}

	public void setData() {
		WebserviceImpl impl = new WebserviceImpl();
		// Both callbacks only update views or show a toast; nothing is retried after an error.
		impl.appraiseDetail(itemId, scoreId, type, new WebService.HttpResponseListener() {
			
			@Override
			public void onResult(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// totalScore drives both the overall bar and the rank label, e.g. "4.5" gives
					// four and a half stars and the text 4.5分.
					setRating(ab_Rank, jsonObject.getString("totalScore"));
					rank.setText(jsonObject.getString("totalScore")+"分");
					guide_name.setText(jsonObject.getString("guide"));
					// The dates are joined as departure-return exactly as sent, with no parsing or
					// formatting.
					time.setText(jsonObject.getString("departureDate")+"-"+jsonObject.getString("returnDate"));
					day.setText("共"+jsonObject.getString("days")+"天");
					way.setText(jsonObject.getString("name"));
					setRating(rb_tour, jsonObject.getString("tourArrange"));
					setRating(rb_hotel, jsonObject.getString("hotelArrange"));
					setRating(rb_diet, jsonObject.getString("cokingQuality"));
					setRating(rb_shopping, jsonObject.getString("shoppingArrange"));
					setRating(rb_traffic, jsonObject.getString("trafficService"));
					setRating(rb_router_serve, jsonObject.getString("guideService"));
					content.setText(jsonObject.getString("remark"));
				} catch (JSONException e) {
					e.printStackTrace();
					ShowToast.showText(CommentsDetailsActivity.this, "获取数据错误，请稍后重试！");
				}
			}

			@Override
			public void onError(Call call, Exception e) {
				ShowToast.showText(CommentsDetailsActivity.this, "网络连接失败，请稍后再试");
			}
		});
		
	}

	/**
	 * 设置等级
	 * 
	 * @param rankBar
	 * @param rankValue
	 */
	public void setRating(RatingBar rankBar, String rankValue) {
		// Null, empty or non-numeric text such as "abc" throws here, and the catch falls back to
		// zero so the bar is cleared rather than left at an earlier value.
		try {
			rankBar.setRating(Float.parseFloat(rankValue));
		} catch (Exception e) {
			rankBar.setRating(0f);
		}

	}

}
