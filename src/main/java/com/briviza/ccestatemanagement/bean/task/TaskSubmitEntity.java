/*
 * Stores one task submission as a Realm database object: Realm persists each non-static field as a
 * column, and _id, marked @PrimaryKey, identifies each row. Objects read from a Realm are managed,
 * so their getters and setters go through the database, must run on the thread that owns that
 * Realm instance, and setters must be called inside a write transaction.
 */
package com.briviza.ccestatemanagement.bean.task;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class TaskSubmitEntity extends RealmObject {

    /**
     * Must be unique across stored rows: copyToRealmOrUpdate with an existing _id overwrites that
     * row, while creating a second object with the same key throws.
     */
    @PrimaryKey
    private String _id;
    /**
     * taskId and task_id are separate columns, so setting one leaves the other unchanged, and both
     * must be kept in step by whoever fills them.
     */
    private String taskId;
    private String photoPath;
    private String task_id;
    private String task_name;
    /**
     * The task times are stored as text here, while TaskEntity.DatasBean holds them as int, so
     * copying from a row needs String.valueOf.
     */
    private String task_carry_time;
    private String task_out_time;
    private String task_over_time;
    /**
     * Being a primitive int, this reads 0 on an object whose setter was never called.
     */
    private int is_file;// 是否拍照
    private String new_task_describe;//描述

    private String asset_id;
    private String asset_name;


    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getTask_carry_time() {
        return task_carry_time;
    }

    public void setTask_carry_time(String task_carry_time) {
        this.task_carry_time = task_carry_time;
    }

    public String getTask_out_time() {
        return task_out_time;
    }

    public void setTask_out_time(String task_out_time) {
        this.task_out_time = task_out_time;
    }

    public String getTask_over_time() {
        return task_over_time;
    }

    public void setTask_over_time(String task_over_time) {
        this.task_over_time = task_over_time;
    }

    public int getIs_file() {
        return is_file;
    }

    public void setIs_file(int is_file) {
        this.is_file = is_file;
    }

    public String getNew_task_describe() {
        return new_task_describe;
    }

    public void setNew_task_describe(String new_task_describe) {
        this.new_task_describe = new_task_describe;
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
}
