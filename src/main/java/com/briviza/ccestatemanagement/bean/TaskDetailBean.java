/*
 * Realm record of one asset within a task, keyed by _id. As in TaskBean, public accessors pass
 * through realmGet$ and realmSet$, which the Realm proxy overrides for stored objects. Most
 * columns, such as asset_type, local_state or qrcode_time, have only those realm methods. The
 * public methods cover the key, the asset id and name, describe, the status text and number, the
 * task link and the position.
 */
package com.briviza.ccestatemanagement.bean;

import io.realm.RealmObject;
import io.realm.TaskDetailBeanRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 * An asset of a task as stored locally; _id joins the task id and the asset id, p_task_id is
 * the task.
 */
public class TaskDetailBean extends RealmObject implements TaskDetailBeanRealmProxyInterface {

    private int id;
    /**
     * Primary key; because it joins the task and asset ids, one asset can have a row per task. It
     * cannot be changed once the object is stored in a Realm.
     */
    @PrimaryKey
    private String _id;
    private String community_id;
    private String property_id;
    /**
     * Read-only from outside: getAsset_id exists but there is no setter, so a value arrives only
     * through realmSet$asset_id.
     */
    private String asset_id;
    private String asset_name;
    private String asset_type_id;
    private String asset_type_name;
    private int asset_type;
    /**
     * describe and asset_describe are separate columns; only describe has a public getter, and
     * neither has a public setter.
     */
    private String describe;
    private String asset_describe;
    private int status;
    private String asset_user;
    private String asset_num;
    /**
     * status_type is text and status_num an int; both have public setters, and nothing here keeps
     * them consistent with each other or with status.
     */
    private String status_type;
    private int status_num;
    private String qrcode_time;
    /**
     * Write-only from outside: setP_task_id exists but there is no public getter.
     */
    private String p_task_id;
    /**
     * local_state and up_time are ints with no public accessor, reached only through their realm
     * methods here.
     */
    private int local_state;
    private int up_time;
    /**
     * Position is kept as text, so setLat and setLon store the string as given, with no numeric
     * check.
     */
    private String lat;
    private String lon;
    /**
     * is_patrol is an int; a missing value reads as 0.
     */
    private int is_patrol;

    /**
     * Reads through realmGet$_id, so a stored object returns the database value.
     */
    public String get_id() {
        return realmGet$_id();
    }

    public void set_id(String _id) {
        realmSet$_id(_id);
    }

    public String getAsset_id() {
        return realmGet$asset_id();
    }

    public String getAsset_name() {
        return realmGet$asset_name();
    }

    public void setAsset_name(String asset_name) {
        realmSet$asset_name(asset_name);
    }

    public String getDescribe() {
        return realmGet$describe();
    }

    public String getStatus_type() {
        return realmGet$status_type();
    }

    public void setStatus_type(String status_type) {
        realmSet$status_type(status_type);
    }

    public int getStatus_num() {
        return realmGet$status_num();
    }

    public void setStatus_num(int status_num) {
        realmSet$status_num(status_num);
    }

    public void setP_task_id(String p_task_id) {
        realmSet$p_task_id(p_task_id);
    }

    public void setLat(String lat) {
        realmSet$lat(lat);
    }

    public void setLon(String lon) {
        realmSet$lon(lon);
    }

    /**
     * The realmGet$/realmSet$ pairs below only read or write the field on a plain object, as the
     * proxy interface requires.
     */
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
     * Realm refuses to change the key of a stored object, so call set_id before the object is
     * saved.
     */
    @Override
    public void realmSet$_id(String value) {
        this._id = value;
    }

    @Override
    public String realmGet$community_id() {
        return community_id;
    }

    @Override
    public void realmSet$community_id(String value) {
        this.community_id = value;
    }

    @Override
    public String realmGet$property_id() {
        return property_id;
    }

    @Override
    public void realmSet$property_id(String value) {
        this.property_id = value;
    }

    @Override
    public String realmGet$asset_id() {
        return asset_id;
    }

    @Override
    public void realmSet$asset_id(String value) {
        this.asset_id = value;
    }

    @Override
    public String realmGet$asset_name() {
        return asset_name;
    }

    @Override
    public void realmSet$asset_name(String value) {
        this.asset_name = value;
    }

    @Override
    public String realmGet$asset_type_id() {
        return asset_type_id;
    }

    @Override
    public void realmSet$asset_type_id(String value) {
        this.asset_type_id = value;
    }

    @Override
    public String realmGet$asset_type_name() {
        return asset_type_name;
    }

    @Override
    public void realmSet$asset_type_name(String value) {
        this.asset_type_name = value;
    }

    /**
     * asset_type is an int column, while asset_type_id and asset_type_name above are text.
     */
    @Override
    public int realmGet$asset_type() {
        return asset_type;
    }

    @Override
    public void realmSet$asset_type(int value) {
        this.asset_type = value;
    }

    @Override
    public String realmGet$describe() {
        return describe;
    }

    @Override
    public void realmSet$describe(String value) {
        this.describe = value;
    }

    @Override
    public String realmGet$asset_describe() {
        return asset_describe;
    }

    @Override
    public void realmSet$asset_describe(String value) {
        this.asset_describe = value;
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
    public String realmGet$asset_user() {
        return asset_user;
    }

    @Override
    public void realmSet$asset_user(String value) {
        this.asset_user = value;
    }

    @Override
    public String realmGet$asset_num() {
        return asset_num;
    }

    @Override
    public void realmSet$asset_num(String value) {
        this.asset_num = value;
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
    public int realmGet$status_num() {
        return status_num;
    }

    @Override
    public void realmSet$status_num(int value) {
        this.status_num = value;
    }

    /**
     * qrcode_time is text with no public accessor.
     */
    @Override
    public String realmGet$qrcode_time() {
        return qrcode_time;
    }

    @Override
    public void realmSet$qrcode_time(String value) {
        this.qrcode_time = value;
    }

    @Override
    public String realmGet$p_task_id() {
        return p_task_id;
    }

    @Override
    public void realmSet$p_task_id(String value) {
        this.p_task_id = value;
    }

    @Override
    public int realmGet$local_state() {
        return local_state;
    }

    @Override
    public void realmSet$local_state(int value) {
        this.local_state = value;
    }

    @Override
    public int realmGet$up_time() {
        return up_time;
    }

    @Override
    public void realmSet$up_time(int value) {
        this.up_time = value;
    }

    /**
     * lat and lon each have a realm getter but no public getter.
     */
    @Override
    public String realmGet$lat() {
        return lat;
    }

    @Override
    public void realmSet$lat(String value) {
        this.lat = value;
    }

    @Override
    public String realmGet$lon() {
        return lon;
    }

    @Override
    public void realmSet$lon(String value) {
        this.lon = value;
    }

    @Override
    public int realmGet$is_patrol() {
        return is_patrol;
    }

    @Override
    public void realmSet$is_patrol(int value) {
        this.is_patrol = value;
    }
}
