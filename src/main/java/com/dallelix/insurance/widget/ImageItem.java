/*
 * A tappable image slot that starts with a camera placeholder and a hidden close icon and loads a
 * chosen Uri through Fresco. Once the image has loaded while the view is enabled, the close icon
 * is shown. Taps on the image and on the close icon are forwarded with the item itself to an
 * OnItemActionListener, so a container can tell which slot was touched. If loading fails, the
 * placeholder comes back and the close icon is hidden.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.utils.ZALog;

public class ImageItem extends RelativeLayout {

    public SimpleDraweeView draweeView;
    public ImageView closeImage;
    private Uri imageUri;
    private OnItemActionListener listener;

    private DraweeListener controllerListener = new DraweeListener();

    public ImageItem(Context context) {
        super(context);
        init(context);
    }

    public ImageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * ButterKnife.bind must follow inflate, because it looks up the image and close views in the
     * inflated layout and assigns draweeView and closeImage, which are null before it.
     */
    private void init(Context context) {
        inflate(context, R.layout.item_work_log_add_image_layout, this);
        ButterKnife.bind(this);
        closeImage.setVisibility(GONE);
        draweeView.setImageResource(R.mipmap.work_log_add_camera);
    }

    /**
     * Bound as the image view's click handler; does nothing until a listener is set.
     */
    public void imageViewClick() {
        if (listener != null) {
            listener.onItemClick(this);
        }
    }

    /**
     * imageUri is stored before loading so the controller listener can check it. The decode is
     * resized to the layout params' width and height, so layout params must exist before this
     * call. setOldController lets Fresco reuse the view's current controller.
     */
    public void setImageUri(Uri uri) {
        this.imageUri = uri;
        int width = getLayoutParams().width;
        int height = getLayoutParams().height;
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        PipelineDraweeControllerBuilder draweeControllerBuilder =
                Fresco.newDraweeControllerBuilder();
        PipelineDraweeControllerBuilder builder =
                (PipelineDraweeControllerBuilder) draweeControllerBuilder
                .setOldController(draweeView.getController());
        AbstractDraweeController controller =
                builder.setControllerListener(controllerListener)
                        .setImageRequest(request)
                        .build();
        draweeView.setController(controller);
    }

    /**
     * The close icon shows only when a Uri has been set and visible is true.
     */
    public void setCloseVisible(boolean visible) {
        if (imageUri == null || !visible) {
            closeImage.setVisibility(GONE);
        } else {
            closeImage.setVisibility(VISIBLE);
        }
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void closeClick() {
        if (listener != null) {
            listener.onCloseClick(this);
        }
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public interface OnItemActionListener {
        void onItemClick(ImageItem item);
        void onCloseClick(ImageItem item);
    }

    /**
     * Fresco callbacks for the load started by setImageUri; they read imageUri and isEnabled from
     * the enclosing item.
     */
    class DraweeListener extends BaseControllerListener {

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            handleFinalImageSet(id, (ImageInfo) imageInfo, animatable);
        }

        public void handleFinalImageSet(
                String id,
                ImageInfo imageInfo,
                Animatable animatable) {
            ZALog.i("onFinalImageSet");
            // A disabled item does not show the close icon after loading.
            if (isEnabled()) {
                if (imageUri == null)
                    return;
                setCloseVisible(true);
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            ZALog.i("onFailure");
            // Restores the placeholder and hides the close icon; imageUri is left as it was.
            draweeView.setImageResource(R.mipmap.work_log_add_camera);
            setCloseVisible(false);
        }
    }
}
