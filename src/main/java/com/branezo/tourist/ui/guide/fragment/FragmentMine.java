/*
 * Shows the guide's own profile: photos, personal and certificate details, rating, and counts that
 * lead to other screens. onCreateView picks a layout from the "projectType" property, and init
 * binds every view and click handler in it. onResume calls setData each time, which requests the
 * guide's details for the stored manager id and fills the views when the reply arrives. onClick
 * opens the related activities. For the header it passes along idCard, which setData captured from
 * the last successful reply.
 */
package com.branezo.tourist.ui.guide.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseFragment;
import com.branezo.tourist.ui.guide.Activity_GuideMainReport;
import com.branezo.tourist.ui.guide.Activity_GuideMineEmergency;
import com.branezo.tourist.ui.guide.Activity_appraiseTeam;
import com.branezo.tourist.ui.guide.MineMsgActivity;
import com.branezo.tourist.ui.guide.ProblemTeamActivity;
import com.branezo.tourist.ui.guide.ThreeActivity;
import com.branezo.tourist.util.LogUtil;
import com.branezo.tourist.util.Utils;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 导游的 我的页面
 * 
 *
 */
public class FragmentMine extends BaseFragment implements View.OnClickListener {

	/**
	 * Root view inflated in onCreateView. Every lookup in init searches inside it, so it must be
	 * set before init runs.
	 */
	private View view;

	/** 我的头像 */
	private RoundedImageView mine_head_image;

	/** 我的姓名 */
	private TextView mine_name;

	/** 性别 */
	private TextView mine_sex;

	/** 所属公司 */
	private TextView mine_company;

	/** 评分文本 */
	private TextView mine_rating;

	/** 评分条 */
	private RatingBar ratingBar;

	/** 公众信息 */
	private LinearLayout mine_code_ll;
	/** 个人信息界面 头像 */
	private RoundedImageView guide_image;
	/** 领队信息界面 头像 */
	private RoundedImageView leader_image;
	/** 台湾领队参照界面 头像 */
	private RoundedImageView taiwan_image;

	/** 团队个数 */
	private LinearLayout mine_team_num_ll;
	/** 行程天数 */
	private LinearLayout mine_team_day_ll;

	/** 服务游客 */
	private LinearLayout mine_serve_tour_ll;

	/** 服务评价 */
	private LinearLayout mine_tour_evaluate_ll;

	/** 团队问题警告 */
	private LinearLayout mine_team_warn_ll;

	/** 团队个数 数量 */
	private TextView mine_team_num;
	/** 行程天数 数量 */
	private TextView mine_team_day_num;
	/** 服务游客 数量 */
	private TextView mine_serve_tour_num;
	/** 服务评价 数量 */
	private TextView mine_tour_evaluate_num;
	/** 团队问题警告 数量 */
	private TextView mine_team_warn_num;

	// 本地导游证信息
	/** 导游的民族 */
	private TextView mine_nation;
	/** 身份证号 */
	private TextView mine_ID;
	/** 手机号 */
	private TextView mine_phone;
	/** 语言类型 */
	private TextView mine_tourType;
	/** 导游等级 */
	private TextView mine_tourRank;
	/** 导游证编号 */
	private TextView mine_tourID;
	/** 导游证有效期限 */
	private TextView mine_tourTime;

	// 国内领队证
	/** 导游领队证编号 */
	private TextView mine_leaderID;
	/** 国内领队证有效期限 */
	private TextView mine_leaderIDTime;

	// 台湾领队证信息
	/** 台湾领队证编号 */
	private TextView mine_TW_leaderID;
	/** 台湾领队证编号 有效期限 */
	private TextView mine_TW_leaderIDTime;

	// 港澳通行证信息
	/** 港澳通行证编号 */
	private TextView mine_GAPassportID;
	/** 护照有效期限 */
	private TextView mine_passportIDTime;

	// 赴台通行证信息
	/** 赴台通行证编号 */
	private TextView mine_GoTwPassportID;
	/** 护照编号 */
	private TextView mine_passportID;

	/**
	 * Manager id read from the application object in init and sent with each detail request.
	 */
	private String manageId;

	// 安全报备 和 紧急报备
	/** 安全报备 */
	private LinearLayout guide_report;
	/** 紧急报备 */
	private LinearLayout guide_emergency;
	/** 安全报备 数量 */
	private TextView guide_report_num;
	/** 紧急报备 数量 */
	private TextView guide_emergency_num;
	
