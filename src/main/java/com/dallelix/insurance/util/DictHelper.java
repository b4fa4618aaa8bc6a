package com.dallelix.insurance.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.minofen.appbasemodule.datadictionary.HQDataDictList;

import java.util.Date;

/**
 * Form checks of the customer screens; failures are toasted.
 */
public class DictHelper {

    public static final String COMPANY_NAME = "工作单位";

    private final Context context;
    private final HQDataDictList dictList;

    public DictHelper(Context context, HQDataDictList dictList) {
        this.context = context;
        this.dictList = dictList;
    }

    /**
     * False (and a toast) when the field is blank.
     */
    public boolean checkRequired(EditText editText, String fieldName) {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            ToastUtil.show(context, "请输入" + fieldName);
            return false;
        }
        return true;
    }

    /**
     * Checks the field each time it loses focus; the given listener, if any, runs after the check.
     */
    public void checkRequired(final EditText editText, final String fieldName, final View.OnFocusChangeListener next) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    checkRequired(editText, fieldName);
                }
                if (next != null) {
                    next.onFocusChange(view, hasFocus);
                }
            }
        });
    }

    /**
     * The certificate number must agree with the birthday and gender (ID cards, see IdCardUtil).
     */
    public boolean validateCustomer(CustomerInfo customerInfo) {
        if (TextUtils.isEmpty(customerInfo.certNo)) {
            return true;
        }
        String typeName = dictList.getValue(customerInfo.certType, "card_type");
        Date birthday = customerInfo.birthday == 0 ? null : new Date(customerInfo.birthday);
        String error = IdCardUtil.checkIdCard(customerInfo.certNo, birthday, customerInfo.genderCode, typeName);
        if (!TextUtils.isEmpty(error)) {
            ToastUtil.show(context, error);
            return false;
        }
        return true;
    }
}
