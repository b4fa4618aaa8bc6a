/*
 * JSON bean of one activity, filled as a list by ActiveDetailListRequest.
 */
package com.dallelix.insurance.modules.customercenter.jsonbean;

import com.dallelix.insurance.appbase.UrlResolver;

import java.util.List;

/**
 * An activity with the customers it brought in.
 */
public class ActiveDetail {
    public String id;
    public String name;
    public String description;
    public String imageUrl;
    public List<ActiveCustomer> customerList;

    /**
     * Resolves the stored imageUrl through UrlResolver on every call; the raw field is left as
     * received.
     */
    public String getImageUrl() {
        return UrlResolver.resolveUrl(imageUrl);
    }
}
