/*
 * Income data service: each load method builds a query from a staff number, phone and group code,
 * or paging values, and posts it through BaseService with a result callback. Each observe method
 * wraps one load in an Observable. These are cold, so every subscription sends a new request,
 * emits the single reply and completes, or fails with the reply's message. observeEarnings
 * subscribes to two of them and merges the replies into one Earnings. No Observable here sets a
 * scheduler, so the caller decides where the work and the callbacks run.
 */
package com.dallelix.insurance.modules.income.data;

import com.dallelix.insurance.modulebase.BaseService;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.income.bean.AnnualCommission;
import com.dallelix.insurance.modules.income.bean.AnnualCommissionRequest;
import com.dallelix.insurance.modules.income.bean.Earnings;
import com.dallelix.insurance.modules.income.bean.GroupIncomeDTO;
import com.dallelix.insurance.modules.income.bean.MyEarnings;
import com.dallelix.insurance.modules.income.bean.YearCumula;
import com.dallelix.insurance.modules.income.annualcommission.AnnualCommissionQuery;
import com.dallelix.insurance.modules.income.data.request.EarningsQuery;
import com.dallelix.insurance.modules.income.data.request.GroupIncomeQuery;
import com.dallelix.insurance.modules.income.data.request.MyEarningsQuery;
import com.dallelix.insurance.modules.income.data.request.YearCumulaQuery;

import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;

public class IncomeDataModel extends BaseService implements IncomeContract {

    /**
     * setResponseType names the class expected for the reply; observeMyEarnings casts responseData
     * to that same class.
     */
    public void loadMyEarnings(String staffNo, ModuleDataControl.RequestCallback callback) {
        MyEarningsQuery earningsQuery = new MyEarningsQuery(staffNo);
        earningsQuery.setResponseType(MyEarnings.class);
        post(earningsQuery, callback);
    }

    public void loadEarnings(String staffNo, ModuleDataControl.RequestCallback callback) {
        EarningsQuery earningsQuery = new EarningsQuery(staffNo);
        earningsQuery.setResponseType(Earnings.class);
        post(earningsQuery, callback);
    }

    public void loadYearCumula(String staffNo, ModuleDataControl.RequestCallback callback) {
        YearCumulaQuery query = new YearCumulaQuery(staffNo);
        query.setResponseType(YearCumula.class);
        post(query, callback);
    }

    /**
     * The paging values go into an AnnualCommissionRequest bean that the query wraps;
     * observeAnnualCommissions casts the reply to a list of AnnualCommission.
     */
    public void loadAnnualCommissions(String month, int pageNo, int pageSize, ModuleDataControl.RequestCallback callback) {
        AnnualCommissionRequest request = new AnnualCommissionRequest();
        request.month = month;
        request.pageNum = pageNo;
        request.pageSize = pageSize;
        AnnualCommissionQuery query = new AnnualCommissionQuery(request);
        post(query, callback);
    }

    /**
     * Keyed by phone and group code instead of a staff number.
     */
    public void loadGroupIncome(String uPhone, String groupCode, ModuleDataControl.RequestCallback callback) {
        GroupIncomeQuery query = new GroupIncomeQuery(uPhone, groupCode);
        query.setResponseType(GroupIncomeDTO.class);
        post(query, callback);
    }

