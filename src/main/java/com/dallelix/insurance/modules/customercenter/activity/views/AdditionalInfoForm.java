/*
 * Builds and runs the additional-information section of a customer form inside a host Activity,
 * binding its views to a shared CustomerInfo record. init must run first: it turns three resource
 * string arrays into item lists, then setupViews finds the views, sets titles and hints, and wires
 * the click handlers. The picker dialogs and the occupation screen write their choices straight
 * into customerInfo. bindCustomerInfo fills the views from an existing record, and validateAndSave
 * copies the typed text and grid selections back. Display text for the picker rows is resolved
 * through dictList, and the occupation name is fetched asynchronously from a dictionary
 * repository.
 */
package com.dallelix.insurance.modules.customercenter.activity.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.customercenter.activity.adapter.LabelGridAdapter;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.dallelix.insurance.modules.dict.DictModule;
import com.dallelix.insurance.modules.dict.data.DictRepository;
import com.dallelix.insurance.modules.dict.bean.DictEntry;
import com.dallelix.insurance.modules.mydata.activity.CommonOccActivity;
import com.dallelix.insurance.util.DictHelper;
import com.dallelix.insurance.util.ToastUtil;
import com.dallelix.insurance.widget.dialog.ListPickerDialog;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.datadictionary.HQDataDicItem;
import com.minofen.appbasemodule.datadictionary.HQDataDictList;
import com.minofen.appbasemodule.datadictionary.datamodel.OccupationInfo;

