/*
 * Holds one Earnings under myEarning; observeMyEarnings emits this wrapper.
 */
package com.dallelix.insurance.modules.income.bean;

import java.io.Serializable;

public class MyEarnings implements Serializable {
    public Earnings myEarning;
}
