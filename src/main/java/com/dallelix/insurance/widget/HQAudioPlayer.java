package com.dallelix.insurance.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * HQVideoView for audio: the cover stays in place of a picture.
 */
public class HQAudioPlayer extends HQVideoView {

    public HQAudioPlayer(Context context) {
        super(context);
    }

    public HQAudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean showsVideo() {
        return false;
    }
}
