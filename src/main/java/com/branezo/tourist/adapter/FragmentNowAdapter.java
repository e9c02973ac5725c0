/*
 * Backs a ListView of route entries built from ModerInfo items, switching between a single
 * full-size placeholder row and styled route rows. The isData flag, set by the constructor and
 * setData, decides which path getView takes, and the type chosen at construction picks one of
 * three row-binding variants. Placeholder sizing reads static screen measurements from the guide
 * main activity and route fragment, falling back to the company ones when the guide width is zero
 * or anything throws. Route rows reuse recycled views through a ViewHolder stored as the view tag.
 */
package com.branezo.tourist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.model.ModerInfo;
import com.branezo.tourist.ui.company.CompanyMainActivity;
import com.branezo.tourist.ui.guide.GuideMainActivity;
import com.branezo.tourist.ui.guide.fragment.FragmentRoute;
import com.branezo.tourist.util.LogUtil;

import java.util.List;

public class FragmentNowAdapter extends BaseAdapter {
    private Context context;
    private List<ModerInfo> data;
    /**
     * Row variant 0, 1 or 2; any other value binds nothing, so a row keeps whatever the inflated
     * or recycled view already showed.
     */
    private int type;
    /**
     * True when real rows exist; false makes getView draw every position as the no-data
     * placeholder.
     */
    private boolean isData = false;

    public FragmentNowAdapter(Context context, List<ModerInfo> data, int type) {
        this.context = context;
        this.data = data;
        this.type = type;
        // data must be non-null because size() is called on it. An empty list leaves isData false,
        // but getCount then returns 0, so no placeholder appears until setData inserts one.
        this.isData = data.size() > 0 && !data.get(0).isNoData();// 传入已有数据时直接显示
    }

    public List<ModerInfo> getData() {
        return this.data;
    }

    /**
     * Keeps the caller's list itself and, when it is empty, adds a noData ModerInfo to it so
     * getCount becomes 1 and the placeholder row shows. It does not call notifyDataSetChanged, so
     * callers have to do that to refresh the list.
     */
    public void setData(List<ModerInfo> data) {
        if (data.size() == 0) {
            data.add(new ModerInfo().setIsNoData(true));
            this.isData = false;
        } else {
            this.isData = true;
        }
        this.data = data;
    }

