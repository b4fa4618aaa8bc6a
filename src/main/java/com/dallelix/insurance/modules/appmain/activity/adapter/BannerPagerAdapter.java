/*
 * Feeds a ViewPager banner with one page per Product. Each page loads the product's image through
 * UrlResolver and, when tapped, opens the product's detail URL through ArticleNavigator. Before
 * opening, the server base URL is put in front of any link that is not absolute. Calling
 * setProducts triggers notifyDataSetChanged, which sets a counter so that getItemPosition reports
 * the current pages as gone and the pager rebuilds them.
 */
package com.dallelix.insurance.modules.appmain.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelix.insurance.appbase.ServerUrls;
import com.dallelix.insurance.appbase.UrlResolver;
import com.dallelix.insurance.modules.product.entry.Product;
import com.dallelix.insurance.util.ArticleNavigator;
import com.cybelor.fosunhealth.R;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private final LayoutInflater inflater;
    List<Product> products = new ArrayList<>();
    /**
     * Counts how many more getItemPosition calls should answer POSITION_NONE. It is set to the
     * page count on each data change and counted down to zero.
     */
    private int pendingRefreshCount = 0;
    private Activity activity;

    public BannerPagerAdapter(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.fragement_head_item, container, false);
        SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.image);
        // If a product has no image URL, its page keeps whatever the layout shows by default.
        if(products != null && products.get(position).getImgUrl() != null && !"".equals(products.get(position).getImgUrl())) {
            image.setImageURI(Uri.parse(UrlResolver.resolveUrl(products.get(position).getImgUrl())));
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed when the page is built, but the list is read at tap time,
                // so after setProducts a tap reads the new list at that index.
                if(products != null && products.get(position) != null && products.get(position).getDetailUrl() != null) {
                    String url = products.get(position).getDetailUrl();

                    if(url != null && !"".equals(url)) {
                        ArticleNavigator.open(activity, resolveUrl(url), null, null, products.get(position));
                    }
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setProducts(List<Product> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    /**
     * Relative links get the server base URL in front. Anything starting with "http", which also
     * covers "https", passes through unchanged; for example "/detail/7" becomes the base URL
     * followed by "/detail/7".
     */
    private String resolveUrl(String url) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            sb.append(ServerUrls.getBaseUrl());
        }
        sb.append(url);
        return sb.toString();
    }

    @Override
    public void notifyDataSetChanged() {
        // The counter must be set before the superclass call, because the ViewPager queries
        // getItemPosition for each current page during that call. With 3 products, the next 3
        // queries return POSITION_NONE, so every page is destroyed and built again from the new
        // data.
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            return POSITION_NONE;
        }
        // Once the counter reaches zero, the default answer applies and existing pages stay in
        // place.
        return super.getItemPosition(object);
    }
}
