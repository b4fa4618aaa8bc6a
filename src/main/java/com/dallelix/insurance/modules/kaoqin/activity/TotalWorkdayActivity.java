/*
 * Shows one month of sign statistics as four progress bars with day counts, plus three entries
 * that open other attendance pages. onCreate shows the progress dialog, builds the action bar with
 * a back item and wires the views, and then init sets the current month and posts message 0 to the
 * handler. Message 0 runs getData, which writes the month label and requests statistics; a
 * successful callback stores them and posts message 1, whose refreshDate computes the bar
 * percentages. Choosing a month in the picker sets the label and queryMonth and posts message 0
 * again. The staff attendance entry is shown only when the statistics' getJobLevel() is true.
 */
package com.dallelix.insurance.modules.kaoqin.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.kaoqin.jsonbean.SignStatisticsInfo;
import com.dallelix.insurance.modules.kaoqin.service.KaoqinDataService;
import com.dallelix.insurance.modulebase.RequestCallback;
import com.dallelix.insurance.util.DateUtils2;
import com.dallelix.insurance.widget.SpringProgressView;
import com.dallelix.insurance.widget.dialog.CustomDatePickerDialog;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

public class TotalWorkdayActivity extends ActivityBase implements View.OnClickListener {
	Activity activity;
	private Handler handler;
	KaoqinDataService kaoqinDataControl;
	Calendar calendar;

	private View checkCalendarItem;
	private View checkRecordItem;
	private View staffAttendanceItem;
	private View normalPanel;
	private View totalPanel;
	private View latePanel;
	private View absencePanel;
	private TextView panelTitle;
	private ImageView itemIcon;
	private TextView  itemTitle;
	private TextView  monthText;
	SpringProgressView normalProgress;
	SpringProgressView totalProgress;
	SpringProgressView lateProgress;
	SpringProgressView absenceProgress;
	private TextView totalValue;
	private TextView normalValue;
	private TextView lateValue;
	private TextView absenceValue;
	ActionBarPanel.Panel actionBarPanelBuilder;
	CustomDatePickerDialog datePickerDialog;
	private Date date;
	/**
	 * monthLabel is the text for monthText and queryMonth the value sent to the service; the
	 * picker updates both, and getData copies monthLabel to the screen.
	 */
	private String monthLabel;
	private String queryMonth;
	LinearLayout monthButton;
	/**
	 * Holds the last successful response and stays unchanged when a request fails.
	 */
	SignStatisticsInfo statisticsInfo;

	// Handler静态内部类
	public static class TotalWorkdayMessageHandler extends Handler {
		/**
		 * The weak reference lets a queued message be dropped once the activity has been
		 * collected; code 0 reloads and code 1 redraws.
		 */
		private WeakReference<TotalWorkdayActivity> activityRef;
		public TotalWorkdayMessageHandler(TotalWorkdayActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			TotalWorkdayActivity activity = activityRef.get();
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
		setContentView(R.layout.activity_total_workday);
		activity = this;
		// Created on the UI thread, so getData and refreshDate run there when their messages
		// arrive.
		handler = new TotalWorkdayMessageHandler(this);
		kaoqinDataControl = (KaoqinDataService) HQAppManager.getModuleDataControl("kaoqin");
		// Only the service callback in getData hides this dialog; later month changes do not show
		// it again.
		showProgressDialog(true);
		setActionBarTitle("出勤统计");
		showActionBar(true);
		// initView must run before init, whose label update and first request use monthText.
		setActionBarPanel();
		initView();
		init();
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.check_calendar:
				startActivity(new Intent(this, SignRecordActivity.class));
				break;
			case R.id.check_record:
				startActivity(new Intent(this, RecordActivity.class));
				break;
			case R.id.check_staff_attendance:
				startActivity(new Intent(this, SubordinateKaoqinActivity.class));
				break;
			case R.id.total_workday_month:
				datePickerDialog.show();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)  {   
			finish();   
		}
		return false;
	}

