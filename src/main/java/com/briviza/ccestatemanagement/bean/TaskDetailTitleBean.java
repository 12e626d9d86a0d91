/*
 * Stores the header of one task's detail as a Realm object in the local database. Each field is a
 * plain string; the accessors only store and return it, with no checks or conversions.
 */
package com.briviza.ccestatemanagement.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The header of a task detail as stored locally; _id is the task id.
 */
public class TaskDetailTitleBean extends RealmObject {

    /**
     * Realm keeps one object per _id; writing a second object with the same id needs an
     * insert-or-update call, which replaces the stored one, while a plain insert throws.
     */
    @PrimaryKey
    private String _id;
    private String task_name;
    private String time;
    private String begin_time;
    private String end_time;
    private String task_describe;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getTask_describe() {
        return task_describe;
    }

    public void setTask_describe(String task_describe) {
        this.task_describe = task_describe;
    }
}
