/*
 * Shows the user's earnings for one month: monthly and net amounts, a cumulative figure, and line
 * items parsed from a delimited detail string. Loading runs through IncomeHandler. init posts
 * msgLoad, which calls getData. A successful query stores the MyEarnings and posts msgRefresh,
 * which runs refresh to fill the views. Choosing a month in the date dialog updates selectedMonth
 * and posts msgLoad again. Scrolling fades in the title bar background over the first action-bar
 * height of scroll.
 */
package com.dallelix.insurance.modules.mydata.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.RequestCallback;
import com.dallelix.insurance.modules.mydata.control.MyDataControl;
import com.dallelix.insurance.modules.mydata.jsonbean.MyEarnings;
import com.dallelix.insurance.util.DateUtils2;
import com.dallelix.insurance.util.StatusBarUtil;
import com.dallelix.insurance.util.ResourceUtil;
import com.dallelix.insurance.util.ToastUtil;
import com.dallelix.insurance.widget.ATMostListView;
import com.dallelix.insurance.widget.HomeScrollView;
import com.dallelix.insurance.widget.dialog.CustomDatePickerDialog;
import com.cybelor.fosunhealth.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收益
 */
public class IncomeActivity extends ActivityBase implements View.OnClickListener, HomeScrollView.OnScrollChangedListener {

    private Activity activity;
    private Context appContext;
    ViewGroup titleGroup;
    /**
     * Used as a scratch reference. initView points it at three views in turn, so afterwards it
     * holds the detail section's hidden label.
     */
    private TextView titleText;
    private TextView incomeMonthView;
    private TextView monthEarningAmount;//月度收益
    private TextView actualEarningAmount;//实发收益
    private TextView totalEarningView;//累计收益
    /**
     * Shows the monthly amount through ToastUtil.formatAmount without the money format.
     * monthEarningAmount shows the same value through the money format.
     */
    private TextView monthEarningView;
    private View totalView;
    private View netView;
    private View detailView;

    private MyEarnings earnings;

    private CustomDatePickerDialog datePicker;
    Calendar calendar;
    private LinearLayout dateSelectLayout;
    /**
     * The month as "yyyyMM" text, the key passed to queryEarnings. It is set together with the
     * visible month label so the two agree.
     */
    private String selectedMonth;//已选择的月份

    private EarningDetailAdapter detailAdapter;
    private ATMostListView detailList;
    private List<Map<String, Object>> earningDetails;
    private LinearLayout backView;

    /**
     * Shared drawable whose alpha drives the title fade. It is created in init, which runs after
     * initView, so the background that initView applies is replaced there.
     */
    Drawable titleBackground;
    private String moneyFormat;

