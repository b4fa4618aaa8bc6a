/*
 * Adapts a list of Product entries to ListView rows that show an image, a name, a description and
 * a strip of tags. Rows are recycled through a ProductViewHolder stored as the view's tag. The tag
 * strip is rebuilt from the product's label, which is split on ':' into one tag view per part.
 * setProducts refreshes only when the new list holds different ids from the current one. That
 * check sorts both lists in place by id, using this adapter as the Comparator.
 */
package com.dallelix.insurance.modules.appmain.activity.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelix.insurance.modules.product.entry.Product;
import com.cybelor.fosunhealth.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProductListAdapter extends BaseAdapter implements Comparator {

    private List<Product> products = new ArrayList<>();

    private LayoutInflater inflater;

    public ProductListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder productViewHolder;
        // A new row is inflated and its child views are found once. A recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            productViewHolder = new ProductViewHolder();
            convertView = inflater.inflate(R.layout.product_item, null);
            productViewHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.productImageView);
            productViewHolder.nameView = (TextView) convertView.findViewById(R.id.productNameTextView);
            productViewHolder.descView = (TextView) convertView.findViewById(R.id.productDescTextView);
            productViewHolder.tagLayout = (LinearLayout) convertView.findViewById(R.id.productTagLayout);
            convertView.setTag(productViewHolder);
        } else {
            productViewHolder = (ProductViewHolder) convertView.getTag();
        }
        if(products != null && products.size() != 0) {
            productViewHolder.image.setImageURI(Uri.parse(products.get(position).getImgUrl()));
            productViewHolder.nameView.setText(products.get(position).getName());
            productViewHolder.descView.setText(products.get(position).getDescription());
            try {
                String labelString = products.get(position).getLabel();
                // Clearing first stops tags left on a recycled row from showing for the new
                // product.
                productViewHolder.tagLayout.removeAllViews();
                if (labelString != null) {
                    // A label "A:B:C" gives three tag views. Every tag after the first gets a left
                    // margin of the feedback_image_m dimension.
                    String[] labels = labelString.split(":");
                    productViewHolder.tagLayout.removeAllViews();
                    //---- 动态添加标签文字
                    for ( int i=0; i<labels.length ; i++) {
                        TextView valueTV = (TextView) inflater.inflate(R.layout.view_product_tag, null);
                        valueTV.setText(labels[i]);

                        LinearLayout.LayoutParams childLP = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        if(i > 0) {
                            childLP.setMargins(dimenToPixels(convertView,R.dimen.feedback_image_m), 0, 0, 0);
                        }
                        productViewHolder.tagLayout.addView(valueTV, childLP);
                    }
                }
            }catch (Exception e) {

            }
        }
        return convertView;
    }

    class ProductViewHolder {
        public SimpleDraweeView image;
        public TextView nameView;
        public TextView descView;
        public LinearLayout tagLayout;
    }

    /**
     * The second argument is a dimension resource id, not a pixel count, and the float from
     * getDimension is truncated to an int.
     */
    public int dimenToPixels(View view, int pixels) {
        float f = view.getResources().getDimension(pixels);
        return (int) f;
    }

    public void setProducts(List<Product> products) {
        if (!hasChanged(products)) {
            return;
        }
        this.products = products;
        notifyDataSetChanged();
    }

    /**
     * Returns false for the same list object or when both lists are null or empty. Returns true
     * when only one side is empty or the sizes differ. Otherwise both lists are sorted by id and
     * compared pair by pair, so ids {3,1} against {1,3} count as unchanged and no refresh happens.
     * Changes to other fields of products with matching ids are not detected.
     */
    private boolean hasChanged(List<Product> products) {
        if (this.products == products) {
            return false;
        }
        if (isNullOrEmpty(this.products) && isNullOrEmpty(products)) {
            return false;
        }
        if (isNullOrEmpty(this.products) && !isNullOrEmpty(products)) {
            return true;
        }
        if (!isNullOrEmpty(this.products) && isNullOrEmpty(products)) {
            return true;
        }
        if (this.products.size() != products.size()) {
            return true;
        }
        // Sorting reorders both the adapter's list and the caller's list, which also changes the
        // order in which rows are shown.
        Collections.sort(this.products, this);
        Collections.sort(products, this);
        int size = this.products.size();
        for (int i = 0; i < size; i++) {
            Product left = this.products.get(i);
            Product right = products.get(i);
            if (!left.getId().equals(right.getId())) {
                return true;
            }
        }
        return false;
    }

    private boolean isNullOrEmpty(List<Product> products) {
        return products == null || products.isEmpty();
    }

    @Override
    public int compare(Object o1, Object o2) {
        Product p1 = (Product) o1;
        Product p2 = (Product) o2;
        return compareById(p1, p2);
    }

    /**
     * Ids must be non-null, and the order is the natural order of the id type.
     */
    public int compareById(Product p1, Product p2) {
        return p1.getId().compareTo(p2.getId());
    }
}
