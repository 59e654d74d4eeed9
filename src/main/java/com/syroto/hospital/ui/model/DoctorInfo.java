/*
 * Holds one doctor from the doctor list, all fields as strings. The JSON constructor reads all
 * fourteen fields under keys equal to their names, and optString turns a missing key into an empty
 * string. The no-arg constructor leaves every field null, and only six fields can be set
 * afterward. Status fields are text codes that callers compare as strings, as LoadMoreAdapter does
 * with onlineStatus, active and currentLineText to pick a card's status line.
 */
package com.syroto.hospital.ui.model;

import org.json.JSONObject;

/**
 * 医生信息, 取自医生列表的一项
 */
public class DoctorInfo extends BaseModel {

    private String doctorName;
    private String titleName;//职称
    private String deptName;
    private String hospitalName;
    private String headImageUrl;
    private String personalGood;//擅长
    private String introduction;//简介
    private String historyInquirySum;//累计问诊数
    /**
     * LoadMoreAdapter treats "0" or an empty value as no queue, and otherwise shows this text in
     * the status line.
     */
    private String currentLineText;//排队人数
    /**
     * Only exactly "1" counts as online in LoadMoreAdapter; any other value, including empty,
     * shows the offline text.
     */
    private String onlineStatus;//"1"在线
    private String loginStatus;//"1"已登录
    /**
     * LoadMoreAdapter checks for "3" only after the doctor has passed the online test.
     */
    private String active;//"3"暂停接诊
    private String imageTextFlag;//"0"未开启图文问诊
    private String videoFlag;//"0"未开启视频问诊

    /**
     * Fields stay null until their setters run, and fields without a setter keep returning null.
     */
    public DoctorInfo() {
    }

    public DoctorInfo(JSONObject json) {
        doctorName = json.optString("doctorName");
        titleName = json.optString("titleName");
        deptName = json.optString("deptName");
        hospitalName = json.optString("hospitalName");
        headImageUrl = json.optString("headImageUrl");
        personalGood = json.optString("personalGood");
        introduction = json.optString("introduction");
        historyInquirySum = json.optString("historyInquirySum");
        currentLineText = json.optString("currentLineText");
        onlineStatus = json.optString("onlineStatus");
        loginStatus = json.optString("loginStatus");
        active = json.optString("active");
        imageTextFlag = json.optString("imageTextFlag");
        videoFlag = json.optString("videoFlag");
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getPersonalGood() {
        return personalGood;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getHistoryInquirySum() {
        return historyInquirySum;
    }

    public void setHistoryInquirySum(String historyInquirySum) {
        this.historyInquirySum = historyInquirySum;
    }

    public String getCurrentLineText() {
        return currentLineText;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    public String getActive() {
        return active;
    }

    public String getImageTextFlag() {
        return imageTextFlag;
    }

    public String getVideoFlag() {
        return videoFlag;
    }
}
