/*
 * Image loader for the image picker, backed by Fresco. Creating a loader initializes Fresco for
 * the whole process: an OkHttp network stack, downsampling, and a disk cache in the picker's
 * configured cache directory. Views come from createImageView or createFakeImageView as
 * SimpleDraweeViews. bindImage then attaches a controller that loads the URI, resized when a size
 * is given. The fake view uses CenterScaleType, which fits the image inside the view and centres
 * it.
 */
package com.dallelix.insurance.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dallelix.insurance.imagepicker.config.ImagePickerConfigHolder;
import com.imnjh.imagepicker.ImageLoader;

import okhttp3.OkHttpClient;

public class FrescoImageLoader implements ImageLoader {

    public FrescoImageLoader(Context context){
        initFresco(context);
    }

    /**
     * The disk cache directory comes from ImagePickerConfigHolder, so that config must be set up
     * before this loader is created.
     */
    private void initFresco(Context context){
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(ImagePickerConfigHolder.getInstance().getConfig().getCacheDir())
                .build();

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        OkHttpClient client = clientBuilder.build();
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(context, client)
                .setDownsampleEnabled(true)
                .setMainDiskCacheConfig(diskCacheConfig)
                .build();
        // Every new FrescoImageLoader calls Fresco.initialize again with this configuration.
        Fresco.initialize(context, config);
    }

    @Override
    public void bindImage(ImageView image, Uri uri, int width, int height) {
        // The view must be a DraweeView, such as those made by createImageView and createFakeImageView. Any
        // other ImageView throws ClassCastException.
        DraweeView draweeView = (DraweeView) image;
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Resizing happens only when both sizes are positive. The two-argument bindImage passes 0, 0, so
        // those images load at full size.
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        ImageRequest request = builder.build();
        // Passing the old controller lets Fresco reuse it when the view is rebound, for example a
        // recycled list cell.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController()).setImageRequest(request).build();
        draweeView.setController(controller);
    }

    @Override
    public void bindImage(ImageView image, Uri uri) {
        bindImage(image,uri,0,0);
    }

    @Override
    public ImageView createImageView(Context context) {
        return new SimpleDraweeView(context);
    }

    /**
     * Unlike createImageView, this view scales images with CenterScaleType.
     */
    @Override
    public ImageView createFakeImageView(Context context) {
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        imageView.getHierarchy().setActualImageScaleType(CenterScaleType.instance);
        return imageView;
    }

    /**
     * Fits the image whole inside the parent and centres it, using the smaller of the two scale
     * factors.
     */
    public static class CenterScaleType extends ScalingUtils.AbstractScaleType {
        public static final ScalingUtils.ScaleType instance = new CenterScaleType();

        @Override
        public void getTransformImpl(Matrix outTransform, Rect parentRect, int childWidth, int childHeight, float focusX, float focusY, float scaleX, float scaleY) {
            float scale = Math.min(scaleX, scaleY);
            // For a 200x100 parent at the origin and a 100x100 image, scaleX is 2 and scaleY is 1,
            // so scale is 1, dx is (200 - 100) / 2 = 50 and dy is 0.
            float dx = parentRect.left + (parentRect.width() - childWidth * scale) * 0.5f;
            float dy = parentRect.top + (parentRect.height() - childHeight * scale) * 0.5f;
            outTransform.setScale(scale, scale);
            // Adding 0.5 before the int cast rounds non-negative offsets to the nearest whole
            // pixel.
            outTransform.postTranslate((int)(dx + 0.5f), (int)(dy + 0.5f));
        }
    }

}
