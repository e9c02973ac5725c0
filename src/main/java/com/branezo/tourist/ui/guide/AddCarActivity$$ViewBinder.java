/*
 * Binds the add-car screen's widgets to the fields of an AddCarActivity and releases them again.
 * bind looks up each view by id in the given source, casts it to the field's type and stores it on
 * the target. The back arrow and the add button also get a click listener that forwards to the
 * activity's single onClick handler. unbind later nulls the same ten fields.
 */
package com.branezo.tourist.ui.guide;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.branezo.tourist.R;

public class AddCarActivity$$ViewBinder<T extends AddCarActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A required lookup fails with an error naming the quoted field and method if the layout
        // lacks this id. The same view then gets its click listener, so the listener must be set
        // before view is reassigned.
        view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack' and method 'onClick'");
        target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
        // DebouncingOnClickListener ignores rapid repeat clicks, then passes the clicked view to
        // onClick, which picks its action by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
        target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
        view = finder.findRequiredView(source, R.id.tv_car_id, "field 'tvCarId'");
        target.tvCarId = finder.castView(view, R.id.tv_car_id, "field 'tvCarId'");
        view = finder.findRequiredView(source, R.id.et_car_code, "field 'etCarCode'");
        target.etCarCode = finder.castView(view, R.id.et_car_code, "field 'etCarCode'");
        view = finder.findRequiredView(source, R.id.et_car_name, "field 'etCarName'");
        target.etCarName = finder.castView(view, R.id.et_car_name, "field 'etCarName'");
        view = finder.findRequiredView(source, R.id.et_car_phone, "field 'etCarPhone'");
        target.etCarPhone = finder.castView(view, R.id.et_car_phone, "field 'etCarPhone'");
        // Like the back arrow, this button is both stored in a field and routed to onClick.
        view = finder.findRequiredView(source, R.id.btn_add_car, "field 'btnAddCar' and method 'onClick'");
        target.btnAddCar = finder.castView(view, R.id.btn_add_car, "field 'btnAddCar'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.activity_add_car, "field 'activityAddCar'");
        target.activityAddCar = finder.castView(view, R.id.activity_add_car, "field 'activityAddCar'");
        view = finder.findRequiredView(source, R.id.et_car_company, "field 'etCarCompany'");
        target.etCarCompany = finder.castView(view, R.id.et_car_company, "field 'etCarCompany'");
        view = finder.findRequiredView(source, R.id.ll_car_company, "field 'llCarCompany'");
        target.llCarCompany = finder.castView(view, R.id.ll_car_company, "field 'llCarCompany'");
    }

    /**
     * Nulls each field bound above so the activity no longer holds its views. The click listeners
     * stay attached to the views themselves.
     */
    @Override public void unbind(T target) {
        target.headerBack = null;
        target.headerTitle = null;
        target.tvCarId = null;
        target.etCarCode = null;
        target.etCarName = null;
        target.etCarPhone = null;
        target.btnAddCar = null;
        target.activityAddCar = null;
        target.etCarCompany = null;
        target.llCarCompany = null;
    }
}
