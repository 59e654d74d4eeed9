/*
 * Maps a base URL to a short environment label, which MyApplication uses as the crash-report
 * channel. Each listed URL yields a name such as DEV, SIT or PRD, and any other URL is returned
 * unchanged as the label.
 */
package com.syroto.tyonline.config;

/**
 * 通过baseUrl解析服务器环境
 */

public class ServerEnvironment {
    public static String resolveEnvironment() {
        // The URL is fixed here, and this literal matches none of the listed ones, so the else
        // branch returns the URL itself.
        String baseUrl = "https://yun1.health.example:8081/";
        String env;
        if ("http://dev-app.health.example:8081/".equals(baseUrl)) {
            env = "DEV";
        } else if ("http://dev2-app.health.example:8081/".equals(baseUrl)) {
            env = "DEV2";
        } else if ("https://sit-yun.health.example:8081/".equals(baseUrl)) {
            env = "SIT";
        } else if ("https://uat-yun.health.example:8081/".equals(baseUrl)) {
            env = "UAT";
        } else if ("https://uat-yun1.health.example:8081/".equals(baseUrl)) {
            env = "UAT1";
        } else if ("http://yun.health.example:8081/".equals(baseUrl)) {
            env = "PRD";
        } else {
            env = baseUrl;
        }

        return env;
    }
}
