/*
 * Binds the contact rows of the customer add screen and copies their values into a CustomerInfo.
 * Call init first, because it looks up the four EditText rows from the activity and the other
 * methods use them. bindCustomerInfo fills the rows from an existing customer and makes that
 * object the write target. validate checks the mobile field through the DictHelper and only then
 * writes all four trimmed values, so a failed check leaves customerInfo unchanged.
 */
package com.dallelix.insurance.modules.customercenter.activity.views;

import android.app.Activity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.dallelix.insurance.util.DictHelper;
import com.cybelor.fosunhealth.R;

/**
 * Binds the contact section of the customer add screen; validate() writes it into customerInfo.
 */
public class ContactInfoFragment {

    public CustomerInfo customerInfo;
    private Activity activity;
    private DictHelper validator;
    /**
     * Sets the title and hint on each row; editRow returns the EditText it finds in the row.
     */
    private CustomerAddViewHelper viewHelper = new CustomerAddViewHelper();

    private EditText mobileEdit;
    private EditText businessPhoneEdit;
    private EditText telphoneEdit;
    private EditText emailEdit;

    /**
     * Must run before bindCustomerInfo or validate, which read the EditText fields that stay null
     * until this method assigns them.
     */
    public void init(Activity activity, CustomerInfo customerInfo, DictHelper validator) {
        this.activity = activity;
        this.customerInfo = customerInfo;
        this.validator = validator;
        ((TextView) activity.findViewById(R.id.contact_info).findViewById(R.id.catt_title)).setText("联系信息");
        mobileEdit = editRow(R.id.customer_add_mobile, "手机号码", "请输入手机号码");
        mobileEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // Caps the mobile input at 11 characters. The other phone fields get a phone keyboard but
        // no length cap.
        mobileEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        businessPhoneEdit = editRow(R.id.customer_add_business_phone, "单位电话", "请输入单位电话");
        businessPhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        telphoneEdit = editRow(R.id.customer_add_telphone, "家庭电话", "请输入家庭电话");
        telphoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        emailEdit = editRow(R.id.customer_add_email, "电子邮箱", "请输入电子邮箱");
        // Three-argument overload on the mobile field, called once at setup. What it does depends
        // on DictHelper. The check in validate uses the two-argument form.
        validator.checkRequired(mobileEdit, "手机号码", null);
    }

    /**
     * Looks up the row by id in the activity, sets its title, and returns the row's EditText with
     * the hint applied.
     */
    private EditText editRow(int rowId, String title, String hint) {
        View row = activity.findViewById(rowId);
        viewHelper.setFieldText(row, title, CustomerAddViewHelper.TYPE_EDIT_TITLE);
        return viewHelper.setEditHint(row, hint);
    }

    /**
     * Replaces the target object, so a later validate writes into this customer instead of the one
     * passed to init.
     */
    public void bindCustomerInfo(CustomerInfo customerInfo) {
        this.customerInfo = customerInfo;
        mobileEdit.setText(customerInfo.getMobile());
        businessPhoneEdit.setText(customerInfo.getBusinessPhone());
        telphoneEdit.setText(customerInfo.getTelphone());
        emailEdit.setText(customerInfo.getEmail());
    }

    /**
     * The mobile number is required.
     */
    public boolean validate() {
        // A false result returns before any field is copied, so nothing is half-written.
        if (!validator.checkRequired(mobileEdit, "手机号码")) {
            return false;
        }
        // Trims each value, so input of only spaces is stored as an empty string.
        customerInfo.mobile = mobileEdit.getText().toString().trim();
        customerInfo.businessPhone = businessPhoneEdit.getText().toString().trim();
        customerInfo.telphone = telphoneEdit.getText().toString().trim();
        customerInfo.email = emailEdit.getText().toString().trim();
        return true;
    }
}
