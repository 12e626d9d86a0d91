/*
 * Realm record of one task. Public getters and setters never touch the fields directly: they go
 * through realmGet$ and realmSet$. On a plain object these just read or write the field, but for
 * an object stored in a Realm the Realm proxy overrides them, so calls read and write the
 * database. Fields with no public accessor, such as plan_id or task_content, are still stored
 * columns, reachable here only through those realm methods.
 */
package com.briviza.ccestatemanagement.bean;

import io.realm.RealmObject;
import io.realm.TaskBeanRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 * A task of the list as stored locally; _id is the task id, taskCreateTime the day (yyyyMMdd)
 * it was loaded for.
 */
public class TaskBean extends RealmObject implements TaskBeanRealmProxyInterface {

    /**
     * Reachable only through realmGet$plan_task_warn_time and realmSet$plan_task_warn_time, like
     * most columns here.
     */
    private String plan_task_warn_time;
    /**
     * An int column separate from the key _id; it can be set but has no public getter.
     */
    private int id;
    /**
     * Primary key: Realm allows one row per value, and the key of an object already stored in a
     * Realm cannot be changed, so set it before the object is saved.
     */
    @PrimaryKey
    private String _id;
    /**
     * begin_time and end_time are text columns; no format is enforced here.
     */
    private String begin_time;
    private String end_time;
    private String taskCreateTime;//请求的日期
    private String num_time;
    private String community_id;
    private String property_id;
    /**
     * status, status_num and status_type are three separate columns; only status_num has public
     * accessors, while status and status_type have only realm methods.
     */
    private int status;
    private int status_num;
    private String status_type;
    /**
     * task_type is an int with public accessors; no set of allowed values is checked.
     */
    private int task_type;
    private String task_id;
    private String task_name;
    private String plan_id;
    private String task_content;
    private String task_describe;
    private String task_carry_type;
    private String task_carry_type_to;
    private String task_carry_group_id;
    private String task_carry_user_id;
    /**
     * The int time columns here keep whatever number they are given; this class does no conversion
     * or range check.
     */
    private int task_carry_time;
    private String task_content_describe;
    private int task_success_time;
    private int task_over_time;
    private int task_out_time;
    private String task_content_grade;
    private int task_grade;
    private int is_file;
    private int update_time;
    private int task_get_time;
    private String is_leader;
    private String time;
    /**
     * A boolean column, so a new object starts false until setIs_up_load_enabled(true).
     */
    private boolean is_up_load_enabled;//有本地数据待上传

    /**
     * Writes via realmSet$id, so on a stored object the value goes to the database.
     */
    public void setId(int id) {
        realmSet$id(id);
    }

    public void set_id(String _id) {
        realmSet$_id(_id);
    }

    public String getBegin_time() {
        return realmGet$begin_time();
    }

    public void setBegin_time(String begin_time) {
        realmSet$begin_time(begin_time);
    }

    public String getEnd_time() {
        return realmGet$end_time();
    }

    public void setEnd_time(String end_time) {
        realmSet$end_time(end_time);
    }

    /**
     * Returns the day text as given; nothing here checks that it follows the yyyyMMdd form.
     */
    public String getTaskCreateTime() {
        return realmGet$taskCreateTime();
    }

    public void setTaskCreateTime(String taskCreateTime) {
        realmSet$taskCreateTime(taskCreateTime);
    }

    public int getStatus_num() {
        return realmGet$status_num();
    }

    public void setStatus_num(int status_num) {
        realmSet$status_num(status_num);
    }

    public int getTask_type() {
        return realmGet$task_type();
    }

    public void setTask_type(int task_type) {
        realmSet$task_type(task_type);
    }

    /**
     * task_id is its own column next to the key _id; nothing here keeps the two equal.
     */
    public String getTask_id() {
        return realmGet$task_id();
    }

    public void setTask_id(String task_id) {
        realmSet$task_id(task_id);
    }

    public String getTask_name() {
        return realmGet$task_name();
    }

