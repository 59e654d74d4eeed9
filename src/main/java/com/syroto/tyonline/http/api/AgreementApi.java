/*
 * Starts a request for the agreement information of a given type and returns the running handle to
 * the caller; the reply goes to the supplied callback.
 */
package com.syroto.tyonline.http.api;

import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.http.RequestHandle;
import com.syroto.tyonline.http.StringCallback;

/**
 * 获取协议信息
 */
public class AgreementApi
{
    /**
     * 获取协议信息
     * @param callback 请求回调
     * @param agreementType 协议类型
     * @return 已发起的请求
     */
    public static RequestHandle fetchAgreementInfo(StringCallback callback, String agreementType)
    {
        RequestHandle rh = HttpClient.newRequest("https://api.store.example:8081/app/open/v1/agreement/getAgreementInfo")
                .addParam("agreementType", agreementType);
        rh.execute(callback);
        return rh;
    }
}
