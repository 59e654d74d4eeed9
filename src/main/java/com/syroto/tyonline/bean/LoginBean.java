/*
 * Holds the pharmacy login reply, every field as a string with getters only. Each upgrade flag
 * pairs with one VersionBean: ifLauncherUpgrade with launcherUpgradeInfo, and ifyyyUpgrade with
 * yyyUpgradeInfo, where "1" means that upgrade is needed.
 */
package com.syroto.tyonline.bean;

/**
 * 药店登录信息
 */
public class LoginBean {

    private String token;
    private String storeId;
    private String eid;
    private String customerId;
    private String enterpriseId;
    private String name;
    private String ifLauncherUpgrade;//"1"表示Launcher需要升级
    private String ifyyyUpgrade;//"1"表示药云医需要升级
    /**
     * Read together with ifyyyUpgrade. Its updFlag of "1" marks the upgrade as forced.
     */
    private VersionBean yyyUpgradeInfo;
    private VersionBean launcherUpgradeInfo;

    public String getToken() {
        return token;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getEid() {
        return eid;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public String getName() {
        return name;
    }

    public String getIfLauncherUpgrade() {
        return ifLauncherUpgrade;
    }

    public String getIfyyyUpgrade() {
        return ifyyyUpgrade;
    }

    public VersionBean getYyyUpgradeInfo() {
        return yyyUpgradeInfo;
    }

    public VersionBean getLauncherUpgradeInfo() {
        return launcherUpgradeInfo;
    }
}
