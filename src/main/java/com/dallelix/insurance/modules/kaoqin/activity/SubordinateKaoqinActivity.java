/*
 * Displays two lists of SubordinateDTO entries for a chosen month, one from the direct result and
 * one from the juniors result of a SubordinateInfo fetched through the kaoqin data service.
 * onCreate builds both adapters and wires the views, and then init sets the current month and
 * posts message 0. Message 0 runs getData, whose callback stores the response and posts message 1,
 * which runs refreshDate to fill both adapters and show or hide the section titles. Picking a
 * month in the date dialog updates queryMonth and the label and posts message 0 again, so every
 * reload takes the same handler path. A separate startActivity overload keeps a one-shot listener
 * that onActivityResult forwards results to.
 */
package com.dallelix.insurance.modules.kaoqin.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.kaoqin.activity.adapter.SubordinateListAdapter;
import com.dallelix.insurance.modules.kaoqin.jsonbean.SubordinateDTO;
import com.dallelix.insurance.modules.kaoqin.jsonbean.SubordinateInfo;
import com.dallelix.insurance.modules.kaoqin.service.KaoqinDataService;
import com.dallelix.insurance.modulebase.RequestCallback;
import com.dallelix.insurance.util.BitmapUtil2;
import com.dallelix.insurance.util.DateUtils2;
import com.dallelix.insurance.util.StatusBarUtil;
import com.dallelix.insurance.widget.ATMostListView;
import com.dallelix.insurance.widget.dialog.CustomDatePickerDialog;
import com.cybelor.fosunhealth.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SubordinateKaoqinActivity extends ActivityBase implements View.OnClickListener {
	Activity activity;
	Context context;
	private KaoqinDataService kaoqinDataControl;
	private Handler handler;
	BitmapUtil2 dataHelper;

	private ViewGroup titleBar;
	private View directTitle;
	private View juniorsTitle;
	private TextView directSubTitle;
	private TextView juniorsSubTitle;

	private LinearLayout backButton;
	private LinearLayout dateButton;
	private TextView dateText;

	private ATMostListView myGroupList;
	private ATMostListView subordinateGroupList;

	private SubordinateListAdapter myGroupAdapter;
	private SubordinateListAdapter subordinateGroupAdapter;

	private CustomDatePickerDialog datePickerDialog;
	private String dateString;
	private Date date;
	Calendar calendar;

	private SubordinateInfo subordinateInfo;
	/**
	 * queryMonth is the value sent to the service and dateString the text shown; init and the
	 * picker callback always set them together.
	 */
	private String queryMonth;

	ActivityResultListener resultListener;

	/**
	 * Routes message codes to the activity: 0 reloads from the service and 1 redraws from
	 * subordinateInfo. Because the activity is held through a WeakReference, a message still
	 * queued after the activity has been collected is dropped.
	 */
	public static class ActivityMessageHandler extends Handler {
		private WeakReference<SubordinateKaoqinActivity> activityRef;
		public ActivityMessageHandler(SubordinateKaoqinActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SubordinateKaoqinActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
				case 0:
					activity.getData();
					break;
				case 1:
					activity.refreshDate();
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subordinate_kaoqin);
		showActionBar(false);
		activity = this;
		context = getApplicationContext();
		// Created here on the UI thread, so the handler binds to that thread's looper and handles
		// every message there, including message 1 posted from the service callback.
		handler = new ActivityMessageHandler(this);

		kaoqinDataControl = (KaoqinDataService) HQAppManager.getModuleDataControl("kaoqin");
		// Both adapters must exist before initView, which attaches them to the lists.
		myGroupAdapter = new SubordinateListAdapter(context);
		subordinateGroupAdapter = new SubordinateListAdapter(context);
		
		initView();
		init();
		dataHelper = BitmapUtil2.getInstance();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page; the method returns false for every key, back included.
		if(keyCode == KeyEvent.KEYCODE_BACK)  {   
			finish();   
		}
		return false;
	}

	/**
	 * 初始化页面组件
	 */
	public void initView(){
		titleBar = (ViewGroup) findViewById(R.id.kaoqin_subordinate_title);
		// Top padding equal to the status bar height keeps the custom title bar below the status
		// bar, since the action bar is hidden in onCreate.
		titleBar.setPadding(0,StatusBarUtil.getStatusBarHeight(this),0,0);
		directTitle = findViewById(R.id.direct_title);
		juniorsTitle = findViewById(R.id.juniors_title);
		directSubTitle = (TextView) directTitle.findViewById(R.id.sub_title);
		juniorsSubTitle = (TextView) juniorsTitle.findViewById(R.id.sub_title);

		//设置列表组件不可获取焦点
		myGroupList = (ATMostListView) findViewById(R.id.kaoqin_my_group_list);
		myGroupList.setFocusable(false);
		myGroupList.setAdapter(myGroupAdapter);
		subordinateGroupList = (ATMostListView) findViewById(R.id.kaoqin_subordinate_group_list);
		subordinateGroupList.setFocusable(false);
		subordinateGroupList.setAdapter(subordinateGroupAdapter);

		backButton = (LinearLayout) findViewById(R.id.kaoqin_subordinate_back);
		backButton.setOnClickListener(this);
		dateButton = (LinearLayout) findViewById(R.id.kaoqin_subordinate_date);
		dateButton.setOnClickListener(this);

		dateText = (TextView) findViewById(R.id.kaoqin_date);
	}

	/**
	 * 初始化数据
	 */
	public void init(){
		date = new Date();
		// The pattern zero-pads the month, while the picker callback builds the label without
		// padding, so month 3 shows as 03 here and as 3 after picking.
		dateString = DateUtils2.formatWithPattern(date,"yyyy年MM月");
		dateText.setText(dateString);
		calendar = Calendar.getInstance();
		// The current time is taken once, when init runs, and passed as maxDate.
		long maxDate = System.currentTimeMillis();
		datePickerDialog = new CustomDatePickerDialog(SubordinateKaoqinActivity.this, 3, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker datePicker, int year, int month, int day) {
				// The picker's month is zero-based, so an index of 2 yields 3月 and
				// formatYearMonth(year, 3).
				dateString = year + "年"+ (month + 1) + "月";
				queryMonth = DateUtils2.formatYearMonth(year, (month + 1));
				dateText.setText(dateString);
				handler.sendEmptyMessage(0);
			}
		},  calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), maxDate, 0, CustomDatePickerDialog.DEFAULT_TYPE);
		// Calendar's month is also zero-based, so +1 makes this first query match the month shown
		// in dateText.
		queryMonth = DateUtils2.formatYearMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1);
		// Posted rather than calling getData directly, so the first load runs only after onCreate
		// returns.
		handler.sendEmptyMessage(0);

	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.kaoqin_subordinate_back:
				finish();
				break;
			case R.id.kaoqin_subordinate_date:
				datePickerDialog.show();
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		// The listener is one-shot: it is cleared after it fires, and results that arrive with no
		// listener set are ignored.
		if (resultListener != null) {
			resultListener.onResult(requestCode, resultCode, data);
			resultListener = null;
		}
	}
	
	/**
	 * Only one listener is held, so starting a second activity this way before the first returns
	 * replaces the earlier listener.
	 */
	public void startActivity(Intent intent, int requestCode, ActivityResultListener listener) {
		resultListener = listener;
		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * The progress dialog is hidden on every completion. On a non-zero result the lists keep their
	 * previous contents. isCancelled ties the callback to the page's lifetime.
	 */
	public void getData() {
		showProgressDialog(true);
		kaoqinDataControl.getSubordinates(queryMonth, new RequestCallback() {
			@Override
			public void onResult(int result, String errorMsg,final Object o, Object extra) {
				showProgressDialog(false);
				switch (result) {
					case 0:
						// Stores the response for refreshDate, then posts message 1 so the redraw
						// goes through the handler.
						subordinateInfo = (SubordinateInfo) o;
						handler.sendEmptyMessage(1);
						break;
					default:
						break;
				}
			}

			@Override
			public boolean isCancelled() {
				return isPageDestroyed();
			}
		});
	}

	public void refreshDate() {
		// A null response is treated as an empty SubordinateInfo, so the null checks below yield
		// empty lists and both titles are hidden.
		if (subordinateInfo == null) {
			subordinateInfo = new SubordinateInfo();
		}
		List<SubordinateDTO> myGroup = subordinateInfo.getDirectResult() == null ? new ArrayList<SubordinateDTO>():subordinateInfo.getDirectResult();

		if (myGroup.size()>0){
			directTitle.setVisibility(View.VISIBLE);
		}else {
			directTitle.setVisibility(View.GONE);
		}

		myGroupAdapter.setData(myGroup);

		List<SubordinateDTO> group = subordinateInfo.getJuniorsResult() == null ? new ArrayList<SubordinateDTO>():subordinateInfo.getJuniorsResult();
		// The juniors title shows only with a non-null, non-empty subordinate name and at least
		// one entry; that name becomes the section's subtitle.
		if (subordinateInfo.getSubordinate() != null && !subordinateInfo.getSubordinate().equals("") && group.size()>0){
			juniorsTitle.setVisibility(View.VISIBLE);
			// subordinateGroupList is only made visible here; no branch of this method hides it.
			subordinateGroupList.setVisibility(View.VISIBLE);
			juniorsSubTitle.setText(subordinateInfo.getSubordinate());
		}else {
			juniorsTitle.setVisibility(View.GONE);
		}

		// The adapter always receives a list, empty when the response had none, so it is never
		// handed null.
		subordinateGroupAdapter.setData(group);

	}


    /**
     * Callback type stored by the startActivity overload and invoked at most once from
     * onActivityResult.
     */
    public interface ActivityResultListener {
    	public void onResult(int requestCode, int resultCode, Intent data); 
    }
}
