// Stand-in for the image picker: the system's image chooser picks, PickerActivity hands back the file path.
package com.imnjh.imagepicker;

import android.app.Activity;
import android.content.Intent;

public class SImagePicker {
    private static PickerConfig config;
    private final Activity activity;
    private String photoPath;

    private SImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static void init(PickerConfig pickerConfig) {
        config = pickerConfig;
    }

    public static SImagePicker from(Activity activity) {
        return new SImagePicker(activity);
    }

    // The folder the chosen image is copied to.
    public SImagePicker photoPath(String path) {
        photoPath = path;
        return this;
    }

    // The system chooser offers its own sources and grid.
    public SImagePicker showCamera(boolean show) {
        return this;
    }

    public SImagePicker rowCount(int count) {
        return this;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(new Intent(activity, PickerActivity.class)
                .putExtra(PickerActivity.EXTRA_PHOTO_PATH, photoPath), requestCode);
    }
}
