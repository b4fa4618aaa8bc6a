package com.dallelix.insurance.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号码校验 (GB 11643: 15位, 或18位含 ISO 7064 MOD 11-2 校验位).
 */
public class IdCardUtil {

    private static final String ID_CARD = "身份证";
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * Returns "" when the number passes, else the message to show. Only the type "身份证" is
     * checked in depth; birth and sex ("M"/"F") are compared with the number when given.
     */
    public static String checkIdCard(String idCard, Date birth, String sex, String typeName) {
        if (TextUtils.isEmpty(idCard)) {
            return "证件号码不能为空";
        }
        if (!ID_CARD.equals(typeName)) {
            return "";
        }
        String id = idCard.toUpperCase(Locale.US);
        if (id.length() != 15 && id.length() != 18) {
            return "身份证号码应为15位或18位";
        }
        if (!id.matches(id.length() == 15 ? "\\d{15}" : "\\d{17}[0-9X]")) {
            return "身份证号码格式有误";
        }
        Date idBirth = parseBirth(id);
        if (idBirth == null || idBirth.after(new Date())) {
            return "身份证号码中的出生日期有误";
        }
        if (id.length() == 18 && id.charAt(17) != checkCode(id)) {
            return "身份证号码校验位有误";
        }
        if (birth != null && !formatDate(birth, "yyyyMMdd").equals(formatDate(idBirth, "yyyyMMdd"))) {
            return "出生日期与身份证号码不一致";
        }
        if (!TextUtils.isEmpty(sex) && !sex.equals(isMale(id) ? "M" : "F")) {
            return "性别与身份证号码不一致";
        }
        return "";
    }

    /**
     * "男" or "女", or "" when the number is not a well-formed ID card number.
     */
    public static String getSexFromIdCard(String idCard) {
        if (!"".equals(checkIdCard(idCard, null, null, ID_CARD))) {
            return "";
        }
        return isMale(idCard) ? "男" : "女";
    }

    /**
     * "yyyy年MM月dd日", or "" when the number is not a well-formed ID card number.
     */
    public static String getBirthFromIdCard(String idCard) {
        if (!"".equals(checkIdCard(idCard, null, null, ID_CARD))) {
            return "";
        }
        return formatDate(parseBirth(idCard), "yyyy年MM月dd日");
    }

    private static char checkCode(String id) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11);
    }

    // 15位号码第15位, 18位号码第17位: 奇数为男
    private static boolean isMale(String id) {
        char c = id.length() == 15 ? id.charAt(14) : id.charAt(16);
        return (c - '0') % 2 == 1;
    }

    private static Date parseBirth(String id) {
        String text = id.length() == 15 ? "19" + id.substring(6, 12) : id.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
