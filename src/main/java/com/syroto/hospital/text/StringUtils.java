/*
 * Static string helpers for emptiness, line breaks, UTF-8 length and phone masking.
 */
package com.syroto.hospital.text;

import java.nio.charset.Charset;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static String removeLineBreaks(String text) {
        return text.replaceAll("[\\r\\n]", "");
    }

    /**
     * UTF-8 字节数
     */
    public static int getByteCount(String text) {
        // Example: "a中" is 1 + 3 = 4 bytes.
        return text.getBytes(Charset.forName("UTF-8")).length;
    }

    /**
     * 隐藏手机号中间四位：138****1234
     */
    public static String maskPhoneNumber(String phone) {
        // Keeps characters 0 to 2 and everything from index 7 on, so longer input keeps its whole
        // tail; null input or input under 11 characters is returned unchanged.
        return phone == null || phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
