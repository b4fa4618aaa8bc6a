package com.dallelix.insurance.modules.customercenter.activity.fragment;

import com.minofen.appbasemodule.ui.OnResultListener;

/**
 * Third page of the customer details; the pager does not build it (it shows one page).
 */
public class CustomerDetailsFragment extends OnResultListener {
}
