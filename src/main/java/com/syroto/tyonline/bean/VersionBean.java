/*
 * Keeps every version field as text, so versionCompareNo compares as a string unless parsed, and
 * updFlag must equal "1" for a forced upgrade.
 */
package com.syroto.tyonline.bean;

/**
 * 版本信息
 */
public class VersionBean {

    private String version;//版本名
    private String versionUrl;//下载地址
    private String updFlag;//"1"表示强制升级
    private String versionCompareNo;//版本号

    public String getVersion() {
        return version;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    public String getUpdFlag() {
        return updFlag;
    }

    public String getVersionCompareNo() {
        return versionCompareNo;
    }
}
