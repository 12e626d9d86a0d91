/*
 * Realm row for one unsent check, keyed by _id. There is a setter for _id but no getter, and the
 * other six text fields each have a getter and a setter.
 */
package com.briviza.ccestatemanagement.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * An asset check saved on the phone until it is uploaded; _id is the asset id, photoPath holds
 * the photo paths, each followed by ",".
 */
public class LocalDataBean extends RealmObject {

    /**
     * Primary key, so Realm keeps at most one row per value.
     */
    @PrimaryKey
    private String _id;
    private String task_id;
    private String asset_id;
    /**
     * For two photos the text is "a.jpg,b.jpg,"; split(",") gives two items because Java drops the
     * trailing empty string.
     */
    private String photoPath;
    private String qr_time;
    private String content;
    private String is_event;

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getQr_time() {
        return qr_time;
    }

    public void setQr_time(String qr_time) {
        this.qr_time = qr_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIs_event() {
        return is_event;
    }

    public void setIs_event(String is_event) {
        this.is_event = is_event;
    }
}
