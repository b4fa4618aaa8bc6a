// Stand-in for the image picker's configuration (the system picker needs none of it).
package com.imnjh.imagepicker;

import android.content.Context;

public class PickerConfig {
    /**
     * Nothing in this stub reads these fields, while the library's picker uses them for its
     * toolbar and thumbnails.
     */
    Context appContext;
    int toolbarColor;
    ImageLoader imageLoader;

    public static class Builder {
        private final PickerConfig config = new PickerConfig();

        public Builder setAppContext(Context appContext) {
            config.appContext = appContext;
            return this;
        }

        public Builder setToolbaseColor(int color) {
            config.toolbarColor = color;
            return this;
        }

        public Builder setImageLoader(ImageLoader imageLoader) {
            config.imageLoader = imageLoader;
            return this;
        }

        public PickerConfig build() {
            return config;
        }
    }
}
