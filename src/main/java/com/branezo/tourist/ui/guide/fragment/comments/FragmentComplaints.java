/*
 * Lists the complaints for the item and type taken from the host CommentsAndComplaintsActivity.
 * onCreateView reads those ids, clears dataList, binds the ListView with a text footer and sends
 * one complainList request with "0" for both trailing arguments. The callback appends each entry's
 * date and remark to dataList, hands the list to ComplaintAdapter and shows the server's total in
 * the footer.
 */
package com.branezo.tourist.ui.guide.fragment.comments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.adapter.ComplaintAdapter;
import com.branezo.tourist.base.BaseFragment;
import com.branezo.tourist.ui.guide.CommentsAndComplaintsActivity;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentComplaints extends BaseFragment{
	private View view;
	private ListView listView;
	private ComplaintAdapter adapter;
	TextView footer;
	private int page , rows;
	private String itemId, type;
	/**
	 * This list is a field, so it survives view recreation, and it is handed to the adapter by
	 * reference; each response appends to whatever it already holds.
	 */
	private ArrayList<HashMap<String, String>> dataList= new ArrayList<HashMap<String,String>>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.frame_complaints, container, false);
		itemId= ((CommentsAndComplaintsActivity)getActivity()).getItemId();
		type=((CommentsAndComplaintsActivity)getActivity()).getType();
		page=1;
		rows=10;
		dataList.clear();// 视图重建时先清空，避免重复添加
		init();
		setData();
		return view;
	}
	private void init(){
		listView=(ListView) view.findViewById(R.id.complaint_listView);
		View footerView=LayoutInflater.from(getActivity()).inflate(R.layout.pulldown_footer, null);
		// The footer is added before setAdapter, which older ListView versions require for a
		// footer to appear.
		listView.addFooterView(footerView);
		footer=(TextView) footerView.findViewById(R.id.pulldown_footer_text);
		adapter= new ComplaintAdapter(getActivity());
		listView.setAdapter(adapter);
	}
	public void setData(){
		WebserviceImpl webservice= new WebserviceImpl();
		webservice.complainList(itemId, type, "0", "0", new WebService.HttpResponseListener() {
			
			@Override
			public void onResult(String result) {
				try{
					JSONObject jsonObject=new JSONObject(result);
					JSONArray array=jsonObject.getJSONArray("list");
				
					for(int i=0;i<array.length();i++){
						JSONObject object=array.getJSONObject(i);
						HashMap<String, String> map= new HashMap<String, String>();
						map.put("date", object.getString("date"));
						map.put("remark", object.getString("remark"));
						dataList.add(map);
					}
					adapter.setDataList(dataList);
					adapter.notifyDataSetChanged();
					// The count is the server's total, not the number of rows shown; e.g. a total
					// of "12" gives "共计12条投诉意见".
					footer.setText("共计"+jsonObject.getString("total")+"条投诉意见");
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Call call, Exception e) {
				
			}
		});
	}
}
