/*
 * Paged, pull-to-refresh list of emergency events for the manager id held by MyApplication,
 * requested with an empty second argument. setData shows ViewAnimator child 0 and calls
 * guideEmergencyList with the current page and rows. On success it turns each entry into a display
 * map in data and a matching EmergencyResultInfo in results that carries any handling records.
 * Both lists go to the adapter together, and the total, loaded count and page go to
 * setPullDownViewState. onRefresh sets page to 1, onMore increments it, a failed request undoes
 * the increment, and tapping the no-data panel repeats the request.
 */
package com.branezo.tourist.ui.guide.fragment.emergency;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.adapter.FragmentEmergencyEventAdapter;
import com.branezo.tourist.base.BaseFragment;
import com.branezo.tourist.model.EmergencyResultInfo;
import com.branezo.tourist.ui.guide.Activity_GuideEmergencyDetails;
import com.branezo.tourist.util.Utils;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.branezo.tourist.view.PullToRefresh.PullDownView;
import com.branezo.tourist.view.PullToRefresh.ScrollOverListView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentEmergencyEventAll extends BaseFragment implements
		AdapterView.OnItemClickListener, PullDownView.OnPullDownListener,View.OnClickListener {
	private View view;
	private FragmentEmergencyEventAdapter adapter;
	private PullDownView pullDownView;
	private ScrollOverListView refreshListView;
	private int page;
	private int rows;
	private RelativeLayout relativelayout_nodata;
	private ViewAnimator viewAnimator;
	private int state = 0;
	private static final int ROUTE = 0;
	private static final int MINE = 1;
	/**
	 * Index-aligned with results: entry i of each list describes the same event, so the two must
	 * grow and reset together.
	 */
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private ArrayList<EmergencyResultInfo> results=new ArrayList<EmergencyResultInfo>(); // 用于存放接口返回的处理结果
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frame_now_layout, container, false);
		init();
		initPullToRefresh();
		setData();
		return view;
	}

	public void setState(int where) {
		this.state = where;
	}

	private void init() {
		// The list field outlives the view, so it is emptied each time the view is rebuilt, before
		// the first page loads.
		data.clear();
		page = 1;
		rows = 10;
		viewAnimator = (ViewAnimator) view.findViewById(R.id.ViewAnimator);
		relativelayout_nodata = (RelativeLayout) view
				.findViewById(R.id.relativelayout_nodata);
		relativelayout_nodata.setOnClickListener(this);
		pullDownView = (PullDownView) view.findViewById(R.id.now_pullDownView);
		refreshListView = (ScrollOverListView) pullDownView.getListView();
		adapter = new FragmentEmergencyEventAdapter(getActivity(), null);
		refreshListView.setAdapter(adapter);
		refreshListView.setOnItemClickListener(this);
	}

	public void setData() {
		viewAnimator.setDisplayedChild(0);
		WebserviceImpl webservice = new WebserviceImpl();
		String managerId = ((MyApplication) getActivity().getApplication())
				.getManagerId();
		webservice.guideEmergencyList(managerId, "", page + "", rows + "",
				new WebService.HttpResponseListener() {
					@Override
					public void onResult(String result) {
						// data goes to changeDataInRefresh along with the page, and results is
						// cleared here on page 1, so a refresh restarts both lists together.
						changeDataInRefresh(page, data);
						if(page==1){
							results.clear();
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONArray array = jsonObject.getJSONArray("list");
							// An empty list on any page shows ViewAnimator child 1 instead of the
							// list; e.g. onMore asking for page 3 and getting no rows also
							// switches to it, and page stays at 3.
							if (Utils.isnotNull(array) && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									EmergencyResultInfo info=new EmergencyResultInfo(); // 用于存储处理结果
									JSONObject object = array.getJSONObject(i);
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("content",
											object.getString("content"));
									map.put("emergencyType",
											object.getString("emergencyType"));
									map.put("phone", object.getString("phone"));
									map.put("itemName",
											object.getString("itemName"));
									map.put("itemNo", object.getString("itemNo"));
									map.put("time", object.getString("time"));
									map.put("reportUser",
											object.getString("reportUser"));
									map.put("state", object.getString("state"));
									// A JSON null image is stored as "" so the adapter never
									// receives the text "null" that getString would return.
									map.put(
											"images",
											object.isNull("images") ? ""
													: object.getString("images"));
									map.put("infoId", object.getString("infoId"));
									// Only state "1" is read as having a resultList, and each
									// record's result, handleUser and handleTime are copied into
									// info. Any other state gets setIsData(false) and no records.
									if (object.getString("state").equals("1")) {
										info.setIsData(true);
										JSONArray jsonArray = object
												.getJSONArray("resultList");
										ArrayList<HashMap<String, String>> infoList=new ArrayList<HashMap<String,String>>();
										for (int j = 0; j < jsonArray.length(); j++) {
											JSONObject json = jsonArray
													.getJSONObject(j);
											HashMap<String, String> infoMap=new HashMap<String, String>();
											infoMap.put("result",
													json.getString("result"));
											infoMap.put("handleUser",
													json.getString("handleUser"));
											infoMap.put("handleTime",
													json.getString("handleTime"));
											infoList.add(infoMap);
										}
										info.setData(infoList);

									} else {
										info.setIsData(false);
									}
									results.add(info);
									data.add(map);
								}
								adapter.setDataList(data,results);  // 结果与数据一同传递
								setPullDownViewState(adapter,
										Integer.valueOf(jsonObject
												.getString("total")),
										pullDownView,
										data.size(),
										page);
							} else {
								viewAnimator.setDisplayedChild(1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							adapter.notifyDataSetChanged();
							onError(null, e);
						}
					}

					@Override
					public void onError(Call call, Exception e) {
						// Example: onMore moves page from 2 to 3; if that request fails, page
						// returns to 2 and the next onMore asks for 3 again. A failure on page 1
						// leaves page at 1.
						setErrorHttpChangeUI(page, pullDownView);
						if (page > 1) {// 加载更多失败：页码退回，下次重新加载这一页
							page--;
						}
					}
				});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume only resets paging; the list is loaded in onCreateView and by pull actions, not
		// here.
		page = 1;
		rows = 10;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initPullToRefresh() {
		pullDownView.enableAutoFetchMore(true, 2);
		pullDownView.setOnPullDownListener(this);
		pullDownView.setHideFooter();
		pullDownView.setShowHeader();

	}

	@Override
	public void onRefresh() {
		page = 1;
		setData();
	}

	@Override
	public void onMore() {
		page++;
		setData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		Intent intent = new Intent(getActivity(), Activity_GuideEmergencyDetails.class);
		// Subtracts one so list position 1 maps to data index 0, because the list places one row
		// ahead of the data.
		intent.putExtra("foldId", data.get(position-1).get("infoId"));
		goToOther(intent); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativelayout_nodata:
			setData();
			break;

		default:
			break;
		}
	}
}
