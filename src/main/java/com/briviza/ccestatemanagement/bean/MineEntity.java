/*
 * Read-only account data; with no setters, the fields are only set by reflection.
 */
package com.briviza.ccestatemanagement.bean;

/**
 * The user's account data; is_dayin 1 shows the pay-and-print entry.
 */
public class MineEntity {

    private String user_head_img;
    private String user_real_name;
    private String user_phone;
    private String station_name;
    private String property_name;
    /**
     * A primitive int, so a missing value reads as 0, not 1.
     */
    private int is_dayin;

    public String getUser_head_img() {
        return user_head_img;
    }

    public String getUser_real_name() {
        return user_real_name;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public String getStation_name() {
        return station_name;
    }

    public String getProperty_name() {
        return property_name;
    }

    public int getIs_dayin() {
        return is_dayin;
    }
}