    /**
     * Emits once and completes when code is 0 and the reply is non-null; any other code, or a null
     * reply, fails with msg. LATEST backpressure keeps only the newest value until downstream
     * requests it, and here there is only one value per subscription.
     */
    @Override
    public Observable<MyEarnings> observeMyEarnings(final String staffNo) {
        return Observable.create(new Action1<Emitter<MyEarnings>>() {
            @Override
            public void call(final Emitter<MyEarnings> emitter) {
                loadMyEarnings(staffNo, new ModuleDataControl.RequestCallback() {
                    @Override
                    public void onResult(int code, String msg, Object responseData, Object extData) {
                        try {
                            MyEarnings result = (MyEarnings) responseData;
                            if (code == 0 && result != null) {
                                emitter.onNext(result);
                                emitter.onCompleted();
                            } else {
                                emitter.onError(new Exception(msg));
                            }
                        } catch (Exception e) {
                            // This also catches a ClassCastException from a reply of another class
                            // and sends it on as an error.
                            emitter.onError(e);
                        }
                    }

                    @Override
                    public boolean isCancelled() {
                        // Never cancelled: every subscription gets its reply.
                        return false;
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);

    }

    /**
     * zip subscribes to both sources, so two requests go out, and it emits only after both have
     * replied; if either one fails, the result fails with that error.
     */
    @Override
    public Observable<Earnings> observeEarnings(final String staffNo) {
        // Combine the base earnings with the totals and details from MyEarnings
        return Observable.zip(observeBaseEarnings(staffNo),
                observeMyEarnings(staffNo),
                new Func2<Earnings, MyEarnings, Earnings>() {
                    @Override
                    public Earnings call(Earnings earnings, MyEarnings myEarnings) {
                        if (earnings == null) {
                            earnings = new Earnings();
                        }
                        // Without a MyEarnings reply, a blank Earnings is the source, so the
                        // copied fields take its default values.
                        Earnings earning = myEarnings == null ? new Earnings() : myEarnings.myEarning;
                        earnings.totalEarnings = earning.totalEarnings;
                        earnings.actualEarning = earning.actualEarning;
                        earnings.firstYearCommi = earning.firstYearCommi;
                        earnings.alreadyWithdraw = earning.alreadyWithdraw;
                        earnings.earningDetail = earning.map;
                        // The distribution comes from the base reply's own map, while the detail
                        // above comes from the MyEarnings map.
                        earnings.earningDistribution = earnings.map;
                        return earnings;
                    }
                });
    }

    /**
     * Same success rule as observeMyEarnings: code 0 with a non-null YearCumula.
     */
    @Override
    public Observable<YearCumula> observeYearCumula(final String staffNo) {
        return Observable.create(new Action1<Emitter<YearCumula>>() {
            @Override
            public void call(final Emitter<YearCumula> emitter) {
                loadYearCumula(staffNo, new ModuleDataControl.RequestCallback() {
                    @Override
                    public void onResult(int code, String msg, Object responseData, Object extData) {
                        try {
                            YearCumula result = (YearCumula) responseData;
                            if (code == 0 && result != null) {
                                emitter.onNext(result);
                                emitter.onCompleted();
                            } else {
                                emitter.onError(new Exception(msg));
                            }
                        } catch (Exception e) {
                            emitter.onError(e);
                        }
                    }

                    @Override
                    public boolean isCancelled() {
                        return false;
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    /**
     * Because of type erasure, the cast below only checks that the reply is a List; elements of
     * another type would fail only when they are read.
     */
    @Override
    public Observable<List<AnnualCommission>> observeAnnualCommissions(final String month, final int pageNo, final int pageSize) {
        return Observable.create(new Action1<Emitter<List<AnnualCommission>>>() {
            @Override
            public void call(final Emitter<List<AnnualCommission>> emitter) {
                loadAnnualCommissions(month, pageNo, pageSize, new ModuleDataControl.RequestCallback() {
                    @Override
                    public void onResult(int code, String msg, Object responseData, Object extData) {
                        try {
                            List<AnnualCommission> result = (List<AnnualCommission>) responseData;
                            if (code == 0 && result != null) {
                                emitter.onNext(result);
                                emitter.onCompleted();
                            } else {
                                emitter.onError(new Exception(msg));
                            }
                        } catch (Exception e) {
                            emitter.onError(e);
                        }
                    }

                    @Override
                    public boolean isCancelled() {
                        return false;
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    /**
     * Unlike the other wrappers, success needs only code 0, so a null reply is still passed to
     * onNext before completion.
     */
    @Override
    public Observable<GroupIncomeDTO> observeGroupIncome(final String uPhone, final String groupCode) {
        return Observable.create(new Action1<Emitter<GroupIncomeDTO>>() {
            @Override
            public void call(final Emitter<GroupIncomeDTO> emitter) {
                loadGroupIncome(uPhone, groupCode, new ModuleDataControl.RequestCallback() {
                    @Override
                    public void onResult(int code, String msg, Object responseData, Object extData) {
                        try {
                            GroupIncomeDTO result = (GroupIncomeDTO) responseData;
                            if (code == 0) {
                                emitter.onNext(result);
                                emitter.onCompleted();
                            } else {
                                emitter.onError(new Exception(msg));
                            }
                        } catch (Exception e) {
                            emitter.onError(e);
                        }
                    }

                    @Override
                    public boolean isCancelled() {
                        return false;
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);

    }

    /**
     * Private source for observeEarnings; the totals in the Earnings it fetches are later
     * overwritten with values from MyEarnings.
     */
    private Observable<Earnings> observeBaseEarnings(final String staffNo) {
        return Observable.create(new Action1<Emitter<Earnings>>() {
            @Override
            public void call(final Emitter<Earnings> emitter) {
                loadEarnings(staffNo, new ModuleDataControl.RequestCallback() {
                    @Override
                    public void onResult(int code, String msg, Object responseData, Object extData) {
                        try {
                            Earnings result = (Earnings) responseData;
                            if (code == 0 && result != null) {
                                emitter.onNext(result);
                                emitter.onCompleted();
                            } else {
                                emitter.onError(new Exception(msg));
                            }
                        } catch (Exception e) {
                            emitter.onError(e);
                        }
                    }

                    @Override
                    public boolean isCancelled() {
                        return false;
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }
}
