/*
 * Lists law-enforcement inspection messages, turning each map in dataList into a row. A row holds
 * a title, a score, the inspected item with its date and length in days, the inspector and
 * department, and the inspection date and place. Rows come from setDataList over an initially
 * empty list, and getView reuses rows through a ViewHolder tag.
 */
package com.branezo.tourist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branezo.tourist.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 执法检查消息列表
 */
public class FragmentMsgEnforceAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so the list shows no rows until setDataList replaces it with the caller's
     * list.
     */
    private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

    public FragmentMsgEnforceAdapter(Context context, ArrayList<String> data) {
        this.context = context;
    }

    public void setDataList(ArrayList<HashMap<String, String>> dataList) {
        this.dataList = dataList;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_enforce, null);
            holder = new ViewHolder();
            holder.enforce_item_title = (TextView) convertView.findViewById(R.id.enforce_item_title);
            holder.enforce_item_score = (TextView) convertView.findViewById(R.id.enforce_item_score);
            holder.enforce_item_name = (TextView) convertView.findViewById(R.id.enforce_item_name);
            holder.enforce_item_law = (TextView) convertView.findViewById(R.id.enforce_item_law);
            holder.enforce_item_time = (TextView) convertView.findViewById(R.id.enforce_item_time);
            // Storing the holder lets the else branch skip the five findViewById lookups for a
            // recycled row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, String> map = dataList.get(position);
        holder.enforce_item_title.setText(map.get("title"));
        // The score gets 分 appended, so "90" shows as "90分".
        holder.enforce_item_score.setText(map.get("score") + "分");
        // Packs three keys into one line: itemName "T", itemDate "D" and days "3" give "T（D，共3天）".
        holder.enforce_item_name.setText(map.get("itemName") + "（" + map.get("itemDate") + "，共" + map.get("days") + "天）");
        holder.enforce_item_law.setText("检查人：" + map.get("lawUser") + "（" + map.get("lawDepart") + "）");
        // Date and address are separated by two spaces. Every bind overwrites all five texts, so
        // no value from a recycled row's earlier item remains.
        holder.enforce_item_time.setText(map.get("lawDate") + "  " + map.get("lawAddress"));
        return convertView;
    }

    class ViewHolder {
        TextView enforce_item_title, enforce_item_score, enforce_item_name, enforce_item_law, enforce_item_time;
    }
}
