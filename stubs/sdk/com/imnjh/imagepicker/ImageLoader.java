// Stand-in for the image picker's image-loader hook.
package com.imnjh.imagepicker;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {
    void bindImage(ImageView image, Uri uri, int width, int height);

    void bindImage(ImageView image, Uri uri);

    ImageView createImageView(Context context);

    ImageView createFakeImageView(Context context);
}
