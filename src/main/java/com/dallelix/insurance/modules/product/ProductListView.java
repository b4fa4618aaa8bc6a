/*
 * View contract that a product list presenter drives: it toggles loading, shows a batch of Product
 * items and shows text messages.
 */
package com.dallelix.insurance.modules.product;

import com.dallelix.insurance.BaseView;
import com.dallelix.insurance.modules.product.entry.Product;

import java.util.List;

public interface ProductListView extends BaseView<ProductListPresenter> {

    void showLoading(boolean loading);

    void showProducts(List<Product> products);

    void showMessage(String message);
}
