/*
 * Lists balance entries grouped by month, with a drop-down panel that filters by year and month or
 * by entry type. A filter click sets monthFilter or typeFilter and posts MSG_LOAD_DATA. The
 * handler then calls getData, whose callback stores yuEInfos and posts MSG_REFRESH. refresh
 * flattens that result into title and detail rows for the list adapter. Both steps go through the
 * handler, so they run on the main thread where onCreate built it. initView must run before
 * initData, which fills the adapters it creates.
 */
package com.dallelix.insurance.modules.mydata.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.mydata.activity.adapter.MonthAdapter;
import com.dallelix.insurance.modules.mydata.activity.adapter.TypeAdapter;
import com.dallelix.insurance.modules.mydata.activity.adapter.YearAdapter;
import com.dallelix.insurance.modules.mydata.activity.adapter.YuEDetailAdapter;
import com.dallelix.insurance.modules.mydata.control.MyDataControl;
import com.dallelix.insurance.modules.mydata.jsonbean.YuEDtoInfo;
import com.dallelix.insurance.modules.mydata.jsonbean.YuEInfo;
import com.dallelix.insurance.modulebase.RequestCallback;
import com.dallelix.insurance.util.DateUtils2;
import com.dallelix.insurance.util.ToastUtil;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YueDetailActivity extends ActivityBase implements View.OnClickListener {

    MyDataControl moduleDataControl;

    ActionBarPanel.Panel actionBarPanel;

    private Context context;

    private Handler handler;

    /**
     * Handler message codes: 0 starts a query with the current filters, 1 rebuilds the list from
     * the last result.
     */
    private final int MSG_LOAD_DATA = 0;
    private final int MSG_REFRESH = 1;

    // 余额明细
    private ListView detailList;
    // 筛选时间和性质
    private RelativeLayout selectLayout;
    // 选择年份
    private ListView yearList;
    // 选择月份
    private ListView monthList;
    // 选择类型
    private ListView typeList;
    // 收起筛选的按钮
    private View normalButton;
    // 所有月份按钮
    private LinearLayout allMonthLayout;
    // 所有类型按钮
    private LinearLayout allTypeLayout;
    // 所有月份显示文字
    private TextView allMonthText;
    // 所有类型显示文字
    private TextView allTypeText;
    // 所有月份图标
    private ImageView allMonthIcon;
    // 所有类型图标
    private ImageView allTypeIcon;
    // 无数据显示界面
    private LinearLayout noDataLayout;

    // 列表适配器
    private YearAdapter yearAdapter;
    private MonthAdapter monthAdapter;
    private TypeAdapter typeAdapter;
    private YuEDetailAdapter detailAdapter;

    // 年份
    private List<String> years;
    // 月份
    private List<String> months;
    // 日历
    private Calendar calendar;

    // 选择的年
    private int selectedYear = 0;
    // 选择的月
    private int selectedMonth = 0;
    // 月份筛选按钮标识
    private int allMonthMode = 0;
    // 类型筛选按钮标识
    private int allTypeMode = 1;
    // 选择的月份文字
    private String selectedMonthText = "";
    // 选择的类型
    private String typeCode = "0";
    // 已选择的年月
    private Map<String, Integer> selectionMap = new HashMap<String, Integer>();
    // 适配器数据
    private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

    // 余额明细数据
    private List<YuEInfo> yuEInfos = new ArrayList<YuEInfo>();
    // 当年的标志
    private int currentYearFlag = 1;

    private int pageIndex = 0;

    /**
     * Month sent to queryBill in yyyy-MM form; an empty string means all months.
     */
    private String monthFilter = "";

    /**
     * Key of the chosen type option sent to queryBill; it stays "0" until a type is picked.
     */
    private String typeFilter = "0";

    /**
     * Each entry maps "key" to the filter code and "value" to the label shown on the type button.
     */
    private List<Map<String, String>> typeOptions = new ArrayList<Map<String, String>>();

    /**
     * Holds which filter panel is open: allMonthMode (0), allTypeMode (1), or -1 when closed.
     * onClick compares against it so that a second tap closes the panel.
     */
    private int selectedButton = -1;

    private Map<String, String> selectedTypeItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yue_detail);
        showActionBar(true);
        setActionBarTitle("余额明细");
        setActionBarPanel();
        // The adapters below are built with the application context, not the activity.
        context = getApplicationContext();
        handler = new YueDetailHandler(this);
        moduleDataControl = (MyDataControl) HQAppManager.getModuleDataControl("mydata");
        initView();
        initData();
    }

    public void initView() {
        // 初始化余额明细
        detailList = (ListView) findViewById(R.id.detail);
        detailAdapter = new YuEDetailAdapter(context);
        // Taps on detail rows come back through this listener and open that entry's detail page.
        detailAdapter.setOnDetailClickListener(new YuEDetailAdapter.OnDetailClickListener() {
            @Override
            public void onDetailClick(YuEDtoInfo info) {
                goDetailView(info);
            }
        });
        detailList.setAdapter(detailAdapter);
        // 初始化条件选择按钮
        selectLayout = (RelativeLayout) findViewById(R.id.select_layout);
        yearList = (ListView) findViewById(R.id.select_year);
        monthList = (ListView) findViewById(R.id.select_month);
        typeList = (ListView) findViewById(R.id.select_type);
        normalButton = findViewById(R.id.normal_btn);
        allMonthLayout = (LinearLayout) findViewById(R.id.all_month);
        allTypeLayout = (LinearLayout) findViewById(R.id.all_type);
        allMonthText = (TextView) findViewById(R.id.all_month_tv);
        allTypeText = (TextView) findViewById(R.id.all_type_tv);
        allMonthIcon = (ImageView) findViewById(R.id.all_month_icon);
        allTypeIcon = (ImageView) findViewById(R.id.all_type_icon);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data);
        // 初始化筛选控件
        yearAdapter = new YearAdapter(context);
        yearList.setAdapter(yearAdapter);
        monthAdapter = new MonthAdapter(context);
        monthList.setAdapter(monthAdapter);
        typeAdapter = new TypeAdapter(context);
        typeList.setAdapter(typeAdapter);

        yearList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This only changes the year being browsed. The committed choice in selectionMap
                // stays the same until a month is picked, and refreshMonth rebuilds the month list
                // for the browsed year.
                yearAdapter.setSelectedIndex(position);
                selectedYear = position;
                refreshMonth();
            }
        });

        monthList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedMonth = position;
                // Picking a month commits the filter: the panel closes, the buttons reset and the
                // button text is updated.
                selectLayout.setVisibility(View.GONE);
                refreshSelectButton(-1);
                // Index 0 is the "全部" year, whose month list holds only "全部", so it means no month
                // filter. Any other year joins its text with the month text, for example the
                // current year's text followed by "03月".
                if (selectedYear > 0) {
                    selectedMonthText = years.get(selectedYear) + months.get(position);
                } else {
                    selectedMonthText = "全部月份";
                }
                allMonthText.setText(selectedMonthText);
                // Only the values of the existing "year" and "month" keys are replaced. A put on a
                // key already present is not a structural change, so iterating the key set at the
                // same time does not throw.
                Iterator<String> iter = selectionMap.keySet().iterator();
                while (iter.hasNext()) {
                    String selectedKey = iter.next();
                    if (selectedKey.equals("month")) {
                        selectionMap.put(selectedKey, selectedMonth);
                    } else if (selectedKey.equals("year")) {
                        selectionMap.put(selectedKey, selectedYear);
                    }
                }

                if (selectedMonthText.equals("全部月份")) {
                    monthFilter = "";
                } else {
                    // Turns the chosen label, such as a year text followed by "03月", into yyyy-MM
                    // for the query.
                    monthFilter = DateUtils2.reformatDate(selectedMonthText, "yyyy年MM月", "yyyy-MM");
                }
                handler.sendEmptyMessage(MSG_LOAD_DATA);
            }
        });

        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                refreshSelectButton(-1);
                selectLayout.setVisibility(View.GONE);
                typeAdapter.setSelectedIndex(position);
                // position indexes typeOptions directly, which works because initData hands this
                // same list to the type adapter in the same order.
                selectedTypeItem = typeOptions.get(position);
                allTypeText.setText(selectedTypeItem.get("value"));
                typeFilter = selectedTypeItem.get("key");
                handler.sendEmptyMessage(MSG_LOAD_DATA);
            }
        });

        allMonthLayout.setOnClickListener(this);
        allTypeLayout.setOnClickListener(this);
        normalButton.setOnClickListener(this);
    }

    public void initData() {
        typeOptions.clear();
        typeOptions = YuEInfo.getTypeList();
        calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // 初始化年份和月份列表
        years = new ArrayList<String>();
        months = new ArrayList<String>();
        years.add("全部");
        // Index 0 is "全部", index 1 the current year, then each earlier year down to 2016;
        // refreshMonth treats index 1 as the current year.
        for (int i = currentYear; i >= 2016; i--) {
            years.add(i + "年");
        }
        yearAdapter.setYears(years);
        // 初始化类型列表
        typeAdapter.setTypes(typeOptions);
        // 初始化选择项
        selectionMap.put("year", 0);
        selectionMap.put("month", 0);
        refreshMonth();
        // The first query runs with no month filter and type "0".
        handler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    public void refreshMonth() {
        months.clear();
        // Calendar.MONTH counts from zero, hence the +1; the calendar is the one captured once in
        // initData.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        if (selectedYear == 0) {
            months.add("全部");
        } else if (selectedYear == 1) {
            // The current year lists months from now back to January, padded to two digits: in
            // March this gives 03月, 02月, 01月. Earlier years list 12月 down to 1月 without padding.
            for (int i = currentMonth; i > 0; i--) {
                if (i > 9) {
                    months.add(i + "月");
                } else {
                    months.add("0" + i + "月");
                }
            }
        } else {
            for (int i = 12; i > 0; i--) {
                months.add(i + "月");
            }
        }
        monthAdapter.setMonths(months);
        // The month is only marked when the browsed year equals the committed year; otherwise no
        // month is marked.
        if (selectedYear == selectionMap.get("year")) {
            monthAdapter.setSelectedIndex(selectedMonth);
        } else {
            monthAdapter.setSelectedIndex(-1);
        }
    }

    /**
     * Passes the tapped entry to the next page as the serializable "data" extra.
     */
    public void goDetailView(YuEDtoInfo item) {
        Intent intent = new Intent(this, YueItemDetailActivity.class);
        Bundle bundlenext = new Bundle();
        bundlenext.putSerializable("data", item);
        intent.putExtras(bundlenext);
        startActivity(intent);
    }

    public void setActionBarPanel() {
        actionBarPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        Drawable backDrawable = getResources().getDrawable(R.mipmap.icon_back);
        actionBarPanel.addItem(backDrawable, "返回");
        actionBarPanel.setItemVisible(1, true);
        setActionBarPanel(actionBarPanel, null, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel panel, View view, int i) {
                // Only the left back item is handled, and it closes the page.
                if (panelType == ActionBarPanel.PanelType.LEFT) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_month:
                // Tapping the button whose panel is already open closes it; otherwise the panel
                // opens, or switches to this filter.
                if (selectedButton == allMonthMode) {
                    selectLayout.setVisibility(View.GONE);
                    refreshSelectButton(-1);
                } else {
                    selectLayout.setVisibility(View.VISIBLE);
                    refreshSelectButton(allMonthMode);
                }
                break;
            case R.id.all_type:
                if (selectedButton == allTypeMode) {
                    selectLayout.setVisibility(View.GONE);
                    refreshSelectButton(-1);
                } else {
                    selectLayout.setVisibility(View.VISIBLE);
                    refreshSelectButton(allTypeMode);
                }
                break;
            case R.id.normal_btn:
                selectLayout.setVisibility(View.GONE);
                refreshSelectButton(-1);
                break;
        }
    }

    /**
     * Resets both buttons to gray and hides all three lists, then highlights the chosen button and
     * shows its lists. The month filter shows the year and month lists together, and the type
     * filter shows the type list. Passing -1 leaves everything reset. The last block matches the
     * month mark to the committed year and skips this when the key is missing.
     */
    public void refreshSelectButton(int selectedItem) {
        selectedButton = selectedItem;
        allMonthText.setTextColor(getResources().getColor(R.color.dark));
        allTypeText.setTextColor(getResources().getColor(R.color.dark));
        allMonthIcon.setImageResource(R.mipmap.icon_more_gray);
        allTypeIcon.setImageResource(R.mipmap.icon_more_gray);
        yearList.setVisibility(View.GONE);
        monthList.setVisibility(View.GONE);
        typeList.setVisibility(View.GONE);
        if (selectedItem == allTypeMode) {
            allTypeText.setTextColor(getResources().getColor(R.color.blue_2));
            allTypeIcon.setImageResource(R.mipmap.icon_more_blue);
            typeList.setVisibility(View.VISIBLE);
        } else if (selectedItem == allMonthMode) {
            allMonthText.setTextColor(getResources().getColor(R.color.blue_2));
            allMonthIcon.setImageResource(R.mipmap.icon_more_blue);
            yearList.setVisibility(View.VISIBLE);
            monthList.setVisibility(View.VISIBLE);
        }
        if (selectionMap.get("year") != null) {
            if (selectedYear == selectionMap.get("year")) {
                monthAdapter.setSelectedIndex(selectedMonth);
            } else {
                monthAdapter.setSelectedIndex(-1);
            }
        }
    }

    public void getData() {
        moduleDataControl.queryBill(typeFilter, monthFilter, new RequestCallback() {
            @Override
            public void onResult(int errCode, String message, Object data, Object data2) {
                // An error is shown only as a toast. The data is still stored and a refresh still
                // posted, so the list is rebuilt from whatever came back.
                if (errCode != 0) {
                    ToastUtil.show(context, message);
                }
                yuEInfos = (List<YuEInfo>) data;
                handler.sendEmptyMessage(MSG_REFRESH);
            }

            @Override
            public boolean isCancelled() {
                // The result is dropped once the page is gone.
                return isPageDestroyed();
            }
        });
    }

    public void refresh() {
        // A null result is replaced by an empty list so the loop below adds nothing; an empty one
        // shows the no-data view too.
        if (yuEInfos == null || yuEInfos.isEmpty()) {
            yuEInfos = new ArrayList<YuEInfo>();
            detailList.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            detailList.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
        // The same rows list goes to the adapter on every refresh, so it is cleared first to drop
        // the previous result.
        if (rows != null) {
            rows.clear();
        }
        for (YuEInfo info : yuEInfos) {
            List<YuEDtoInfo> balanceDetailList = info.getBalanceDetailList();
            String detailMonth = info.getDetailMonth();
            // Current-year months show only the month number: "yyyy-03" gives parseInt("03") = 3,
            // and so "3月". Other years are reformatted to yyyy年MM月 through DateUtils2.
            if (info.getIsCurrentYear() == currentYearFlag) {
                if (detailMonth != null && detailMonth.contains("-")) {
                    detailMonth = Integer.parseInt(detailMonth.substring(detailMonth.indexOf("-") + 1, detailMonth
                            .length())) + "月";
                }
            } else {
                detailMonth = DateUtils2.reformatDate(detailMonth, "yyyy-MM", "yyyy年MM月");
            }
            // Each month adds one title row and then one detail row per entry; the "type" key
            // tells the adapter which kind of row each map is.
            Map<String, Object> monthTitle = new HashMap<String, Object>();
            monthTitle.put("type", YuEDetailAdapter.TYPE_TITLE);
            monthTitle.put("month", detailMonth);
            rows.add(monthTitle);
            for (YuEDtoInfo dtoInfo : balanceDetailList) {
                Map<String, Object> rowMap = new HashMap<String, Object>();
                rowMap.put("type", YuEDetailAdapter.TYPE_DETAIL);
                rowMap.put("dtoInfo", dtoInfo);
                rows.add(rowMap);
            }
        }
        detailAdapter.setItems(rows);
    }

    /**
     * As an inner class it calls the enclosing activity's getData and refresh; the constructor
     * argument is not stored.
     */
    public class YueDetailHandler extends Handler {

        public YueDetailHandler(YueDetailActivity paramActivity) {}

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    getData();
                    break;
                case MSG_REFRESH:
                    refresh();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page, but false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