	private RelativeLayout rl_mine_head;
	/**
	 * Stays empty until a detail reply has been parsed. A header tap before that passes an empty
	 * idCard to MineMsgActivity.
	 */
	private String idCard = "";

 	/**
 	 * Shown only when projectType is "1", and removed from the layout otherwise.
 	 */
 	private ImageView ivCodeMine;

	/**
	 * Layout choice: if Utils.isnotNull rejects projectType, or its value is anything other than
	 * "1", frame_mine_layout1 is used. Only the value "1" selects frame_mine_layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(!Utils.isnotNull(MyApplication.propertiesmap.get("projectType")))
			view = inflater.inflate(R.layout.frame_mine_layout1, container,
					false);
		else {
			if("1".equals(MyApplication.propertiesmap.get("projectType"))){
				view = inflater.inflate(R.layout.frame_mine_layout, container,
						false);
			}else{
				view = inflater.inflate(R.layout.frame_mine_layout1, container,
						false);
			}
		}
		// Views can only be looked up after inflation, so init follows it.
		init();
		return view;
	}

	/**
	 * Both layouts go through this one lookup. Each id that gets a listener or visibility change
	 * here must therefore exist in whichever layout was inflated.
	 */
	private void init() {

		ivCodeMine = (ImageView) view.findViewById(R.id.iv_code_mine);

		rl_mine_head = (RelativeLayout) view.findViewById(R.id.rl_mine_head);
		rl_mine_head.setOnClickListener(this);
		
		guide_report_num = (TextView) view.findViewById(R.id.guide_report_num);
		guide_emergency_num = (TextView) view
				.findViewById(R.id.guide_emergency_num);

		guide_report = (LinearLayout) view.findViewById(R.id.guide_report);
		guide_emergency = (LinearLayout) view
				.findViewById(R.id.guide_emergency);

		guide_report.setOnClickListener(this);
		guide_emergency.setOnClickListener(this);

		// INVISIBLE keeps the report entries' space in the layout, while GONE removes the code
		// image entirely. The branches mirror the layout choice in onCreateView.
		if(!Utils.isnotNull(MyApplication.propertiesmap.get("projectType"))) {
			ivCodeMine.setVisibility(View.GONE);
			guide_emergency.setVisibility(View.INVISIBLE);
			guide_report.setVisibility(View.INVISIBLE);
		} else if ("1".equals(MyApplication.propertiesmap.get("projectType"))) {
			ivCodeMine.setVisibility(View.VISIBLE);
			guide_emergency.setVisibility(View.VISIBLE);
			guide_report.setVisibility(View.VISIBLE);
		}else{
			ivCodeMine.setVisibility(View.GONE);
			guide_emergency.setVisibility(View.INVISIBLE);
			guide_report.setVisibility(View.INVISIBLE);
		}

		guide_image = (RoundedImageView) view.findViewById(R.id.guide_image);
		leader_image = (RoundedImageView) view.findViewById(R.id.leader_image);
		taiwan_image = (RoundedImageView) view.findViewById(R.id.taiwan_image);
		

		// getActivity is available here because init runs from onCreateView.
		manageId = ((MyApplication)getActivity().getApplication()).getManagerId();
		
		ratingBar = (RatingBar) view.findViewById(R.id.mine_ratingBar);

		// 我的头像
		mine_head_image = (RoundedImageView) view
				.findViewById(R.id.mine_head_image);
		// 我的姓名
		mine_name = (TextView) view.findViewById(R.id.mine_name);
		// 我的性别
		mine_sex = (TextView) view.findViewById(R.id.mine_sex);
		// 所属公司
		mine_company = (TextView) view.findViewById(R.id.mine_company);

		// 评分文本
		mine_rating = (TextView) view.findViewById(R.id.mine_rating);

		// 公众信息
		mine_code_ll = (LinearLayout) view.findViewById(R.id.mine_code_ll);
		// 团队个数
		mine_team_num_ll = (LinearLayout) view
				.findViewById(R.id.mine_team_num_ll);
		// 行程天数
		mine_team_day_ll = (LinearLayout) view
				.findViewById(R.id.mine_team_day_ll);
		// 服务游客
		mine_serve_tour_ll = (LinearLayout) view
				.findViewById(R.id.mine_serve_tour_ll);
		// 服务评价
		mine_tour_evaluate_ll = (LinearLayout) view
				.findViewById(R.id.mine_tour_evaluate_ll);
		// 团队问题警告
		mine_team_warn_ll = (LinearLayout) view
				.findViewById(R.id.mine_team_warn_ll);

		// 团队个数 数量
		mine_team_num = (TextView) view.findViewById(R.id.mine_team_num);
		// 行程天数 数量
		mine_team_day_num = (TextView) view
				.findViewById(R.id.mine_team_day_num);
		// 服务游客 数量
		mine_serve_tour_num = (TextView) view
				.findViewById(R.id.mine_serve_tour_num);
		// 服务评价 数量
		mine_tour_evaluate_num = (TextView) view
				.findViewById(R.id.mine_tour_evaluate_num);
		// 团队问题警告 数量
		mine_team_warn_num = (TextView) view
				.findViewById(R.id.mine_team_warn_num);

		// 本地导游证信息
		/** 导游的民族 */
		mine_nation = (TextView) view.findViewById(R.id.mine_nation);
		/** 身份证号 */
		mine_ID = (TextView) view.findViewById(R.id.mine_ID);
		/** 手机号 */
		mine_phone = (TextView) view.findViewById(R.id.mine_phone);
		/** 语言类型 */
		mine_tourType = (TextView) view.findViewById(R.id.mine_tourType);
		/** 导游等级 */
		mine_tourRank = (TextView) view.findViewById(R.id.mine_tourRank);
		/** 导游证编号 */
		mine_tourID = (TextView) view.findViewById(R.id.mine_tourID);
		/** 导游证有效期限 */
		mine_tourTime = (TextView) view.findViewById(R.id.mine_tourTime);

		// 国内领队证
		/** 导游领队证编号 */
		mine_leaderID = (TextView) view.findViewById(R.id.mine_leaderID);
		/** 国内领队证有效期限 */
		mine_leaderIDTime = (TextView) view.findViewById(R.id.mine_leaderIDTime);

		// 台湾领队证信息
		/** 台湾领队证编号 */
		mine_TW_leaderID = (TextView) view.findViewById(R.id.mine_TW_leaderID);
		/** 台湾领队证编号 有效期限 */
		mine_TW_leaderIDTime = (TextView) view.findViewById(R.id.mine_TW_leaderIDTime);

		// 护照信息
		/** 护照编号 */
		mine_passportID = (TextView) view.findViewById(R.id.mine_passportID);
		/** 护照有效期限 */
		mine_passportIDTime = (TextView) view.findViewById(R.id.mine_passportIDTime);

		// 港澳、赴台通行证信息
		/** 港澳通行证编号 */
		mine_GAPassportID = (TextView) view.findViewById(R.id.mine_GAPassportID);
		/** 赴台通行证编号 */
		mine_GoTwPassportID = (TextView) view.findViewById(R.id.mine_GoTwPassportID);

		// All five stats rows share this fragment's onClick, which dispatches on the view id.
		mine_team_num_ll.setOnClickListener(this);
		mine_team_day_ll.setOnClickListener(this);
		mine_serve_tour_ll.setOnClickListener(this);
		mine_tour_evaluate_ll.setOnClickListener(this);
		mine_team_warn_ll.setOnClickListener(this);
	}

