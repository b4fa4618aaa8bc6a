/*
 * Declares the paired view and presenter interfaces for three screens: a product list, a menu
 * editor and a menu reset screen. Each view names its presenter type through BaseView's type
 * parameter, and each presenter extends BasePresenter.
 */
package com.dallelix.insurance.modules.appmain;

import com.dallelix.insurance.BasePresenter;
import com.dallelix.insurance.BaseView;
import com.dallelix.insurance.modules.appmain.jsonbean.ModuleEntry;
import com.dallelix.insurance.modules.appmain.jsonbean.MenuItem;
import com.dallelix.insurance.modules.product.entry.Product;

import java.util.List;
import java.util.Set;

public interface AppMainContract {
    interface ProductListView extends BaseView<ProductListPresenter> {
        void showProducts(List<Product> products);

        void showMenuItems(List<MenuItem> menuItems);
        void showFeaturedProducts(List<Product> featuredProductsLists);

    }

    /**
     * Adds nothing to BasePresenter, so the product list screen relies only on the base presenter
     * calls.
     */
    interface ProductListPresenter extends BasePresenter {

    }

    interface MenuEditView extends BaseView<MenuEditPresenter> {

        /**
         * The view can hand back its current common list, while the presenter separately exposes
         * its own through getCommonMenuItems.
         */
        List<MenuItem> getCommonMenuList();

        void setCommonMenuList(List<MenuItem> itemList);

        void setAllMenuList(List<ModuleEntry> modules);

        void setCommonEditMenuList(List<MenuItem> commonMenuList);

        void saveResult(boolean b);

        void showMessage(String msg);

        void showDialog(boolean b);
    }

    interface MenuEditPresenter extends BasePresenter {

        void addMenuItem(MenuItem item);

        void removeMenuItem(MenuItem item);

        void addMenuItems(List<MenuItem> items);

        List<MenuItem> getCommonMenuItems();
    }

    interface MenuResetView extends BaseView<MenuResetPresenter> {
        void showMessage(String msg);

        void reset();

        void showDialog(boolean b);
    }

    interface MenuResetPresenter extends BasePresenter {
        /**
         * The selection is a Set, so a repeated id is held only once.
         */
        void saveSelection(String id, Set<String> selectionList);
    }
}
