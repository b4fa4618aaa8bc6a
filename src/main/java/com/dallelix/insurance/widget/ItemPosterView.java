/*
 * Loads a poster image URL through Fresco with a postprocessor that, once the image is decoded,
 * adds a watermark built from processParams and keeps the result in a weak reference. getBitmap
 * returns that processed bitmap. When it has been collected or never produced, getBitmap takes the
 * URL's bitmap from BitmapCacheManager and watermarks it again. processParams is read when the
 * postprocessor runs, so it must be set before the image finishes loading to affect that result.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.dallelix.insurance.util.BitmapUtil2;
import com.dallelix.insurance.util.BitmapCacheManager;
import com.cybelor.fosunhealth.R;

import java.lang.ref.WeakReference;

public class ItemPosterView extends ConstraintLayout {

    /**
     * Package-private so the binding class can assign it during ButterKnife.bind in init.
     */
    SimpleDraweeView simpleDraweeView;

    private String imageUrl;
    private ImageRequest request;
    /**
     * Weak, so holding it does not keep the bitmap alive, and getBitmap must cope with it emptying
     * at any time.
     */
    private WeakReference<Bitmap> cachedBitmap;
    private String[] processParams;

    // 图片加载后进行后处理，并缓存处理后的bitmap
    private Postprocessor postprocessor = new BasePostprocessor() {
        @Override
        public void process(Bitmap bitmap) {

            Bitmap processed = applyPostprocess(bitmap);
            // Each processed load replaces the reference, so after a new URL it points at the
            // latest image.
            cachedBitmap = new WeakReference<Bitmap>(processed);
        }
    };

    public ItemPosterView(Context context) {
        super(context);
        init(context);
    }

    public ItemPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ItemPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.item_poster_layout, this);
        ButterKnife.bind(this);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        // The request is rebuilt for every URL; setOldController reuses the view's controller, and
        // tap-to-retry lets a failed load restart on touch.
        request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                .setPostprocessor(postprocessor)
                .build();

        AbstractDraweeController controller = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setOldController(simpleDraweeView.getController())
                .setTapToRetryEnabled(true))
                .setImageRequest(request)
                .build();
        simpleDraweeView.setController(controller);
    }

    public void setProcessParams(String[] params) {
        this.processParams = params;
    }

    private Bitmap applyPostprocess(Bitmap bitmap) {
        // Null params leave the bitmap without a watermark; a bitmap not loaded yet stays null.
        return processParams != null && bitmap != null ? BitmapUtil2.addWatermark(bitmap, processParams)
                : bitmap;
    }

    public Bitmap getBitmap() {

        if (cachedBitmap != null && cachedBitmap.get() != null) {
            return cachedBitmap.get();
        }
        // The fallback runs the watermark again on every call that reaches it; if the cache gives
        // null for imageUrl, null is returned.
        return applyPostprocess(BitmapCacheManager.getInstance(getContext()).getBitmap(imageUrl));
    }
}
