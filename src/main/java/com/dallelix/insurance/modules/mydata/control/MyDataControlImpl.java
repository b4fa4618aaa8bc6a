/*
 * Implements each MyDataControl call the same way: build one request object, copy the arguments
 * into it, optionally name the class the response is parsed into, and hand it to the inherited
 * post with the caller's callback. The class keeps no fields of its own, so calls do not depend on
 * one another once init has run through BaseService. Whether a response type is set differs by
 * method. Several calls reuse one request class with different fields filled.
 */
package com.dallelix.insurance.modules.mydata.control;

import android.content.Context;

import com.dallelix.insurance.modulebase.AppModule;
import com.dallelix.insurance.modulebase.BaseService;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.appmain.jsonbean.MainSignInfo;
import com.dallelix.insurance.modules.appmain.requestitem.IndexSignRequest;
import com.dallelix.insurance.modules.appmain.requestitem.SignInfoRequest;
import com.dallelix.insurance.modules.mydata.jsonbean.AccountInfo;
import com.dallelix.insurance.modules.mydata.jsonbean.BankCardInfo;
import com.dallelix.insurance.modules.mydata.jsonbean.HQBInfo;
import com.dallelix.insurance.modules.mydata.jsonbean.MyEarnings;
import com.dallelix.insurance.modules.mydata.jsonbean.PreWithdrawInfo;
import com.dallelix.insurance.modules.mydata.jsonbean.RankingInfo;
import com.dallelix.insurance.modules.mydata.jsonbean.WalletInfo;
import com.dallelix.insurance.modules.mydata.jsonbean.WithdrawInfo;
import com.dallelix.insurance.modules.mydata.jsonbean.WithdrawResultInfo;
import com.dallelix.insurance.modules.mydata.wallet.AccountRequest;
import com.dallelix.insurance.modules.mydata.wallet.BalanceDetailRequest;
import com.dallelix.insurance.modules.mydata.wallet.BankCardRequest;
import com.dallelix.insurance.modules.mydata.wallet.CommiDetailForPolicyRequest;
import com.dallelix.insurance.modules.mydata.wallet.EarningsRequest;
import com.dallelix.insurance.modules.mydata.wallet.HistoryRequest;
import com.dallelix.insurance.modules.mydata.wallet.HqbRequest;
import com.dallelix.insurance.modules.mydata.wallet.NoteRequest;
import com.dallelix.insurance.modules.mydata.wallet.OverviewRequest;
import com.dallelix.insurance.modules.mydata.wallet.ParamsRequest;
import com.dallelix.insurance.modules.mydata.wallet.PreWithdrawRequest;
import com.dallelix.insurance.modules.mydata.wallet.RankingRequest;
import com.dallelix.insurance.modules.mydata.wallet.SetTransPwdRequest;
import com.dallelix.insurance.modules.mydata.wallet.SmsCodeRequest;
import com.dallelix.insurance.modules.mydata.wallet.WalletRequest;
import com.dallelix.insurance.modules.mydata.wallet.WithdrawRequest;
import com.dallelix.insurance.modules.mydata.wallet.WithdrawResultRequest;

import java.util.Map;

public class MyDataControlImpl extends BaseService implements MyDataControl {

    /**
     * Adds nothing to BaseService setup; it only forwards the context and module.
     */
    @Override
    public void init(Context context, AppModule module) {
        super.init(context,module);
    }

    @Override
    public void queryAccount(ModuleDataControl.RequestCallback callback) {
        AccountRequest request = new AccountRequest();
        // The response type is set before post, so the request carries AccountInfo as its result
        // class when it is sent.
        request.setResponseType(AccountInfo.class);
        post(request, callback);
    }

    @Override
    public void queryOverview(ModuleDataControl.RequestCallback callback) {
        OverviewRequest request = new OverviewRequest();
        // No response type is set here, unlike queryAccount.
        post(request, callback);
    }

    @Override
    public void queryByParams(Map<String, String> params, ModuleDataControl.RequestCallback callback) {
        ParamsRequest request = new ParamsRequest();
        // The caller's map is assigned by reference, so later changes the caller makes to it are
        // seen through the request object.
        request.params = params;
        post(request, callback);
    }

    @Override
    public void queryEarnings(String value, ModuleDataControl.RequestCallback callback) {
        EarningsRequest request = new EarningsRequest();
        // The date string goes in unchanged, and the result class is MyEarnings.
        request.setDate(value);
        request.setResponseType(MyEarnings.class);
        post(request, callback);
    }

    @Override
    public void queryNote(String imgHeader, ModuleDataControl.RequestCallback callback) {
        NoteRequest request = new NoteRequest();
        // imgHeader is passed through setDate, a setter with the same name as the one the earnings
        // request uses for its date.
        request.setDate(imgHeader);
        post(request, callback);
    }

    @Override
    public void queryRanking(String range, String rankType, ModuleDataControl.RequestCallback callback) {
        RankingRequest request = new RankingRequest();
        // range and rankType are set separately, and the result is typed as RankingInfo.
        request.setRange(range);
        request.setRankType(rankType);
        request.setResponseType(RankingInfo.class);
        post(request, callback);
    }

