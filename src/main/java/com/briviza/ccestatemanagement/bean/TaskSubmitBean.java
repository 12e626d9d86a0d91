/*
 * Declares task submission fields with empty-string defaults, except task_id and qr_time, which
 * start null, and is_event, which starts at "0".
 */
package com.briviza.ccestatemanagement.bean;

public class TaskSubmitBean {

    private String task_id;
    private String asset_id = "";
    private String task_describe = "";
    private String file_img_id = "";
    private String lon = "";
    private String lat = "";
    private String qr_time;
    private String is_event = "0";
}
