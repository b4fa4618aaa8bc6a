/*
 * Loads the customised menu from /menu/customizedList and sets the data string, parsed as a List
 * of MenuItem, as the result.
 */
package com.dallelix.insurance.modules.appmain.requestitem;

import com.google.gson.reflect.TypeToken;
import com.dallelix.insurance.modules.appmain.jsonbean.MenuItem;
import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.utils.JsonUtils;

import java.util.List;

/**
 * 显示服务配置
 */
public class CustomizedMenuRequest extends BaseHttpTask {

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/menu/customizedList";
    }

    @Override
    protected void parseResponse(ApiResponse response) {
        // Parses without calling super.parseResponse first, so this JSON conversion is the only
        // step applied to the response here.
        List<MenuItem> itemList = JsonUtils.fromJson((String) response.getData(), new TypeToken<List<MenuItem>>() {
        }.getType());
        response.setResult(itemList);
    }
}
