package com.dallelix.insurance.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Toasts and the small text rules of the forms: passwords, amounts, masked numbers, labels.
 */
public class ToastUtil {

    /**
     * A custom label is kept in a label list as "其他:" + text, so it also marks the label grid's
     * "其他" item (the grids match labels by contains).
     */
    private static final String CUSTOM_LABEL_PREFIX = "其他:";

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 密码规则: 6-12位数字, as the password fields take them. Returns the error to show, or null when
     * the password passes.
     */
    public static String checkPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return "密码不能为空";
        }
        if (password.length() < 6 || password.length() > 12) {
            return "密码长度应为6-12位";
        }
        if (!password.matches("[0-9]+")) {
            return "密码只能为数字";
        }
        return null;
    }

    /**
     * "12.5" gives "12.50". Empty or non-numeric text gives "0.00".
     */
    public static String formatAmount(String amount) {
        try {
            return new BigDecimal(amount.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            return "0.00";
        }
    }

    /**
     * "13812345678" gives "138****5678". Numbers shorter than 7 digits are shown as they are.
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * Only the last 4 digits are shown: "**** **** **** 1234".
     */
    public static String maskBankAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        String tail = account.length() > 4 ? account.substring(account.length() - 4) : account;
        return "**** **** **** " + tail;
    }

    /**
     * The custom label text in a stored label list, or "" when there is none.
     */
    public static String getCustomLabel(List<String> labels) {
        if (labels != null) {
            for (String label : labels) {
                if (label != null && label.startsWith(CUSTOM_LABEL_PREFIX)) {
                    return label.substring(CUSTOM_LABEL_PREFIX.length());
                }
            }
        }
        return "";
    }

    /**
     * The grid selections (less any earlier custom label) followed by the custom text, if any.
     */
    public static List<String> joinLabels(List<String> selected, String custom) {
        List<String> labels = new ArrayList<>();
        for (String label : selected) {
            if (!label.startsWith(CUSTOM_LABEL_PREFIX)) {
                labels.add(label);
            }
        }
        if (custom != null && !TextUtils.isEmpty(custom.trim())) {
            labels.add(CUSTOM_LABEL_PREFIX + custom.trim());
        }
        return labels;
    }

    /**
     * Splits on the literal separator, keeping empty parts: "a:" gives {"a", ""}.
     */
    public static String[] split(String text, String separator) {
        return text == null ? null : text.split(Pattern.quote(separator), -1);
    }
}
