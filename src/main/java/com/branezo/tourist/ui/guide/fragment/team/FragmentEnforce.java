/*
 * Lists the law-enforcement inspection records of one team inside the team details screen, with a
 * footer showing the total count. onCreateView requires a TeamDetailsActivity host, whose item id
 * and type select the records, and sets a SimpleAdapter over dataList before calling setData.
 * setData requests the records; when they arrive it refills dataList from the JSON list, updates
 * the footer from total and refreshes the adapter.
 */
package com.branezo.tourist.ui.guide.fragment.team;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseFragment;
import com.branezo.tourist.ui.guide.TeamDetailsActivity;
import com.branezo.tourist.util.LogUtil;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团队详情：执法检查记录
 */
public class FragmentEnforce extends BaseFragment {

	private View view;
	private TeamDetailsActivity activity;
	private ListView listView;
	private TextView footText;
	/**
	 * Rows for the adapter, one map per record, keyed by title, lawDate, lawAddress and lawUser.
	 */
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 与游客页共用列表布局
		view = inflater.inflate(R.layout.frame_team_tourist_layout, container,
				false);
		// The cast throws ClassCastException if this fragment is placed in any other activity.
		activity = (TeamDetailsActivity) getActivity();
		listView = (ListView) view.findViewById(R.id.tourist_listView);
		View footerView = inflater.inflate(R.layout.pulldown_footer, null);
		footText = (TextView) footerView.findViewById(R.id.pulldown_footer_text);
		// Placeholder shown until a response supplies the real total.
		footText.setText("共计0次执法检查");
		listView.addFooterView(footerView);
		// Each key in the from array fills the view id at the same position in the to array.
		adapter = new SimpleAdapter(getActivity(), dataList,
				R.layout.frame_enforce_item_layout, new String[] { "title",
						"lawDate", "lawAddress", "lawUser" }, new int[] {
						R.id.enforce_item_title, R.id.enforce_item_date,
						R.id.enforce_item_address, R.id.enforce_item_user });
		listView.setAdapter(adapter);
		setData();
		return view;
	}

	public void setData() {
		WebserviceImpl ws = new WebserviceImpl();
		// page、rows 为 0 时取全部
		ws.lawDetail(activity.getItemId(), activity.getType(), "0", "0",
				new WebService.HttpResponseListener() {
					@Override
					public void onResult(String result) {
						LogUtil.e("执法检查--->" + result);
						// Cleared before parsing, so a repeated call replaces the rows rather than
						// appending to them. If parsing throws part way, the rows added so far
						// stay and the refresh below still shows them. A missing total or list key
						// leaves the list empty.
						dataList.clear();
						try {
							JSONObject jsonObject = new JSONObject(result);
							footText.setText("共计" + jsonObject.getString("total") + "次执法检查");
							JSONArray arrays = jsonObject.getJSONArray("list");
							for (int i = 0; i < arrays.length(); i++) {
								JSONObject jsono = arrays.getJSONObject(i);
								HashMap<String, String> map = new HashMap<String, String>();
								// The score is appended in full-width brackets, so title A with
								// score 90 shows as A（90）.
								map.put("title", jsono.getString("title") + "（" + jsono.getString("score") + "）");
								map.put("lawDate", jsono.getString("lawDate"));
								map.put("lawAddress", jsono.getString("lawAddress"));
								// Department and inspector are joined by one space into a single
								// line.
								map.put("lawUser", jsono.getString("lawDepart") + " " + jsono.getString("lawUser"));
								dataList.add(map);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onError(Call call, Exception e) {
						// Errors are only logged; the list and footer keep whatever they showed
						// before.
						LogUtil.e(e.toString());
					}
				});
	}

}