	/**
	 * Adds a single item at index 0 to the left panel; clicking it finishes the activity, and
	 * other indexes or panels do nothing.
	 */
	public void setActionBarPanel(){
		actionBarPanelBuilder = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
		Drawable left_icon = getResources().getDrawable(R.mipmap.icon_back);
		actionBarPanelBuilder.addItem(left_icon,"返回");
		actionBarPanelBuilder.setItemVisible(0, true);
		this.setActionBarPanel(actionBarPanelBuilder, null, new ActionBarPanel.Panel.OnPanelItemClickListener() {
			@Override
			public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel panelBuilder, View view, int i) {
				if (panelType == ActionBarPanel.PanelType.LEFT) {
					switch (i) {
						case 0:
							activity.finish();
							break;
						default:
							break;
					}
				}
			}
		});
	}

	/**
	 * 初始化页面组件
	 */
	public void initView(){
		// The four panels share the child ids p_title, p_view and p_value, so each lookup is
		// scoped to its own panel view to reach the right child.
		normalPanel = findViewById(R.id.p_normal);
		totalPanel = findViewById(R.id.p_total);
		latePanel = findViewById(R.id.p_late);
		absencePanel = findViewById(R.id.p_absence);
		// panelTitle is reused for the four panels.
		panelTitle = (TextView) totalPanel.findViewById(R.id.p_title);
		panelTitle.setText("出勤天数");
		panelTitle = (TextView) normalPanel.findViewById(R.id.p_title);
		panelTitle.setText("正常");
		panelTitle = (TextView) latePanel.findViewById(R.id.p_title);
		panelTitle.setText("迟到");
		panelTitle = (TextView) absencePanel.findViewById(R.id.p_title);
		panelTitle.setText("未签到");
		normalProgress = (SpringProgressView) normalPanel.findViewById(R.id.p_view);
		totalProgress = (SpringProgressView) totalPanel.findViewById(R.id.p_view);
		lateProgress = (SpringProgressView)latePanel.findViewById(R.id.p_view);
		absenceProgress = (SpringProgressView)absencePanel.findViewById(R.id.p_view);
		// Each panel's bar and value text use the same color: titleBg for total, and green, orange
		// and red for normal, late and unsigned.
		totalProgress.setProgressColor(getResources().getColor(R.color.titleBg));
		normalProgress.setProgressColor(getResources().getColor(R.color.green));
		lateProgress.setProgressColor(getResources().getColor(R.color.orange));
		absenceProgress.setProgressColor(getResources().getColor(R.color.red));


		totalValue = (TextView) totalPanel.findViewById(R.id.p_value);
		normalValue = (TextView) normalPanel.findViewById(R.id.p_value);
		lateValue = (TextView) latePanel.findViewById(R.id.p_value);
		absenceValue = (TextView) absencePanel.findViewById(R.id.p_value);
		totalValue.setTextColor(getResources().getColor(R.color.titleBg));
		normalValue.setTextColor(getResources().getColor(R.color.green));
		lateValue.setTextColor(getResources().getColor(R.color.orange));
		absenceValue.setTextColor(getResources().getColor(R.color.red));

		checkCalendarItem = findViewById(R.id.check_calendar);
		checkRecordItem = findViewById(R.id.check_record);
		staffAttendanceItem = findViewById(R.id.check_staff_attendance);
		// The three entry rows share the my_img and my_title ids, and itemIcon and itemTitle are
		// reassigned for each row in turn.
		itemIcon = (ImageView) checkCalendarItem.findViewById(R.id.my_img);
		itemIcon.setBackgroundResource(R.mipmap.icon_kq_calendar);
		itemTitle = (TextView) checkCalendarItem.findViewById(R.id.my_title);
		itemTitle.setText("查看签到月历");
		itemIcon = (ImageView) checkRecordItem.findViewById(R.id.my_img);
		itemIcon.setBackgroundResource(R.mipmap.icon_kq_record);
		itemTitle = (TextView) checkRecordItem.findViewById(R.id.my_title);
		itemTitle.setText("补签记录");
		itemIcon = (ImageView) staffAttendanceItem.findViewById(R.id.my_img);
		itemIcon.setBackgroundResource(R.mipmap.check_the_staff_attendance);
		itemTitle = (TextView) staffAttendanceItem.findViewById(R.id.my_title);
		itemTitle.setText("查看下属考勤");

		monthText = (TextView) findViewById(R.id.t_date);
		monthButton = (LinearLayout) findViewById(R.id.total_workday_month);
		
		// Each of these views has a case in onClick; staffAttendanceItem opens
		// SubordinateKaoqinActivity once refreshDate has made it visible.
		checkCalendarItem.setOnClickListener(this);
		checkRecordItem.setOnClickListener(this);
		monthButton.setOnClickListener(this);
		staffAttendanceItem.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	public void init(){
		calendar = Calendar.getInstance();

		date = new Date();
		monthLabel = DateUtils2.formatWithPattern(date, "yyyy年MM月");
		monthText.setText(monthLabel);
		//年份右边界为当前时间
		long maxDate = System.currentTimeMillis();
		datePickerDialog = new CustomDatePickerDialog(this,3, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
				// month is zero-based, so index 0 gives 1月 and formatYearMonth(year, 1); the label
				// is not shown here but by getData when message 0 runs.
				monthLabel = year + "年"+ (month + 1) + "月";
				queryMonth = DateUtils2.formatYearMonth(year, (month + 1));
				handler.sendEmptyMessage(0);
			}
		},  calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), maxDate, 0, CustomDatePickerDialog.DEFAULT_TYPE);
		// The initial query uses the current month, with Calendar's zero-based month shifted by
		// one.
		queryMonth = DateUtils2.formatYearMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1);
		// Posted, so the first fetch starts after onCreate has finished.
		handler.sendEmptyMessage(0);
	}

	public void getData() {
		// Setting the label here shows a newly picked month as soon as the request starts, before
		// any response arrives.
		monthText.setText(monthLabel);
		kaoqinDataControl.getSignStatistics(queryMonth, new RequestCallback() {
			@Override
			public void onResult(int result, String errorMsg,final Object o, Object extra) {
				// Hidden on every completion, success or not; a non-zero result leaves
				// statisticsInfo and the bars as they were.
				showProgressDialog(false);
				switch (result) {
					case 0:
						statisticsInfo = (SignStatisticsInfo) o;
						handler.sendEmptyMessage(1);
						break;
					default:
						break;
				}
			}

			@Override
			public boolean isCancelled() {
				// Reports the callback as cancelled once the page has been destroyed.
				return isPageDestroyed();
			}
		});
	}

	public void refreshDate() {
		// The staff entry is only ever set to VISIBLE here, so once shown it stays visible when a
		// later month lacks the flag.
		if (statisticsInfo!=null && statisticsInfo.getJobLevel()){
			staffAttendanceItem.setVisibility(View.VISIBLE);
		}

		// Requiring getWorkDates() > 0 keeps the divisions below from dividing by zero; a null
		// response or zero workdays falls to the reset branch.
		if (statisticsInfo!=null && statisticsInfo.getWorkDates()>0){
			// The values are held as float so the division keeps fractions: 18 signed days out of
			// 20 workdays gives 18 / 20 * 100 = 90.
			float total = statisticsInfo.getWorkDates();
			float signDays = statisticsInfo.getSignDays();
			float normalDays = statisticsInfo.getNormalDays();
			float lateDays = statisticsInfo.getLateDays();
			float unsignDays = statisticsInfo.getUnsignDays();
			totalProgress.setProgress(signDays / total * 100);
			normalProgress.setProgress(normalDays / total * 100);
			lateProgress.setProgress(lateDays / total * 100);
			absenceProgress.setProgress(unsignDays / total * 100);
			// The labels append 天 to the getter values directly, not to the float copies used for
			// the bars.
			totalValue.setText(statisticsInfo.getSignDays()+"天");
			normalValue.setText(statisticsInfo.getNormalDays()+"天");
			lateValue.setText(statisticsInfo.getLateDays()+"天");
			absenceValue.setText(statisticsInfo.getUnsignDays()+"天");
		}else {
			// Resets every bar and label to zero, so a month with no workdays does not keep the
			// previous month's figures.
			totalProgress.setProgress((float)0);
			normalProgress.setProgress((float)0);
			lateProgress.setProgress((float)0);
			absenceProgress.setProgress((float)0);
			totalValue.setText("0天");
			normalValue.setText("0天");
			lateValue.setText("0天");
			absenceValue.setText("0天");
		}

	}

}
