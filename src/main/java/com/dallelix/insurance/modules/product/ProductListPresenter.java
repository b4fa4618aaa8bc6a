package com.dallelix.insurance.modules.product;

import com.dallelix.insurance.BasePresenter;

/**
 * Presenter for the product list, which loads either the full list or a filtered one.
 */
public interface ProductListPresenter extends BasePresenter {

    void loadProducts();

    /**
     * Loads the products that match the given keyword.
     */
    void searchProducts(String keyword);
}
