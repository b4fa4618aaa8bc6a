/*
 * Callers obtain the income module's data operations through
 * HQAppManager.getModuleDataControl(MODULE_ID_INCOME). The returned Observables must be subscribed
 * to, and should be unsubscribed when the screen goes away.
 */
package com.dallelix.insurance.modules.income.data;

import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.income.bean.AnnualCommission;
import com.dallelix.insurance.modules.income.bean.Earnings;
import com.dallelix.insurance.modules.income.bean.GroupIncomeDTO;
import com.dallelix.insurance.modules.income.bean.MyEarnings;
import com.dallelix.insurance.modules.income.bean.YearCumula;

import java.util.List;

import rx.Observable;

/**
 * Income data as Observables: each subscription sends its own request and emits one value.
 */
public interface IncomeContract extends ModuleDataControl {

    Observable<MyEarnings> observeMyEarnings(String staffNo);

    Observable<Earnings> observeEarnings(String staffNo);

    Observable<YearCumula> observeYearCumula(String staffNo);

    /**
     * AnnualCommissionDetailActivity passes a zero-padded yyyy-MM month and pageNo 1.
     */
    Observable<List<AnnualCommission>> observeAnnualCommissions(String month, int pageNo, int pageSize);

    /**
     * GroupIncomePresenter passes the account's mobile as uPhone and an empty groupCode when it
     * has no group.
     */
    Observable<GroupIncomeDTO> observeGroupIncome(String uPhone, String groupCode);
}
