/*
 * Holds the doctor who took an inquiry plus that inquiry's case record, read from one JSON object.
 * optString turns missing text fields into empty strings. The avatar is read from the key
 * headPortraitUrl, not headImageUrl as in DoctorInfo.
 */
package com.syroto.hospital.ui.model;

import org.json.JSONObject;

/**
 * 问诊详情: 接诊医生和病历
 */
public class InquiryDetail extends BaseModel {

    private String doctorName;
    private String titleName;
    private String deptName;
    private String hospitalName;
    private String headPortraitUrl;
    private String historyInquirySum;
    private CaseDetail caseDetail;

    public InquiryDetail(JSONObject json) {
        doctorName = json.optString("doctorName");
        titleName = json.optString("titleName");
        deptName = json.optString("deptName");
        hospitalName = json.optString("hospitalName");
        headPortraitUrl = json.optString("headPortraitUrl");
        historyInquirySum = json.optString("historyInquirySum");
        // caseDetail stays null when the key is missing or is not a JSON object, so callers of
        // getCaseDetail must check for null.
        JSONObject caseJson = json.optJSONObject("caseDetail");
        if (caseJson != null) {
            caseDetail = new CaseDetail(caseJson);
        }
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getHeadPortraitUrl() {
        return headPortraitUrl;
    }

    public String getHistoryInquirySum() {
        return historyInquirySum;
    }

    public CaseDetail getCaseDetail() {
        return caseDetail;
    }
}
