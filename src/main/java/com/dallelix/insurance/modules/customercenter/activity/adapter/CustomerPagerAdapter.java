/*
 * Supplies the pages of a customer's ViewPager: position 0 is CustomerInfoFragment, 1 an
 * ActiveGuestListFragment bound to the presenter, 2 CustomerDetailsFragment, each given the
 * customer under the "data" argument. getCount reports one page, so only the info page is built.
 * The adapter keeps a reference to the info fragment, captured both when created and in
 * instantiateItem, so setCustomerInfo can push a new customer into the page that is showing.
 */
package com.dallelix.insurance.modules.customercenter.activity.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dallelix.insurance.modules.customercenter.CustomerContrack;
import com.dallelix.insurance.modules.customercenter.activity.fragment.CustomerDetailsFragment;
import com.dallelix.insurance.modules.customercenter.activity.fragment.CustomerInfoFragment;
import com.dallelix.insurance.modules.customercenter.activity.fragment.ActiveGuestListFragment;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.minofen.appbasemodule.utils.ZALog;

public class CustomerPagerAdapter extends FragmentPagerAdapter {

    private CustomerContrack.CustomerPresenter presenter;
    private CustomerInfo customerInfo;
    private CustomerInfoFragment infoFragment;

    public CustomerPagerAdapter(CustomerInfo customerInfo, FragmentManager fm,
                                CustomerContrack.CustomerPresenter presenter) {
        super(fm);
        this.presenter = presenter;
        this.customerInfo = customerInfo;
    }

    /**
     * Returning 0 rather than POSITION_NONE keeps existing pages on notifyDataSetChanged instead
     * of recreating them; new customer data goes through setCustomerInfo.
     */
    @Override
    public int getItemPosition(Object object) {
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        ZALog.i("getItem:" + position);
        return createFragment(position);
    }

    public void setCustomerInfo(CustomerInfo customerInfo) {
        this.customerInfo = customerInfo;
        if (infoFragment != null) {
            infoFragment.setCustomerInfo(this.customerInfo);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ZALog.i("instantiateItem");
        // super reuses a fragment already held by the FragmentManager, such as one restored after
        // recreation, without calling getItem, so the info fragment reference and its data are
        // refreshed here.
        Object item = super.instantiateItem(container, position);
        if (item instanceof CustomerInfoFragment) {
            infoFragment = (CustomerInfoFragment) item;
            ((CustomerInfoFragment) item).setCustomerInfo(customerInfo);
        }
        return item;
    }

    private Fragment createFragment(int position) {
        Fragment fragment = null;
        // Positions 0 to 2 are mapped; with getCount at 1, only 0 is requested.
        switch (position) {
            case 0: {
                infoFragment = new CustomerInfoFragment();
                fragment = infoFragment;
                break;
            }
            case 1: {
                ActiveGuestListFragment activeGuestListFragment = new ActiveGuestListFragment();
                presenter.bindView(activeGuestListFragment);
                fragment = activeGuestListFragment;
                break;
            }
            case 2: {
                fragment = new CustomerDetailsFragment();
                break;
            }
        }
        //参数存放于arguments中, Fragment重建后仍可取回.
        Bundle arguments = new Bundle();
        arguments.putSerializable("data", customerInfo);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getCount() {
        return 1;
    }
}
