/*
 * Saves the user's common menu items to /menu/saveCustomized. The list handed to the constructor
 * is kept by reference and serialised to JSON only when the parameters are built.
 */
package com.dallelix.insurance.modules.appmain.requestitem;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.dallelix.insurance.modules.appmain.presenter.AllFeaturesPresenterImpl;
import com.minofen.appbasemodule.net.NameValuePair;
import com.minofen.appbasemodule.utils.JsonUtils;

import java.util.List;

/**
 * 保存常用菜单
 */
public class SaveMenuRequest extends BaseHttpTask {

    private List<AllFeaturesPresenterImpl.MenuItem> menuItems;

    public SaveMenuRequest(List<AllFeaturesPresenterImpl.MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/menu/saveCustomized";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        // The whole list goes as one menuBtnList value in JSON. Calling super afterwards still
        // adds whatever parameters the base class adds.
        params.add(new NameValuePair("menuBtnList", JsonUtils.gson.toJson(menuItems), 2));
        super.addPagingParams(params);
    }
}
