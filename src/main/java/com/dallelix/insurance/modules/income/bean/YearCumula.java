package com.dallelix.insurance.modules.income.bean;

import java.io.Serializable;

/**
 * The year's standing: the percentage of agents nationwide and in the city whose income is lower.
 */
public class YearCumula implements Serializable {
    public int nationalRanking;
    public int cityRanking;
}
