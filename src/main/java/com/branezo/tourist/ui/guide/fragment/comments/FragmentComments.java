/*
 * Shows the ratings and comment list for the item and type supplied by the host
 * CommentsAndComplaintsActivity. onCreateView inflates the layout and binds the widgets and
 * adapter, and each onResume then calls setData. The appraiseList callback writes the overall
 * ("sum") and guide ("guide") scores to two rating bars and their labels. It also turns every
 * entry of "list" into a string map for CommentsAdapter. The request starts only in onResume, so
 * the views already exist when the callback uses them.
 */
package com.branezo.tourist.ui.guide.fragment.comments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.adapter.CommentsAdapter;
import com.branezo.tourist.base.BaseFragment;
import com.branezo.tourist.ui.guide.CommentsAndComplaintsActivity;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentComments extends BaseFragment implements AdapterView.OnItemClickListener {
	private View view;
	private RatingBar comments_all_ratingBar, comments_router_ratingBar;
	private TextView comments_all_rating, comments_router_rating;
	private ListView comments_listView;
	private CommentsAdapter adapter;
	/**
	 * Raw score strings from the latest response, kept as text and parsed with Float.valueOf each
	 * time they are shown.
	 */
	private String guide ,sum;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		view = inflater.inflate(R.layout.frame_comments, container, false);
		init();
		return view;
	}
	private void init(){
		comments_all_ratingBar=(RatingBar) view.findViewById(R.id.comments_all_ratingBar);
		comments_router_ratingBar=(RatingBar) view.findViewById(R.id.comments_router_ratingBar);
		comments_all_rating=(TextView) view.findViewById(R.id.comments_all_rating);
		comments_router_rating=(TextView) view.findViewById(R.id.comments_router_rating);
		comments_listView=(ListView) view.findViewById(R.id.comments_listView);
		adapter= new CommentsAdapter(getActivity());
		comments_listView.setAdapter(adapter);
		comments_listView.setOnItemClickListener(this);

	}
	public void setData(){
		WebserviceImpl webservice= new WebserviceImpl();
		// Both ids come from casting the host activity, so this fragment must be attached to a
		// CommentsAndComplaintsActivity.
		webservice.appraiseList(((CommentsAndComplaintsActivity)getActivity()).getItemId(), ((CommentsAndComplaintsActivity)getActivity()).getType(), new WebService.HttpResponseListener() {
			
			@Override
			public void onResult(String result) {
				// The reply can arrive after the fragment is detached; getActivity() then returns
				// null and the casts below could not run, so the reply is dropped.
				if (getActivity() == null) return;
				try{
					JSONObject jsonObject=new JSONObject(result);
					guide=jsonObject.getString("guide");
					sum=jsonObject.getString("sum");
					comments_all_ratingBar.setRating(Float.valueOf(sum));
					comments_router_ratingBar.setRating(Float.valueOf(guide));
					// Passing the value through Float changes the label format, e.g. a sum of "4"
					// is shown as "4.0分".
					comments_all_rating.setText(Float.valueOf(sum)+"分");
					comments_router_rating.setText(Float.valueOf(guide)+"分");
					
					JSONArray array=jsonObject.getJSONArray("list");
					List<HashMap<String, String>> dataList=new ArrayList<HashMap<String, String>>();
					for(int i=0;i<array.length();i++){
						JSONObject object=array.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("name", object.getString("name"));
						map.put("score", Float.valueOf(object.getString("score"))+"");
						map.put("scoreId", object.getString("scoreId"));
						// itemId comes from the host activity and type from the top-level
						// response, so every row carries the same two values.
						map.put("itemId", ((CommentsAndComplaintsActivity)getActivity()).getItemId());
						map.put("type", jsonObject.getString("type"));
						dataList.add(map);
					}
					// A new list is built for each response, so each resume replaces the rows
					// instead of adding to them.
					adapter.setDataList(dataList);
					adapter.notifyDataSetChanged();
					
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Call call, Exception e) {
				
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		setData();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		
	}
	

}
