/*
 * Declares the Realm accessor contract for a persisted task-detail record: 23 getter/setter pairs,
 * each pair sharing one field name and type. Several names repeat the task contract (id, _id,
 * community_id, property_id, status, status_num, status_type) with the same types, so those values
 * copy across without conversion.
 */
package io.realm;

public interface TaskDetailBeanRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$_id();
    public String realmGet$community_id();
    public String realmGet$property_id();
    public String realmGet$asset_id();
    public String realmGet$asset_name();
    public String realmGet$asset_type_id();
    public String realmGet$asset_type_name();
    public int realmGet$asset_type();
    public String realmGet$describe();
    public String realmGet$asset_describe();
    public int realmGet$status();
    public String realmGet$asset_user();
    public String realmGet$asset_num();
    public String realmGet$status_type();
    public int realmGet$status_num();
    public String realmGet$qrcode_time();
    public String realmGet$p_task_id();
    public int realmGet$local_state();
    public int realmGet$up_time();
    /**
     * Coordinates are kept as Strings, so numeric use needs parsing, for example with
     * Double.parseDouble, which throws NumberFormatException on non-numeric text and
     * NullPointerException on null.
     */
    public String realmGet$lat();
    public String realmGet$lon();
    /**
     * is_patrol is an int, so it reads 0 rather than null when never set.
     */
    public int realmGet$is_patrol();

    public void realmSet$id(int value);
    public void realmSet$_id(String value);
    public void realmSet$community_id(String value);
    public void realmSet$property_id(String value);
    public void realmSet$asset_id(String value);
    public void realmSet$asset_name(String value);
    public void realmSet$asset_type_id(String value);
    public void realmSet$asset_type_name(String value);
    public void realmSet$asset_type(int value);
    public void realmSet$describe(String value);
    public void realmSet$asset_describe(String value);
    public void realmSet$status(int value);
    public void realmSet$asset_user(String value);
    public void realmSet$asset_num(String value);
    public void realmSet$status_type(String value);
    public void realmSet$status_num(int value);
    public void realmSet$qrcode_time(String value);
    public void realmSet$p_task_id(String value);
    public void realmSet$local_state(int value);
    public void realmSet$up_time(int value);
    public void realmSet$lat(String value);
    public void realmSet$lon(String value);
    public void realmSet$is_patrol(int value);
}
