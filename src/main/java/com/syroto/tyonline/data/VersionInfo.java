/*
 * Holds update data read from a JSON object: a download URL, a flag and a version string for the
 * app, the same three for a launcher, and an integer compare version for each. Strings come from
 * optString and integers from optInt, so missing keys give empty strings and 0. The argument must
 * not be null, because the constructor reads from it first.
 */
package com.syroto.tyonline.data;

import org.json.JSONObject;

/**
 * 版本信息
 * com.syroto.tyonline.data.VersionInfo
 */

public class VersionInfo {

    public VersionInfo(JSONObject configJson) {
        androidUrl = configJson.optString("androidUrl");
        flag = configJson.optString("flag");
        version = configJson.optString("version");

        lancherFlag = configJson.optString("lancherFlag");
        lancherUrl = configJson.optString("lancherUrl");
        lancherVersion = configJson.optString("lancherVersion");
        // optInt returns 0 for an absent or unparsable value rather than throwing, and it parses a
        // number sent as a string, so "12" reads as 12.
        try {
            compareVersion = configJson.optInt("compareVersion");
            lancherCompareVersion = configJson.optInt("lancherCompareVersion");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Integer forms for numeric comparison, kept beside the string version fields below.
     */
    private int compareVersion;
    private int lancherCompareVersion;
    private String lancherFlag;
    private String lancherUrl;
    private String lancherVersion;
    private String androidUrl;//app最新版本下载地址
    private String flag;
    private String version;//app最新版本

    public int getCompareVersion() {
        return compareVersion;
    }

    public void setCompareVersion(int compareVersion) {
        this.compareVersion = compareVersion;
    }

    public int getLancherCompareVersion() {
        return lancherCompareVersion;
    }

    public void setLancherCompareVersion(int lancherCompareVersion) {
        this.lancherCompareVersion = lancherCompareVersion;
    }

    public String getLancherFlag() {
        return lancherFlag;
    }

    public void setLancherFlag(String lancherFlag) {
        this.lancherFlag = lancherFlag;
    }

    public String getLancherUrl() {
        return lancherUrl;
    }

    public void setLancherUrl(String lancherUrl) {
        this.lancherUrl = lancherUrl;
    }

    public String getLancherVersion() {
        return lancherVersion;
    }

    public void setLancherVersion(String lancherVersion) {
        this.lancherVersion = lancherVersion;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
