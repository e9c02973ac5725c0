package com.branezo.tourist.ui.guide;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.branezo.tourist.R;

public class AddCarActivity$$ViewBinder<T extends AddCarActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.header_back, "field 'headerBack' and method 'onClick'");
        target.headerBack = (ImageView) finder.castView(view, R.id.header_back, "field 'headerBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
        target.headerTitle = (TextView) finder.castView(view, R.id.header_title, "field 'headerTitle'");
        view = (View) finder.findRequiredView(source, R.id.tv_car_id, "field 'tvCarId'");
        target.tvCarId = (TextView) finder.castView(view, R.id.tv_car_id, "field 'tvCarId'");
        view = (View) finder.findRequiredView(source, R.id.et_car_code, "field 'etCarCode'");
        target.etCarCode = (EditText) finder.castView(view, R.id.et_car_code, "field 'etCarCode'");
        view = (View) finder.findRequiredView(source, R.id.et_car_name, "field 'etCarName'");
        target.etCarName = (EditText) finder.castView(view, R.id.et_car_name, "field 'etCarName'");
        view = (View) finder.findRequiredView(source, R.id.et_car_phone, "field 'etCarPhone'");
        target.etCarPhone = (EditText) finder.castView(view, R.id.et_car_phone, "field 'etCarPhone'");
        view = (View) finder.findRequiredView(source, R.id.btn_add_car, "field 'btnAddCar' and method 'onClick'");
        target.btnAddCar = (Button) finder.castView(view, R.id.btn_add_car, "field 'btnAddCar'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.activity_add_car, "field 'activityAddCar'");
        target.activityAddCar = (LinearLayout) finder.castView(view, R.id.activity_add_car, "field 'activityAddCar'");
        view = (View) finder.findRequiredView(source, R.id.et_car_company, "field 'etCarCompany'");
        target.etCarCompany = (EditText) finder.castView(view, R.id.et_car_company, "field 'etCarCompany'");
        view = (View) finder.findRequiredView(source, R.id.ll_car_company, "field 'llCarCompany'");
        target.llCarCompany = (LinearLayout) finder.castView(view, R.id.ll_car_company, "field 'llCarCompany'");
    }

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
