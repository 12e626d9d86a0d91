/*
 * Models a paged task listing. The outer object holds week and num_time strings plus one nested
 * TaskBean, which holds paging counters and a list of DatasBean rows, one per task, each with its
 * timing, assignment, content and status values. A reader walks getTask(), then getDatas(), then
 * each row's getters, and any level can be null if it was never set, so each step needs a null
 * check. No logic runs here beyond storing and returning references, and nothing is copied, so a
 * list taken from getDatas() is the very list the bean holds.
 */
package com.briviza.ccestatemanagement.bean.task;

import java.util.List;

public class TaskEntity {

    private String _id;
    /**
     * week is plain text with no parsing or range check, so any string, including null, is kept.
     */
    private String week;
    private String num_time;
    /**
     * task stays null until setTask runs, so getTask().getDatas() throws a NullPointerException on
     * an entity whose nested object was never filled.
     */
    private TaskBean task;


    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getNum_time() {
        return num_time;
    }

    public void setNum_time(String num_time) {
        this.num_time = num_time;
    }

    public TaskBean getTask() {
        return task;
    }

    public void setTask(TaskBean task) {
        this.task = task;
    }

    /**
     * Nested as a static class, so it can be created on its own without an enclosing TaskEntity
     * instance.
     */
    public static class TaskBean {

        /**
         * The paging counters are primitive int, so one that was never set reads 0. A total_page
         * of 0 therefore looks the same as a missing value, and this class does not fix whether
         * page numbering starts at 0 or 1.
         */
        private int this_page;
        private int total_page;
        private int total_limit;
        /**
         * Stays null until setDatas runs, so an absent list and an empty page are different cases
         * that callers must tell apart.
         */
        private List<DatasBean> datas;

        public int getThis_page() {
            return this_page;
        }

        public void setThis_page(int this_page) {
            this.this_page = this_page;
        }

