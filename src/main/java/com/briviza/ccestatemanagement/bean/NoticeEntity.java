/*
 * Holds a page count and a list of notices; after parsing, only a notice's read flag can be
 * changed, through setIs_read.
 */
package com.briviza.ccestatemanagement.bean;

import java.util.List;

/**
 * One page of the user's notices.
 */
public class NoticeEntity {

    private int total_page;
    /**
     * Null when never filled.
     */
    private List<DataBean> data;

    public int getTotal_page() {
        return total_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One notice; is_read 0 means unread.
     */
    public static class DataBean {

        private String info_id;
        private String title;
        private String content;
        private String time;
        /**
         * An int, so a missing value reads as 0, which the class comment counts as unread.
         */
        private int is_read;

        public String getInfo_id() {
            return info_id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public int getIs_read() {
            return is_read;
        }

        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }
    }
}
