/*
 * Declares the Realm accessor contract for a persisted submission record: 12 getter/setter pairs
 * with matching names and types. It holds both task_id and taskId as separate String fields.
 */
package io.realm;

public interface TaskSubmitEntityRealmProxyInterface {
    public String realmGet$_id();
    public String realmGet$task_id();
    public String realmGet$task_name();
    /**
     * The carry, out and over times are Strings here, while the task contract types them as int.
     */
    public String realmGet$task_carry_time();
    public String realmGet$task_out_time();
    public String realmGet$task_over_time();
    public String realmGet$new_task_describe();
    /**
     * is_file stays an int, matching the task contract, so it copies across directly.
     */
    public int realmGet$is_file();
    public String realmGet$asset_id();
    public String realmGet$asset_name();
    public String realmGet$photoPath();
    public String realmGet$taskId();

    public void realmSet$_id(String value);
    public void realmSet$task_id(String value);
    public void realmSet$task_name(String value);
    public void realmSet$task_carry_time(String value);
    public void realmSet$task_out_time(String value);
    public void realmSet$task_over_time(String value);
    public void realmSet$new_task_describe(String value);
    public void realmSet$is_file(int value);
    public void realmSet$asset_id(String value);
    public void realmSet$asset_name(String value);
    public void realmSet$photoPath(String value);
    public void realmSet$taskId(String value);
}
