/*
 * Holds seven upload values as Strings, each starting as an empty string rather than null, so a
 * freshly created instance can be read without null checks.
 */
package com.briviza.ccestatemanagement.bean.task;

public class UploadTaskEntity {

    /**
     * is_event defaults to "" here, while TaskSubmitBean defaults its is_event to "0".
     */
    private String is_event = "";
    private String asset_id = "";
    private String task_id = "";
    private String qr_time = "";
    private String task_describe = "";
    private String task_temp = "";
    private String file_img_id = "";

    public String getIs_event() {
        return is_event;
    }

    /**
     * Each setter stores the argument as passed, so passing null replaces the empty-string default
     * with null and brings back the need for null checks.
     */
    public void setIs_event(String is_event) {
        this.is_event = is_event;
    }

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getQr_time() {
        return qr_time;
    }

    public void setQr_time(String qr_time) {
        this.qr_time = qr_time;
    }

    public String getTask_describe() {
        return task_describe;
    }

    public void setTask_describe(String task_describe) {
        this.task_describe = task_describe;
    }

    public String getTask_temp() {
        return task_temp;
    }

    public void setTask_temp(String task_temp) {
        this.task_temp = task_temp;
    }

    public String getFile_img_id() {
        return file_img_id;
    }

    public void setFile_img_id(String file_img_id) {
        this.file_img_id = file_img_id;
    }
}