	/**
	 * Runs on every onResume, so the profile is fetched again each time the fragment returns to
	 * the foreground.
	 */
	private void setData() {
		WebserviceImpl webservice = new WebserviceImpl();
		// The request is asynchronous, so the rating reset and listener set below run before the
		// reply is handled.
		webservice.guideDetail(manageId, new WebService.HttpResponseListener() {
			
			@Override
			public void onResult(String result) {
				LogUtil.e("导游我的---》"+result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					
					// Failure, an empty URI and loading all show the same fail_icon. Images are
					// cached in memory and on disk, so repeat visits can reuse them.
					DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
					.showImageOnFail(R.mipmap.fail_icon)
					.showImageForEmptyUri(R.mipmap.fail_icon)
					.showImageOnLoading(R.mipmap.fail_icon).cacheInMemory(true).cacheOnDisk(true).build();
					
					// Both the header avatar and the personal-info avatar load the same "imgPath"
					// URL. Each URL is lower-cased before loading.
					ImageLoader.getInstance().displayImage(jsonObject.getString("imgPath").toLowerCase(), mine_head_image, displayImageOptions);
					ImageLoader.getInstance().displayImage(jsonObject.getString("imgPath").toLowerCase(), guide_image, displayImageOptions);
					ImageLoader.getInstance().displayImage(jsonObject.getString("photo").toLowerCase(), leader_image, displayImageOptions);
					ImageLoader.getInstance().displayImage(jsonObject.getString("twPhoto").toLowerCase(), taiwan_image, displayImageOptions);
					
					// getString throws on the first missing key. The views set before it keep
					// their new values, and those after it keep their old ones.
					mine_name.setText(jsonObject.getString("name"));
					mine_sex.setText("性别:"+jsonObject.getString("gender"));
					mine_company.setText("所属公司:"+jsonObject.getString("travelName"));
					mine_team_day_num.setText(jsonObject.getString("daysSum"));
					mine_team_num.setText(jsonObject.getString("total"));
					mine_serve_tour_num.setText(jsonObject.getString("peoplesSum"));
					mine_tour_evaluate_num.setText(jsonObject.getString("appraisesSum"));
					mine_team_warn_num.setText(jsonObject.getString("complainsSum"));
					mine_nation.setText(jsonObject.getString("nation"));
					// Saved so that a header tap can pass the identity number on to
					// MineMsgActivity.
					idCard = jsonObject.getString("idCard");
					mine_ID.setText(jsonObject.getString("idCard"));
					mine_phone.setText(jsonObject.getString("phone"));
					mine_tourType.setText(jsonObject.getString("languages"));
					mine_tourRank.setText(jsonObject.getString("nlevel"));
					mine_tourID.setText(jsonObject.getString("guideNo"));
					mine_tourTime.setText(jsonObject.getString("validTime"));
					mine_leaderID.setText(jsonObject.getString("leaderCard"));
					mine_leaderIDTime.setText(jsonObject.getString("effectiveDate"));
					mine_TW_leaderID.setText(jsonObject.getString("taiwanLeader"));
					mine_TW_leaderIDTime.setText(jsonObject.getString("taiwanLeaderDate"));
					mine_passportID.setText(jsonObject.getString("passport"));
					mine_passportIDTime.setText(jsonObject.getString("passportDate"));
					mine_GAPassportID.setText(jsonObject.getString("kongMacao"));
					mine_GoTwPassportID.setText(jsonObject.getString("kongTaiwan"));
					// An empty score counts as 0. For example, "4.5" sets the bar to 4.5 and the
					// text to "4.5分", while "0" shows "0.0分" because the Float is concatenated.
					String score = Utils.isnotNull(jsonObject.getString("score")) ? jsonObject.getString("score") : "0";// 尚未评分时为0分
					ratingBar.setRating(Float.valueOf(score));
					mine_rating.setText(Float.valueOf(score)+"分");
					
					guide_report_num.setText(jsonObject.getString("mattersSum"));
					guide_emergency_num.setText(jsonObject.getString("emergencySum"));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Call call, Exception e) {
				LogUtil.e("导游我的---》"+e.toString());
			}
		});

		// Resets the bar before the reply arrives. On later resumes, the listener registered
		// earlier also turns the text into "0.0分".
		ratingBar.setRating(0);// 导游的评分(默认为0)
		// Mirrors every rating change into the text, including programmatic ones such as the
		// setRating call in the reply handler.
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				mine_rating.setText(rating + "分");
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		setData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// These three cases fall through on purpose, so all three rows open ThreeActivity.
		case R.id.mine_team_num_ll:
			// 团队个数
		case R.id.mine_team_day_ll:
			// 行程天数
		case R.id.mine_serve_tour_ll:
			// 服务游客
			goToOther(ThreeActivity.class);
			break;
		case R.id.mine_tour_evaluate_ll:
			// 服务评价
			goToOther(Activity_appraiseTeam.class);
			break;
		case R.id.mine_team_warn_ll:
			// 团队问题警告
			goToOther(ProblemTeamActivity.class);
			break;
		case R.id.rl_mine_head:
			// The header opens the message screen directly instead of using goToOther, because it
			// has to attach the idCard extra.
			Intent intent = new Intent(getActivity(), MineMsgActivity.class);
			intent.putExtra("idCard", idCard);
			getActivity().startActivity(intent);
			break;
		case R.id.guide_report:// 安全报备
			goToOther(Activity_GuideMainReport.class);
			break;

		case R.id.guide_emergency:// 紧急报备
			goToOther(Activity_GuideMineEmergency.class);
			break;
		// Any other clicked view is ignored.
		default:
			break;
		}
	}
}
