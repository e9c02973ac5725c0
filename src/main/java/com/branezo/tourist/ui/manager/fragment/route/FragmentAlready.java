/*
 * Lists the manager's completed routes, which load page by page into a pull-to-refresh list and
 * open a detail screen on tap. Each load in setDataUpdate first copies the item type, city and
 * date-range filters from static fields of ManagerMainActivity. It then requests the page from
 * managerItemList together with the keyword, maps each returned item to a ModerInfo and appends it
 * to the list shared with FragmentNowAdapter. A search summary view is shown while any filter is
 * set. Page and keyword are kept between calls, so onMore and onRefresh continue the current
 * search, while onResume and the no-data click start over with no keyword.
 */
package com.branezo.tourist.ui.manager.fragment.route;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.adapter.FragmentNowAdapter;
import com.branezo.tourist.base.BaseFragment;
import com.branezo.tourist.model.ModerInfo;
import com.branezo.tourist.ui.manager.ManagerMainActivity;
import com.branezo.tourist.ui.manager.ManagerRouteDetailsActivity;
import com.branezo.tourist.util.LogUtil;
import com.branezo.tourist.util.Utils;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.branezo.tourist.view.PullToRefresh.PullDownView;
import com.branezo.tourist.view.PullToRefresh.ScrollOverListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAlready extends BaseFragment implements PullDownView.OnPullDownListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	public static final String ACTIONSELECT = "com.branezo.tourist.ui.manager.fragment.route.fragmentalready.guideselect";
	private RelativeLayout relativelayout_nodata;
	private ViewAnimator viewAnimator;
	private PullDownView pullDownView;
	private ScrollOverListView refreshListView;

	/**
	 * Holds every row loaded so far for the current search; the adapter and onItemClick both read
	 * it.
	 */
	private List<ModerInfo> data = new ArrayList<ModerInfo>();

	private FragmentNowAdapter adapter;
	/**
	 * One-based page of the next request, with rows fixed at 10 by init. A failed load-more steps
	 * it back.
	 */
	private int page;
	private int rows;


	private View view;
	private TextView tvSearch;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init must come first because initPullToRefresh works on the pullDownView that init
		// finds.
		view = inflater.inflate(R.layout.frame_manager_now_layout, container,
				false);
		init();
		initPullToRefresh();
		return view;
	}

	private void init() {
		page = 1;
		rows = 10;
		relativelayout_nodata = (RelativeLayout) view
				.findViewById(R.id.relativelayout_nodata);
		relativelayout_nodata.setOnClickListener(this);
		viewAnimator = (ViewAnimator) view.findViewById(R.id.ViewAnimator);

		pullDownView = (PullDownView) view.findViewById(R.id.now_pullDownView);
		refreshListView = ((ScrollOverListView) pullDownView.getListView());
		refreshListView.setFooterDividersEnabled(false);

		// The adapter shares the data list, so rows appended in onResult reach it through setData.
		adapter = new FragmentNowAdapter(getActivity(), data, 2);
		refreshListView.setAdapter(adapter);
		refreshListView.setOnItemClickListener(this);
		tvSearch = (TextView) view.findViewById(R.id.tv_search);

	}

	/**
	 * Fragments need a public no-argument constructor so the system can re-create them.
	 */
	public FragmentAlready() {

	}
	/**
	 * Filter values copied from ManagerMainActivity at the start of every load, so changes made
	 * there take effect on the next request.
	 */
	private String itemType = "";
	private String cityName = "";
	private String startDate = "";
	private String endDate = "";
	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads page 1 with an empty keyword; the filters still come from
		// ManagerMainActivity.
		page = 1;
		setDataUpdate("");
	}
    /**
     * Becomes true on a load where any filter is non-empty. While it is true, results write their
     * total into tvSearch.
     */
    private boolean searchState = false;//判断是否是搜索状态
	private String keyWord = "";// 当前列表的搜索关键字，加载更多和刷新时沿用
	@Override
	public void onPause() {
		super.onPause();
	}
	public void search(String str){
		page = 1;
		setDataUpdate(str);
	}
	public void setDataUpdate(String str) {
		// Kept so that onMore and onRefresh reuse this keyword.
		keyWord = str;
		itemType = ManagerMainActivity.itemType;
		cityName = ManagerMainActivity.cityName;
		startDate = ManagerMainActivity.regionStartDate;
		endDate = ManagerMainActivity.regionEndDate;

		// tvSearch is shown only when Utils.isnotNull accepts at least one of the four filters.
		// With all four empty, it is hidden.
		if(Utils.isnotNull(itemType) || Utils.isnotNull(cityName) || Utils.isnotNull(startDate) || Utils.isnotNull(endDate)){
			searchState = true;
			tvSearch.setVisibility(View.VISIBLE);
		}else{
			tvSearch.setVisibility(View.GONE);
		}

		WebserviceImpl webservice = new WebserviceImpl();
		String managerId = ((MyApplication) getActivity().getApplication())
				.getManagerId();
		webservice.managerItemList(managerId, "3", page+"", rows+"", str, itemType, cityName, startDate, endDate, new WebService.HttpResponseListener() {

			@Override
			public void onResult(String result) {
				LogUtil.e("历史出团--->" + result);
				// Runs before parsing, with the current page and the rows held so far.
				changeDataInRefresh(page, data);
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = jsonObject.getJSONArray("list");

					if (!(jsonArray == null) && jsonArray.length() > 0) {
						// Child 0 is shown whenever items arrive, which undoes a no-data view left
						// by an earlier empty or failed load.
						viewAnimator.setDisplayedChild(0);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = new JSONObject(jsonArray.get(i) .toString());
							ModerInfo moderInfo = new ModerInfo();
							moderInfo.setName(object.getString("name"));
							moderInfo.setContent(object.getString("remark"));
							moderInfo.setItemId(object.getString("itemId"));
							moderInfo.setState(object.getString("state"));
							moderInfo.setType(object.getString("type"));
							moderInfo.setStateType(object.getString("status"));
							// Any value of abnormal other than exactly "0" marks the row as a
							// warning: "0" gives false, and "1" or "2" give true.
							moderInfo.setIsWarn(!"0".equals(object.getString("abnormal")));
							// Rows in this list are never marked as reception rows.
							moderInfo.setIsReception(false);
							// The server's remark maps to content, status to stateType and date to
							// time.
							moderInfo.setTime(object.getString("date"));

							data.add(moderInfo);
						}
						if(searchState){
							tvSearch.setText("共搜索到"+jsonObject.getString("total")+"个行程");
						}
						adapter.setData(data);
						// optInt yields 0 if total is missing or not a number, so the pull view
						// then gets 0 as the total.
						setPullDownViewState(adapter,jsonObject.optInt("total"), pullDownView, data.size(), page);
					} else {
						// Clears the adapter and sets the count text to zero whether or not a
						// filter is active, then shows child 1.
						adapter.clearData();
						tvSearch.setText("共搜索到0个行程");
						viewAnimator.setDisplayedChild(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Call call, Exception e) {
				// Gets the failed page first; for example, a failed page 4 then leaves page at 3
				// so the next onMore asks for 4 again.
				setErrorHttpChangeUI(page, pullDownView);
				if (page > 1) {// 加载更多失败：保留已显示的行，页码退回
					page--;
				} else {
					viewAnimator.setDisplayedChild(1);
				}
			}
		});
	}

	private void initPullToRefresh() {
		pullDownView.enableAutoFetchMore(true, 2);// 设置可以自动获取更多
		pullDownView.setOnPullDownListener(this);
		pullDownView.setHideFooter();
	}

	@Override
	public void onMore() {
		page++;
		setDataUpdate(keyWord);
	}

	@Override
	public void onRefresh() {
		page = 1;
		setDataUpdate(keyWord);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
		// position is offset by one for the list header
		if(!data.get(position - 1).isNoData()){
			Intent intent = new Intent(getActivity(),ManagerRouteDetailsActivity.class);
			intent.putExtra("itemId", data.get(position - 1).getItemId());
			intent.putExtra("type", data.get(position - 1).getType());
			intent.putExtra("isWarn", data.get(position - 1).isWarn());
			intent.putExtra("state", ManagerRouteDetailsActivity.ROUTEALREADY);
			goToOther(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.relativelayout_nodata:
			// Shows the list child again and restarts from page 1 with an empty keyword, after
			// triggering the pull view's refresh.
			viewAnimator.setDisplayedChild(0);
			page = 1;
			pullDownView.autoRefresh();
			setDataUpdate("");
			break;

		default:
			break;
		}
	}

}
