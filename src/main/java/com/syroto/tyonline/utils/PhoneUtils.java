/*
 * Checks input against whole-string regular expressions, so null or any extra character gives
 * false. For example, "12345678901" passes isValidPhone and "1234567890" does not.
 */
package com.syroto.tyonline.utils;

public class PhoneUtils {

    /**
     * 以 1 开头的 11 位手机号
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * 仅由数字组成
     */
    public static boolean isNumber(String text) {
        return text != null && text.matches("\\d+");
    }
}
