/*
 * Shows the image at the launching intent's data uri in an ImageView that fills the screen on
 * black, built in code with no layout file.
 */
package com.dallelix.insurance.imagepicker;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Answers action com.dallelix.insurance.imageview: shows the image of the intent's data uri.
 */
public class ImageViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setImageURI(getIntent().getData());
        setContentView(imageView);
    }
}