import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class AdditionalInfoForm {
	
	private CustomerAddViewHelper viewHelper;
	private DictHelper validator;
	private Activity activity;
	private View additionalInfoView;
	private View companyView;
	private View occupationView;
	private View marriageView;
	private View incomeView;
	private View educationView;
	private View sourceView;
	
	private LinearLayout residenceLabelLayout;
    private EditText residenceLabelEdit;
    private GridView residenceGrid;
    private LinearLayout vehicleLabelLayout;
    private EditText vehicleLabelEdit;
    private GridView vehicleGrid;
    private LinearLayout hobbiesLabelLayout;
    private EditText hobbiesLabelEdit;
    private GridView hobbiesGrid;
    
    private View residenceView;
	private View vehicleView;
	private View hobbiesView;
	private EditText companyNameEdit;
	private EditText salaryEdit;
	/**
	 * Holds the most recent picker; each selector click replaces it with a new instance.
	 */
	private ListPickerDialog dialog;
	
	private String[] residenceData;
	private String[] vehicleData;
	private String[] hobbiesData;
	/**
	 * Public and replaced by bindCustomerInfo. The picker listeners read this field when a choice
	 * is made, so they write into whichever record is current at that moment.
	 */
	public CustomerInfo customerInfo;
	private FragmentManager fragmentManager;
	private HQDataDictList dictList;
	private LabelGridAdapter residenceAdapter;
	private LabelGridAdapter vehicleAdapter;
	private LabelGridAdapter hobbiesAdapter;
	
	/**
	 * Each map carries a "click" flag and a "text" entry, and the same list instance is handed to
	 * the matching grid adapter.
	 */
	private List<Map<String, Object>> residenceItems;
	private List<Map<String, Object>> vehicleItems;
	private List<Map<String, Object>> hobbiesItems;
	
	/**
	 * Request code passed to startActivityForResult when the occupation screen is opened.
	 */
	private static int REQUEST_OCCUPATION = 100;
	
	/**
	 * Application context of the host activity, used to build the grid adapters.
	 */
	private Context context;
	
	/**
	 * Stores the collaborators and must be called before any other method. viewHelper is created
	 * first because loadDataArrays uses it. loadDataArrays runs before setupViews because the grid
	 * adapters are built from the item lists; in the reverse order the adapters would receive null
	 * lists.
	 */
	public void init(Activity activity, CustomerInfo customerInfo, FragmentManager fragmentManager, HQDataDictList dictList, DictHelper validator) {
		this.activity = activity;
        this.context = this.activity.getApplicationContext();
		this.customerInfo = customerInfo;
		this.fragmentManager = fragmentManager;
		this.dictList = dictList;
		viewHelper = new CustomerAddViewHelper();
		this.validator = validator;
		loadDataArrays();
		setupViews();
	}

	/**
	 * Looks up each row view in the activity, labels it and attaches listeners. It reads the
	 * fields set by init, so calling it earlier fails on null references.
	 */
	public void setupViews() {
		additionalInfoView = activity.findViewById(R.id.additional_info);
		TextView titleTextView = (TextView) additionalInfoView.findViewById(R.id.catt_title);
		titleTextView.setText("\u8865\u5145\u4fe1\u606f");
		
		companyView = activity.findViewById(R.id.customer_add_company);
		viewHelper.setFieldText(companyView, "\u5de5\u4f5c\u5355\u4f4d", viewHelper.TYPE_EDIT_TITLE);
		companyNameEdit = viewHelper.setEditHint(companyView, "\u8bf7\u8f93\u5165\u516c\u53f8\u540d\u79f0");
		// Caps the company name at 20 characters; the filter drops typed input beyond that.
		companyNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		validator.checkRequired(companyNameEdit, DictHelper.COMPANY_NAME, null);
		occupationView = activity.findViewById(R.id.customer_add_occupation);
		viewHelper.setFieldText(occupationView, "\u804c\u4e1a", viewHelper.TYPE_TITLE);
		viewHelper.setFieldHint(occupationView, "\u8bf7\u9009\u62e9\u804c\u4e1a", viewHelper.TYPE_SELECT_1);
		
		LinearLayout select1 = (LinearLayout) occupationView.findViewById(R.id.cais_select_1);
		select1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extra asks the occupation screen to act as a picker, and its result arrives
				// in the host activity under REQUEST_OCCUPATION. setOccupation is the method here
				// that applies an OccupationInfo.
				Intent intent = new Intent(AdditionalInfoForm.this.activity, CommonOccActivity.class);
				intent.putExtra("data_picker",true);
				AdditionalInfoForm.this.activity.startActivityForResult(intent, REQUEST_OCCUPATION);
			}
		});
		
		marriageView = activity.findViewById(R.id.customer_add_marriage);
		viewHelper.setFieldText(marriageView, "\u5a5a\u59fb\u72b6\u51b5", viewHelper.TYPE_TITLE);
		viewHelper.setFieldHint(marriageView, "\u8bf7\u9009\u62e9\u5a5a\u59fb\u72b6\u51b5", viewHelper.TYPE_SELECT_1);
		LinearLayout marriage = (LinearLayout) marriageView.findViewById(R.id.cais_select_1);
		marriage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new dialog is created for each click. The choice callback shows the chosen
				// display text and stores the matching dictionary key from the "marriage" category
				// in customerInfo, rather than the text itself.
				dialog = new ListPickerDialog();
				dialog.setOnChoiceListener(new ListPickerDialog.OnChoiceListener() {
					@Override
					public void onChoice(String result) {
                        viewHelper.setFieldText(marriageView, result, viewHelper.TYPE_SELECT_1);
                        customerInfo.marrige = dictList.getKey(result, "marriage").getKey();
                    }
                });
				dialog.show(fragmentManager, "");
                dialog.setItems(dictList.marrige_list, "\u5a5a\u59fb\u72b6\u51b5");
			}
		});
		incomeView = activity.findViewById(R.id.customer_add_annual_income);
		viewHelper.setFieldText(incomeView, "\u5e74\u6536\u5165", viewHelper.TYPE_EDIT_TITLE);
		salaryEdit = viewHelper.setEditHint(incomeView, "\u8bf7\u8f93\u5165\u5e74\u6536\u5165");
		// Numeric keyboard with a decimal point, limited to 10 characters. The value is kept as a
		// string in customerInfo.salary.
		salaryEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		salaryEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		// Makes the unit text beside the income field visible.
		viewHelper.showTextView(incomeView, R.id.customer_add_unit);
		educationView = activity.findViewById(R.id.customer_add_education);
		viewHelper.setFieldText(educationView, "\u5b66\u5386", viewHelper.TYPE_TITLE);
		viewHelper.setFieldHint(educationView, "\u8bf7\u9009\u62e9\u5b66\u5386", viewHelper.TYPE_SELECT_1);
		LinearLayout education = (LinearLayout) educationView.findViewById(R.id.cais_select_1);
		education.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same pattern as the marriage picker, resolving the chosen text against the
				// "degree" category.
				dialog = new ListPickerDialog();
				dialog.setOnChoiceListener(new ListPickerDialog.OnChoiceListener() {
					@Override
					public void onChoice(String result) {
                        viewHelper.setFieldText(educationView, result, viewHelper.TYPE_SELECT_1);
                        customerInfo.degree = dictList.getKey(result, "degree").getKey();
                    }
                });
				dialog.show(fragmentManager, "");
                dialog.setItems(dictList.degree_list, "\u5b66\u5386");
			}
		});
		sourceView = activity.findViewById(R.id.customer_add_source);
		viewHelper.setFieldText(sourceView, "\u5ba2\u6237\u6765\u6e90", viewHelper.TYPE_TITLE);
		viewHelper.setFieldHint(sourceView, "\u8bf7\u9009\u62e9\u5ba2\u6237\u6765\u6e90", viewHelper.TYPE_SELECT_1);
		LinearLayout source = (LinearLayout) sourceView.findViewById(R.id.cais_select_1);
		source.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same pattern again, resolving the chosen text against the "customer_channel"
				// category.
				dialog = new ListPickerDialog();
				dialog.setOnChoiceListener(new ListPickerDialog.OnChoiceListener() {
					@Override
					public void onChoice(String result) {
                        viewHelper.setFieldText(sourceView, result, viewHelper.TYPE_SELECT_1);
                        customerInfo.customerSource = dictList.getKey(result, "customer_channel").getKey();
                    }
                });
				dialog.show(fragmentManager, "");
                dialog.setItems(dictList.customer_source_list, "\u5ba2\u6237\u6765\u6e90");
			}
		});
		
		residenceView = activity.findViewById(R.id.customer_add_residence_status);
		viewHelper.setFieldText(residenceView, "\u4f4f\u5b85\u60c5\u51b5", viewHelper.TYPE_LABEL);
		
		vehicleView = activity.findViewById(R.id.customer_add_vehicle);
		viewHelper.setFieldText(vehicleView, "\u4ea4\u901a\u5de5\u5177", viewHelper.TYPE_LABEL);
		
		hobbiesView = activity.findViewById(R.id.customer_add_hobbies);
		viewHelper.setFieldText(hobbiesView, "\u5174\u8da3\u7231\u597d", viewHelper.TYPE_LABEL);
		
		residenceLabelLayout = (LinearLayout) residenceView.findViewById(R.id.customer_add_lable_ll);
        residenceLabelEdit = (EditText) residenceView.findViewById(R.id.customer_add_lable_ed);
        residenceGrid = (GridView) residenceView.findViewById(R.id.gview);
        // The adapter gets the same list instance that the click handler below reads.
        residenceAdapter = new LabelGridAdapter(context,residenceItems); 
        residenceGrid.setAdapter(residenceAdapter);
        residenceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The check below reads residenceItems directly, so it depends on toggleSelection
				// updating the "click" entry of the shared map in place. For example, with four
				// items, tapping position 3 shows the box when its flag turns true and hides it
				// when the flag turns false.
				residenceAdapter.toggleSelection(position);
				// the last item shows or hides the custom label input
                if(position==residenceItems.size()-1){
                	if ((Boolean)residenceItems.get(position).get("click")) {
                        residenceLabelLayout.setVisibility(View.VISIBLE);
                    }else{
                    	residenceLabelLayout.setVisibility(View.GONE);
                    }
                }
			}
		});
        
        vehicleLabelLayout = (LinearLayout) vehicleView.findViewById(R.id.customer_add_lable_ll);
        vehicleLabelEdit = (EditText) vehicleView.findViewById(R.id.customer_add_lable_ed);
        vehicleGrid = (GridView) vehicleView.findViewById(R.id.gview);
        vehicleAdapter = new LabelGridAdapter(context,vehicleItems); 
        vehicleGrid.setAdapter(vehicleAdapter);
        vehicleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same rule as the residence grid: only the last vehicle item toggles the
				// custom-text box.
				vehicleAdapter.toggleSelection(position);
				if(position==vehicleItems.size()-1){
                	if ((Boolean)vehicleItems.get(position).get("click")) {
                        vehicleLabelLayout.setVisibility(View.VISIBLE);
                    }else{
                    	vehicleLabelLayout.setVisibility(View.GONE);
                    }
                }
			}
		});
        
        hobbiesLabelLayout = (LinearLayout) hobbiesView.findViewById(R.id.customer_add_lable_ll);
        hobbiesLabelEdit = (EditText) hobbiesView.findViewById(R.id.customer_add_lable_ed);
        hobbiesGrid = (GridView) hobbiesView.findViewById(R.id.gview);
        hobbiesAdapter = new LabelGridAdapter(context,hobbiesItems); 
        hobbiesGrid.setAdapter(hobbiesAdapter);
        hobbiesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same rule for hobbies, keyed on the last item's "click" flag after the toggle.
				hobbiesAdapter.toggleSelection(position);
				if(position==hobbiesItems.size()-1){
                	if ((Boolean)hobbiesItems.get(position).get("click")) {
                        hobbiesLabelLayout.setVisibility(View.VISIBLE);
                    }else{
                    	hobbiesLabelLayout.setVisibility(View.GONE);
                    }
                }
			}
		});
        
	}

	/**
	 * Makes the given record current and fills the views from it. The picker rows are refreshed
	 * only when dictList is non-null: each stored key is looked up in its category and its display
	 * value shown, or the row is cleared when no entry matches. Company, salary and the label
	 * grids are filled in every case.
	 */
	public void bindCustomerInfo(CustomerInfo customerInfo) {
		this.customerInfo = customerInfo;
		if (dictList != null) {
			// The marriage value is converted with String.valueOf before the lookup, unlike the
			// other keys, which are passed directly.
			HQDataDicItem marrigeItem = dictList.findData(String.valueOf(this.customerInfo.getMarrige()),"marriage");
			if (marrigeItem != null) {
				String marrigeValue = marrigeItem.getValue();
                viewHelper.setFieldText(marriageView, marrigeValue, viewHelper.TYPE_SELECT_1);
            } else {
                viewHelper.setFieldText(marriageView, "", viewHelper.TYPE_SELECT_1);
            }
			
			HQDataDicItem degreeItem = dictList.findData(this.customerInfo.getDegree(),"degree");
			if (degreeItem != null) {
				String degree = degreeItem.getValue();
                viewHelper.setFieldText(educationView, degree, viewHelper.TYPE_SELECT_1);
            } else {
                viewHelper.setFieldText(educationView, "", viewHelper.TYPE_SELECT_1);
            }

			// The occupation is resolved by code on an io thread and shown on the main thread.
			// With an empty code, or a null entry, the row keeps its current text, and errors are
			// only printed.
			if (!TextUtils.isEmpty(this.customerInfo.getOccupation())) {
				DictRepository modDris = (DictRepository) HQAppManager.getModuleDataControl("dict_module");
				modDris.getDictEntryByCode(DictModule.DictType.PROFESSION,this.customerInfo.getOccupation())
					.subscribeOn(rx.schedulers.Schedulers.io())
					.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
					.subscribe(new Subscriber() {

						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
						}

						@Override
						public void onNext(Object o) {
							showOccupation((DictEntry) o);

						}

						public void showOccupation(DictEntry data){
							if(data !=null){
								viewHelper.setFieldText(occupationView, data.getName(), viewHelper.TYPE_SELECT_1);
							}
						}
					});


			}
			
			HQDataDicItem customerSourceItem = dictList.findData(this.customerInfo.getCustomerSource(),"customer_channel");
			if (customerSourceItem != null) {
                String customerSource = customerSourceItem.getValue();
                viewHelper.setFieldText(sourceView, customerSource, viewHelper.TYPE_SELECT_1);
            } else {
                viewHelper.setFieldText(sourceView, "", viewHelper.TYPE_SELECT_1);
            }
		}
		companyNameEdit.setText(this.customerInfo.getCompanyName());
		// An empty salary or exactly "0" leaves the field blank so its hint shows; any other
		// string, such as "0.0", is shown as stored.
		if (TextUtils.isEmpty(this.customerInfo.getSalary()) || "0".equals(this.customerInfo.getSalary())) {
			salaryEdit.setText("");
		} else {
			salaryEdit.setText(this.customerInfo.getSalary());
		}
        // setSelectedLabels marks grid items from the stored string. getCustomLabel extracts the
        // custom part, and setLabelValue shows the custom box only when that part is non-empty.
        residenceAdapter.setSelectedLabels(this.customerInfo.getHousingSituation());
        vehicleAdapter.setSelectedLabels(this.customerInfo.getVehicle());
        hobbiesAdapter.setSelectedLabels(this.customerInfo.getHobbies());
        
        String residenceStr = ToastUtil.getCustomLabel(this.customerInfo.getHousingSituation());
        setLabelValue(residenceLabelLayout, residenceLabelEdit, residenceStr);
        String vehicleStr = ToastUtil.getCustomLabel(this.customerInfo.getVehicle());
        setLabelValue(vehicleLabelLayout, vehicleLabelEdit, vehicleStr);
        String hobbiesStr = ToastUtil.getCustomLabel(this.customerInfo.getHobbies());
        setLabelValue(hobbiesLabelLayout, hobbiesLabelEdit, hobbiesStr);
	}
	
	/**
	 * Shows the layout and fills the text when content is anything other than the empty string;
	 * otherwise it hides the layout and clears the text. Because the check compares against "", a
	 * null content takes the visible branch.
	 */
	public void setLabelValue(LinearLayout layout,EditText text,String content){
    	if(!"".equals(content)){
    		layout.setVisibility(View.VISIBLE);
    		text.setText(content);
    	}else{
    		layout.setVisibility(View.GONE);
    		text.setText("");
    	}
    }

	/**
	 * Copies the form input into customerInfo and returns true. When the required company-name
	 * check fails, it returns false before changing anything. Salary is stored exactly as typed,
	 * including an empty string. The picker fields are not written here because their listeners
	 * already stored them.
	 */
	public boolean validateAndSave() {
		if (!validator.checkRequired(companyNameEdit, DictHelper.COMPANY_NAME)) {
			return false;
		}
		customerInfo.companyName = companyNameEdit.getText().toString();
		String salary = salaryEdit.getText().toString();
		customerInfo.salary = salary;
		
		// Each label field combines the grid selections with the custom text box content, only
		// while that box is shown.
		customerInfo.housingSituation = 
				ToastUtil.joinLabels(residenceAdapter.getSelectedLabels(),residenceLabelLayout.getVisibility() == View.VISIBLE ? residenceLabelEdit.getText().toString() : "");
		customerInfo.vehicle = 
				ToastUtil.joinLabels(vehicleAdapter.getSelectedLabels(),vehicleLabelLayout.getVisibility() == View.VISIBLE ? vehicleLabelEdit.getText().toString() : "");
		customerInfo.hobbies = 
				ToastUtil.joinLabels(hobbiesAdapter.getSelectedLabels(),hobbiesLabelLayout.getVisibility() == View.VISIBLE ? hobbiesLabelEdit.getText().toString() : "");
		return true;
	}

	/**
	 * Stores the occupation code in customerInfo and shows its name in the occupation row.
	 */
	public void setOccupation(OccupationInfo occupation) {
		customerInfo.occupation = occupation.getCode();
		viewHelper.setFieldText(occupationView, occupation.getName(), viewHelper.TYPE_SELECT_1);
	}
	
	/**
	 * Reads the three string arrays from resources and converts each into item maps. Because
	 * buildItemList skips null and empty entries, a list may be shorter than its array, and "last
	 * item" in the grid handlers means the last non-empty entry.
	 */
	public void loadDataArrays(){
    	Resources res = activity.getResources();
    	residenceData = res.getStringArray(R.array.residence_data);
    	vehicleData = res.getStringArray(R.array.vehicle_data);
    	hobbiesData = res.getStringArray(R.array.hobbies_data);
    	residenceItems = viewHelper.buildItemList(residenceData);
    	vehicleItems = viewHelper.buildItemList(vehicleData);
    	hobbiesItems = viewHelper.buildItemList(hobbiesData);
    }
	
}
