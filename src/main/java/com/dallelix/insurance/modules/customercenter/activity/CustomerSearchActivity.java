/*
 * Collects customer search criteria from a form and either hands the resulting CustomerQuery back
 * to its caller or opens CustomerSearchResultActivity with it. onCreate reads the isPickItem and
 * isQuery intent flags, builds the form in initView, loads the card-type and customer-source
 * dictionaries in init, then hides some rows in pick mode. The selection rows show dictionary
 * display values, and buildQuery maps those values back to dictionary keys and treats placeholder
 * texts as empty. When search is pressed, validateBirthdayRange rejects a begin date later than
 * the end date before the query leaves the screen. A RESULT_OK coming back from the result screen
 * is passed on to this screen's own caller.
 */
package com.dallelix.insurance.modules.customercenter.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.modules.customercenter.event.CustomerQueryEvent;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerQuery;
import com.dallelix.insurance.modules.usercenter.jsonbean.UserProfile;
import com.dallelix.insurance.util.ResourceUtil;
import com.dallelix.insurance.util.RxBus;
import com.dallelix.insurance.widget.GenderSelect;
import com.dallelix.insurance.widget.dialog.CustomDatePickerDialog;
import com.dallelix.insurance.widget.dialog.ListPickerDialog;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.datadictionary.HQDataDicItem;
import com.minofen.appbasemodule.datadictionary.HQDataDicManager;
import com.minofen.appbasemodule.ui.ActionBarPanel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CustomerSearchActivity extends ActivityBase implements View.OnClickListener {

    private EditText nameEdit;
    private GenderSelect genderSelect;
    private LinearLayout birthBeginLayout;
    private LinearLayout birthEndLayout;
    private TextView cardTypeView;
    /**
     * Shows either the begin placeholder string or a picked date as yyyy-MM-dd; buildQuery
     * compares against the placeholder to decide whether a begin date was chosen.
     */
    private TextView birthdayBeginView;
    private TextView birthdayEndView;
    private EditText cardNoEdit;
    private EditText mobileEdit;
    private EditText emailEdit;
    /**
     * Shows the chosen customer-source display value; getCustomerSourceKey turns it back into a
     * dictionary key.
     */
    private TextView customerSourceView;
    private TextView resetButton;
    private TextView searchButton;
    private View nameRow;
    private View birthRow;
    private View cardTypeRow;
    private View cardNoRow;
    private View telRow;
    private View emailRow;
    private View customerSourceRow;
    private View birthLine;
    Activity activity;
    Context context;
    Calendar calendar;
    long currentTime;
    ActionBarPanel.Panel actionBarPanel;
    /**
     * Display names in the same order as customerSourceItems; filled in init and shown by the
     * customer-source picker.
     */
    private List<String> customerSourceNames;
    /**
     * Display names in the same order as cardTypeItems; they stay empty when the dictionary
     * returns null.
     */
    private List<String> cardTypeNames;
    private List<HQDataDicItem> customerSourceItems;
    private List<HQDataDicItem> cardTypeItems;
    /**
     * Pick mode: changes two labels and the mobile hint, hides four rows, is passed on to the
     * result screen, and makes that screen return the tapped customer.
     */
    private boolean isPickItem;
    /**
     * When true, search returns the query to the caller instead of opening the result screen.
     */
    private boolean isQuery;
    /**
     * Used both to parse the birthday texts and to compare the date range, so it must match the
     * yyyy-MM-dd text built in onDateSet.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_search);
        activity = this;
        context = this.getApplicationContext();
        // The flags are read before initView because initView picks labels from isPickItem.
        isPickItem = getIntent().getBooleanExtra("isPickItem", false);
        isQuery = getIntent().getBooleanExtra("isQuery", false);
        showActionBar(true);
        setActionBarTitle("客户搜索");
        setActionBarPanel();
        this.initView();
        // init runs after initView, but the birthday listeners only read currentTime when clicked,
        // so it is set by the time a dialog opens.
        init();
        // Must follow initView, because the rows it hides are looked up there.
        hideFieldsForPick();
    }


    /**
     * Adds one left panel item, a back icon at index 0, and finishes the activity when that item
     * is tapped.
     */
    public void setActionBarPanel() {
        actionBarPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_back);
        actionBarPanel.addItem(drawable, "返回");
        actionBarPanel.setItemVisible(0, true);
        setActionBarPanel(actionBarPanel, null, new ActionBarPanel.Panel.OnPanelItemClickListener() {

            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType type, ActionBarPanel.Panel panel, View view, int index) {
                if (type == ActionBarPanel.PanelType.LEFT) {
                    if (index == 0) {
                        activity.finish();
                    }
                }
            }
        });
    }

    /**
     * Each row reuses one of two item layouts, a title plus an edit text (cse_*) or a title plus
     * selectable values (css_*), so every row is found first and its children are looked up inside
     * it.
     */
    public void initView() {
        nameRow = findViewById(R.id.cs_name);
        TextView title = (TextView) nameRow.findViewById(R.id.cse_title);
        title.setText(R.string.customer_search_name);

        nameEdit = (EditText) nameRow.findViewById(R.id.cse_value);
        nameEdit.setHint(R.string.customer_search_name_hint);
        genderSelect = (GenderSelect) findViewById(R.id.cs_gender_select);

        //生日
        birthRow = findViewById(R.id.cs_birth);
        // The same title variable is reused for each row; here it is the birthday row's title, and
        // pick mode gives it a different label.
        title = (TextView) birthRow.findViewById(R.id.css_title);
        if(!isPickItem)
            title.setText(R.string.customer_search_birthday);
        else
            title.setText(R.string.customer_search_birthday_import);


        // The end date sits in the row's first select slot and the begin date in the second one.
        birthdayEndView = (TextView) birthRow.findViewById(R.id.css_select_1_value);
        birthdayEndView.setText(R.string.customer_search_birthday_end);

        birthdayBeginView = (TextView) birthRow.findViewById(R.id.css_select_2_value);
        birthdayBeginView.setText(R.string.customer_search_birthday_begin);
        birthEndLayout = (LinearLayout) birthRow.findViewById(R.id.css_select_1);
        birthBeginLayout = (LinearLayout) birthRow.findViewById(R.id.css_select_2);
        // The second slot and its divider are turned visible here, so the birthday row shows two
        // dates where the card-type and source rows show one.
        birthBeginLayout.setVisibility(View.VISIBLE);
        birthLine = birthRow.findViewById(R.id.select_birth_line);
        birthLine.setVisibility(View.VISIBLE);

        //cardType
        cardTypeRow = findViewById(R.id.cs_card_type);
        title = (TextView) cardTypeRow.findViewById(R.id.css_title);
        title.setText(R.string.customer_search_card_type);
        cardTypeView = (TextView) cardTypeRow.findViewById(R.id.css_select_1_value);
        cardTypeView.setText(R.string.customer_search_card_type_hint);


        //cardNo
        cardNoRow = findViewById(R.id.cs_card_no);
        title = (TextView) cardNoRow.findViewById(R.id.cse_title);
        title.setText(R.string.customer_search_card_no);
        cardNoEdit = (EditText) cardNoRow.findViewById(R.id.cse_value);
        cardNoEdit.setHint(R.string.customer_search_card_no_hint);

        //电话
        telRow = findViewById(R.id.cs_tel_num);
        title = (TextView) telRow.findViewById(R.id.cse_title);
        mobileEdit = (EditText) telRow.findViewById(R.id.cse_value);

        if(!isPickItem) {
            title.setText(R.string.customer_search_mobile);
            mobileEdit.setHint(R.string.customer_search_mobile_hint);
        } else {
            title.setText(R.string.customer_search_mobile_import);
            mobileEdit.setHint(R.string.customer_search_mobile_import_hint);
        }
        // Phone keyboard, and a LengthFilter that stops input at 11 characters.
        mobileEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        mobileEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });

        //电子邮件
        emailRow = findViewById(R.id.cs_email);
        title = (TextView) emailRow.findViewById(R.id.cse_title);
        title.setText(R.string.customer_search_email);
        emailEdit = (EditText) emailRow.findViewById(R.id.cse_value);
        emailEdit.setHint(R.string.customer_search_email_hint);

        //客户来源
        customerSourceRow = findViewById(R.id.cs_customer_source);
        title = (TextView) customerSourceRow.findViewById(R.id.css_title);
        title.setText(R.string.customer_search_customer_source);
        customerSourceView = (TextView) customerSourceRow.findViewById(R.id.css_select_1_value);
        customerSourceView.setText(R.string.customer_search_customer_source_hint);

        resetButton = (TextView) findViewById(R.id.cs_reset);
        searchButton = (TextView) findViewById(R.id.cs_search);

        // Hides the divider line in the customer-source row.
        customerSourceRow.findViewById(R.id.cssi_line).setVisibility(View.GONE);

        // These four views share this activity's onClick, which switches on the view id; the two
        // birthday texts get their own listeners below.
        customerSourceRow.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        cardTypeRow.setOnClickListener(this);

        // Opens a date picker for the end date, starting from the date already shown, or from
        // today when the text is still the placeholder.
        birthdayEndView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Calendar c = Calendar.getInstance();
                String now = birthdayEndView.getText().toString().trim();
                try {
                    // The placeholder text does not parse, so the ParseException is caught and c
                    // keeps the current date.
                    Date d = dateFormat.parse(now);
                    c.setTime(d);
                } catch(ParseException e) {
                    e.printStackTrace();
                }
                CustomDatePickerDialog datePickerDialog = new CustomDatePickerDialog(activity,
                        DatePickerDialog.THEME_HOLO_LIGHT,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {

                                // DatePicker months are 0-based, so one is added, and month and
                                // day are zero-padded; for example year 1990, monthOfYear 2,
                                // dayOfMonth 5 gives "1990-03-05", which dateFormat can parse
                                // again.
                                StringBuilder birthday = new StringBuilder();
                                birthday.append(year).append("-");
                                if (monthOfYear + 1 < 10) {
                                    birthday.append(0);
                                }
                                birthday.append(monthOfYear + 1).append("-");
                                if (dayOfMonth < 10) {
                                    birthday.append(0);
                                }
                                birthday.append(dayOfMonth);
                                birthdayEndView.setText(birthday.toString());
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH), currentTime, 0, CustomDatePickerDialog.DEFAULT_TYPE);
                datePickerDialog.show();
            }
        });

        // Same as the end-date listener, but reads and writes birthdayBeginView.
        birthdayBeginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Calendar c = Calendar.getInstance();
                String now = birthdayBeginView.getText().toString().trim();
                try {
                    Date d = dateFormat.parse(now);
                    c.setTime(d);
                } catch(ParseException e) {
                    e.printStackTrace();
                }
                CustomDatePickerDialog datePickerDialog = new CustomDatePickerDialog(activity,
                        DatePickerDialog.THEME_HOLO_LIGHT,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                StringBuilder birthday = new StringBuilder();
                                birthday.append(year).append("-");
                                if (monthOfYear + 1 < 10) {
                                    birthday.append(0);
                                }
                                birthday.append(monthOfYear + 1).append("-");
                                if (dayOfMonth < 10) {
                                    birthday.append(0);
                                }
                                birthday.append(dayOfMonth);
                                birthdayBeginView.setText(birthday.toString());
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH), currentTime, 0, CustomDatePickerDialog.DEFAULT_TYPE);
                datePickerDialog.show();
            }
        });
    }

    /**
     * Loads the "card_type" and "customer_channel" dictionary lists and copies each item's display
     * value into the parallel name lists that the pickers show.
     */
    public void init() {
        calendar = Calendar.getInstance();
        currentTime = System.currentTimeMillis();
        customerSourceNames = new ArrayList<>();
        cardTypeNames = new ArrayList<>();
        cardTypeItems = HQDataDicManager.instance.getTypeListItem("card_type");
        if(cardTypeItems != null) {
            for(HQDataDicItem item : cardTypeItems) {
                cardTypeNames.add(item.getValue());
            }
        }
        customerSourceItems = HQDataDicManager.instance.getTypeListItem("customer_channel");
        if(customerSourceItems != null) {
            for(HQDataDicItem item : customerSourceItems) {
                customerSourceNames.add(item.getValue());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen without setting a result.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Handles the customer-source row, the card-type row, reset and search; each picker dialog
        // writes the chosen display text into its row.
        switch(v.getId()) {
            case R.id.cs_customer_source:
                ListPickerDialog dialog = new ListPickerDialog();
                dialog.setOnChoiceListener(new ListPickerDialog.OnChoiceListener() {
                    @Override
                    public void onChoice(String item) {
                        // A null choice leaves the row's previous text, so the placeholder or the
                        // earlier pick stays.
                        if(item != null) {
                            customerSourceView.setText(item);
                        }
                    }
                });
                // The dialog is shown first and its item list and title are set right after.
                dialog.show(getSupportFragmentManager(), "");
                dialog.setItems(customerSourceNames, "请选择客户来源");
                break;
            case R.id.cs_card_type:
                ListPickerDialog dialog2 = new ListPickerDialog();
                dialog2.setOnChoiceListener(new ListPickerDialog.OnChoiceListener() {
                    @Override
                    public void onChoice(String item) {
                        if(item != null) {
                            cardTypeView.setText(item);
                        }
                    }
                });
                dialog2.show(getSupportFragmentManager(), "");
                dialog2.setItems(cardTypeNames, "请选择证件类型");
                break;
            case R.id.cs_reset:
                reset();
                break;
            case R.id.cs_search:
                CustomerQuery query = buildQuery();
                // An invalid range stops here, and the toast from validateBirthdayRange is the
                // only feedback.
                if(!validateBirthdayRange(query)) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("query", query);
                // In query mode the query goes back two ways: it is posted on RxBus as a
                // CustomerQueryEvent, and it is returned with result code 3000 under the "query"
                // extra. Otherwise a result screen opens with the query and the isPickItem flag; a
                // customer picked there is passed back (onActivityResult).
                if(isQuery) {
                    intent.putExtra("query", query);
                    CustomerQueryEvent queryEvent = new CustomerQueryEvent();
                    queryEvent.query = query;
                    RxBus.getInstance().post(queryEvent);
                    setResult(3000, intent);
                    finish();
                } else {
                    intent.setClass(this, CustomerSearchResultActivity.class);
                    intent.putExtra("isPickItem", isPickItem);
                    startActivityForResult(intent, 2003);
                }
                break;
        }
    }

    /**
     * Any RESULT_OK is passed up with its data unchanged; in pick mode this carries the picked
     * customer under "data" from the result screen to this screen's caller. Other result codes
     * keep this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Puts the placeholder texts back, which buildQuery then reads as "not set".
     */
    public void reset() {
        nameEdit.setText("");
        genderSelect.setGenderCode(null);
        cardNoEdit.setText("");
        birthdayBeginView.setText(R.string.customer_search_birthday_begin);
        birthdayEndView.setText(R.string.customer_search_birthday_end);
        cardTypeView.setText(R.string.customer_search_card_type_hint);
        cardNoEdit.setText("");
        mobileEdit.setText("");
        emailEdit.setText("");
        customerSourceView.setText(R.string.customer_search_customer_source_hint);
    }

    /**
     * Text fields are trimmed and copied as they are, so an empty field becomes an empty string,
     * while unpicked birthdays stay unset and unpicked selections become null keys. agentId comes
     * from the current user profile.
     */
    private CustomerQuery buildQuery() {
        CustomerQuery query = new CustomerQuery();
        query.name = nameEdit.getText().toString().trim();
        query.agentId = UserProfile.get().getUserAccount();
        query.genderCode = genderSelect.getGenderCode();

        // A begin date counts only when the text differs from the placeholder; a picked date such
        // as "1990-03-05" is stored, while the untouched placeholder leaves birthdayBegin unset.
        if(!birthdayBeginView.getText().toString().trim().equals(ResourceUtil.getString2(R.string.customer_search_birthday_begin))) {
            query.birthdayBegin = birthdayBeginView.getText().toString().trim();
        }
        if(!birthdayEndView.getText().toString().trim().equals(ResourceUtil.getString2(R.string.customer_search_birthday_end))) {
            query.birthdayEnd = birthdayEndView.getText().toString().trim();
        }

        // Both keys are found by matching the shown text against the dictionary values, so a
        // placeholder text gives null.
        query.certType = getCardTypeKey();
        query.customerSource = getCustomerSourceKey();
        query.certNo = cardNoEdit.getText().toString().trim();
        query.mobile = mobileEdit.getText().toString().trim();
        query.email = emailEdit.getText().toString().trim();
        return query;
    }

    /**
     * Returns true when either date is empty, since a range with one open end has nothing to
     * compare. With begin "2000-05-01" and end "1990-01-01", d1.after(d2) is true, so a toast is
     * shown and false returned.
     */
    private boolean validateBirthdayRange(CustomerQuery query) {
        if(TextUtils.isEmpty(query.birthdayBegin) || TextUtils.isEmpty(query.birthdayEnd)) {
            return true;
        }
        try {
            Date d1 = dateFormat.parse(query.birthdayBegin);
            Date d2 = dateFormat.parse(query.birthdayEnd);
            // after is strict, so equal begin and end dates pass.
            if(d1.after(d2)) {
                Toast.makeText(this, "开始日期不能在结束日期之后", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch(Exception e) {
            // A parse failure is printed and the range is accepted.
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Reverse lookup from the shown display value to the dictionary key; returns null when the
     * list is null or nothing matches.
     */
    private String getCardTypeKey() {
        String cardType = cardTypeView.getText().toString().trim();
        int count = cardTypeItems == null ? 0 : cardTypeItems.size();
        for(int i=0;i<count;++i) {
            HQDataDicItem item = cardTypeItems.get(i);
            // When two items share a value, the first in list order wins.
            if(item.getValue().equals(cardType)) {
                return item.getKey();
            }
        }
        return null;
    }

    /**
     * Same reverse lookup as getCardTypeKey, for the customer-source dictionary.
     */
    private String getCustomerSourceKey() {
        String source = customerSourceView.getText().toString().trim();
        if(customerSourceItems != null) {
            for(HQDataDicItem item : customerSourceItems) {
                if(item.getValue().equals(source)) {
                    return item.getKey();
                }
            }
        }
        return null;
    }

    /**
     * In pick mode the card type, card number, email and customer source rows are hidden, leaving
     * name, gender, birthday and mobile; their texts keep their placeholders or are empty, so
     * buildQuery sends no keys for them.
     */
    private void hideFieldsForPick() {
        if(isPickItem) {
            cardTypeRow.setVisibility(View.GONE);
            cardNoRow.setVisibility(View.GONE);
            emailRow.setVisibility(View.GONE);
            customerSourceRow.setVisibility(View.GONE);
        }
    }
}
