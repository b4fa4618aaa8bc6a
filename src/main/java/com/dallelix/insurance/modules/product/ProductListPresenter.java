/*
 * Presenter contract for a product list that pages forward and searches by keyword.
 */
package com.dallelix.insurance.modules.product;

import com.dallelix.insurance.BasePresenter;

public interface ProductListPresenter extends BasePresenter {

    void loadNextPage();

    void search(String keyword);
}
