/*
 * Lists visitor ratings, one row per map in dataList, and opens CommentsDetailsActivity for the
 * tapped row. The caller fills the list through setDataList. getView reads the name and score keys
 * to draw a row, and it passes the name, itemId, scoreId and type keys on as intent extras of the
 * same names.
 */
package com.branezo.tourist.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.ui.guide.CommentsDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 游客评价列表，点击进入评价详情
 */
public class CommentsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount returns 0 until setDataList is called. setDataList then keeps the
     * caller's list itself rather than a copy, and it does not refresh the view on its own.
     */
    private List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

    public CommentsAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<HashMap<String, String>> dataList) {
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
        // Recycled rows are reused without a holder, so every field is looked up and overwritten
        // on each call.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_comments, null);
        }
        // One score string feeds both the stars and the label: "4.5" gives a rating of 4.5 and the
        // text "4.5分". A missing or non-numeric score makes Float.valueOf throw.
        final HashMap<String, String> map = dataList.get(position);
        ((TextView) view.findViewById(R.id.comments_item_name)).setText(map.get("name"));
        ((RatingBar) view.findViewById(R.id.comments_item_ratingBar)).setRating(Float.valueOf(map.get("score")));
        ((TextView) view.findViewById(R.id.comments_item_score)).setText(map.get("score") + "分");
        // A new listener replaces the old one on each bind and captures this position's map, so a
        // recycled row opens the details of the item it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommentsDetailsActivity.class);
                intent.putExtra("name", map.get("name"));
                intent.putExtra("itemId", map.get("itemId"));
                intent.putExtra("scoreId", map.get("scoreId"));
                intent.putExtra("type", map.get("type"));
                context.startActivity(intent);
            }
        });
        return view;
    }
}
