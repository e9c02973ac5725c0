/*
 * Plain model for one row of trip details. Apart from the isCity flag, every field is a string
 * kept exactly as supplied, with no parsing or checks, so dates and day numbers stay text. The
 * class has getters and setters only, with no logic and no defaults beyond Java's null and false.
 */
package com.branezo.tourist.model;

/**
 * 行程详情列表项（城市/景点/酒店/购物/餐饮/场馆）
 */
public class RouteDetailsInfo {
    private String type;
    /**
     * Flag that marks a row as a city, as opposed to the other row types; the boolean uses the
     * isCity()/setIsCity() pair.
     */
    private boolean isCity;
    private String day;
    private String name;
    private String remark;
    private String date;
    /**
     * Arrival and leaving each have a type field here and a matching value field below; all four
     * are independent strings.
     */
    private String signArriveType;
    private String signLeaveType;
    private String signArriveValue;
    private String signLeaveValue;
    /**
     * Date strings are never compared or converted here, so their order and format depend entirely
     * on whoever fills them in.
     */
    private String departDate;
    private String returnDate;
    private String id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isCity() {
        return isCity;
    }

    public void setIsCity(boolean isCity) {
        this.isCity = isCity;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSignArriveType() {
        return signArriveType;
    }

    public void setSignArriveType(String signArriveType) {
        this.signArriveType = signArriveType;
    }

    public String getSignLeaveType() {
        return signLeaveType;
    }

    public void setSignLeaveType(String signLeaveType) {
        this.signLeaveType = signLeaveType;
    }

    public String getSignArriveValue() {
        return signArriveValue;
    }

    public void setSignArriveValue(String signArriveValue) {
        this.signArriveValue = signArriveValue;
    }

    public String getSignLeaveValue() {
        return signLeaveValue;
    }

    public void setSignLeaveValue(String signLeaveValue) {
        this.signLeaveValue = signLeaveValue;
    }

    public String getDepartDate() {
        return departDate;
    }

    public void setDepartDate(String departDate) {
        this.departDate = departDate;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
