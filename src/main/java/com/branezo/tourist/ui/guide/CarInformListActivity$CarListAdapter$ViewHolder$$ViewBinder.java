/*
 * Fills the five text-view fields of a list row holder from a row view, and clears them again in
 * unbind. The row view is the one inflated in CarListAdapter.getView and handed to the ViewHolder
 * constructor. No click listeners are set here; the edit and delete clicks are attached by the
 * adapter on every getView call.
 */
package com.branezo.tourist.ui.guide;

import android.view.View;

import butterknife.ButterKnife;

import com.branezo.tourist.R;

public class CarInformListActivity$CarListAdapter$ViewHolder$$ViewBinder<T extends com.branezo.tourist.ui.guide.CarInformListActivity.CarListAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_car_code, "field 'tvCarCode'");
        target.tvCarCode = finder.castView(view, R.id.tv_car_code, "field 'tvCarCode'");
        view = finder.findRequiredView(source, R.id.tv_car_name, "field 'tvCarName'");
        target.tvCarName = finder.castView(view, R.id.tv_car_name, "field 'tvCarName'");
        view = finder.findRequiredView(source, R.id.tv_car_phone, "field 'tvCarPhone'");
        target.tvCarPhone = finder.castView(view, R.id.tv_car_phone, "field 'tvCarPhone'");
        view = finder.findRequiredView(source, R.id.item_tv_edit, "field 'itemTvEdit'");
        target.itemTvEdit = finder.castView(view, R.id.item_tv_edit, "field 'itemTvEdit'");
        view = finder.findRequiredView(source, R.id.item_tv_del, "field 'itemTvDel'");
        target.itemTvDel = finder.castView(view, R.id.item_tv_del, "field 'itemTvDel'");
    }

    @Override
    public void unbind(T target) {
        target.tvCarCode = null;
        target.tvCarName = null;
        target.tvCarPhone = null;
        target.itemTvEdit = null;
        target.itemTvDel = null;
    }
}
