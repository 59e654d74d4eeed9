/*
 * Parses a store's profile JSON into contact and location strings, a nested VersionInfo, and
 * config_link and config_tab ConfigBean lists split the same way as in ConfigPackBean. String
 * fields come from optString, so missing keys read as empty strings. The link list gets one entry
 * for every scanned index, with empty beans filling gaps, while the tab list ends at the first
 * missing index. Both lists are created first, so they are non-null even when config parsing is
 * skipped.
 */
package com.syroto.tyonline.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * com.syroto.tyonline.data.DrugstoreInfo
 */
public class DrugstoreInfo {

    private String address;
    private String city;
    private String contactMobile;
    private String contactName;
    private String district;
    private String guahaoId;//挂号id
    private String loginId;
    private String enterpriseId;
    private String logo;
    private String mallUrl;
    private String name;
    private String province;
    private String userId;
    private VersionInfo versionInfo;

    /**
     * Index keys "0" to "59" are scanned, which fixes the link list at 60 entries whenever both
     * config objects exist.
     */
    private int configCount = 60;

    private List<ConfigBean> configLinkList;
    private List<ConfigBean> configTabList;


    public DrugstoreInfo(JSONObject json){

        configLinkList = new ArrayList<ConfigBean>();
        configTabList = new ArrayList<ConfigBean>();

        address = json.optString("address");
        city = json.optString("city");
        contactMobile = json.optString("contactMobile");
        contactName = json.optString("contactName");
        district = json.optString("district");
        guahaoId = json.optString("guahaoId");
        loginId = json.optString("loginId");
        enterpriseId = json.optString("enterpriseId");
        logo = json.optString("logo");
        mallUrl = json.optString("mallUrl");
        name = json.optString("name");
        province = json.optString("province");
        userId = json.optString("userId");
        JSONObject versionObj = json.optJSONObject("versionInfo");
        // optJSONObject gives null when versionInfo is missing or is not an object, and
        // VersionInfo calls optString on its argument directly, so such input throws
        // NullPointerException here.
        versionInfo = new VersionInfo(versionObj);

        String linkStrings[] = new String[configCount];

        JSONObject linkObj = json.optJSONObject("config_link");
        JSONObject tabObj = json.optJSONObject("config_tab");

        // Both config objects are required; if either is missing, both lists stay empty while the
        // store fields above are still set.
        if (linkObj != null && tabObj != null) {
            for (int i = 0; i < configCount; i++) {
                // Keys are built inside this first loop and reused by the second; for i = 7 the
                // key is "7".
                linkStrings[i] = i+"";
                if (!linkObj.isNull(linkStrings[i])) {
                    // A present key whose value is not an object, such as a string, still yields
                    // an empty bean, so each link keeps the position of its index.
                    JSONObject obj = linkObj.optJSONObject(linkStrings[i]);
                    if (obj != null) {
                        ConfigBean bean = new ConfigBean(obj);
                        configLinkList.add(bean);
                    }
                    else {
                        ConfigBean bean = new ConfigBean();
                        configLinkList.add(bean);
                    }
                }
                else {
                    // Missing or null slots are padded too: with links only at 0 and 2, the list
                    // is [link0, empty, link2, empty, ...] up to 60 entries.
                    ConfigBean bean = new ConfigBean();
                    configLinkList.add(bean);
                }
            }

            for (int i = 0; i < configCount; i++) {
                if (!tabObj.isNull(linkStrings[i])) {
                    JSONObject obj = tabObj.optJSONObject(linkStrings[i]);
                    if (obj != null) {
                        ConfigBean bean = new ConfigBean(obj);
                        configTabList.add(bean);
                    }
                    else {
                        ConfigBean bean = new ConfigBean();
                        configTabList.add(bean);
                    }
                }
                else {
                    // Tabs are read contiguously, so keys 0, 1 and 3 give two tabs and key 3 is
                    // ignored.
                    break;
                }
            }
        }

    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getGuahaoId() {
        return guahaoId;
    }

    public void setGuahaoId(String guahaoId) {
        this.guahaoId = guahaoId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMallUrl() {
        return mallUrl;
    }

    public void setMallUrl(String mallUrl) {
        this.mallUrl = mallUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by every holder of this
     * object.
     */
    public List<ConfigBean> getConfigLinkList() {
        return configLinkList;
    }

    public void setConfigLinkList(List<ConfigBean> configLinkList) {
        this.configLinkList = configLinkList;
    }

    public List<ConfigBean> getConfigTabList() {
        return configTabList;
    }

    public void setConfigTabList(List<ConfigBean> configTabList) {
        this.configTabList = configTabList;
    }
}
