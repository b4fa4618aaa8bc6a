/*
 * One month of the balance statement, plus the fixed list of detail types used as a filter.
 */
package com.dallelix.insurance.modules.mydata.jsonbean;

import com.dallelix.insurance.modulebase.DataBaseItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One month of the balance statement.
 */
public class YuEInfo extends DataBaseItem {
    /**
     * Each pair is a code and its label; their order here is the order of the filter list.
     */
    private static final String[][] TYPES = {{"0", "全部类型"}, {"1", "佣金收入"}, {"2", "提现"}, {"3", "提现手续费"}};

    // yyyy-MM
    private String detailMonth;
    // 1 = this year
    private int isCurrentYear;
    private List<YuEDtoInfo> balanceDetailList;

    /**
     * The type filter: maps of "key" (sent as detailType) and "value" (shown); "0" is all types.
     */
    public static List<Map<String, String>> getTypeList() {
        // A new list and new maps are built on every call, so callers may change them without
        // touching TYPES. For example, the second entry becomes key "1" with value "佣金收入".
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] type : TYPES) {
            Map<String, String> map = new HashMap<>();
            map.put("key", type[0]);
            map.put("value", type[1]);
            list.add(map);
        }
        return list;
    }

    public String getDetailMonth() {
        return detailMonth == null ? "" : detailMonth;
    }

    /**
     * This is 0 when the reply omits the field.
     */
    public int getIsCurrentYear() {
        return isCurrentYear;
    }

    /**
     * A missing list gives a new empty ArrayList on each call, so adding to that list does not
     * change this object.
     */
    public List<YuEDtoInfo> getBalanceDetailList() {
        return balanceDetailList == null ? new ArrayList<YuEDtoInfo>() : balanceDetailList;
    }
}
