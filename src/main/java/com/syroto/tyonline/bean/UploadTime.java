/*
 * Carries one configuration value as text, so callers must parse it.
 */
package com.syroto.tyonline.bean;

/**
 * 心跳上传间隔配置
 */
public class UploadTime {

    private String configValue;

    public String getConfigValue() {
        return configValue;
    }
}
