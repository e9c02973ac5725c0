/*
 * Shows emergency event types as selectable cells, taking names and states as parallel lists from
 * setData. The cell count comes from names. Each cell is colored by the Boolean at the same index:
 * white on dodger blue when true, dark grey on grey when false.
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

/**
 * 应急事件类型（可多选）
 */
public class GuideEmergencyEventAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must be at least as long as names and hold no null entries, because getView unboxes
     * states.get(position) directly.
     */
    private ArrayList<Boolean> states = new ArrayList<Boolean>();
    private ArrayList<String> names = new ArrayList<String>();

    public GuideEmergencyEventAdapter(Context context) {
        this.context = context;
    }

    /**
     * Both lists are kept by reference, so when a caller flips an entry in states the change shows
     * once the list is redrawn.
     */
    public void setData(ArrayList<Boolean> states, ArrayList<String> names) {
        this.states = states;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false keeps the cell's layout parameters from
            // item_emergency_event.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_emergency_event, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.emergency_event_name);
        textView.setText(names.get(position));
        if (states.get(position)) {//选中
            textView.setTextColor(context.getResources().getColor(R.color.white));
            textView.setBackgroundColor(context.getResources().getColor(R.color.dodgerblue));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.darkgrey));
            textView.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
        }
        return convertView;
    }
}
