/*
 * Shows one menu entry as an icon plus a title, inflated from a layout whose children are bound
 * into menuIconView and textView. Fallback icon and title come from the XML icon and title
 * attributes. setItem stores a MenuItem and redraws. Items of the native icon type use a drawable
 * resource id derived from the item's URL. Other items load the URL through a Fresco controller
 * whose ImageListener logs the final image or the failure. With a null item the view shows the XML
 * fallback values instead.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dallelix.insurance.modules.appmain.jsonbean.MenuItem;
import com.dallelix.insurance.util.ResourceUtil;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.utils.ZALog;

public class MenuView extends ConstraintLayout{
    SimpleDraweeView menuIconView;
    TextView textView;
    private static String TAG = MenuView.class.getSimpleName();
    /**
     * Read by position in initView: index 0 gives the icon resource and index 3 the title.
     */
    private final static int[] ATTRS = {
            android.R.attr.icon,
            android.R.attr.textSize,
            android.R.attr.textColor,
            android.R.attr.title};
    private int iconRes;
    private String title;
    private MenuItem item;
    public MenuView(Context context) {
        super(context);
        initView(context, null);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        // Binding must follow inflation because it looks up the inflated children by id. Without
        // attributes the fallback icon stays 0 and the title stays null.
        inflate(context, R.layout.view_menu_layout, this);
        ButterKnife.bind(this);
        if(attributeSet == null) {
            return;
        }
        // The TypedArray is recycled once both values have been copied into fields.
        TypedArray ta = context.obtainStyledAttributes(attributeSet,
                ATTRS);
        iconRes = ta.getResourceId(0, 0);
        title = ta.getString(3);
        ta.recycle();
    }

    public MenuItem getItem() {
        return item;
    }

    public void setItem(MenuItem item) {
        this.item = item;
        updateView();
    }

    /**
     * This is the only place the attribute fallbacks are applied, so they appear only after
     * setItem has been called with null.
     */
    private void updateView() {
        if(item != null) {
            Log.i(TAG, "updateIcon\ticonUrl:" + item.getUrl());
            // For the native icon type, ResourceUtil turns the URL string into a drawable resource
            // id instead of loading it over the image pipeline.
            if(MenuItem.Companion.getNativeType().equals(item.getIconType())) {
                int res = ResourceUtil.getDrawableResId(item.getUrl());
                menuIconView.setActualImageResource(res);
            }else {
                Uri uri = Uri.parse(item.getUrl());
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
                // Passing the old controller lets Fresco reuse it when the view is given a new
                // item. The listener only logs the outcome.
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(menuIconView.getController())
                        .setControllerListener(new ImageListener())
                        .setImageRequest(request).build();
                menuIconView.setController(controller);
            }
            textView.setText(item.getTitle());
        }else {
            textView.setText(title);
            menuIconView.setActualImageResource(iconRes);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = getMeasuredHeight();
    }

    /**
     * Static, so it keeps no reference to a MenuView. It reports success through ZALog and failure
     * through Log.e with the throwable.
     */
    public static class ImageListener extends BaseControllerListener<ImageInfo>{
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            logFinalImageSet(id, imageInfo, animatable);
        }

        public void logFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
            ZALog.i(TAG, "onFinalImageSet");
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            Log.e(TAG, "onFailure\tid:" + id, throwable);
        }
    }
}
