/*
 * Fetches a ranking list from "/ranking/list" for the range and rank type set beforehand.
 */
package com.dallelix.insurance.modules.mydata.wallet;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

import java.util.List;

/**
 * 排行榜: range is a RangeDialog code, rankType the ranked figure
 */
public class RankingRequest extends BaseHttpTask {

    private String range;
    private String rankType;

    public void setRange(String range) {
        this.range = range;
    }

    public void setRankType(String rankType) {
        this.rankType = rankType;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/ranking/list";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> nvps) {
        // Both values are sent as stored; a setter that was never called leaves its pair with a
        // null value.
        nvps.add(new NameValuePair("range", range));
        nvps.add(new NameValuePair("rankType", rankType));
        super.addPagingParams(nvps);
    }
}
