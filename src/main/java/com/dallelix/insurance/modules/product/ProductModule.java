/*
 * Registers the product feature as an AppModule named "product_module". init creates a
 * ProductRepository and initialises it with the context and this module. getDataControl hands that
 * same object back, so init must run before any caller asks, or the caller gets null. The module
 * declines every route.
 */
package com.dallelix.insurance.modules.product;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dallelix.insurance.modulebase.AppModule;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modulebase.RouteCallback;
import com.dallelix.insurance.modules.product.data.ProductRepository;

public final class ProductModule implements AppModule {
    private ModuleDataControl dataControl;

    @Override
    public void init(Context context) {
        // The repository is attached to this module before any caller can get it through
        // getDataControl.
        dataControl = new ProductRepository();
        if (dataControl != null) {
            dataControl.init(context, this);
        }

    }

    @Override
    public <T extends ModuleDataControl> T getDataControl() {
        // Unchecked cast: because of erasure, asking for a type the repository does not implement
        // fails with ClassCastException where the caller assigns the result.
        return (T) dataControl;
    }

    @Override
    public String getModuleName() {
        return "product_module";
    }

    @Override
    public boolean handleRoute(Activity activity, String action, Bundle data, RouteCallback callback) {
        return false;
    }
}
