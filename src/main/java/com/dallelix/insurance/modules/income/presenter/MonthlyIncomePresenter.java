/*
 * Loads three independent streams for the signed-in agent and pushes each result into the monthly
 * view as it arrives: earnings with their pie distribution, the year's national and city rankings,
 * and the month's first-year commissions, which only decide whether the detail button shows. Every
 * subscription goes into one composite, so stop() cancels all outstanding loads at once. The
 * constructor registers itself with the view. Distribution colours are set separately and are read
 * each time an earnings result is drawn.
 */
package com.dallelix.insurance.modules.income.presenter;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.income.AnnualCommissionContract;
import com.dallelix.insurance.modules.income.bean.AnnualCommission;
import com.dallelix.insurance.modules.income.bean.Earnings;
import com.dallelix.insurance.modules.income.bean.Entry;
import com.dallelix.insurance.modules.income.bean.YearCumula;
import com.dallelix.insurance.modules.income.data.IncomeContract;
import com.dallelix.insurance.modules.usercenter.jsonbean.UserProfile;
import com.dallelix.insurance.util.ToastUtil;
import com.dallelix.insurance.widget.ChartView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Fills the monthly income page: the agent's earnings and their distribution, the year's
 * rankings, and whether the month has first-year commissions to show.
 */
public class MonthlyIncomePresenter implements AnnualCommissionContract.MonthlyPresenter {

    private AnnualCommissionContract.MonthlyView view;
    private IncomeContract incomeData;
    /**
     * Empty until setDistributionColors is called. While it stays empty, every pie slice gets
     * colour 0.
     */
    private int[] colors = new int[0];
    /**
     * clear() in stop() unsubscribes everything added here but leaves the composite usable, so
     * loadMonthlyIncome can run again after a stop.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public MonthlyIncomePresenter(AnnualCommissionContract.MonthlyView view) {
        this.view = view;
        incomeData = HQAppManager.getModuleDataControl(HQAppManager.MODULE_ID_INCOME);
        view.setPresenter(this);
    }

    @Override
    public void loadMonthlyIncome(Calendar month) {
        String staffNo = UserProfile.get().getUserAccount();
        // Only the earnings stream hides this dialog, in its onNext or onError. The rankings and
        // commission streams never touch it.
        view.showDialog(true);
        subscriptions.add(incomeData.observeEarnings(staffNo).subscribe(new Subscriber<Earnings>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showDialog(false);
                view.showError(true);
                view.showMessage(e.getMessage());
            }

            @Override
            public void onNext(Earnings earnings) {
                view.showDialog(false);
                view.showError(false);
                view.setPretaxIncome(ToastUtil.formatAmount(earnings.totalEarnings));
                view.setActualIncome(ToastUtil.formatAmount(earnings.actualEarning));
                view.setAnnualCommision(ToastUtil.formatAmount(earnings.firstYearCommi));
                view.setAlreadyWithdraw(ToastUtil.formatAmount(earnings.alreadyWithdraw));
                view.setIncomeDetail(earnings.earningDetail);
                List<ChartView.ChartEntry> chartEntries = new ArrayList<>();
                if (earnings.earningDistribution != null) {
                    for (Entry entry : earnings.earningDistribution) {
                        // Colours cycle by slice index. With three colours and five entries, the
                        // indexes are 0, 1, 2, 0, 1.
                        int color = colors.length == 0 ? 0 : colors[chartEntries.size() % colors.length];
                        // Each distribution value arrives as a string and is parsed to a double
                        // for the chart.
                        chartEntries.add(new ChartView.ChartEntry(entry.key, Double.parseDouble(entry.value), color));
                    }
                }
                view.setIncomeDistribution(chartEntries);
            }
        }));
        // Rankings ignore the month and are keyed only by staff number. An error leaves the
        // ranking fields as they were.
        subscriptions.add(incomeData.observeYearCumula(staffNo).subscribe(new Subscriber<YearCumula>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(YearCumula yearCumula) {
                view.setNationalRankings(yearCumula.nationalRanking);
                view.setCityRankings(yearCumula.cityRanking);
            }
        }));
        // The month is the only input that depends on the argument. It becomes a four-digit year,
        // a dash and a two-digit month, in the default locale and time zone.
        String monthText = new SimpleDateFormat("yyyy-MM").format(month.getTime());
        subscriptions.add(incomeData.observeAnnualCommissions(monthText, 1, 1).subscribe(new Subscriber<List<AnnualCommission>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showDetailButton(false);
            }

            @Override
            public void onNext(List<AnnualCommission> commissions) {
                // The button shows only when at least one commission comes back. An error also
                // hides it.
                view.showDetailButton(!commissions.isEmpty());
            }
        }));
    }

    @Override
    public void start() {
    }

    @Override
    public void setDistributionColors(int[] colors) {
        this.colors = colors;
    }

    @Override
    public void stop() {
        // Cancels all three streams, so a late response can no longer write into a view that has
        // stopped.
        subscriptions.clear();
    }
}
