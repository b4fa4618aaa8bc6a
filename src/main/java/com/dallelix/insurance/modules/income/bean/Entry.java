package com.dallelix.insurance.modules.income.bean;

import java.io.Serializable;

/**
 * One labelled amount, e.g. a line of the income detail.
 */
public class Entry implements Serializable {
    public String key;
    public String value;
}
