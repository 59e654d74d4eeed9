/*
 * Holds the logged-in member: identity, profile and credentials, all as strings except the visitor
 * flag. patientId, token and isVisitor have getters only, so no method here changes them; the
 * profile fields have setters. AskRecordFragment sends token, and patientId as userId, with its
 * request, and AppManager.clear drops the current User.
 */
package com.syroto.tyonline.data;

/**
 * 登录的会员
 */
public class User {

    private String patientId;
    private String token;
    private String realName;
    private String sex;//"1"男,"0"女
    /**
     * Age is stored as text, separately from birthday, and no method here keeps the two in step.
     */
    private String age;
    private String birthday;
    private String cartNo;//证件号
    private String height;
    private String weight;
    private String patientMobile;
    private String passKey;
    /**
     * Defaults to false, and with no setter, no method here can make it true.
     */
    private boolean isVisitor;//游客

    public String getPatientId() {
        return patientId;
    }

    public String getToken() {
        return token;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCartNo() {
        return cartNo;
    }

    public void setCartNo(String cartNo) {
        this.cartNo = cartNo;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getPatientMobile() {
        return patientMobile;
    }

    public void setPatientMobile(String patientMobile) {
        this.patientMobile = patientMobile;
    }

    public String getPassKey() {
        return passKey;
    }

    public void setPassKey(String passKey) {
        this.passKey = passKey;
    }

    public boolean isVisitor() {
        return isVisitor;
    }
}
