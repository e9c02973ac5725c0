/*
 * List item model holding string fields and three boolean flags, with getters and setters only. It
 * implements Serializable, so an instance can be put in an Intent extra or a Bundle.
 */
package com.branezo.tourist.model;

import java.io.Serializable;

/**
 * 团队（行程）列表项
 */
public class ModerInfo implements Serializable {
    private String name;
    private String content;
    private String itemId;
    private String state;
    private String type;
    private String stateType;
    private boolean isWarn;
    private boolean isReception;
    private String time;
    /**
     * Defaults to false, so ordinary items count as having data unless this flag is set.
     */
    private boolean isNoData = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStateType() {
        return stateType;
    }

    public void setStateType(String stateType) {
        this.stateType = stateType;
    }

    public boolean isWarn() {
        return isWarn;
    }

    public void setIsWarn(boolean isWarn) {
        this.isWarn = isWarn;
    }

    public boolean isReception() {
        return isReception;
    }

    public void setIsReception(boolean isReception) {
        this.isReception = isReception;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isNoData() {
        return isNoData;
    }

    /**
     * Returns this instead of void, so a flagged instance can be created and used in one
     * expression, e.g. new ModerInfo().setIsNoData(true).
     */
    public ModerInfo setIsNoData(boolean isNoData) {
        this.isNoData = isNoData;
        return this;
    }
}
