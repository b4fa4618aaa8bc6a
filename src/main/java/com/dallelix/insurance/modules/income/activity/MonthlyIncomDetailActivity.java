/*
 * Shows one month's income: pretax and actual amounts, annual commission, a list of detail
 * entries, a distribution pie chart and national and city ranking rings. The month comes from a
 * "calendar" extra or defaults to one month back; MonthlyIncomePresenter loads it and reports back
 * through the MonthlyView setters. A year-month picker changes the month and reloads, and another
 * action opens the annual detail page for the same Calendar. The chart and ring animations each
 * run once per data update, the first time their view is on screen, which is checked on every
 * update and on every scroll.
 */
package com.dallelix.insurance.modules.income.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.modules.income.AnnualCommissionContract;
import com.dallelix.insurance.modules.income.bean.Entry;
import com.dallelix.insurance.modules.income.presenter.MonthlyIncomePresenter;
import com.dallelix.insurance.modules.income.view.IncomDetailItemView;
import com.dallelix.insurance.modules.income.view.IncomePiechatViewLayout;
import com.dallelix.insurance.util.StatusBarUtil;
import com.dallelix.insurance.widget.ChartView;
import com.dallelix.insurance.widget.CircleProgressBar;
import com.dallelix.insurance.widget.dialog.CustomDatePickerDialog;
import com.cybelor.fosunhealth.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class MonthlyIncomDetailActivity extends ActivityBase implements NestedScrollView.OnScrollChangeListener,
        AnnualCommissionContract.MonthlyView {
    TextView nationalRankingsTextView;
    TextView cityRankingsTextView;
    CircleProgressBar nationalProgressBar;
    CircleProgressBar cityProgressBar;

    RelativeLayout titleLayout;
    TextView rightMenuTextView;
    IncomePiechatViewLayout incomeDistributionView;
    NestedScrollView scrollView;
    TextView realAmountTextView;
    TextView pretaxTextView;
    TextView annualCommisionTextView;
    LinearLayout incomeDetailLayout;
    View noResultLayout;
    View detailLayout;
    TextView detailLebel;
    View nextView;

    /**
     * yearIncomLabel takes one string argument; nationalDesc and citywideDesc each take one
     * integer ranking.
     */
    String yearIncomLabel;
    String nationalDesc;
    String citywideDesc;

    int[] distributionColors;

    int incomeDetailMarginTop;

    /**
     * Formats the year and then the month without a leading zero, for example "2016年3月".
     */
    private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年M月");
    private Calendar selectedDate;
    private com.dallelix.insurance.modules.income.AnnualCommissionContract.MonthlyPresenter presenter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_income);
        showActionBar(false);
        selectedDate = ((Calendar) getIntent().getSerializableExtra("calendar"));
        // Without an extra the page opens on the previous month; Calendar rolls the year back when
        // the current month is January.
        if (selectedDate == null) {
            selectedDate = Calendar.getInstance();
            selectedDate.add(Calendar.MONTH, -1);
        }
        // Must run before setupViews, which reads titleLayout and rightMenuTextView.
        ButterKnife.bind(this);
        setupViews();
        presenter = new MonthlyIncomePresenter(this);
        presenter.loadMonthlyIncome(selectedDate);
        presenter.setDistributionColors(distributionColors);
        // Scroll changes re-run the visibility checks so animations can start once their views
        // scroll into view.
        scrollView.setOnScrollChangeListener(this);
    }

    private void setupViews() {
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        ViewGroup parent = (ViewGroup) titleLayout.getParent();
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleLayout.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        parent.updateViewLayout(titleLayout, layoutParams);
        updateMonthLabel();
        scrollView.setSmoothScrollingEnabled(true);
    }

    public void backOnClick() {
        finish();
    }

    /**
     * Opens a year-month picker, not a group page. It is bounded below by the first day of the
     * fixed start year in minDate and above by the last second of the current month.
     */
    public void showGroupIncom() {
        Calendar minDate = Calendar.getInstance();
        minDate.set(Calendar.YEAR, 2016);
        minDate.set(Calendar.MONTH, 0);
        minDate.set(Calendar.DAY_OF_MONTH, 1);
        Calendar maxDate = Calendar.getInstance();
        maxDate.set(Calendar.HOUR_OF_DAY, 23);
        maxDate.set(Calendar.MINUTE, 59);
        maxDate.set(Calendar.SECOND, 59);
        // Moving maxDate to the month's last day keeps the whole current month selectable; in
        // February, getActualMaximum gives 28 or 29.
        maxDate.set(Calendar.DAY_OF_MONTH, maxDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        new CustomDatePickerDialog(this, 3, new DatePickerDialog.OnDateSetListener() {

            @Override public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The day is reset to 1 so the picked year and month hold. The label and data
                // reload use the same mutated Calendar.
                selectedDate.set(Calendar.DAY_OF_MONTH, 1);
                selectedDate.set(Calendar.YEAR, year);
                selectedDate.set(Calendar.MONTH, month);
                updateMonthLabel();
                presenter.loadMonthlyIncome(selectedDate);
            }
        }, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH),
                maxDate.getTimeInMillis(), minDate.getTimeInMillis(), CustomDatePickerDialog.MODE_YEAR_MONTH).show();
    }

    public void showAnnual() {
        Intent intent = new Intent(this, AnnualCommissionDetailActivity.class);
        // The same Calendar that drives this page is sent, so the annual page starts from the
        // selected month.
        intent.putExtra("calendar", selectedDate);
        startActivity(intent);
    }


    @Override public void showDialog(boolean show) {
        showProgressDialog(show);
    }

    public void showMessage(String message) {
        showToast(message);
    }

    @Override public void showError(boolean show) {
        // true hides the whole scroll content and shows the no-result view; false reverses both.
        scrollView.setVisibility(!show ? View.VISIBLE : View.GONE);
        noResultLayout.setVisibility(!show ? View.GONE : View.VISIBLE);
    }

    @Override public void setPretaxIncome(String pretaxAmount) {
        pretaxTextView.setText(pretaxAmount);
    }

    @Override public void setActualIncome(String actualAmount) {
        realAmountTextView.setText(actualAmount);
    }

    @Override public void setAnnualCommision(String annual) {
        // Only the annual commission gets a "¥" prefix here; the pretax and actual amounts are
        // shown as the presenter gives them.
        annualCommisionTextView.setText("¥" + annual);
    }

    @Override public void setIncomeDetail(List<Entry> orderDetails) {
        // Earlier rows are removed before the rebuild. A null list becomes an empty array, so no
        // rows are added.
        incomeDetailLayout.removeAllViews();
        Entry[] orderDetailArry = new Entry[orderDetails == null ? 0 : orderDetails.size()];
        if (orderDetails != null) {
            orderDetails.toArray(orderDetailArry);
        }
        // Each entry is emitted in order to addIncomeDetail on the main thread, and errors are
        // ignored.
        Observable.from(orderDetailArry).subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
            }

            @Override public void onNext(Object o) {
                addIncomeDetail((Entry) o);
            }
        });
    }

    @Override public void setIncomeDistribution(List<ChartView.ChartEntry> chartDatas) {
        // Clearing the flag lets the new data animate again: at once if the chart is visible,
        // otherwise on a later scroll.
        distributionAnimated = false;
        incomeDistributionView.setChartData(chartDatas);
        startDistributionAnimation();
    }

    @Override public void setNationalRankings(int rankings) {
        nationalAnimated = false;
        // The same ranking value sets the ring's percent and fills the description text.
        nationalProgressBar.setPercent(rankings);
        nationalRankingsTextView.setText(String.format(nationalDesc, rankings));
        startRankingAnimations();
    }

    @Override public void setCityRankings(int rankings) {
        cityAnimated = false;
        cityProgressBar.setPercent(rankings);
        cityRankingsTextView.setText(String.format(citywideDesc, rankings));
        startRankingAnimations();
    }

    @Override public void showDetailButton(boolean show) {
        detailLayout.setEnabled(show);
        // The row is disabled and its arrow hidden; INVISIBLE keeps the arrow's space so the
        // layout does not shift.
        nextView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override public void setAlreadyWithdraw(String alreadyWithdraw) {
        detailLebel.setText(String.format(yearIncomLabel, alreadyWithdraw));
    }

    private void addIncomeDetail(Entry orderDetail) {
        IncomDetailItemView itemView = new IncomDetailItemView(this);
        itemView.setShowArrow(false);
        itemView.setLabel(orderDetail.key);
        itemView.setValue("¥" + orderDetail.value);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin is added only between rows, never above the first row.
        if (incomeDetailLayout.getChildCount() != 0) {
            layoutParams.topMargin = incomeDetailMarginTop;
        }
        incomeDetailLayout.addView(itemView, layoutParams);
    }

    @Override protected void onDestroy() {
        presenter.stop();
        super.onDestroy();
    }

    @Override public void setPresenter(com.dallelix.insurance.modules.income.AnnualCommissionContract.MonthlyPresenter monthlyPresenter) {
        this.presenter = monthlyPresenter;
    }

    @Override public com.dallelix.insurance.modules.income.AnnualCommissionContract.MonthlyPresenter getPresenter() {
        return presenter;
    }

    /**
     * Each flag is true once its animation has started for the current data; the matching setter
     * resets it.
     */
    private boolean distributionAnimated = false;
    private boolean nationalAnimated = false;
    private boolean cityAnimated = false;

    @Override public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        startDistributionAnimation();
        startRankingAnimations();
    }

    // animate the chart once it first becomes visible on screen
    private void startDistributionAnimation() {
        ChartView chartView = incomeDistributionView.getChartView();
        // getGlobalVisibleRect returns true while any part of the chart is on screen.
        if (chartView.getGlobalVisibleRect(new Rect()) && !distributionAnimated) {
            chartView.startChartAnimation();
            distributionAnimated = true;
        }
    }

    private void startRankingAnimations() {
        // One Rect is reused for both checks, and each call overwrites it.
        Rect rect = new Rect();
        if (nationalProgressBar.getGlobalVisibleRect(rect) && !nationalAnimated) {
            nationalProgressBar.startProgressAnimation();
            nationalAnimated = true;
        }
        if (cityProgressBar.getGlobalVisibleRect(rect) && !cityAnimated) {
            cityProgressBar.startProgressAnimation();
            cityAnimated = true;
        }
    }

    private void updateMonthLabel() {
        // Called at startup and after each date pick, so the title always shows the month being
        // loaded.
        rightMenuTextView.setText(monthFormat.format(selectedDate.getTime()));
    }
}
