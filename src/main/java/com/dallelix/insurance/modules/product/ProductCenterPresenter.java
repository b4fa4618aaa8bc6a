/*
 * Marker presenter contract for the product center screen; it adds nothing to BasePresenter.
 */
package com.dallelix.insurance.modules.product;

import com.dallelix.insurance.BasePresenter;

public interface ProductCenterPresenter extends BasePresenter {

}
