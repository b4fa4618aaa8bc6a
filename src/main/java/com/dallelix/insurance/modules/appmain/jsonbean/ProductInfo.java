/*
 * Holds the product list, read back from SecureCache under the class name as key. Neither get()
 * nor getProducts() returns null, since each substitutes a new empty object or list.
 */
package com.dallelix.insurance.modules.appmain.jsonbean;

import com.dallelix.insurance.appbase.SecureCache;
import com.dallelix.insurance.modulebase.DataBaseItem;
import com.dallelix.insurance.modules.product.entry.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品列表
 */
public class ProductInfo extends DataBaseItem {

  private static final String CACHE_KEY = ProductInfo.class.getName();

  private List<Product> products;

  public static ProductInfo get() {
    ProductInfo productInfo = (ProductInfo) SecureCache.instance.getCache("", CACHE_KEY);
    return productInfo == null ? new ProductInfo() : productInfo;
  }

  public List<Product> getProducts() {
    // When products is null, each call returns a new empty list, so items added to it are not
    // stored in this object.
    return products == null ? new ArrayList<>() : products;
  }

  public void setProducts(List<Product> products) {
    this.products = products;
  }
}
