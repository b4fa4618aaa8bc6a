/*
 * Ranking reply holding the user's own row and the ranked list.
 */
package com.dallelix.insurance.modules.mydata.jsonbean;

import com.dallelix.insurance.modulebase.DataBaseItem;

import java.util.List;

/**
 * 排行榜: the user's own row and the list.
 */
public class RankingInfo extends DataBaseItem {
    private RankingDTO personalRanking;
    private List<RankingDTO> rankingList;

    /**
     * Unlike the row getters, these return null when the reply lacks the field, so callers check
     * them before use.
     */
    public RankingDTO getPersonalRanking() {
        return personalRanking;
    }

    public List<RankingDTO> getRankingList() {
        return rankingList;
    }
}
