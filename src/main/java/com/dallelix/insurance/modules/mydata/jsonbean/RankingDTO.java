/*
 * One ranked agent as parsed from the reply; each getter maps a missing field to "", so adapters
 * can bind it straight to views.
 */
package com.dallelix.insurance.modules.mydata.jsonbean;

import com.dallelix.insurance.modulebase.DataBaseItem;

/**
 * One ranking row; ranking is "" when the agent is not ranked.
 */
public class RankingDTO extends DataBaseItem {
    private String name;
    private String imgHeader;
    private String income;
    private String ranking;

    public String getName() {
        return name == null ? "" : name;
    }

    public String getImgHeader() {
        return imgHeader == null ? "" : imgHeader;
    }

    public String getIncome() {
        // Income stays as text; RankingAdapter formats it as an amount only for premium rankings.
        return income == null ? "" : income;
    }

    public String getRanking() {
        return ranking == null ? "" : ranking;
    }
}
