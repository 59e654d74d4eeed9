/*
 * Carries one value with a getter only; nothing here sets it.
 */
package com.syroto.tyonline.bean;

/**
 * 协议信息
 */
public class AgreementBean {

    private String agreementContent;//协议页面地址

    public String getAgreementContent() {
        return agreementContent;
    }
}