        public int getTotal_page() {
            return total_page;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        public int getTotal_limit() {
            return total_limit;
        }

        public void setTotal_limit(int total_limit) {
            this.total_limit = total_limit;
        }

        /**
         * Returns the stored list itself, so adding or removing rows through it changes this bean
         * as well.
         */
        public List<DatasBean> getDatas() {
            return datas;
        }

        /**
         * Keeps the caller's list by reference, with no copy and no null check.
         */
        public void setDatas(List<DatasBean> datas) {
            this.datas = datas;
        }

        /**
         * Mixes int and String types for similar values: task_type, status and status_num are int
         * here but String in TaskListBean, while num_time and status_type are String in both.
         */
        public static class DatasBean {

            /**
             * id is an int, while task_id and plan_id are separate String values, so code that
             * matches rows should compare the field it means.
             */
            private int id;
            private String task_id;
            private String plan_id;
            private int task_type;
            private String task_name;
            /**
             * The three task time values are int, whose range ends at 2147483647, so larger
             * numbers cannot be held, and any that were never set read 0.
             */
            private int task_carry_time;
            private int task_out_time;
            private int task_over_time;
            /**
             * The four carry-related values are strings kept exactly as assigned, so an empty
             * string and null stay distinct.
             */
            private String task_carry_type;
            private String task_carry_type_to;
            private String task_carry_group_id;
            private String task_carry_user_id;
            /**
             * Declared as Object so it can hold a value of any type; callers must check the
             * runtime type before casting, and calling toString on it throws when it is null.
             */
            private Object task_describe;
            /**
             * task_grade is int while task_content_grade is String, so comparing the two needs a
             * conversion first.
             */
            private int task_grade;
            private String task_content;
            private String task_content_grade;
            private String task_content_describe;
            /**
             * time and update_time are int, like the task times above, so they share the same
             * range limit and the same 0-when-unset reading.
             */
            private int time;
            private int update_time;
            private String num_time;
            /**
             * status and is_file are int, so with no setter call they read 0, exactly like an
             * explicit 0.
             */
            private int status;
            private int is_file;
            private String community_id;
            private String property_id;
            /**
             * task_get_time and task_success_time are int, while plan_task_warn_time just below is
             * a String, so arithmetic across them needs parsing.
             */
            private int task_get_time;
            private int task_success_time;
            private String plan_task_warn_time;
            /**
             * begin_time and end_time are text, unlike the int times above, so comparing them as
             * Strings is lexicographic: for example "9" sorts after "10".
             */
            private String begin_time;
            private String end_time;
            private String status_type;
            /**
             * status_num is int here but String in TaskDetailsBean and TaskListBean, so moving it
             * between them means converting it, for example with String.valueOf or
             * Integer.parseInt.
             */
            private int status_num;

            public int getId() {
                return id;
            }

            public void setId(int id) {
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

            public int getTask_type() {
                return task_type;
            }

            public void setTask_type(int task_type) {
                this.task_type = task_type;
            }

            public String getTask_name() {
                return task_name;
            }

            public void setTask_name(String task_name) {
                this.task_name = task_name;
            }

            public int getTask_carry_time() {
                return task_carry_time;
            }

            public void setTask_carry_time(int task_carry_time) {
                this.task_carry_time = task_carry_time;
            }

            public int getTask_out_time() {
                return task_out_time;
            }

            public void setTask_out_time(int task_out_time) {
                this.task_out_time = task_out_time;
            }

            public int getTask_over_time() {
                return task_over_time;
            }

            public void setTask_over_time(int task_over_time) {
                this.task_over_time = task_over_time;
            }

            public String getTask_carry_type() {
                return task_carry_type;
            }

            public void setTask_carry_type(String task_carry_type) {
                this.task_carry_type = task_carry_type;
            }

            public String getTask_carry_type_to() {
                return task_carry_type_to;
            }

            public void setTask_carry_type_to(String task_carry_type_to) {
                this.task_carry_type_to = task_carry_type_to;
            }

            public String getTask_carry_group_id() {
                return task_carry_group_id;
            }

            public void setTask_carry_group_id(String task_carry_group_id) {
                this.task_carry_group_id = task_carry_group_id;
            }

            public String getTask_carry_user_id() {
                return task_carry_user_id;
            }

            public void setTask_carry_user_id(String task_carry_user_id) {
                this.task_carry_user_id = task_carry_user_id;
            }

            public Object getTask_describe() {
                return task_describe;
            }

            public void setTask_describe(Object task_describe) {
                this.task_describe = task_describe;
            }

            public int getTask_grade() {
                return task_grade;
            }

            public void setTask_grade(int task_grade) {
                this.task_grade = task_grade;
            }

            public String getTask_content() {
                return task_content;
            }

            public void setTask_content(String task_content) {
                this.task_content = task_content;
            }

            public String getTask_content_grade() {
                return task_content_grade;
            }

            public void setTask_content_grade(String task_content_grade) {
                this.task_content_grade = task_content_grade;
            }

            public String getTask_content_describe() {
                return task_content_describe;
            }

            public void setTask_content_describe(String task_content_describe) {
                this.task_content_describe = task_content_describe;
            }

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }

            public int getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(int update_time) {
                this.update_time = update_time;
            }

            public String getNum_time() {
                return num_time;
            }

            public void setNum_time(String num_time) {
                this.num_time = num_time;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getIs_file() {
                return is_file;
            }

            public void setIs_file(int is_file) {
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

            public int getTask_get_time() {
                return task_get_time;
            }

            public void setTask_get_time(int task_get_time) {
                this.task_get_time = task_get_time;
            }

            public int getTask_success_time() {
                return task_success_time;
            }

            public void setTask_success_time(int task_success_time) {
                this.task_success_time = task_success_time;
            }

            public String getPlan_task_warn_time() {
                return plan_task_warn_time;
            }

            public void setPlan_task_warn_time(String plan_task_warn_time) {
                this.plan_task_warn_time = plan_task_warn_time;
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

            public int getStatus_num() {
                return status_num;
            }

            public void setStatus_num(int status_num) {
                this.status_num = status_num;
            }
        }
    }
}
