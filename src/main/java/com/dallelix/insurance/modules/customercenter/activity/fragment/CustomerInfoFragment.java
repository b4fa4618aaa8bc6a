/*
 * Shows one customer's details as read-only text, one "label：value" line per field in a single
 * TextView. The customer comes from setCustomerInfo or from the "data" argument. The text is built
 * only once both the view and the customer exist, whichever comes last. Coded fields are turned
 * into readable text through the data dictionary, the gender codes and the address converter.
 */
package com.dallelix.insurance.modules.customercenter.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dallelix.insurance.modules.customercenter.jsonbean.AreaDTO;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.dallelix.insurance.util.DateUtils2;
import com.dallelix.insurance.util.DtoConverter;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.datadictionary.HQDataDictList;
import com.minofen.appbasemodule.ui.OnResultListener;

import java.util.List;

/**
 * 客户信息: every field of the customer as read-only "label：value" lines.
 */
public class CustomerInfoFragment extends OnResultListener {

    private CustomerInfo customerInfo;
    private TextView infoTextView;

    public CustomerInfoFragment() {
        setContentLayout(R.layout.fragment_customer_info);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        infoTextView = (TextView) view.findViewById(R.id.customer_info_text);
        // A customer set before the view existed wins; the argument is read only when nothing was
        // set.
        if (customerInfo == null && getArguments() != null) {
            customerInfo = (CustomerInfo) getArguments().getSerializable("data");
        }
        showCustomerInfo();
    }

    public void setCustomerInfo(CustomerInfo customerInfo) {
        this.customerInfo = customerInfo;
        showCustomerInfo();
    }

    private void showCustomerInfo() {
        // Called from both onViewCreated and setCustomerInfo; it does nothing until both the text
        // view and the customer are there.
        if (infoTextView == null || customerInfo == null) {
            return;
        }
        HQDataDictList dict = HQDataDictList.instance;
        AreaDTO area = DtoConverter.toAreaDTO(customerInfo.getAddr());
        StringBuilder b = new StringBuilder();
        line(b, "姓名", customerInfo.getName());
        // "M" gives 男 and "F" gives 女; any other code, null included, leaves the value empty.
        line(b, "性别", "M".equals(customerInfo.getGenderCode()) ? "男" : "F".equals(customerInfo.getGenderCode()) ? "女" : "");
        // A stored 0 means no date and shows empty rather than a date for epoch 0.
        line(b, "出生日期", customerInfo.getBirthday() == 0 ? "" : DateUtils2.formatDate(customerInfo.getBirthday()));
        line(b, "证件类型", dict.getValue(customerInfo.getCertType(), "card_type"));
        line(b, "证件号码", customerInfo.getCertNo());
        line(b, "证件有效期", customerInfo.getCertValidity() == 0 ? "" : DateUtils2.formatDate(customerInfo.getCertValidity()));
        line(b, "国籍", customerInfo.getCitizenship());
        // Joins province, city, district and detail with no separator, treating null parts as
        // empty.
        line(b, "地址", text(area.provinceDesc) + text(area.cityDesc) + text(area.districtDesc) + text(area.detail));
        line(b, "邮编", customerInfo.getZipcode());
        line(b, "手机号码", customerInfo.getMobile());
        line(b, "单位电话", customerInfo.getBusinessPhone());
        line(b, "家庭电话", customerInfo.getTelphone());
        line(b, "电子邮箱", customerInfo.getEmail());
        line(b, "工作单位", customerInfo.getCompanyName());
        // A null salary shows empty; otherwise 20, for example, shows as "20万元".
        line(b, "年收入", customerInfo.getSalary() == null ? "" : customerInfo.getSalary() + "万元");
        line(b, "婚姻状况", dict.getValue(customerInfo.getMarrige(), "marriage"));
        line(b, "学历", dict.getValue(customerInfo.getDegree(), "degree"));
        line(b, "客户来源", dict.getValue(customerInfo.getCustomerSource(), "customer_channel"));
        line(b, "住宅情况", join(customerInfo.getHousingSituation()));
        line(b, "交通工具", join(customerInfo.getVehicle()));
        line(b, "兴趣爱好", join(customerInfo.getHobbies()));
        line(b, "备注", customerInfo.remark);
        // trim drops the newline left after the last line.
        infoTextView.setText(b.toString().trim());
    }

    private static void line(StringBuilder b, String label, String value) {
        // Uses the full-width colon "："; a null value shows as an empty field.
        b.append(label).append("：").append(text(value)).append('\n');
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static String join(List<String> labels) {
        // For example, [a, b] gives "a、b"; a null list gives an empty value.
        return labels == null ? "" : android.text.TextUtils.join("、", labels);
    }
}