    HomeScrollView scrollView;
    private Handler handler;
    /**
     * Message codes read by IncomeHandler: msgLoad starts a fetch, and msgRefresh redraws from
     * earnings.
     */
    private final int msgLoad = 0;
    private final int msgRefresh = 1;
    /**
     * Alpha in the range 0 to 255 that refreshTitle last applied to the title background.
     */
    int titleAlpha = 0;
    private int actionBarHeight;
    MyDataControl dataControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);
        activity = this;
        appContext = getApplicationContext();
        // Created before init posts msgLoad to it.
        handler = new IncomeHandler(this);
        dataControl = (MyDataControl) HQAppManager.getModuleDataControl("mydata");
        // The base action bar is hidden because the layout's own title group serves as the header.
        showActionBar(false);
        // initView must run first, because init writes to the views it looks up.
        initView();
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page directly. Returning false for every key reports the event as not
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    public void initView() {
        titleGroup = (ViewGroup) findViewById(R.id.income_title_group);
        titleGroup.setBackground(titleBackground);
        // Top padding equal to the status bar height keeps the title content clear of the status
        // bar while its background runs underneath it.
        titleGroup.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);

        scrollView = (HomeScrollView) findViewById(R.id.income_sv);
        backView = (LinearLayout) findViewById(R.id.income_back);

        monthEarningView = (TextView) findViewById(R.id.month_earning);
        totalEarningView = (TextView) findViewById(R.id.total_earning);
        detailView = findViewById(R.id.income_detail_v);
        totalView = findViewById(R.id.total_v);
        netView = findViewById(R.id.net_v);
        incomeMonthView = (TextView) detailView.findViewById(R.id.income_month);

        // totalView, netView and detailView contain children with the same ids, such as title and
        // income_m. Each lookup is scoped to its container to reach the right instance.
        titleText = (TextView) totalView.findViewById(R.id.title);
        titleText.setText(getResources().getString(R.string.total_pre_tax));

        titleText = (TextView) netView.findViewById(R.id.title);
        titleText.setText(getResources().getString(R.string.net_amount));

        titleText = (TextView) detailView.findViewById(R.id.income_m);
        titleText.setVisibility(View.GONE);

        dateSelectLayout = (LinearLayout) detailView.findViewById(R.id.date_select);
        dateSelectLayout.setVisibility(View.VISIBLE);
        dateSelectLayout.setOnClickListener(this);
        monthEarningAmount = (TextView) totalView.findViewById(R.id.income_m);
        actualEarningAmount = (TextView) netView.findViewById(R.id.income_m);

        detailList = (ATMostListView) findViewById(R.id.income_detail);
        detailList.setFocusable(false);
        // Starts with a null list, which getCount treats as zero rows until refresh supplies
        // items.
        detailAdapter = new EarningDetailAdapter(appContext, null);
        detailList.setAdapter(detailAdapter);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        scrollView.setOnScrollChangedListener(this);
    }

    public void init() {
        titleBackground = new ColorDrawable(getResources().getColor(R.color.titleBg));
        // Alpha 0 makes the title bar fully transparent at the top of the scroll, matching what
        // onScrollChanged computes for y = 0.
        titleBackground.setAlpha(0);
        titleGroup.setBackground(titleBackground);

        // The scroll distance over which the title fades from transparent to opaque.
        actionBarHeight = ResourceUtil.getDimensionPixelSize2(R.dimen.action_bar_height);

        calendar = Calendar.getInstance();
        moneyFormat = getResources().getString(R.string.money);

        incomeMonthView.setText(DateUtils2.formatWithPattern(new Date(), "yyyy年M月"));
        selectedMonth = DateUtils2.formatWithPattern(new Date(), "yyyyMM");

        // Queued on the main looper, so getData runs after onCreate returns and after the zero
        // placeholders below are set.
        handler.sendEmptyMessage(msgLoad);

        monthEarningAmount.setText(String.format(moneyFormat, 0));
        actualEarningAmount.setText(String.format(moneyFormat, 0));

        // One list reused across refreshes. refresh clears it, refills it, and hands the same
        // object to the adapter.
        earningDetails = new ArrayList<Map<String, Object>>();


        //初始化日期控件对话框
        long minTimestamp = System.currentTimeMillis();
        long maxTimestamp = 0;
        datePicker = new CustomDatePickerDialog(activity, 3, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are 0-based, so picker month 2 becomes 3 in both the query key
                // and the label.
                selectedMonth = DateUtils2.formatYearMonth(year, month + 1);
                incomeMonthView.setText(year + "年" + (month + 1) + "月");
                // Reloads data for the newly chosen month through the same handler path as the
                // first load.
                handler.sendEmptyMessage(msgLoad);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), minTimestamp, maxTimestamp, CustomDatePickerDialog.MODE_YEAR_MONTH);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date_select:
                datePicker.show();
                break;
            default:
                break;
        }
    }

    public void getData() {
        // The dialog is hidden for every status. On failure, the previous earnings and views stay
        // as they were.
        showProgressDialog(true);
        dataControl.queryEarnings(selectedMonth, new RequestCallback() {
            @Override
            public void onResult(int status, String msg, Object result, Object response) {
                showProgressDialog(false);
                switch (status) {
                    case 0:
                        // The result arrives already parsed, so it is cast directly rather than
                        // decoded from JSON.
                        earnings = (MyEarnings) result;
                        handler.sendEmptyMessage(msgRefresh);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public boolean isCancelled() {
                return IncomeActivity.this.isPageDestroyed();
            }
        });
    }

    public void refresh() {
        // A missing result is replaced by an empty MyEarnings, so the views below are still
        // filled.
        if (earnings == null)
            earnings = new MyEarnings();

        // An empty string and "0" both show fixed zero text. Anything else goes through the money
        // format, so "0.00" is formatted because it is not equal to "0".
        if (!"".equals(earnings.getMonthEarning()) && !earnings.getMonthEarning().equals("0")) {
            monthEarningAmount.setText(String.format(moneyFormat, earnings.getMonthEarning()));
        } else {
            monthEarningAmount.setText("¥0.00");
        }

        if (!"".equals(earnings.getActualEarning()) && !earnings.getActualEarning().equals("0")) {
            actualEarningAmount.setText(String.format(moneyFormat, earnings.getActualEarning()));
        } else {
            actualEarningAmount.setText("¥0.00");
        }

        // The cumulative total is shown as raw text, without the money format.
        totalEarningView.setText(earnings.getTotalEarnings());

        if (!"".equals(earnings.getMonthEarning()) && !earnings.getMonthEarning().equals("0")) {
            monthEarningView.setText(ToastUtil.formatAmount(earnings.getMonthEarning()));
        } else {
            monthEarningView.setText("0.00");
        }

        String detailsStr = "";
        String[] parts = null;
        String[] details = null;
        // Cleared first so each refresh builds rows only from the current earnings.
        earningDetails.clear();
        // Entries are separated by ";" and each has the form title:info. "A:10;B:20" yields rows
        // A→10 and B→20, and any part without ":" is skipped. With no ";" but a ":", a single row
        // is built. With neither delimiter, no rows are built.
        if (earnings.getEarningDetail().indexOf(";") != -1) {
            detailsStr = earnings.getEarningDetail();
            parts = ToastUtil.split(detailsStr, ";");
            if (parts == null || parts.length == 0)
                return;

            for (String part : parts) {
                Map<String, Object> detail = new HashMap<>();
                if (part.indexOf(":") != -1) {
                    String[] item = ToastUtil.split(part, ":");
                    // break stops parsing the remaining parts. Rows already added are kept and
                    // still passed to the adapter.
                    if (item == null || item.length == 0)
                        break;
                    // Only the first two pieces are used. The adapter prints info after a "¥"
                    // sign.
                    detail.put("title", item[0]);
                    detail.put("info", item[1]);
                    earningDetails.add(detail);
                }
            }

        } else if (earnings.getEarningDetail().indexOf(":") != -1) {
            detailsStr = earnings.getEarningDetail();
            details = ToastUtil.split(detailsStr, ":");
            if (details == null || details.length == 0)
                return;
            Map<String, Object> detail = new HashMap<>();
            detail.put("title", details[0]);
            detail.put("info", details[1]);
            earningDetails.add(detail);
        }

        detailAdapter.setItems(earningDetails);
    }

    @Override
    public void onScrollChanged(HomeScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (y <= actionBarHeight && y >= 0) {
            // Linear fade. With actionBarHeight 100 and y 50, scale is 0.5 and alpha is 127.5,
            // truncated to 127. Past the height alpha stays at 255, and a negative y leaves the
            // previous alpha in place.
            float scale = (float) y / actionBarHeight;
            float alpha = (255 * scale);
            titleAlpha = (int) alpha;
        } else if (y > actionBarHeight) {
            titleAlpha = 255;
        }
        refreshTitle();
    }

    public void refreshTitle() {
        titleBackground.setAlpha(titleAlpha);
        titleGroup.setBackground(titleBackground);
    }

    @Override
    protected void onTaskPageEvent(String event, Bundle data) {
        super.onTaskPageEvent(event, data);
        // Only this event name shows the overlay, with the event's data. Every event still gets
        // the base handling first.
        if (event.equals("PAGE_XINRENZHIYIN_9")) {
            showOverlay(data);
        }
    }

    /**
     * Created in onCreate with no explicit looper, so it binds to the main thread and
     * handleMessage runs on the UI thread. As an inner class it reaches the activity through the
     * enclosing instance, and the constructor argument is not kept.
     */
    public class IncomeHandler extends Handler {
        public IncomeHandler(IncomeActivity activity) {
        }

        @Override
        public void handleMessage(Message msg) {
            // msgRefresh and msgLoad are final ints with constant initialisers, which lets them
            // serve as case labels.
            switch (msg.what) {
                case msgRefresh:
                    refresh();
                    break;
                case msgLoad:
                    getData();
                    break;
            }
        }
    }

    public class EarningDetailAdapter extends BaseAdapter {

        class DetailViewHolder {
            public TextView titleView;
            public TextView amountView;
        }

        private List<Map<String, Object>> items;
        private LayoutInflater inflater;
        private DetailViewHolder viewHolder;

        public EarningDetailAdapter(Context context, List<Map<String, Object>> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row view is inflated and tagged with a new holder only when there is nothing to
            // recycle. A recycled view reuses the holder stored in its tag.
            if (convertView == null) {
                viewHolder = new DetailViewHolder();
                convertView = inflater.inflate(R.layout.income_detail_item, null);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.income_detail_title);
                viewHolder.amountView = (TextView) convertView.findViewById(R.id.income_detail_money);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (DetailViewHolder) convertView.getTag();
            }

            viewHolder.titleView.setText((String) items.get(position).get("title"));
            // Every amount gets a "¥" prefix here, so the detail values are expected without one.
            viewHolder.amountView.setText("¥" + items.get(position).get("info"));

            return convertView;
        }

        public void setItems(List<Map<String, Object>> items) {
            this.items = items;
            // Replaces the list reference and redraws, because getCount and getView read items
            // directly.
            notifyDataSetChanged();
        }
    }
}
