package com.dallelix.insurance.modules.customercenter.activity.fragment;

import com.dallelix.insurance.modules.customercenter.CustomerContrack;
import com.minofen.appbasemodule.ui.OnResultListener;

/**
 * 活动获客 page of the customer details; the pager does not build it (it shows one page).
 */
public class ActiveGuestListFragment extends OnResultListener implements CustomerContrack.CustomerPresenterView {

    private CustomerContrack.CustomerPresenter presenter;

    @Override
    public CustomerContrack.CustomerPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(CustomerContrack.CustomerPresenter presenter) {
        this.presenter = presenter;
    }
}
