/*
 * Holds one configuration item as eleven string fields, read from a JSON object with optString or
 * left empty by the no-argument constructor. Every field starts as an empty string, so getters
 * return null only if a setter stores null. The values stay raw strings, and flags, order and
 * index are not parsed here.
 */
package com.syroto.tyonline.data;

import org.json.JSONObject;

/**
 * config item bean
 */

public class ConfigBean {

    /**
     * Used for placeholders: an item whose fields are all empty strings.
     */
    public ConfigBean() {

    }

    /**
     * Missing keys become empty strings and numbers or booleans become their text form, so callers
     * compare strings, for example "1" rather than 1.
     */
    public ConfigBean(JSONObject json) {
        confType = json.optString("conf_type");//配置类型
        configId = json.optString("config_id");//配置项ID
        isConstantly = json.optString("is_constantly");//是否常驻
        isEnable = json.optString("is_enable");//是否上架
        logoUrl = json.optString("logo_url");//logo图片地址
        tabIndex = json.optString("tab_index");
        tabName = json.optString("tab_name");//配置项名称
        tabOrder = json.optString("tab_order");//配置项排序
        tabUrl = json.optString("tab_url");//配置项链接
        tabVersion = json.optString("tab_version");
        uiMessage = json.optString("ui_message");
    }

    /**
     * Field initializers run before the constructor body even though they appear after it, so the
     * JSON constructor overwrites these defaults.
     */
    private String confType = "";
    private String configId = "";
    private String isConstantly = "";
    private String isEnable = "";
    private String logoUrl = "";
    private String tabIndex = "";
    private String tabName = "";
    private String tabOrder = "";
    private String tabUrl = "";
    private String tabVersion = "";
    private String uiMessage = "";

    public String getConfType() {
        return confType;
    }

    public void setConfType(String confType) {
        this.confType = confType;
    }

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public String getIsConstantly() {
        return isConstantly;
    }

    public void setIsConstantly(String isConstantly) {
        this.isConstantly = isConstantly;
    }

    public String getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(String isEnable) {
        this.isEnable = isEnable;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(String tabIndex) {
        this.tabIndex = tabIndex;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getTabOrder() {
        return tabOrder;
    }

    public void setTabOrder(String tabOrder) {
        this.tabOrder = tabOrder;
    }

    public String getTabUrl() {
        return tabUrl;
    }

    public void setTabUrl(String tabUrl) {
        this.tabUrl = tabUrl;
    }

    public String getTabVersion() {
        return tabVersion;
    }

    public void setTabVersion(String tabVersion) {
        this.tabVersion = tabVersion;
    }

    public String getUiMessage() {
        return uiMessage;
    }

    public void setUiMessage(String uiMessage) {
        this.uiMessage = uiMessage;
    }

    @Override
    public String toString() {
        // Quotes each value, so an empty field shows as '' in logs and can be told apart from the
        // text null.
        return "ConfigBean{" +
                "confType='" + confType + '\'' +
                ", configId='" + configId + '\'' +
                ", isConstantly='" + isConstantly + '\'' +
                ", isEnable='" + isEnable + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", tabIndex='" + tabIndex + '\'' +
                ", tabName='" + tabName + '\'' +
                ", tabOrder='" + tabOrder + '\'' +
                ", tabUrl='" + tabUrl + '\'' +
                ", tabVersion='" + tabVersion + '\'' +
                ", uiMessage='" + uiMessage + '\'' +
                '}';
    }
}
