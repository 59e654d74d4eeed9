/*
 * Holds a server reply as an error code and description plus a nested result of description and
 * advice text; every field is private, with a getter and no setter.
 */
package com.syroto.bluetooth.bean;

/**
 * 上传血压记录的完整应答
 */
public class DetectionResultBean {

    private String errCode;
    private String errDesc;
    private DetectionResult data;

    public String getErrCode() {
        return errCode;
    }

    public String getErrDesc() {
        return errDesc;
    }

    public DetectionResult getData() {
        return data;
    }

    /**
     * Static nested, so it can exist without an outer DetectionResultBean instance.
     */
    public static class DetectionResult {
        private String resultDesc;//结果描述
        private String report;//建议

        public String getResultDesc() {
            return resultDesc;
        }

        public String getReport() {
            return report;
        }
    }
}
