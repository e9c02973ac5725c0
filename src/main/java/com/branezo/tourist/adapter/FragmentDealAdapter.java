/*
 * Lists pending emergency events for managers. Each map in data becomes a row showing the item
 * name and number, when and where the event arose, and who reported it and when. Data comes from
 * the constructor or setData, and getView reuses rows through a ViewHolder tag.
 */
package com.branezo.tourist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branezo.tourist.R;

import java.util.HashMap;
import java.util.List;

/**
 * 管理端消息-待处理突发事件
 */
public class FragmentDealAdapter extends BaseAdapter {
    private Context context;
    private List<HashMap<String, String>> data;

    public FragmentDealAdapter(Context context, List<HashMap<String, String>> data, int page) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<HashMap<String, String>> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_msg_deal, null);
            holder.name = (TextView) view.findViewById(R.id.deal_item_name);
            holder.arose = (TextView) view.findViewById(R.id.deal_item_arose);
            holder.report = (TextView) view.findViewById(R.id.deal_item_report);
            // The tag lets recycled rows reach their three text views without calling findViewById
            // again.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        HashMap<String, String> map = data.get(i);
        // Shows the name with the number in full-width brackets, so itemName "T" and itemNo "7"
        // give "T（7）".
        holder.name.setText(map.get("itemName") + "（" + map.get("itemNo") + "）");
        holder.arose.setText(map.get("aroseDate") + " " + map.get("aroseAddress"));
        // Reporter and report time are joined by one space after the 上报人： label. A missing key
        // shows as null.
        holder.report.setText("上报人：" + map.get("reportUser") + " " + map.get("reportTime"));
        return view;
    }

    class ViewHolder {
        TextView name, arose, report;
    }
}