    public void setTask_name(String task_name) {
        realmSet$task_name(task_name);
    }

    public String getTask_carry_group_id() {
        return realmGet$task_carry_group_id();
    }

    public void setTask_carry_group_id(String task_carry_group_id) {
        realmSet$task_carry_group_id(task_carry_group_id);
    }

    public int getIs_file() {
        return realmGet$is_file();
    }

    public void setIs_file(int is_file) {
        realmSet$is_file(is_file);
    }

    public String getIs_leader() {
        return realmGet$is_leader();
    }

    public void setIs_leader(String is_leader) {
        realmSet$is_leader(is_leader);
    }

    /**
     * Named isIs_up_load_enabled, the usual bean form for a boolean field called
     * is_up_load_enabled.
     */
    public boolean isIs_up_load_enabled() {
        return realmGet$is_up_load_enabled();
    }

    public void setIs_up_load_enabled(boolean is_up_load_enabled) {
        realmSet$is_up_load_enabled(is_up_load_enabled);
    }

    /**
     * Each realmGet$/realmSet$ pair below only reads or writes its field on a plain object and
     * implements TaskBeanRealmProxyInterface.
     */
    @Override
    public String realmGet$plan_task_warn_time() {
        return plan_task_warn_time;
    }

    @Override
    public void realmSet$plan_task_warn_time(String value) {
        this.plan_task_warn_time = value;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(int value) {
        this.id = value;
    }

    @Override
    public String realmGet$_id() {
        return _id;
    }

    /**
     * Setting the key this way on an object already in a Realm is refused, as with set_id.
     */
    @Override
    public void realmSet$_id(String value) {
        this._id = value;
    }

    @Override
    public String realmGet$begin_time() {
        return begin_time;
    }

    @Override
    public void realmSet$begin_time(String value) {
        this.begin_time = value;
    }

    @Override
    public String realmGet$end_time() {
        return end_time;
    }

    @Override
    public void realmSet$end_time(String value) {
        this.end_time = value;
    }

    @Override
    public String realmGet$taskCreateTime() {
        return taskCreateTime;
    }

    @Override
    public void realmSet$taskCreateTime(String value) {
        this.taskCreateTime = value;
    }

    @Override
    public String realmGet$num_time() {
        return num_time;
    }

    @Override
    public void realmSet$num_time(String value) {
        this.num_time = value;
    }

    @Override
    public String realmGet$community_id() {
        return community_id;
    }

    @Override
    public void realmSet$community_id(String value) {
        this.community_id = value;
    }

    /**
     * community_id and property_id are stored but have no public accessor.
     */
    @Override
    public String realmGet$property_id() {
        return property_id;
    }

    @Override
    public void realmSet$property_id(String value) {
        this.property_id = value;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$status(int value) {
        this.status = value;
    }

    @Override
    public int realmGet$status_num() {
        return status_num;
    }

    @Override
    public void realmSet$status_num(int value) {
        this.status_num = value;
    }

    @Override
    public String realmGet$status_type() {
        return status_type;
    }

    @Override
    public void realmSet$status_type(String value) {
        this.status_type = value;
    }

    @Override
    public int realmGet$task_type() {
        return task_type;
    }

    @Override
    public void realmSet$task_type(int value) {
        this.task_type = value;
    }

    @Override
    public String realmGet$task_id() {
        return task_id;
    }

    @Override
    public void realmSet$task_id(String value) {
        this.task_id = value;
    }

    @Override
    public String realmGet$task_name() {
        return task_name;
    }

    @Override
    public void realmSet$task_name(String value) {
        this.task_name = value;
    }

    /**
     * plan_id and the task_content columns below have no public accessor; only these realm methods
     * touch them in this class.
     */
    @Override
    public String realmGet$plan_id() {
        return plan_id;
    }

    @Override
    public void realmSet$plan_id(String value) {
        this.plan_id = value;
    }

    @Override
    public String realmGet$task_content() {
        return task_content;
    }

    @Override
    public void realmSet$task_content(String value) {
        this.task_content = value;
    }

    @Override
    public String realmGet$task_describe() {
        return task_describe;
    }

    @Override
    public void realmSet$task_describe(String value) {
        this.task_describe = value;
    }

    @Override
    public String realmGet$task_carry_type() {
        return task_carry_type;
    }

    @Override
    public void realmSet$task_carry_type(String value) {
        this.task_carry_type = value;
    }

    @Override
    public String realmGet$task_carry_type_to() {
        return task_carry_type_to;
    }

    @Override
    public void realmSet$task_carry_type_to(String value) {
        this.task_carry_type_to = value;
    }

    /**
     * task_carry_group_id has public accessors, while task_carry_user_id, below, does not.
     */
    @Override
    public String realmGet$task_carry_group_id() {
        return task_carry_group_id;
    }

    @Override
    public void realmSet$task_carry_group_id(String value) {
        this.task_carry_group_id = value;
    }

    @Override
    public String realmGet$task_carry_user_id() {
        return task_carry_user_id;
    }

    @Override
    public void realmSet$task_carry_user_id(String value) {
        this.task_carry_user_id = value;
    }

    @Override
    public int realmGet$task_carry_time() {
        return task_carry_time;
    }

    @Override
    public void realmSet$task_carry_time(int value) {
        this.task_carry_time = value;
    }

    @Override
    public String realmGet$task_content_describe() {
        return task_content_describe;
    }

    @Override
    public void realmSet$task_content_describe(String value) {
        this.task_content_describe = value;
    }

    @Override
    public int realmGet$task_success_time() {
        return task_success_time;
    }

    @Override
    public void realmSet$task_success_time(int value) {
        this.task_success_time = value;
    }

    @Override
    public int realmGet$task_over_time() {
        return task_over_time;
    }

    @Override
    public void realmSet$task_over_time(int value) {
        this.task_over_time = value;
    }

    /**
     * task_success_time, task_over_time and task_out_time are three separate int columns, each
     * read and written as is.
     */
    @Override
    public int realmGet$task_out_time() {
        return task_out_time;
    }

    @Override
    public void realmSet$task_out_time(int value) {
        this.task_out_time = value;
    }

    @Override
    public String realmGet$task_content_grade() {
        return task_content_grade;
    }

    @Override
    public void realmSet$task_content_grade(String value) {
        this.task_content_grade = value;
    }

    @Override
    public int realmGet$task_grade() {
        return task_grade;
    }

    @Override
    public void realmSet$task_grade(int value) {
        this.task_grade = value;
    }

    /**
     * is_file is an int, not a boolean; a missing value reads as 0.
     */
    @Override
    public int realmGet$is_file() {
        return is_file;
    }

    @Override
    public void realmSet$is_file(int value) {
        this.is_file = value;
    }

    @Override
    public int realmGet$update_time() {
        return update_time;
    }

    @Override
    public void realmSet$update_time(int value) {
        this.update_time = value;
    }

    @Override
    public int realmGet$task_get_time() {
        return task_get_time;
    }

    @Override
    public void realmSet$task_get_time(int value) {
        this.task_get_time = value;
    }

    /**
     * is_leader is text, unlike int flags such as is_file, so comparing it needs equals, not ==.
     */
    @Override
    public String realmGet$is_leader() {
        return is_leader;
    }

    @Override
    public void realmSet$is_leader(String value) {
        this.is_leader = value;
    }

    /**
     * time is a text column distinct from taskCreateTime, with no public accessor.
     */
    @Override
    public String realmGet$time() {
        return time;
    }

    @Override
    public void realmSet$time(String value) {
        this.time = value;
    }

    /**
     * Read by isIs_up_load_enabled; defaults to false.
     */
    @Override
    public boolean realmGet$is_up_load_enabled() {
        return is_up_load_enabled;
    }

    @Override
    public void realmSet$is_up_load_enabled(boolean value) {
        this.is_up_load_enabled = value;
    }
}
