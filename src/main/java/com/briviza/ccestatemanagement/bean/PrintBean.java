/*
 * Read-only receipt data: the top-level fields cover the payment and the room, and son_info lists
 * the paid items. With no setters, values come only from reflection-based parsing.
 */
package com.briviza.ccestatemanagement.bean;

import java.util.List;

/**
 * A payment handed over by the cost page, printed as a receipt.
 */
public class PrintBean {

    private String property_name;
    private String p_community_name;
    private String main_order;
    private String pay_type;
    private String user_name;
    private String p_building;
    private String p_unit;
    private String p_room;
    /**
     * Null when never filled.
     */
    private List<SonInfoBean> son_info;
    /**
     * Amounts stay as text, so they print exactly as received, with no rounding or number format
     * applied here.
     */
    private String reality_amount;
    private String remark;
    /**
     * Kept as the string received; no date parsing happens in this class.
     */
    private String update_time;

    public String getProperty_name() {
        return property_name;
    }

    public String getP_community_name() {
        return p_community_name;
    }

    public String getMain_order() {
        return main_order;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getP_building() {
        return p_building;
    }

    public String getP_unit() {
        return p_unit;
    }

    public String getP_room() {
        return p_room;
    }

    public List<SonInfoBean> getSon_info() {
        return son_info;
    }

    public String getReality_amount() {
        return reality_amount;
    }

    public String getRemark() {
        return remark;
    }

    public String getUpdate_time() {
        return update_time;
    }

    /**
     * One paid item: its name, the end of the period paid and the amount.
     */
    public static class SonInfoBean {

        private String print_name;
        private String end_time;
        /**
         * Text, like reality_amount; nothing here checks that item amounts add up to it.
         */
        private String pay_amount;

        public String getPrint_name() {
            return print_name;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getPay_amount() {
            return pay_amount;
        }
    }
}
