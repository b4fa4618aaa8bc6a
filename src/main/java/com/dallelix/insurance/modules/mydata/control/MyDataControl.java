/*
 * Declares the data calls of the mydata module. Each takes its inputs plus a RequestCallback and
 * returns nothing, so results arrive only through onResult as an error code, message, result and
 * extra. Activities obtain an instance with HQAppManager.getModuleDataControl("mydata") and cast
 * it to this type.
 */
package com.dallelix.insurance.modules.mydata.control;

import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.mydata.jsonbean.PreWithdrawInfo;

import java.util.Map;

public interface MyDataControl extends ModuleDataControl {

    // 用户账户
    void queryAccount(ModuleDataControl.RequestCallback callback);

    void queryOverview(ModuleDataControl.RequestCallback callback);

    /**
     * The whole map is attached to the request as its parameters.
     */
    void queryByParams(Map<String,String> params, ModuleDataControl.RequestCallback callback);

    //我的收益概览
    void queryEarnings(String date, ModuleDataControl.RequestCallback callback);

    //记事本
    void queryNote(String imgHeader, ModuleDataControl.RequestCallback callback);

    /**
     * Sends the range (city, province or country) and the rank type, and parses the result as
     * RankingInfo.
     */
    void queryRanking(String range,String rankType, ModuleDataControl.RequestCallback callback);

    //我的 签到信息
    void querySignInfo( ModuleDataControl.RequestCallback callback);

    //首页 签到信息
    void queryIndex( ModuleDataControl.RequestCallback callback);


    void queryHqb( ModuleDataControl.RequestCallback callback);

    //我的钱包
    void queryWallet( ModuleDataControl.RequestCallback callback);

    void queryWithdraw( ModuleDataControl.RequestCallback callback);

    //我的 银行卡
    void queryBankCards( ModuleDataControl.RequestCallback callback);

    //提交提现申请
    void submitPreWithdraw(PreWithdrawInfo value, ModuleDataControl.RequestCallback callback);

    //设置交易密码
    void queryMonthDetail(String phoneNo,String transPwd, ModuleDataControl.RequestCallback callback);

    //账单
    void queryBill(String value, String date ,ModuleDataControl.RequestCallback callback);

    //佣金
    void queryCommissionList(String state, String queryDate ,ModuleDataControl.RequestCallback callback);

    /**
     * Shares the request type and argument order of queryBill: value is the detail type and
     * dateValue the detail month.
     */
    void queryDetail(String value, String dateValue ,ModuleDataControl.RequestCallback callback);

    /**
     * Sends only a query date and leaves unset the state that queryCommissionList fills in.
     */
    void queryDetailByPolicy(String value, ModuleDataControl.RequestCallback callback);

    /**
     * transPwd is sent as the transaction password to validate.
     */
    void queryHistory(String transPwd, ModuleDataControl.RequestCallback callback);

    //查询申请结果
    void queryWithdrawResult(String applicationId, ModuleDataControl.RequestCallback callback);

    //发送短信验证码
    void sendSmsCode(String mobile, ModuleDataControl.RequestCallback callback);

    //校验短信验证码
    void checkSmsCode(String mobile, String code, ModuleDataControl.RequestCallback callback);

}
