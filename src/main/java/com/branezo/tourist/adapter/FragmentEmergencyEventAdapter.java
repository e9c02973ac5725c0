/*
 * Lists the user's emergency events and whether each has been handled. setDataList supplies two
 * lists side by side. The maps give the type, item, content and time of each row, and the
 * EmergencyResultInfo at the same index decides the status label, its color and the result line.
 * Only the context is kept from the constructor.
 */
package com.branezo.tourist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.model.EmergencyResultInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的应急事件列表
 */
public class FragmentEmergencyEventAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
    /**
     * Read at the same position as dataList, so it must have at least as many entries. A shorter
     * list makes results.get throw IndexOutOfBoundsException.
     */
    private ArrayList<EmergencyResultInfo> results = new ArrayList<EmergencyResultInfo>();

    public FragmentEmergencyEventAdapter(Context context, ArrayList<String> data) {
        this.context = context;
    }

    /**
     * Both lists are stored by reference and must be set together so that their indexes line up.
     * The view refreshes only when the caller notifies the adapter.
     */
    public void setDataList(ArrayList<HashMap<String, String>> dataList, ArrayList<EmergencyResultInfo> results) {
        this.dataList = dataList;
        this.results = results;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_emergency_list, null);
            holder = new ViewHolder();
            holder.emergency_item_type = (TextView) convertView.findViewById(R.id.emergency_item_type);
            holder.emergency_item_state = (TextView) convertView.findViewById(R.id.emergency_item_state);
            holder.emergency_item_name = (TextView) convertView.findViewById(R.id.emergency_item_name);
            holder.emergency_item_content = (TextView) convertView.findViewById(R.id.emergency_item_content);
            holder.emergency_item_time = (TextView) convertView.findViewById(R.id.emergency_item_time);
            holder.emergency_item_result = (TextView) convertView.findViewById(R.id.emergency_item_result);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, String> map = dataList.get(position);
        holder.emergency_item_type.setText(map.get("emergencyType"));
        holder.emergency_item_name.setText(map.get("itemName") + "（" + map.get("itemNo") + "）");
        holder.emergency_item_content.setText(map.get("content"));
        holder.emergency_item_time.setText(map.get("time"));
        EmergencyResultInfo info = results.get(position);
        // A row counts as handled when isData is true and the data list is not empty. The label
        // turns dodger blue and the result line shows the result key of the last entry; with three
        // entries, for example, that is entry index 2.
        if (info.isData() && info.getData().size() > 0) {//已处理，显示最新的处理结果
            holder.emergency_item_state.setText("已处理");
            holder.emergency_item_state.setTextColor(context.getResources().getColor(R.color.dodgerblue));
            holder.emergency_item_result.setVisibility(View.VISIBLE);
            holder.emergency_item_result.setText("处理结果：" + info.getData().get(info.getData().size() - 1).get("result"));
        } else {
            // Otherwise the row is marked unhandled in light red, and the result line is hidden
            // with GONE so it leaves no gap. Each branch sets the label, its color and the result
            // visibility, so a recycled row never keeps the other state.
            holder.emergency_item_state.setText("未处理");
            holder.emergency_item_state.setTextColor(context.getResources().getColor(R.color.lightRed));
            holder.emergency_item_result.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView emergency_item_type, emergency_item_state, emergency_item_name, emergency_item_content, emergency_item_time, emergency_item_result;
    }
}
