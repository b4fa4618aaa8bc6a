/*
 * Fetches the products linked to the carousel banners and returns them wrapped in a ProductInfo.
 * The base class builds the call from buildUrl and addPagingParams. After the base parseResponse
 * runs, the data string is read as a JSON array of Product and set as the response result.
 */
package com.dallelix.insurance.modules.appmain.requestitem;

import com.google.gson.reflect.TypeToken;
import com.dallelix.insurance.modules.appmain.jsonbean.ProductInfo;
import com.dallelix.insurance.modules.product.entry.Product;
import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.net.NameValuePair;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

/**
 * 轮播图关联产品
 */
public class BannerProductRequest extends BaseHttpTask {


    public BannerProductRequest() {
    }

    @Override
    protected String buildUrl(String baseUrl) {
        return baseUrl + "/product/bannerProduct";
    }

    @Override
    protected void addPagingParams(List<NameValuePair> params) {
        super.addPagingParams(params);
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
        // getData is cast to String, so the data must be the raw JSON text; for example, an array
        // of two product objects yields a two-item list.
        List<Product> productList = com.minofen.appbasemodule.utils.JsonUtils.fromJson((String) response.getData(), prodResult);
        productInfo.setProducts(productList);

        response.setResult(productInfo);
    }
}
