/*
 * Read-only holder: with no setters or constructor, the three fields stay null unless written by
 * reflection, as a JSON parser does.
 */
package com.briviza.ccestatemanagement.bean;

/**
 * The data of a login reply.
 */
public class LoginEntity {

    private String user_id;
    private String property_id;
    private String user_real_name;

    public String getUser_id() {
        return user_id;
    }

    public String getProperty_id() {
        return property_id;
    }

    public String getUser_real_name() {
        return user_real_name;
    }
}
