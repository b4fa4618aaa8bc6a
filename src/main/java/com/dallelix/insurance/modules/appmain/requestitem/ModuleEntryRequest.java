/*
 * Fetches the full menu module list from /menu/moduleList and turns the reply's JSON text into a
 * list of ModuleEntry objects.
 */
package com.dallelix.insurance.modules.appmain.requestitem;

import com.google.gson.reflect.TypeToken;
import com.dallelix.insurance.modules.appmain.jsonbean.ModuleEntry;
import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.utils.JsonUtils;

import java.util.List;

/**
 * 全部菜单分类
 */
public class ModuleEntryRequest extends BaseHttpTask {

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/menu/moduleList";
    }

    @Override
    protected void parseResponse(ApiResponse response) {
        // Casts the reply data to String, so it must arrive as JSON text; the parsed list is
        // stored on the response with setResult.
        List<ModuleEntry> entries = JsonUtils.fromJson((String) response.getData(), new TypeToken<List<ModuleEntry>>() {
        }.getType());
        response.setResult(entries);
    }
}
