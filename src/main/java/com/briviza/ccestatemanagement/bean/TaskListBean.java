/*
 * Carries one task as twenty-one String properties covering identifiers, timing, description,
 * content and status. Each value passes through its getter and setter untouched and stays null
 * until set. Several of these properties are int in TaskEntity.DatasBean, so filling this bean
 * from that row means converting each of those numbers to text.
 */
package com.briviza.ccestatemanagement.bean;

import java.io.Serializable;

/**
 * Implements Serializable so instances can be serialized whole; all fields are Strings, so each of
 * them can be written out.
 */
public class TaskListBean implements Serializable {

    /**
     * id and task_id are separate values, and DatasBean keeps id as an int, so copying it here
     * needs String.valueOf, which turns 0 into "0" rather than null.
     */
    private String id;
    private String task_id;
    private String plan_id;
    private String task_name;
    /**
     * The three task times are int in DatasBean but String here; an unset int copied with
     * String.valueOf becomes "0", which no longer reads as missing the way null would.
     */
    private String task_carry_time;
    private String task_out_time;
    private String task_over_time;
    private String task_carry_user_id;
    /**
     * task_describe is a plain String here, while DatasBean declares it as Object, so a copy has
     * to check for null before calling toString on it.
     */
    private String task_describe;
    private String task_content;
    private String time;
    /**
     * num_time is text in both this bean and DatasBean, so it can be copied directly with no
     * conversion.
     */
    private String num_time;
    /**
     * status, is_file, status_num and task_type are text here but int in DatasBean, so comparing
     * them with numbers means parsing first, and Integer.parseInt throws on null or on an empty
     * string.
     */
    private String status;
    private String is_file;
    private String community_id;
    private String property_id;
    private String status_type;
    /**
     * begin_time and end_time are text, so comparing them as Strings is lexicographic: for example
     * "9" sorts after "10", and ordering them needs parsing or a fixed-width format.
     */
    private String begin_time;
    private String end_time;
    private String status_num;
    private String task_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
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

    public String getTask_carry_user_id() {
        return task_carry_user_id;
    }

    public void setTask_carry_user_id(String task_carry_user_id) {
        this.task_carry_user_id = task_carry_user_id;
    }

    public String getTask_describe() {
        return task_describe;
    }

    public void setTask_describe(String task_describe) {
        this.task_describe = task_describe;
    }

    public String getTask_content() {
        return task_content;
    }

    public void setTask_content(String task_content) {
        this.task_content = task_content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNum_time() {
        return num_time;
    }

    public void setNum_time(String num_time) {
        this.num_time = num_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_file() {
        return is_file;
    }

    public void setIs_file(String is_file) {
        this.is_file = is_file;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public String getProperty_id() {
        return property_id;
    }

    public void setProperty_id(String property_id) {
        this.property_id = property_id;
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

    public String getStatus_type() {
        return status_type;
    }

    public void setStatus_type(String status_type) {
        this.status_type = status_type;
    }

    public String getStatus_num() {
        return status_num;
    }

    public void setStatus_num(String status_num) {
        this.status_num = status_num;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }
}
