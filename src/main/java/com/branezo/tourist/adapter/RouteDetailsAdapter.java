/*
 * Draws the rows of a trip's day-by-day plan from RouteDetailsInfo entries set through
 * setDataList. Each entry's type string is parsed as an integer, which picks the label from
 * TYPE_NAMES and decides which extras appear. City rows can get a day header, several types get a
 * time line, and types 1 to 3 get an arrival and leave check-in line. Views are reused through a
 * ViewHolder tag.
 */
package com.branezo.tourist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.model.RouteDetailsInfo;
import com.branezo.tourist.util.Utils;

import java.util.ArrayList;

/**
 * 行程详情列表：每天的城市（第N天）、景点、酒店、购物（含到达/离开签到）、三餐、文娱
 */
public class RouteDetailsAdapter extends BaseAdapter {
    /**
     * Indexed by the parsed type, so valid types are 0 to 7 in this order: 0 city, 1 to 3 the
     * places that take check-ins, 4 to 6 the three meals, and 7 entertainment.
     */
    private static final String[] TYPE_NAMES = {"城市", "景点", "酒店", "购物", "早餐", "午餐", "晚餐", "文娱"};
    private Context context;
    private ArrayList<RouteDetailsInfo> dataList = new ArrayList<RouteDetailsInfo>();

    // listView、type（团队类型）与调用处保持一致，绘制各行不需要
    public RouteDetailsAdapter(Context context, ListView listView, String type) {
        this.context = context;
    }

    public void setDataList(ArrayList<RouteDetailsInfo> dataList) {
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.route_details_item, null);
            holder.day = (TextView) view.findViewById(R.id.route_details_day);
            holder.type = (TextView) view.findViewById(R.id.route_details_type);
            holder.name = (TextView) view.findViewById(R.id.route_details_name);
            holder.time = (TextView) view.findViewById(R.id.route_details_time);
            holder.sign = (TextView) view.findViewById(R.id.route_details_sign);
            holder.remark = (TextView) view.findViewById(R.id.route_details_remark);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        RouteDetailsInfo info = dataList.get(position);
        // A non-numeric type makes parseInt throw NumberFormatException, and a value outside 0 to
        // 7 breaks the TYPE_NAMES lookup below.
        int type = Integer.parseInt(info.getType());
        // 每天第一个城市前显示第N天
        if (type == 0 && info.isCity()) {
            holder.day.setVisibility(View.VISIBLE);
            holder.day.setText("第" + info.getDay() + "天");
        } else {
            holder.day.setVisibility(View.GONE);
        }
        holder.type.setText(TYPE_NAMES[type]);
        holder.name.setText(info.getName());
        // 城市为到达时间，景点、酒店、购物为计划的到达-离开时间
        String time = type == 0 ? info.getDate()
                : type <= 3 && Utils.isnotNull(info.getDepartDate()) ? info.getDepartDate() + "-" + info.getReturnDate() : "";
        // For example, a hotel row (type 2) with depart date "8:00" and return date "10:30" shows
        // "8:00-10:30". Meal and entertainment rows (types 4 to 7) always get an empty string.
        holder.time.setText(time);
        // The time line is hidden with GONE when the computed text fails Utils.isnotNull, so it
        // leaves no gap in the row.
        holder.time.setVisibility(Utils.isnotNull(time) ? View.VISIBLE : View.GONE);
        // 景点、酒店、购物的签到情况，"1"为已签到
        if (type >= 1 && type <= 3) {
            holder.sign.setVisibility(View.VISIBLE);
            // For example, arrival type "1" with value "9:05" and leave type "0" show "到达：已签到 9:05
            // 离开：未签到".
            holder.sign.setText("到达：" + signText(info.getSignArriveType(), info.getSignArriveValue())
                    + "  离开：" + signText(info.getSignLeaveType(), info.getSignLeaveValue()));
        } else {
            holder.sign.setVisibility(View.GONE);
        }
        holder.remark.setText(info.getRemark());
        return view;
    }

    /**
     * Only the exact string "1" counts as signed, so null or any other type gives 未签到. A signed
     * entry shows its value after a space.
     */
    private String signText(String signType, String signValue) {
        return "1".equals(signType) ? "已签到 " + signValue : "未签到";
    }

    class ViewHolder {
        TextView day, type, name, time, sign, remark;
    }
}