    /**
     * Empties the list in place and refreshes; isData keeps its old value, so the list shows no
     * rows at all, not the placeholder, until setData is called again.
     */
    public void clearData() {
        if (this.data != null) {
            this.data.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int i) {
        return this.data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever rows shift.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // The placeholder view is inflated anew on every call and never tagged, so the recycled
        // view is not reused here.
        if (!this.isData) {
            try {
                // Without guide screen sizes, force the fallback to the company screen sizes
                if (GuideMainActivity.noDataItemW == 0) {
                    // Parsing a non-number throws NumberFormatException, which lands in the catch
                    // below; any other exception in this guide branch ends up there too.
                    Float.valueOf("a");
                }
                view = LayoutInflater.from(this.context).inflate(R.layout.layout_nodata, null);
                RelativeLayout relativelayout_nodata = (RelativeLayout) view.findViewById(R.id.relativelayout_nodata);
                // Height is the guide screen height minus the tab title height minus 50 pixels;
                // for example noDataItemH 1200 and tab_title_h 100 give 1200 - 100 - 50 = 1050.
                relativelayout_nodata.setLayoutParams(new AbsListView.LayoutParams(GuideMainActivity.noDataItemW, (GuideMainActivity.noDataItemH - FragmentRoute.tab_title_h) - 50));
            } catch (Exception e) {
                try {
                    view = LayoutInflater.from(this.context).inflate(R.layout.layout_nodata, null);
                    RelativeLayout relativelayout_nodata = (RelativeLayout) view.findViewById(R.id.relativelayout_nodata);
                    // Same sizing, taken from the company activity and the company package's
                    // FragmentRoute; an exception here is dropped and whatever view was assigned
                    // last is returned.
                    relativelayout_nodata.setLayoutParams(new AbsListView.LayoutParams(CompanyMainActivity.noDataItemW, (CompanyMainActivity.noDataItemH - com.branezo.tourist.ui.company.fragment.FragmentRoute.tab_title_h) - 50));
                } catch (Exception e2) {
                }
            }
        } else {
            // A null recycled view means a new row is inflated and its ViewHolder stored in the
            // tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(this.context).inflate(R.layout.route_now_item_layout, null);
                viewHolder.route_item_title = (TextView) view.findViewById(R.id.route_item_title);
                viewHolder.route_item_state = (TextView) view.findViewById(R.id.route_item_state);
                viewHolder.route_item_warn = (ImageView) view.findViewById(R.id.route_item_warn);
                viewHolder.route_item_content = (TextView) view.findViewById(R.id.route_item_content);
                viewHolder.route_item_time = (TextView) view.findViewById(R.id.route_item_time);
                viewHolder.route_item_iv = (ImageView) view.findViewById(R.id.route_item_iv);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // A recycled placeholder view carries no tag, so getTag gives null; a fresh row layout
            // is then inflated instead of binding into the placeholder layout.
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(this.context).inflate(R.layout.route_now_item_layout, null);
                viewHolder.route_item_title = (TextView) view.findViewById(R.id.route_item_title);
                viewHolder.route_item_state = (TextView) view.findViewById(R.id.route_item_state);
                viewHolder.route_item_warn = (ImageView) view.findViewById(R.id.route_item_warn);
                viewHolder.route_item_content = (TextView) view.findViewById(R.id.route_item_content);
                viewHolder.route_item_time = (TextView) view.findViewById(R.id.route_item_time);
                viewHolder.route_item_iv = (ImageView) view.findViewById(R.id.route_item_iv);
                view.setTag(viewHolder);
            }
            // Each case sets state colour and background, marker, warn visibility and title colour
            // in both the warn and non-warn branch, because a recycled view still holds the
            // previous row's styling.
            switch (this.type) {
                // Type 0 sets the marker with setImageResource, while types 1 and 2 set it as the
                // view background.
                case 0:
                    viewHolder.route_item_title.setText(this.data.get(i).getName());
                    LogUtil.e("dadt" + this.data.get(i).isWarn());
                    // Non-warn rows get blue state text and marker, a grey title and a hidden warn
                    // icon; warn rows get red state, marker and title and a visible warn icon.
                    if (!this.data.get(i).isWarn()) {
                        viewHolder.route_item_state.setText(this.data.get(i).getState());
                        viewHolder.route_item_state.setTextColor(this.context.getResources().getColor(R.color.dodgerblue));
                        viewHolder.route_item_state.setBackgroundResource(R.drawable.state_text_rblue_bg);
                        viewHolder.route_item_iv.setImageResource(R.mipmap.route_item_blue);
                        viewHolder.route_item_warn.setVisibility(View.GONE);
                        viewHolder.route_item_title.setTextColor(this.context.getResources().getColor(R.color.darkgrey));
                    } else {
                        viewHolder.route_item_state.setText(this.data.get(i).getState());
                        viewHolder.route_item_state.setTextColor(this.context.getResources().getColor(R.color.lightRed));
                        viewHolder.route_item_state.setBackgroundResource(R.drawable.state_text_red_bg);
                        viewHolder.route_item_iv.setImageResource(R.mipmap.route_item_red);
                        viewHolder.route_item_warn.setVisibility(View.VISIBLE);
                        viewHolder.route_item_title.setTextColor(this.context.getResources().getColor(R.color.lightRed));
                    }
                    viewHolder.route_item_content.setText(this.data.get(i).getContent());
                    // Concatenation turns the time value into a String before it is shown.
                    viewHolder.route_item_time.setText(this.data.get(i).getTime() + "");
                    break;
                case 1:
                    viewHolder.route_item_title.setText(this.data.get(i).getName());
                    if (!this.data.get(i).isWarn()) {
                        viewHolder.route_item_state.setText(this.data.get(i).getState());
                        viewHolder.route_item_state.setTextColor(this.context.getResources().getColor(R.color.dodgerblue));
                        viewHolder.route_item_state.setBackgroundResource(R.drawable.state_text_rblue_bg);
                        viewHolder.route_item_iv.setBackgroundResource(R.mipmap.route_item_blue);
                        viewHolder.route_item_warn.setVisibility(View.GONE);
                        viewHolder.route_item_title.setTextColor(this.context.getResources().getColor(R.color.darkgrey));
                    } else {
                        viewHolder.route_item_state.setText(this.data.get(i).getState());
                        viewHolder.route_item_state.setTextColor(this.context.getResources().getColor(R.color.lightRed));
                        viewHolder.route_item_state.setBackgroundResource(R.drawable.state_text_red_bg);
                        viewHolder.route_item_iv.setBackgroundResource(R.mipmap.route_item_red);
                        viewHolder.route_item_warn.setVisibility(View.VISIBLE);
                        viewHolder.route_item_title.setTextColor(this.context.getResources().getColor(R.color.lightRed));
                    }
                    viewHolder.route_item_content.setText(this.data.get(i).getContent());
                    viewHolder.route_item_time.setText(this.data.get(i).getTime() + "");
                    break;
                case 2:
                    viewHolder.route_item_title.setText(this.data.get(i).getName());
                    // Type 2 sets the state text once before the warn check rather than inside
                    // each branch.
                    viewHolder.route_item_state.setText(this.data.get(i).getState());
                    LogUtil.e("iswarn--->" + this.data.get(i).isWarn());
                    if (!this.data.get(i).isWarn()) {
                        viewHolder.route_item_state.setTextColor(this.context.getResources().getColor(R.color.dodgerblue));
                        viewHolder.route_item_state.setBackgroundResource(R.drawable.state_text_rblue_bg);
                        viewHolder.route_item_iv.setBackgroundResource(R.mipmap.route_item_blue);
                        viewHolder.route_item_warn.setVisibility(View.GONE);
                        viewHolder.route_item_title.setTextColor(this.context.getResources().getColor(R.color.darkgrey));
                    } else {
                        viewHolder.route_item_state.setTextColor(this.context.getResources().getColor(R.color.lightRed));
                        viewHolder.route_item_state.setBackgroundResource(R.drawable.state_text_red_bg);
                        viewHolder.route_item_iv.setBackgroundResource(R.mipmap.route_item_red);
                        viewHolder.route_item_warn.setVisibility(View.VISIBLE);
                        viewHolder.route_item_title.setTextColor(this.context.getResources().getColor(R.color.lightRed));
                    }
                    viewHolder.route_item_content.setText(this.data.get(i).getContent());
                    viewHolder.route_item_time.setText(this.data.get(i).getTime() + "");
                    break;
            }
        }
        return view;
    }

    /**
     * Caches the six child views found once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        TextView route_item_content;
        ImageView route_item_iv;
        TextView route_item_state;
        TextView route_item_time;
        TextView route_item_title;
        ImageView route_item_warn;
    }
}
