/*
 * Splits a configuration JSON object into two ConfigBean lists, one from its config_link object
 * and one from its config_tab object, both keyed by decimal index strings starting at "0". The
 * link list is padded so it holds one entry per scanned slot, with empty beans filling gaps. The
 * tab list stops at the first missing or null key. If either object is absent, both lists stay
 * empty rather than null.
 */
package com.syroto.tyonline.bean;

import com.syroto.tyonline.data.ConfigBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * com.syroto.tyonline.bean.ConfigPackBean
 */
public class ConfigPackBean {

    /**
     * Number of index keys scanned, "0" through "59", which is also the fixed length of the link
     * list whenever parsing runs.
     */
    private int configCount = 60;

    private List<ConfigBean> configLinkList;
    private List<ConfigBean> configTabList;

    public ConfigPackBean(JSONObject configJson) {

        configLinkList = new ArrayList<ConfigBean>();
        configTabList = new ArrayList<ConfigBean>();

        JSONObject linkObj = configJson.optJSONObject("config_link");
        JSONObject tabObj = configJson.optJSONObject("config_tab");

        String linkStrings[] = new String[configCount];

        // Both objects must be present; with only one of them, neither list is filled.
        if (linkObj != null && tabObj != null) {
            for (int i = 0; i < configCount; i++) {
                linkStrings[i] = i+"";
                if (!linkObj.isNull(linkStrings[i])) {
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
                    ConfigBean bean = new ConfigBean();
                    configLinkList.add(bean);
                }
            }

            // Reuses the keys built in the first loop, so this loop must run after it.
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
                    // A gap ends the tab list: with keys 0, 1 and 3, only two tabs are read.
                    break;
                }
            }
        }
    }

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
