/*
 * Connects each @Bind field of CarInformListActivity to its view in the inflated layout. It also
 * routes clicks on the back, confirm and add buttons into the activity's single onClick(View)
 * method. bind looks up every id in turn, so it must run after the activity's content view has
 * been set. unbind clears the same nine fields again.
 */
package com.branezo.tourist.ui.guide;

import android.view.View;

import butterknife.ButterKnife;

import com.branezo.tourist.R;

public class CarInformListActivity$$ViewBinder<T extends com.branezo.tourist.ui.guide.CarInformListActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack' and method 'onClick'");
        target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
        // The debouncing listener ignores a click that arrives too soon after the previous one, so
        // a fast double tap reaches onClick once. target is final so the anonymous listener can
        // capture it.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
        target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
        view = finder.findRequiredView(source, R.id.btn_ok_car, "field 'btnOkCar' and method 'onClick'");
        target.btnOkCar = finder.castView(view, R.id.btn_ok_car, "field 'btnOkCar'");
        // Same listener pattern as the back button; onClick tells the three buttons apart by
        // switching on the view id.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.btn_add_car, "field 'btnAddCar' and method 'onClick'");
        target.btnAddCar = finder.castView(view, R.id.btn_add_car, "field 'btnAddCar'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onClick(p0);
            }
        });

        // The remaining fields are bound without listeners, so clicks on them never reach onClick.
        view = finder.findRequiredView(source, R.id.ll_btn, "field 'llBtn'");
        target.llBtn = finder.castView(view, R.id.ll_btn, "field 'llBtn'");
        view = finder.findRequiredView(source, R.id.activity_car_inform_list, "field 'activityCarInformList'");
        target.activityCarInformList = finder.castView(view, R.id.activity_car_inform_list, "field 'activityCarInformList'");
        view = finder.findRequiredView(source, R.id.list_pullDown, "field 'listPullDown'");
        target.listPullDown = finder.castView(view, R.id.list_pullDown, "field 'listPullDown'");
        view = finder.findRequiredView(source, R.id.tv_car, "field 'tvCar'");
        target.tvCar = finder.castView(view, R.id.tv_car, "field 'tvCar'");
        view = finder.findRequiredView(source, R.id.car_animator, "field 'carAnimator'");
        target.carAnimator = finder.castView(view, R.id.car_animator, "field 'carAnimator'");
    }

    @Override
    public void unbind(T target) {
        target.headerBack = null;
        target.headerTitle = null;
        target.btnOkCar = null;
        target.btnAddCar = null;
        target.llBtn = null;
        target.activityCarInformList = null;
        target.listPullDown = null;
        target.tvCar = null;
        target.carAnimator = null;
    }
}
