/*
 * Models the full reply for a blood pressure record list: errCode and errDesc give the outcome,
 * and data holds this month's counts plus the records. Every number, from counts to pressures and
 * heart rate, is kept as a string, so callers must parse before comparing. The nested classes are
 * static, so they can be made without an outer instance, and all members have getters only.
 */
package com.syroto.tyonline.bean;

import java.util.List;

/**
 * 血压测量记录列表的完整应答
 */
public class HealthDataBean {

    private String errCode;
    private String errDesc;
    private HealthData data;

    public String getErrCode() {
        return errCode;
    }

    public String getErrDesc() {
        return errDesc;
    }

    public HealthData getData() {
        return data;
    }

    public static class HealthData {
        private String monTotalNum;//本月测量次数
        private String lowNum;//偏低次数
        private String highNum;//偏高次数
        /**
         * Each entry is one measurement. The field has no default value, so it stays null until
         * something fills it.
         */
        private List<Health> bloodRecordList;

        public String getMonTotalNum() {
            return monTotalNum;
        }

        public String getLowNum() {
            return lowNum;
        }

        public String getHighNum() {
            return highNum;
        }

        public List<Health> getBloodRecordList() {
            return bloodRecordList;
        }
    }

    public static class Health {
        private String id;
        private String systolicPressure;//收缩压
        private String diastolicPressure;//舒张压
        private String heartRate;//心率
        private String pulseDiffer;//脉压差
        private String result;//测量结果
        private String createDate;//测量时间
        private String dataSource;//"0"手动录入,其他为设备

        public String getId() {
            return id;
        }

        public String getSystolicPressure() {
            return systolicPressure;
        }

        public String getDiastolicPressure() {
            return diastolicPressure;
        }

        public String getHeartRate() {
            return heartRate;
        }

        public String getPulseDiffer() {
            return pulseDiffer;
        }

        public String getResult() {
            return result;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getDataSource() {
            return dataSource;
        }
    }
}
