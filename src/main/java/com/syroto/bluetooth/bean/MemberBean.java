/*
 * Holds a server reply as an error code and description plus a nested member with a real name; the
 * fields have getters only.
 */
package com.syroto.bluetooth.bean;

/**
 * 保存会员信息的完整应答
 */
public class MemberBean {

    private String errCode;
    private String errDesc;
    private Member data;

    public String getErrCode() {
        return errCode;
    }

    public String getErrDesc() {
        return errDesc;
    }

    public Member getData() {
        return data;
    }

    public static class Member {
        private String realName;

        public String getRealName() {
            return realName;
        }
    }
}
