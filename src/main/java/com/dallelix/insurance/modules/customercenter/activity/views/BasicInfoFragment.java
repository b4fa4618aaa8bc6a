/*
 * Binds the basic-info rows of the customer add screen to a CustomerInfo object, which it edits in
 * place. init must run first: it finds each row, sets its title and hint, registers the name with
 * the validator and hooks up the date, certificate type and area pickers. Picker choices are
 * written into customerInfo at once, while typed text is copied in only by validate. The object is
 * therefore complete only after validate returns true. bindCustomerInfo fills the rows from an
 * existing customer for editing.
 */
package com.dallelix.insurance.modules.customercenter.activity.views;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.dallelix.insurance.modules.customercenter.jsonbean.AreaDTO;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.dallelix.insurance.util.DateUtils2;
import com.dallelix.insurance.util.DictHelper;
import com.dallelix.insurance.util.DtoConverter;
import com.dallelix.insurance.widget.GenderSelect;
import com.dallelix.insurance.widget.dialog.CustomDatePickerDialog;
import com.dallelix.insurance.widget.dialog.ListPickerDialog;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.datadictionary.HQDataDicItem;
import com.minofen.appbasemodule.datadictionary.HQDataDicManager;
import com.minofen.appbasemodule.datadictionary.HQDataDictList;
import com.minofen.appbasemodule.ui.OnResultListener;
import com.minofen.appbasemodule.ui.address.AddressSelectFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Binds the basic-info section of the customer add screen. Pickers write into customerInfo at
 * once; the typed fields are written by validate().
 */
public class BasicInfoFragment {

    /**
     * Public and shared with the caller: pickers and validate write into this same object, and
     * bindCustomerInfo replaces it.
     */
    public CustomerInfo customerInfo;
    private Activity activity;
    private FragmentManager fragmentManager;
    private HQDataDictList dictList;
    private DictHelper validator;
    /**
     * Writes titles, hints and values onto the row layouts; the TYPE_ constant picks which part of
     * a row is written.
     */
    private CustomerAddViewHelper viewHelper = new CustomerAddViewHelper();

    private EditText nameEdit;
    private GenderSelect genderSelect;
    private View birthdayView;
    private View certTypeView;
    private EditText certNoEdit;
    private View certValidityView;
    private EditText citizenshipEdit;
    private View areaView;
    private EditText addressEdit;
    private EditText zipcodeEdit;

