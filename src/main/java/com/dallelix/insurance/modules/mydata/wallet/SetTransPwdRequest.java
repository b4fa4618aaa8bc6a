/*
 * Sends a phone number and a new transaction password to the set-password endpoint; it has no
 * parseResponse override, so the result is left to BaseHttpTask's handling.
 */
package com.dallelix.insurance.modules.mydata.wallet;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * 钱包
 */
public class SetTransPwdRequest extends BaseHttpTask {

    private String phoneNo;
    private String transPwd;

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setTransPwd(String transPwd) {
        this.transPwd = transPwd;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/wallet/setTransPwd";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> nvps) {
      	
      	// Null values become empty strings, so both keys are always sent, followed by the base
      	// paging parameters.
      	String nvp_phoneNo = phoneNo!=null?this.phoneNo: "";
        nvps.add(new NameValuePair("phoneNo", nvp_phoneNo));
      	
      	String nvp_transPwd = transPwd!=null?this.transPwd: "";
        nvps.add(new NameValuePair("transPwd", nvp_transPwd));
      super.addPagingParams(nvps);
    }

}
