/*
 * Lets a product center presenter drive its screen: toggle a loading state, show tabs built from
 * dictionary entries, and show text messages.
 */
package com.dallelix.insurance.modules.product;

import com.dallelix.insurance.BaseView;
import com.dallelix.insurance.modules.dict.bean.DictEntry;

import java.util.List;

public interface ProductCenterView extends BaseView<ProductCenterPresenter> {

    void showLoading(boolean loading);

    void showTabs(List<DictEntry> dictEntries);

    void showMessage(String message);
}