    public void init(Activity activity, CustomerInfo customerInfo, FragmentManager fragmentManager, HQDataDictList dictList, DictHelper validator) {
        this.activity = activity;
        this.customerInfo = customerInfo;
        this.fragmentManager = fragmentManager;
        this.dictList = dictList;
        this.validator = validator;
        ((TextView) activity.findViewById(R.id.basic_info).findViewById(R.id.catt_title)).setText("基本信息");
        nameEdit = editRow(R.id.customer_add_name, "姓名", "请输入姓名");
        genderSelect = (GenderSelect) activity.findViewById(R.id.customer_add_gender);
        birthdayView = selectRow(R.id.customer_add_birthday, "出生日期", "请选择出生日期");
        certTypeView = selectRow(R.id.customer_add_cert_type, "证件类型", "请选择证件类型");
        certNoEdit = editRow(R.id.customer_add_cert_no, "证件号码", "请输入证件号码");
        certValidityView = selectRow(R.id.customer_add_cert_validity, "证件有效期", "请选择证件有效期");
        citizenshipEdit = editRow(R.id.customer_add_citizenship, "国籍", "请输入国籍");
        areaView = selectRow(R.id.customer_add_area, "所在地区", "请选择所在地区");
        addressEdit = editRow(R.id.customer_add_address, "详细地址", "请输入详细地址");
        zipcodeEdit = editRow(R.id.customer_add_zipcode, "邮编", "请输入邮编");
        // The name is the only field handed to the validator here and in validate.
        validator.checkRequired(nameEdit, "姓名", null);

        // The date, certificate type and area rows open pickers on tap instead of taking typed
        // text.
        birthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(birthdayView, true);
            }
        });
        certValidityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(certValidityView, false);
            }
        });
        certTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickCertType();
            }
        });
        areaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickArea();
            }
        });
    }

    /**
     * Gives an edit row its title and hint and returns the row's EditText, so validate can read
     * the text later.
     */
    private EditText editRow(int rowId, String title, String hint) {
        View row = activity.findViewById(rowId);
        viewHelper.setFieldText(row, title, CustomerAddViewHelper.TYPE_EDIT_TITLE);
        return viewHelper.setEditHint(row, hint);
    }

    /**
     * Gives a select row its title and hint and returns the whole row, which takes clicks and
     * later shows the picked value.
     */
    private View selectRow(int rowId, String title, String hint) {
        View row = activity.findViewById(rowId);
        viewHelper.setFieldText(row, title, CustomerAddViewHelper.TYPE_TITLE);
        viewHelper.setFieldHint(row, hint, CustomerAddViewHelper.TYPE_SELECT_1);
        return row;
    }

    /**
     * Uses the row views that init looked up, so init must come first. It only displays values and
     * writes nothing into the customer beyond taking the new object.
     */
    public void bindCustomerInfo(CustomerInfo customerInfo) {
        this.customerInfo = customerInfo;
        nameEdit.setText(customerInfo.getName());
        genderSelect.setGenderCode(customerInfo.getGenderCode());
        showDate(birthdayView, customerInfo.getBirthday());
        // Shows the stored certificate code through the card_type dictionary as its readable name.
        viewHelper.setFieldText(certTypeView, dictList.getValue(customerInfo.getCertType(), "card_type"), CustomerAddViewHelper.TYPE_SELECT_1);
        certNoEdit.setText(customerInfo.getCertNo());
        showDate(certValidityView, customerInfo.getCertValidity());
        citizenshipEdit.setText(customerInfo.getCitizenship());
        AreaDTO area = DtoConverter.toAreaDTO(customerInfo.getAddr());
        // Area names are joined with no separator, with null parts skipped; the detail line goes
        // into its own edit box.
        String areaText = area.provinceDesc == null ? "" : area.provinceDesc;
        areaText += area.cityDesc == null ? "" : area.cityDesc;
        areaText += area.districtDesc == null ? "" : area.districtDesc;
        viewHelper.setFieldText(areaView, areaText, CustomerAddViewHelper.TYPE_SELECT_1);
        addressEdit.setText(area.detail);
        zipcodeEdit.setText(customerInfo.getZipcode());
    }

    /**
     * The name is required; the typed fields are written into customerInfo only when it passes.
     */
    public boolean validate() {
        // On failure nothing is written, so customerInfo keeps its earlier typed values.
        if (!validator.checkRequired(nameEdit, "姓名")) {
            return false;
        }
        // Typed text is trimmed; an empty box stores an empty string, not null.
        customerInfo.name = nameEdit.getText().toString().trim();
        customerInfo.genderCode = genderSelect.getGenderCode();
        customerInfo.certNo = certNoEdit.getText().toString().trim();
        customerInfo.citizenship = citizenshipEdit.getText().toString().trim();
        // Writes into the same address object the area picker fills, so the picked province, city
        // and district codes stay.
        customerInfo.getAddr().detail = addressEdit.getText().toString().trim();
        customerInfo.zipcode = zipcodeEdit.getText().toString().trim();
        return true;
    }

    /**
     * A value of 0 stands for no date and clears the shown text.
     */
    private void showDate(View row, long millis) {
        viewHelper.setFieldText(row, millis == 0 ? "" : DateUtils2.formatDate(millis), CustomerAddViewHelper.TYPE_SELECT_1);
    }

    /**
     * A birthday cannot lie in the future; a certificate date has no bound.
     */
    private void pickDate(final View row, final boolean isBirthday) {
        // The dialog opens on the stored date, or on today when none is stored (0).
        long current = isBirthday ? customerInfo.getBirthday() : customerInfo.getCertValidity();
        Calendar c = Calendar.getInstance();
        if (current != 0) {
            c.setTimeInMillis(current);
        }
        // Opens on the year, month and day of c. The argument after them is the current time for a
        // birthday and 0 for the certificate date.
        new CustomDatePickerDialog(activity, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // clear() before set() zeroes the time fields, so the stored value is midnight of
                // the picked day in the device time zone.
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year, month, dayOfMonth);
                if (isBirthday) {
                    customerInfo.birthday = picked.getTimeInMillis();
                } else {
                    customerInfo.certValidity = picked.getTimeInMillis();
                }
                showDate(row, picked.getTimeInMillis());
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                isBirthday ? System.currentTimeMillis() : 0, 0, CustomDatePickerDialog.DEFAULT_TYPE).show();
    }

    private void pickCertType() {
        List<String> names = new ArrayList<>();
        // The choices are the readable values of the card_type dictionary, in its order; a missing
        // list leaves the dialog empty.
        List<HQDataDicItem> items = HQDataDicManager.instance.getTypeListItem("card_type");
        if (items != null) {
            for (HQDataDicItem item : items) {
                names.add(item.getValue());
            }
        }
        ListPickerDialog dialog = new ListPickerDialog();
        dialog.setOnChoiceListener(new ListPickerDialog.OnChoiceListener() {
            @Override
            public void onChoice(String result) {
                viewHelper.setFieldText(certTypeView, result, CustomerAddViewHelper.TYPE_SELECT_1);
                // The chosen readable value is mapped back to its dictionary key, and that key is
                // what customerInfo stores.
                customerInfo.certType = dictList.getKey(result, "card_type").getKey();
            }
        });
        // The items and the title are handed over after show is called.
        dialog.show(fragmentManager, "");
        dialog.setItems(names, "证件类型");
    }

    private void pickArea() {
        final AddressSelectFragment fragment = new AddressSelectFragment();
        fragment.setResultCallback(1, null, new OnResultListener.ResultCallback() {
            @Override
            public void onResult(int requestId, Bundle result) {
                // Only the codes go into the shared address object; the readable names go to the
                // display alone.
                customerInfo.getAddr().province = result.getString("provincee_code");
                customerInfo.getAddr().city = result.getString("city_code");
                customerInfo.getAddr().district = result.getString("district_code");
                // Missing city or district names default to empty text.
                viewHelper.setFieldText(areaView, result.getString("province") + result.getString("city", "")
                        + result.getString("district", ""), CustomerAddViewHelper.TYPE_SELECT_1);
                // Pops the picker off the back stack once a result arrives.
                fragmentManager.popBackStack();
            }
        });
        // The picker is added over R.id.activity_base and put on the back stack, so Back also
        // closes it, without a result.
        fragmentManager.beginTransaction().add(R.id.activity_base, fragment).addToBackStack(null).commit();
    }
}
