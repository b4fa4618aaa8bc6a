/*
 * Represents one wallet balance entry with an amount, description, time, type and a numeric state
 * code that getBalanceStateStr turns into a Chinese label.
 */
package com.dallelix.insurance.modules.mydata.jsonbean;

import com.dallelix.insurance.modulebase.DataBaseItem;

import java.math.BigDecimal;

public class YuEDtoInfo extends DataBaseItem {

    /**
     * Codes 0 to 5 compared against balanceState in getBalanceStateStr.
     */
    public static int STATUS_EFFECT = 0;
    public static int STATUS_FREEZE = 1;
    public static int STATUS_CLSD = 2;
    public static int STATUS_SUCCESS = 3;
    public static int STATUS_FALSE = 4;
    public static int STATUS_DOING = 5;

    // 金额
    private BigDecimal amount;
    // 收入原因/明细
    private String detailContent;
    // 收入时间
    private String detailTime;
    // 状态
    private int balanceState;
    // 类型
    private String detailType;

    private static final String CACHE_KEY = YuEDtoInfo.class.getName();

    public String getDetailType() {
        return detailType == null ? "" : detailType;
    }

    public String getDetailContent() {
        return detailContent == null ? "" : detailContent;
    }

    public BigDecimal getAmount() {
        // Truncates toward zero at two decimals, e.g. 120.567 returns 120.56.
        return amount.setScale(2, BigDecimal.ROUND_DOWN);
    }

    public String getDetailTime() {
        return detailTime == null ? "" : detailTime;
    }

    public int getBalanceState() {
        return balanceState;
    }

    /**
     * Tests the codes in order; STATUS_EFFECT (0) and any code outside 1 to 5 yield an empty
     * string, while 3, for example, gives "提现成功".
     */
    public String getBalanceStateStr() {

        if (balanceState == STATUS_FREEZE) {
            return "冻结中";
        } else if (balanceState == STATUS_CLSD) {
            return "已结算";
        } else if (balanceState == STATUS_SUCCESS) {
            return "提现成功";
        } else if (balanceState == STATUS_FALSE) {
            return "提现失败";
        } else if (balanceState == STATUS_DOING) {
            return "提现中";
        } else {
            return "";
        }
    }
}