    @Override
    public void querySignInfo(ModuleDataControl.RequestCallback callback) {
        SignInfoRequest request = new SignInfoRequest();
        // Both sign calls use request classes from the appmain module; only this one names a
        // result class, MainSignInfo.
        request.setResponseType(MainSignInfo.class);
        post(request, callback);
    }

    @Override
    public void queryIndex(ModuleDataControl.RequestCallback callback) {
        IndexSignRequest request = new IndexSignRequest();
        post(request, callback);
    }

    @Override
    public void queryHqb(ModuleDataControl.RequestCallback callback) {
        HqbRequest request = new HqbRequest();
        request.setResponseType(HQBInfo.class);
        post(request, callback);
    }

    @Override
    public void queryWallet(ModuleDataControl.RequestCallback callback) {
        WalletRequest request = new WalletRequest();
        request.setResponseType(WalletInfo.class);
        post(request, callback);
    }

    @Override
    public void queryWithdraw(ModuleDataControl.RequestCallback callback) {
        WithdrawRequest request = new WithdrawRequest();
        request.setResponseType(WithdrawInfo.class);
        post(request, callback);
    }

    @Override
    public void queryBankCards(ModuleDataControl.RequestCallback callback) {
        BankCardRequest request = new BankCardRequest();
        request.setResponseType(BankCardInfo.class);
        post(request, callback);
    }

    @Override
    public void submitPreWithdraw(PreWithdrawInfo value, ModuleDataControl.RequestCallback callback) {
        PreWithdrawRequest request = new PreWithdrawRequest();
        // The PreWithdrawInfo object is handed to the request as it is, with no result class.
        request.setInfo(value);
        post(request, callback);
    }

    @Override
    public void queryMonthDetail(String phoneNo, String transPwd, ModuleDataControl.RequestCallback callback) {
        // Despite the method name, this builds a SetTransPwdRequest. AffirmPasswordActivity calls
        // it with the profile mobile and the confirmed password.
        SetTransPwdRequest request = new SetTransPwdRequest();
        request.setPhoneNo(phoneNo);
        request.setTransPwd(transPwd);
        post(request, callback);
    }

    @Override
    public void queryBill(String value1, String value2, ModuleDataControl.RequestCallback callback) {
        // value1 becomes the detail type and value2 the detail month; queryDetail below builds the
        // identical request.
        BalanceDetailRequest request = new BalanceDetailRequest();
        request.setDetailType(value1);
        request.setDetailMonth(value2);
        post(request, callback);
    }

    @Override
    public void queryCommissionList(String state, String queryDate, ModuleDataControl.RequestCallback callback) {
        CommiDetailForPolicyRequest request = new CommiDetailForPolicyRequest();
        // ComissionDetailActivity passes STATE_NO and "". It casts the result to
        // List<CommiDetailForPolicyInfo>, so this request must produce that shape without a
        // response type.
        request.setState(state);
        request.setQueryDate(queryDate);
        post(request, callback);
    }

    @Override
    public void queryDetail(String value1, String value2, ModuleDataControl.RequestCallback callback) {
        BalanceDetailRequest request = new BalanceDetailRequest();
        request.setDetailType(value1);
        request.setDetailMonth(value2);
        post(request, callback);
    }

    @Override
    public void queryDetailByPolicy(String value, ModuleDataControl.RequestCallback callback) {
        // Only the query date is set; the state keeps whatever value a new
        // CommiDetailForPolicyRequest starts with.
        CommiDetailForPolicyRequest request = new CommiDetailForPolicyRequest();
        request.setQueryDate(value);
        post(request, callback);
    }

    @Override
    public void queryHistory(String transPwd, ModuleDataControl.RequestCallback callback) {
        HistoryRequest request = new HistoryRequest();
        // The transaction password travels through the request's setDate setter.
        request.setDate(transPwd);
        post(request, callback);
    }

    @Override
    public void queryWithdrawResult(String applicationId, ModuleDataControl.RequestCallback callback) {
        WithdrawResultRequest request = new WithdrawResultRequest();
        // The application id likewise goes through setDate, and the reply is typed as
        // WithdrawResultInfo.
        request.setDate(applicationId);
        request.setResponseType(WithdrawResultInfo.class);
        post(request, callback);
    }

    @Override
    public void sendSmsCode(String mobile, ModuleDataControl.RequestCallback callback) {
        SmsCodeRequest request = new SmsCodeRequest();
        // Sending a code sets only the mobile; checkSmsCode below reuses SmsCodeRequest and
        // differs only by also setting the code.
        request.setMobile(mobile);
        post(request, callback);
    }

    @Override
    public void checkSmsCode(String mobile, String code, ModuleDataControl.RequestCallback callback) {
        SmsCodeRequest request = new SmsCodeRequest();
        request.setMobile(mobile);
        request.setCode(code);
        post(request, callback);
    }
}
