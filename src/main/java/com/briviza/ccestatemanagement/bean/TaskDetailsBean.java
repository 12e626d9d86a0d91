/*
 * Holds thirteen String properties describing one asset and its status, each read and written
 * through a matching getter and setter that does no validation or conversion. Every field starts
 * as null until its setter runs, and instances share no state with other classes.
 */
package com.briviza.ccestatemanagement.bean;

import java.io.Serializable;

/**
 * Implements Serializable so instances can go through Java object serialization, and every field
 * is a String, which is serializable itself, so no field blocks that.
 */
public class TaskDetailsBean implements Serializable {

    private String id;
    private String asset_id;
    private String asset_name;
    private String asset_num;
    private String asset_type;
    private String property_id;
    /**
     * Named community_i here, while TaskListBean uses community_id, so code that copies values
     * between the two beans has to map this property by hand.
     */
    private String community_i;
    private String asset_user;
    private String asset_describe;
    /**
     * is_patrol and the three status values below are kept as text, so any numeric or yes/no test
     * is left to the caller, who must also allow for null when the setter was never called.
     */
    private String is_patrol;
    private String status;
    private String status_type;
    private String status_num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public String getAsset_name() {
        return asset_name;
    }

    public void setAsset_name(String asset_name) {
        this.asset_name = asset_name;
    }

    public String getAsset_num() {
        return asset_num;
    }

    public void setAsset_num(String asset_num) {
        this.asset_num = asset_num;
    }

    public String getAsset_type() {
        return asset_type;
    }

    public void setAsset_type(String asset_type) {
        this.asset_type = asset_type;
    }

    public String getProperty_id() {
        return property_id;
    }

    public void setProperty_id(String property_id) {
        this.property_id = property_id;
    }

    public String getCommunity_i() {
        return community_i;
    }

    public void setCommunity_i(String community_i) {
        this.community_i = community_i;
    }

    public String getAsset_user() {
        return asset_user;
    }

    public void setAsset_user(String asset_user) {
        this.asset_user = asset_user;
    }

    public String getAsset_describe() {
        return asset_describe;
    }

    public void setAsset_describe(String asset_describe) {
        this.asset_describe = asset_describe;
    }

    public String getIs_patrol() {
        return is_patrol;
    }

    public void setIs_patrol(String is_patrol) {
        this.is_patrol = is_patrol;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_type() {
        return status_type;
    }

    public void setStatus_type(String status_type) {
        this.status_type = status_type;
    }

    public String getStatus_num() {
        return status_num;
    }

    /**
     * Stores the reference as passed, so null or an empty string is accepted and later returned
     * unchanged.
     */
    public void setStatus_num(String status_num) {
        this.status_num = status_num;
    }
}
