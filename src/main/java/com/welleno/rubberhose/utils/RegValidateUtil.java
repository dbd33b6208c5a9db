/*
 * Checks strings against fixed phone and e-mail patterns; null fails both.
 */
package com.welleno.rubberhose.utils;

import java.util.regex.Pattern;

/**
 * @description 手机号、邮箱格式校验
 */

public class RegValidateUtil {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * 11 位大陆手机号，以 1 开头、第二位 3 至 9
     */
    public static boolean validatePhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
