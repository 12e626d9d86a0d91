/*
 * Declares the accessor contract Realm uses for a persisted task record: one realmGet$ and one
 * realmSet$ per stored field, with matching names and types across all 35 pairs. Realm routes
 * reads and writes of the model's fields through these methods, so adding, renaming or retyping a
 * field means changing both the getter and the setter lists in step.
 */
package io.realm;

public interface TaskBeanRealmProxyInterface {
    public String realmGet$plan_task_warn_time();
    /**
     * The int id and the String _id are two distinct fields with distinct types.
     */
    public int realmGet$id();
    public String realmGet$_id();
    /**
     * begin_time, end_time and several other time values are Strings, while the task_*_time fields
     * below are ints, so comparing or sorting across the two groups needs a conversion first.
     */
    public String realmGet$begin_time();
    public String realmGet$end_time();
    public String realmGet$taskCreateTime();
    public String realmGet$num_time();
    public String realmGet$community_id();
    public String realmGet$property_id();
    /**
     * int fields such as status cannot hold null and read 0 when never set, whereas String getters
     * may return null.
     */
    public int realmGet$status();
    public int realmGet$status_num();
    public String realmGet$status_type();
    public int realmGet$task_type();
    public String realmGet$task_id();
    public String realmGet$task_name();
    public String realmGet$plan_id();
    public String realmGet$task_content();
    public String realmGet$task_describe();
    public String realmGet$task_carry_type();
    public String realmGet$task_carry_type_to();
    public String realmGet$task_carry_group_id();
    public String realmGet$task_carry_user_id();
    public int realmGet$task_carry_time();
    public String realmGet$task_content_describe();
    public int realmGet$task_success_time();
    public int realmGet$task_over_time();
    public int realmGet$task_out_time();
    public String realmGet$task_content_grade();
    public int realmGet$task_grade();
    public int realmGet$is_file();
    public int realmGet$update_time();
    public int realmGet$task_get_time();
    public String realmGet$is_leader();
    public String realmGet$time();
    /**
     * This is the only boolean field; like the ints, it reads false rather than null when never
     * set.
     */
    public boolean realmGet$is_up_load_enabled();

    public void realmSet$plan_task_warn_time(String value);
    public void realmSet$id(int value);
    public void realmSet$_id(String value);
    public void realmSet$begin_time(String value);
    public void realmSet$end_time(String value);
    public void realmSet$taskCreateTime(String value);
    public void realmSet$num_time(String value);
    public void realmSet$community_id(String value);
    public void realmSet$property_id(String value);
    public void realmSet$status(int value);
    public void realmSet$status_num(int value);
    public void realmSet$status_type(String value);
    public void realmSet$task_type(int value);
    public void realmSet$task_id(String value);
    public void realmSet$task_name(String value);
    public void realmSet$plan_id(String value);
    public void realmSet$task_content(String value);
    public void realmSet$task_describe(String value);
    public void realmSet$task_carry_type(String value);
    public void realmSet$task_carry_type_to(String value);
    public void realmSet$task_carry_group_id(String value);
    public void realmSet$task_carry_user_id(String value);
    /**
     * task_carry_time and the other task_*_time setters take an int here, but the submission
     * record stores the same-named values as Strings, so copying between them needs a conversion
     * such as Integer.parseInt, which throws on non-numeric text.
     */
    public void realmSet$task_carry_time(int value);
    public void realmSet$task_content_describe(String value);
    public void realmSet$task_success_time(int value);
    public void realmSet$task_over_time(int value);
    public void realmSet$task_out_time(int value);
    public void realmSet$task_content_grade(String value);
    public void realmSet$task_grade(int value);
    public void realmSet$is_file(int value);
    public void realmSet$update_time(int value);
    public void realmSet$task_get_time(int value);
    public void realmSet$is_leader(String value);
    public void realmSet$time(String value);
    public void realmSet$is_up_load_enabled(boolean value);
}
