package com.briviza.ccestatemanagement.bean.task;

import java.util.List;

/**
 * A group and its members, to pick the one a task is assigned to.
 */
public class AllocateTaskEntity {

    private String group_name;
    private List<MembersBean> members;

    public String getGroup_name() {
        return group_name;
    }

    public List<MembersBean> getMembers() {
        return members;
    }

    /**
     * selected is not sent by the server: it marks the member picked on the screen.
     */
    public static class MembersBean {

        private String user_id;
        private String user_real_name;
        private boolean selected;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_real_name() {
            return user_real_name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
