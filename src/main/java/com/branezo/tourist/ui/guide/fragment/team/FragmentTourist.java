/*
 * Lists the tourists of the item held by TeamDetailsActivity. onCreateView binds the list and a
 * count footer through init, then setData requests the tourist list. The response replaces the
 * shared dataList, updates the footer total and refreshes the inner adapter, which draws one row
 * per map in dataList.
 */
package com.branezo.tourist.ui.guide.fragment.team;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseFragment;
import com.branezo.tourist.ui.guide.TeamDetailsActivity;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.branezo.tourist.util.dialog.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTourist extends BaseFragment {

	private View view;
	private TeamDetailsActivity activity;
	private String managerId;
	private String itemId;
	private String type;
	private ListView listView;
	private MyAdapter adapter;
	private View footerView;
	private TextView footText;
	/**
	 * Shared by the response handler and MyAdapter. Each map holds the name, sex and phone strings
	 * of one tourist.
	 */
	private List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frame_team_tourist_layout, container,
				false);
		activity = (TeamDetailsActivity) getActivity();
		init();
		setData();

		return view;
	}

	private void init() {
		managerId = activity.getManagerId();
		itemId = activity.getItemId();
		type = activity.getType();
		listView = (ListView) view.findViewById(R.id.tourist_listView);
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.pulldown_footer, null);
		footText = (TextView) footerView
				.findViewById(R.id.pulldown_footer_text);
		footText.setTextColor(getActivity().getResources().getColor(
				R.color.darkgrey));
		// The footer is added before setAdapter runs, the order older ListView versions require
		// for footers.
		listView.addFooterView(footerView);
		// Shows zero until a response supplies the total.
		footText.setText("共计0名游客");
		adapter = null;// 视图重建时把适配器交给新的列表
		setAdapter();
	}

	public void setData() {
		WebserviceImpl ws = new WebserviceImpl();
		ws.touristList(itemId, type, new WebService.HttpResponseListener() {
			@Override
			public void onResult(String result) {
				// Clearing first makes a repeated call replace the list instead of appending to
				// it.
				dataList.clear();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The footer uses the server's total, not the list size; total "12" shows
					// 共计12名游客.
					footText.setText("共计" + jsonObject.getString("total") + "名游客");
					JSONArray arrays = jsonObject.getJSONArray("list");
					for (int i = 0; i < arrays.length(); i++) {
						JSONObject jsono = arrays.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("name", jsono.getString("name"));
						map.put("sex", jsono.getString("sex"));
						map.put("phone", jsono.getString("phone"));
						dataList.add(map);
					}
					setAdapter();
				} catch (JSONException e) {
					e.printStackTrace();
					// Maps added before the failing entry stay in dataList and are still shown
					// alongside the error toast.
					setAdapter();
					ShowToast.showText(activity, "获取数据错误，请稍后重试！");
				}

			}

			@Override
			public void onError(Call call, Exception e) {

			}
		});
	}

	/**
	 * Creates and binds an adapter when none exists, which happens on the first call after init.
	 * Later calls only notify it, because it reads dataList directly.
	 */
	private void setAdapter() {
		if (adapter == null) {
			adapter = new MyAdapter(getActivity());
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	public class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		class ViewHolder {
			TextView name;
			TextView sex;
			TextView photo;
			TextView phone;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			// A recycled row reuses the holder stored in its tag, so view lookups happen only when
			// a row is first inflated.
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.frame_tourist_item_layout, null);
				holder.name = (TextView) view
						.findViewById(R.id.tourist_item_name);
				holder.sex = (TextView) view.findViewById(R.id.tourist_item_sex);
				holder.phone = (TextView) view
						.findViewById(R.id.tourist_item_phone);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.name.setText(dataList.get(i).get("name"));
			holder.sex.setText(dataList.get(i).get("sex"));
			holder.phone.setText(dataList.get(i).get("phone"));
			return view;
		}
	}

}
