package com.branezo.tourist.adapter.company;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.ui.company.CompanyMainActivity;
import com.branezo.tourist.ui.company.fragment.FragmentEvaluate;
import com.branezo.tourist.ui.company.fragment.FragmentMine;
import com.branezo.tourist.ui.company.fragment.FragmentMsg;
import com.branezo.tourist.ui.company.fragment.FragmentRoute;

import java.util.List;

public class FragmentCompanyTabAdapter implements View.OnClickListener {
	private CompanyMainActivity activity;
	private List<Fragment> fragmentList; //fragment列表
	private List<View> viewList; //tab View 视图
	private List<ImageView> imageViewList; //tab View 图片
    private List<TextView> textViewList; //tab View 选中后的颜色
	private int currentTab = 1; // 当前Tab页面索引
	private TextView textview_title;
	private int fragmentContentId ; // Fragment内容ID（即fragment_container）
	// 初始化数据

	public FragmentCompanyTabAdapter(CompanyMainActivity activity, List<Fragment> fragments, List<View> rgs, List<ImageView> imageviews, List<TextView> textViews, int fragmentContentId, TextView textview_title) {
		this.activity = activity;
		this.viewList = rgs;
		this.imageViewList = imageviews;
		this.textViewList = textViews;
		this.fragmentList = fragments;
		this.fragmentContentId = fragmentContentId;
		this.textview_title = textview_title;
		// 设置监听
		setOnClickListener();
		// 默认显示第一页
		onCheckChanged(0);
	}

    private void setOnClickListener(){
         for (View view:viewList){
             view.setOnClickListener(this);
         }
    }

    private void onCheckChanged(int clickId) {
		for (int i = 0; i < fragmentList.size(); i++) {
			if (i == clickId) {
				Fragment fragment = fragmentList.get(i);
				FragmentTransaction ft = obtainFragmentTransaction();
                //在切換fragment的時候，要先讓當前的fragment執行onPause,再切換下一個fragment

				getCurrentFragment().onPause(); // 暂停当前tab
				if (fragment.isAdded()){
					fragment.onResume(); // 启动目标tab的onResume()
				}else{
					String tag = null;
					if(fragment instanceof FragmentRoute){
						tag = "FragmentRoute";
					}else  if(fragment instanceof FragmentMsg){
						tag = "FragmentMsg";
					}else  if(fragment instanceof FragmentEvaluate){
						tag = "FragmentEvaluate";
					}else  if(fragment instanceof FragmentMine){
						tag = "FragmentMine";
					}
					ft.add(fragmentContentId, fragment,tag);
				}
				showTab(i); // 显示目标tab
				ft.commit();
			}
		}
        
	}
	/**
	 * 切换tab
	 * @param idx
	 */
	private void showTab(int idx) {
		for (int i = 0; i < fragmentList.size(); i++) {
			Fragment fragment = fragmentList.get(i);
			FragmentTransaction ft = obtainFragmentTransaction();
			if (idx == i) {
                changeImage(i);
				ft.show(fragment);
                //修改字体颜色
                textViewList.get(i).setTextColor(activity.getResources().getColor(R.color.dodgerblue));
                viewList.get(i).setClickable(false);
            }else{
				ft.hide(fragment);
                textViewList.get(i).setTextColor(activity.getResources().getColor(R.color.darkgrey));
                viewList.get(i).setClickable(true);

            }
			ft.commit();
		}
		currentTab = idx; // 更新目标tab为当前tab
	}

    private void changeImage(int i) {
		switch (i){
			case 0:
				imageViewList.get(0).setImageResource(R.mipmap.tab_route_pressed);
				activity.getEditText().setVisibility(View.VISIBLE);
				break;
			case 1:
				imageViewList.get(1).setImageResource(R.mipmap.tab_msg_pressed);
				activity.getEditText().setVisibility(View.INVISIBLE);
				break;
			case 2:
				imageViewList.get(2).setImageResource(R.mipmap.details_complain_pressed);
				activity.getEditText().setVisibility(View.INVISIBLE);
				break;
			case 3:
				imageViewList.get(3).setImageResource(R.mipmap.tab_mine_pressed);
				activity.getEditText().setVisibility(View.INVISIBLE);
				break;
		}
		switch (currentTab){
			case 0:
				imageViewList.get(0).setImageResource(R.mipmap.tab_route_normal);
				break;
			case 1:
				imageViewList.get(1).setImageResource(R.mipmap.tab_msg_normal);
				break;
			case 2:
				imageViewList.get(2).setImageResource(R.mipmap.details_complain_normal);
				break;
			case 3:
				imageViewList.get(3).setImageResource(R.mipmap.tab_mine_normal);
				break;
		}
	}

	@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tab_route_rl:
				onCheckChanged(0);
				textview_title.setText("行程");
				break;
			case R.id.tab_msg_rl:
				onCheckChanged(1);
				textview_title.setText("消息");
				break;
            case R.id.tab_evaluate_rl:
                onCheckChanged(2);
				textview_title.setText("评价");
                break;
			case R.id.tab_mine_rl:
				onCheckChanged(3);
				textview_title.setText("我的");
				break;
		   }

	}
	// 获取一个FragmentTransaction事务
	private FragmentTransaction obtainFragmentTransaction() {
		return activity.getSupportFragmentManager().beginTransaction();
	}
	// 获取当前的Fragment
	private Fragment getCurrentFragment() {
		return fragmentList.get(currentTab);
	}


	public void search(String search){
		if(currentTab==0){
			((FragmentRoute)fragmentList.get(0)).search(search);
		}
	}

}
