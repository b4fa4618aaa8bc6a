/*
 * Bank card bean whose string getters turn missing fields into "", so callers can show them
 * directly.
 */
package com.dallelix.insurance.modules.mydata.jsonbean;

import com.dallelix.insurance.modulebase.DataBaseItem;

/**
 * The bank card bound to the wallet.
 */
public class BankCardInfo extends DataBaseItem {
    // 银行代码 (dictionary bankcode)
    private String bankCode;
    private String bankAccount;
    /**
     * This is false when the reply omits the field.
     */
    private boolean isSetTransPwd;

    public String getBankCode() {
        return bankCode == null ? "" : bankCode;
    }

    public String getBankAccount() {
        return bankAccount == null ? "" : bankAccount;
    }

    public boolean getIsSetTransPwd() {
        return isSetTransPwd;
    }
}
