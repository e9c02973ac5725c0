/*
 * Lists the tourists of one item. init reads the request parameters from the hosting
 * TeamDetailsActivity, attaches a footer to the ListView that shows a total count, and sets an
 * empty adapter. setData then requests touristList with the item id and type. Each response
 * replaces dataList with one name/sex/phone map per list element and refreshes the adapter, which
 * reads dataList directly by position.
 */
package com.branezo.tourist.ui.manager.fragment.team;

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

public class FragmentTourist extends BaseFragment{
	
	private View view;
	private String managerId;
	private String itemId;
	private String type;
	private ListView listView;
	private MyAdapter adapter;
	private TextView footText;
	/**
	 * Cleared and refilled by each response. MyAdapter reads this list live rather than a copy, so
	 * every change must be followed by setAdapter to redraw.
	 */
	private List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	private View footerView;
	private TeamDetailsActivity activity;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frame_team_tourist_layout, container, false);
		
		activity = (TeamDetailsActivity) getActivity();
		init();
		setData();
		return view;
	}

	private void init(){
		
		managerId = activity.getManagerId();
		itemId = activity.getItemId();
		type = activity.getType();
		
		listView = (ListView) view.findViewById(R.id.tourist_listView);
		
		// The footer is added before setAdapter, the order older Android versions require for list
		// footers.
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.pulldown_footer, null);  
        footText = (TextView) footerView.findViewById(R.id.pulldown_footer_text);  
        footText.setTextColor(getActivity().getResources().getColor(R.color.darkgrey));
        listView.addFooterView(footerView);
        // The footer shows a zero count until the response replaces it.
        footText.setText("共计0名游客");
        
        setAdapter();
	}
	
	public void setData(){
		WebserviceImpl impl = new WebserviceImpl();
		impl.touristList(itemId, type, new WebService.HttpResponseListener() {
			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResult(String result) {

				// The list is cleared before parsing, so a parse failure shows an empty list
				// rather than rows from an earlier response.
				dataList.clear();

				try {
					JSONObject jsonObject = new JSONObject(result);
					// The count comes from the server's total field, not from dataList.size(), so
					// it can differ from the number of rows shown.
					footText.setText("共计" + jsonObject.getString("total") + "名游客");
					JSONArray array = jsonObject.getJSONArray("list");
					for (int i = 0 ; i < array.length() ; i++) {
						JSONObject object = array.getJSONObject(i);
						HashMap<String,String> map = new HashMap<String, String>();
						map.put("name", object.getString("name"));
						map.put("sex", object.getString("sex"));
						map.put("phone", object.getString("phone"));
						dataList.add(map);
					}

					setAdapter();

				} catch (JSONException e) {
					e.printStackTrace();
					setAdapter();
					ShowToast.showText(activity, "获取数据错误，请稍后重试！");
				}
			}
		});
	}
	
	
	/**
	 * The first call creates the adapter and attaches it to the list; later calls only notify it
	 * that dataList has changed.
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
            // The footer is not counted here, because ListView adds footer views around the
            // adapter.
            return dataList.size();  
        }  
  
        @Override  
        public Object getItem(int position) {  
            // Rows have no item object or id; callers read dataList directly instead.
            return null;  
        }  
  
        @Override  
        public long getItemId(int position) {  
            return 0;  
        }  
  
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
            ViewHolder holder = null;  
            // A new row is inflated only when there is no recycled view. The holder is kept in the
            // view's tag so later binds skip the findViewById lookups.
            if (convertView == null) {  
                holder = new ViewHolder();  
                convertView = LayoutInflater.from(context).inflate(R.layout.frame_tourist_item_layout, null);  
                holder.name = (TextView) convertView.findViewById(R.id.tourist_item_name);  
                holder.sex = (TextView) convertView.findViewById(R.id.tourist_item_sex);  
                holder.phone = (TextView) convertView.findViewById(R.id.tourist_item_phone);
                convertView.setTag(holder);  
            } else {  
                holder = (ViewHolder) convertView.getTag();  
            }
            
            holder.name.setText(dataList.get(position).get("name"));  
            holder.sex.setText(dataList.get(position).get("sex"));  
            holder.phone.setText(dataList.get(position).get("phone"));  
            
            return convertView;  
        }  
  
        class ViewHolder {
        	TextView name ,sex,photo,phone;  
        }  
    }

}
