/*
 * Plain mutable holder for one click record: a configuration item id, tab version, click time,
 * click index and number, and enterprise and user ids, each read and written through its own
 * getter and setter pair. It has no logic or validation, so a field that is never set stays null,
 * or 0 for the index.
 */
package com.syroto.tyonline.bean;

/**
 * 点击数据bean
 */

public class ClickDataBean {

    private String config_id;//配置项编号
    private String tab_version;
    private String click_time;
    /**
     * A primitive int, so an index that was never set reads as 0, the same value as a real first
     * position.
     */
    private int click_index;
    private String click_no;
    private String enterprise_id;
    private String user_id;

    public String getConfig_id() {
        return config_id;
    }

    public void setConfig_id(String config_id) {
        this.config_id = config_id;
    }

    public String getTab_version() {
        return tab_version;
    }

    public void setTab_version(String tab_version) {
        this.tab_version = tab_version;
    }

    public String getClick_time() {
        return click_time;
    }

    public void setClick_time(String click_time) {
        this.click_time = click_time;
    }

    public int getClick_index() {
        return click_index;
    }

    public void setClick_index(int click_index) {
        this.click_index = click_index;
    }

    public String getClick_no() {
        return click_no;
    }

    public void setClick_no(String click_no) {
        this.click_no = click_no;
    }

    public String getEnterprise_id() {
        return enterprise_id;
    }

    public void setEnterprise_id(String enterprise_id) {
        this.enterprise_id = enterprise_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, and an unset string field prints as the text
        // null.
        return "ClickDataBean [config_id=" + config_id + ", tab_version="
                + tab_version + ", click_time=" + click_time + ", click_index="
                + click_index + ", click_no=" + click_no + ", enterprise_id="
                + enterprise_id + ", user_id=" + user_id + "]";
    }
}
