/*
 * Shows the ID card OCR result received as the "ocr_data" extra in labelled rows, lets the user
 * edit name, number and address and pick an expiry date, and returns the edited entry as "data"
 * with RESULT_OK. Every edit to the number field rechecks the number at lengths 15 or 18 and up,
 * storing the outcome in certError and refilling gender and birth from it. The confirm button
 * refuses to finish while a field is empty or certError is set, then cross-checks the number
 * against birth and sex.
 */
package com.dallelix.insurance.modules.usercenter.activity.IdCard;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.modules.appmain.jsonbean.OCRIdCardEntry;
import com.dallelix.insurance.util.DateUtils2;
import com.dallelix.insurance.util.IdCardUtil;
import com.dallelix.insurance.util.ToastUtil;
import com.dallelix.insurance.widget.dialog.CustomDatePickerDialog;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class ScannedIdCardResultActivity
  extends ActivityBase
{
  //姓名
  private EditText nameEdit;
  //证件号码
  private EditText idCardEdit;

  //证件所示住址
  private EditText addressEdit;

  private ActionBarPanel.Panel actionBarPanel;

  private View nameRow;
  private TextView nameLabel;

  private View birthRow;
  private TextView birthLabel;
  private TextView birthValue;

  private View genderRow;
  private TextView genderLabel;
  private TextView genderValue;

  private View certTypeRow;
  private TextView certTypeLabel;
  private TextView certTypeValue;

  private View certNoRow;
  private TextView certNoLabel;

  private View validTimeRow;
  private TextView validTimeLabel;
  private TextView validTimeValue;
  private CustomDatePickerDialog datePickerDialog;

  private View addressRow;
  private TextView addressLabel;

  private Calendar validCalendar;
  /**
   * Trimmed copy of the number field, kept current by the text watcher; it starts as "" so the
   * confirm button treats an untouched field as empty.
   */
  private String idCardNumber = "";

  private TextView ensureButton;
  private OCRIdCardEntry ocrData;

  //错误信息
  private String certError = "";
  Activity activity;




  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.activity_id_card_scan_resuld);
    setActionBarTitle("身份证扫描结果");
    setActionBarPanel();
    activity = this;
    ocrData = (OCRIdCardEntry)getIntent().getSerializableExtra("ocr_data");
    // initView must run first: initData writes into the views it finds, and the number watcher
    // must be registered before initData sets the number so that gender and birth get derived.
    initView();
    initData();
  }

  public void initView()
  {
    nameRow = findViewById(R.id.id_name);
    birthRow = findViewById(R.id.id_birh);
    genderRow = findViewById(R.id.id_gender);
    certTypeRow = findViewById(R.id.id_cert_type);
    certNoRow  = findViewById(R.id.id_cert_no);
    validTimeRow  = findViewById(R.id.id_time);
    addressRow  = findViewById(R.id.id_address);
    ensureButton = (TextView)findViewById(R.id.id_ensure_btn);


    nameLabel = (TextView)nameRow.findViewById(R.id.item_left);
    birthLabel = (TextView)birthRow.findViewById(R.id.item_left);
    genderLabel = (TextView)genderRow.findViewById(R.id.item_left);
    certTypeLabel = (TextView)certTypeRow.findViewById(R.id.item_left);
    certNoLabel = (TextView)certNoRow.findViewById(R.id.item_left);
    validTimeLabel = (TextView)validTimeRow.findViewById(R.id.item_left);
    addressLabel = (TextView)addressRow.findViewById(R.id.item_left);


    nameEdit= (EditText) nameRow.findViewById(R.id.item_right);
    birthValue =  (TextView )birthRow.findViewById(R.id.item_right2);
    genderValue =  (TextView )genderRow.findViewById(R.id.item_right2);
    certTypeValue =  (TextView )certTypeRow.findViewById(R.id.item_right2);
    idCardEdit =   (EditText )certNoRow.findViewById(R.id.item_right);
    validTimeValue =  (TextView )validTimeRow.findViewById(R.id.item_right2);
    addressEdit =  (EditText )addressRow.findViewById(R.id.item_right);

    ensureButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The number comes from the watcher field rather than the edit box, so it is already
        // trimmed.
        ocrData.setIdCard(idCardNumber);
        ocrData.setName(nameEdit.getText().toString().trim());
        ocrData.setAddress(addressEdit.getText().toString().trim());



        if("".equals(ocrData.getName())||"".equals(ocrData.getIdCard())||"".equals(ocrData.getAddress())){
          ToastUtil.show(ScannedIdCardResultActivity.this,"请完善信息");
        }else{
          if(!"".equals(certError)){
            ToastUtil.show(ScannedIdCardResultActivity.this, "证件信息有误");
          }else{

            // A long-term validity ("长期") is stored as "99990101"; this change stays in ocrData
            // even if the later check rejects the entry.
            if(!TextUtils.isEmpty(ocrData.getValidDate())&&"长期".equals(ocrData.getValidDate())){
              ocrData.setValidDate("99990101");
            }
            try {
              // If the birth text does not match this pattern, the ParseException is only printed
              // and the entry is returned without the number/birth/sex cross-check.
              long millis = DateUtils2.parseToMillis(ocrData.getBirth(), "yyyy年MM月dd日");
              Date date = new Date();
              date.setTime(millis);
              String sex="M";
              // Any sex other than "男", including null, is passed to the check as "F".
              if("男".equals(ocrData.getSex())){
                sex="M";
              }else{
                sex="F";
              }
              String err = IdCardUtil.checkIdCard( ocrData.getIdCard(), date, sex, "身份证");
              if(!TextUtils.isEmpty(err)){
                ToastUtil.show(ScannedIdCardResultActivity.this, err);
                return;
              }
            } catch (ParseException e) {
              e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.putExtra("data",ocrData);
            setResult(RESULT_OK, intent);
            finish();
          }
        }
      }
    });

    idCardEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        idCardNumber = idCardEdit.getText().toString().trim();
        // Only lengths 15 and 18 or more trigger a check, so for 16, 17 or fewer than 15
        // characters certError and the gender and birth rows keep their previous values.
        if(idCardNumber.length()==15||idCardNumber.length()==18||idCardNumber.length()>18){
          refresh(idCardNumber);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    validTimeRow.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        selectdate();
      }
    });
    subView();

  }


  /**
   * Opens a date picker bounded from now to 100 years ahead, starting on the date currently shown
   * if it parses as "yyyy.MM.dd", otherwise today.
   */
  public void selectdate(){

    //限制最小日期
    long mindate = System.currentTimeMillis();
    //限制最大日期
    Calendar maxCalendar = Calendar.getInstance();
    maxCalendar.setTime(new Date());

    maxCalendar.add(Calendar.YEAR, 100);//限制100年内的日期

    long maxtimestamp = maxCalendar.getTimeInMillis();

    final Date defaultDate = DateUtils2
            .tryParseDate(validTimeValue.getText().toString(), "yyyy.MM.dd");

    // tryParseDate can yield null, which falls back to today.
    Date initDate = defaultDate != null ? defaultDate : new Date();
    validCalendar = Calendar.getInstance();
    validCalendar.setTimeInMillis(initDate.getTime());

    datePickerDialog = new CustomDatePickerDialog(activity, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
      @Override
      public void onDateSet(DatePicker datePicker, int y, int m,
                            int d) {
        // The picker gives a zero-based month, hence the increment; values are not zero-padded, so
        // year 2030, month index 0, day 5 becomes "2030.1.5".
        String str = y + "." + (++m) + "." + d;

        validTimeValue.setText(str);
        ocrData.setValidDate(str);

      }
    }, validCalendar.get(Calendar.YEAR), validCalendar.get(Calendar.MONTH),
            validCalendar.get(Calendar.DATE), maxtimestamp, mindate, CustomDatePickerDialog.DEFAULT_TYPE);
    datePickerDialog.show();
  }


  /**
   * 检验身份证信息
   * @param idCardNumber
   */
  public void refresh(String idCardNumber){
    // Birth and sex are passed as null here, so only the number itself is checked; an empty result
    // means it passed.
    certError = IdCardUtil.checkIdCard(idCardNumber, null, null, "身份证");
    if(certError.equals("")){
      // Gender and birth derived from the number overwrite whatever OCR supplied, both on screen
      // and in ocrData.
      String sexStr = IdCardUtil.getSexFromIdCard(idCardNumber);
      String birthStr = IdCardUtil.getBirthFromIdCard(idCardNumber);
      if (!sexStr.equals("")) {
        genderValue.setText(sexStr);
        ocrData.setSex(sexStr);
      } else {
        // A missing sex is reported, while a missing birth is left as it was without a message.
        ToastUtil.show(this, "性别识别失败");
      }
      if (!birthStr.equals("")) {
        birthValue.setText(birthStr);
        ocrData.setBirth(birthStr);
      }
    } else {
      ToastUtil.show(this, certError);
    }
  }

  /**
   * 姓名、证件号码、住址改为可编辑输入框
   */
  public void subView(){
    // The rows share one layout holding both a plain text view and an edit box; these three rows
    // switch to the edit box, the others keep the text view.
    TextView nameView = (TextView) nameRow.findViewById(R.id.item_right2);
    nameView.setVisibility(View.GONE);
    TextView idCardView = (TextView) certNoRow.findViewById(R.id.item_right2);
    idCardView.setVisibility(View.GONE);
    TextView addressView = (TextView) addressRow.findViewById(R.id.item_right2);
    addressView.setVisibility(View.GONE);
    nameEdit.setVisibility(View.VISIBLE);
    idCardEdit.setVisibility(View.VISIBLE);
    addressEdit.setVisibility(View.VISIBLE);
  }




  public void initData()
  {
    nameLabel.setText("姓名");
    birthLabel.setText("生日日期");
    genderLabel.setText("性别");
    certTypeLabel.setText("证件类型");
    certNoLabel.setText("证件号码");
    validTimeLabel.setText("证件有效期限");
    addressLabel.setText("证件所示住址");
    // With no OCR data only the labels are filled.
    if(ocrData!=null){
      nameEdit.setText(ocrData.getName());
      birthValue.setText(ocrData.getBirth()) ;
      genderValue.setText(ocrData.getSex());
      certTypeValue.setText("身份证");
      // Setting the number fires the watcher, so for a 15- or 18-character number the gender and
      // birth just set above are replaced by values derived from it.
      idCardEdit.setText(ocrData.getIdCard());
      String time = ocrData.getValidDate();

      // A range keeps only the part after the first "-", e.g. "20200101-20300101" becomes
      // "20300101" and is written back; a value ending in "-" yields "" and leaves both the row
      // and ocrData unchanged.
      if(time != null && time.contains("-")){
        String timeresult = time.substring(time.indexOf("-")+1,time.length());
        if(timeresult!=null&&!"".equals(timeresult)){
          validTimeValue.setText(timeresult);
          ocrData.setValidDate(timeresult);
        }
      }else{
        validTimeValue.setText(ocrData.getValidDate());
      }

      addressEdit.setText(ocrData.getAddress());
    }
  }

  /**
   * Adds one back item at index 0 on the left panel; clicking it finishes without setting a
   * result.
   */
  public void setActionBarPanel()
  {
    actionBarPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
    Drawable drawable = getResources().getDrawable(R.mipmap.icon_back);
    actionBarPanel.addItem(drawable, "返回");
    actionBarPanel.setItemVisible(0, true);
    setActionBarPanel(actionBarPanel, null, new ActionBarPanel.Panel.OnPanelItemClickListener() {
      @Override
      public void onPanelItemClick(ActionBarPanel.PanelType type, ActionBarPanel.Panel panel, View view, int i) {
        if(type == ActionBarPanel.PanelType.LEFT && i == 0) {
          // activity is assigned in onCreate after this panel is built, but it is only read at
          // click time, when it is already set.
          activity.finish();
        }
      }
    });
  }
}
