/*
 * Reads the three case-record texts from a non-null JSON object. optString gives an empty string
 * for a missing key, so the getters then return "" rather than null.
 */
package com.syroto.hospital.ui.model;

import org.json.JSONObject;

/**
 * 问诊病历: 主诉, 初步诊断, 医嘱
 */
public class CaseDetail extends BaseModel {

    private String chiefComplaint;
    private String preliminaryDiagnosis;
    private String doctorAdvice;

    public CaseDetail(JSONObject json) {
        chiefComplaint = json.optString("chiefComplaint");
        preliminaryDiagnosis = json.optString("preliminaryDiagnosis");
        doctorAdvice = json.optString("doctorAdvice");
    }

    public String getChiefComplaint() {
        return chiefComplaint;
    }

    public String getPreliminaryDiagnosis() {
        return preliminaryDiagnosis;
    }

    public String getDoctorAdvice() {
        return doctorAdvice;
    }
}
