/*
 * Holds one entry of the inquiry record list, read with optString so missing keys give empty
 * strings. AskRecordFragment shows its doctor, department and date, and passes the whole object on
 * as a Serializable argument.
 */
package com.syroto.hospital.ui.model;

import org.json.JSONObject;

/**
 * 问诊记录列表的一项
 */
public class InquiryRecordInfo extends BaseModel {

    private String orderNo;
    private String doctorName;
    private String deptName;
    private String createDate;
    private String prescriptionFlag;

    public InquiryRecordInfo(JSONObject json) {
        orderNo = json.optString("orderNo");
        doctorName = json.optString("doctorName");
        deptName = json.optString("deptName");
        createDate = json.optString("createDate");
        prescriptionFlag = json.optString("prescriptionFlag");
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getPrescriptionFlag() {
        return prescriptionFlag;
    }

    @Override
    public String toString() {
        // Prints only the order number and doctor name; the other fields are left out.
        return "InquiryRecordInfo{orderNo=" + orderNo + ", doctorName=" + doctorName + "}";
    }
}
