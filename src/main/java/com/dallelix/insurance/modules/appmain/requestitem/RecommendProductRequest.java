/*
 * Fetches recommended products from /product/recommendProduct. After the base parseResponse has
 * run, the parsed List of Product is wrapped in a ProductInfo and set as the result.
 */
package com.dallelix.insurance.modules.appmain.requestitem;

import com.google.gson.reflect.TypeToken;
import com.dallelix.insurance.modules.appmain.jsonbean.ProductInfo;
import com.dallelix.insurance.modules.product.entry.Product;
import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.ApiResponse;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

/**
 * 投保推荐产品
 */
public class RecommendProductRequest extends BaseHttpTask {

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/product/recommendProduct";
    }

    @Override
    protected void parseResponse(ApiResponse response) throws JSONException {
        super.parseResponse(response);

        ProductInfo productInfo= new ProductInfo();

        /**
         * 解析产品信息
         */
        Type prodResult = new TypeToken<List<Product>>() {
        }.getType();
        // Parses the same way as BannerProductRequest: the data string must be a JSON array of
        // products, so two objects give a two-item list inside ProductInfo.
        List<Product> productList = com.minofen.appbasemodule.utils.JsonUtils.fromJson((String) response.getData(), prodResult);
        productInfo.setProducts(productList);

        response.setResult(productInfo);
    }
}
