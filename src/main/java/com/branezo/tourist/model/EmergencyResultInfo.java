/*
 * Plain holder with no logic: a flag and a list of rows, each row a map from field name to string
 * value.
 */
package com.branezo.tourist.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 突发事件的处理结果（result、handleUser、handleTime）
 */
public class EmergencyResultInfo {
    private boolean isData;
    private ArrayList<HashMap<String, String>> data;

    public boolean isData() {
        return isData;
    }

    public void setIsData(boolean isData) {
        this.isData = isData;
    }

    public ArrayList<HashMap<String, String>> getData() {
        return data;
    }

    public void setData(ArrayList<HashMap<String, String>> data) {
        this.data = data;
    }
}
