/*
 * Runs the image picker once and post-processes the selection before handing it back. onCreate
 * starts the picker with the shared cache directory for camera photos. onActivityResult trims the
 * selection to the allowed count, crops copies if asked and copies the first image to a requested
 * path. It then returns the list, and it cancels when no images came back or a file step throws.
 * crop rewrites a file in place, and copy writes one file to another path.
 */
package com.dallelix.insurance.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.dallelix.insurance.imagepicker.config.ImagePickerConfigHolder;
import com.imnjh.imagepicker.SImagePicker;
import com.minofen.appbasemodule.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Answers action com.dallelix.insurance.imageselect.all: picks images with SImagePicker and returns
 * their paths as ArrayList<String> "file". Extras: image_max_count (at most that many), crop with
 * crop_image_width/crop_image_height (the centre in that shape, square when not given), path (the
 * first image is written there).
 */
public class ImageSelectActivity extends Activity {

    /**
     * The request code given to the picker; onActivityResult does not compare it.
     */
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity already has the picker on top, so it launches only on first
        // creation; otherwise a second picker would open.
        if (savedInstanceState == null) {
            SImagePicker.from(this)
                    .photoPath(ImagePickerConfigHolder.getInstance().getConfig().getCacheDir().getPath())
                    .showCamera(true)
                    .rowCount(4)
                    .forResult(REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker returns its choice under EXTRA_RESULT_SELECTION; no data or no list leads to
        // RESULT_CANCELED below.
        ArrayList<String> files = data == null ? null : data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
        Intent intent = getIntent();
        if (resultCode == RESULT_OK && files != null && !files.isEmpty()) {
            // Without the extra, every selected file is kept; 0 or a negative count still keeps
            // one. For example, 5 picked with a maximum of 3 keeps the first 3.
            int max = Math.max(1, intent.getIntExtra("image_max_count", files.size()));
            while (files.size() > max) {
                files.remove(files.size() - 1);
            }
            try {
                if (intent.getBooleanExtra("crop", false)) {
                    // Every copy in one pass shares this stamp, and the index keeps their names
                    // apart. The picked originals are never cropped, only the copies.
                    long stamp = System.currentTimeMillis();
                    for (int i = 0; i < files.size(); i++) {
                        String cropped = new File(ImagePickerConfigHolder.getInstance().getConfig().getCacheDir(),
                                "crop_" + stamp + "_" + i + ".jpg").getPath();
                        copy(files.get(i), cropped);
                        crop(cropped, intent.getIntExtra("crop_image_width", 0), intent.getIntExtra("crop_image_height", 0));
                        files.set(i, cropped);
                    }
                }
                // Runs after cropping, so the file written to path is the cropped one when crop is
                // set.
                String path = intent.getStringExtra("path");
                if (!StringUtils.isEmpty(path)) {
                    copy(files.get(0), path);
                    files.set(0, path);
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("file", files));
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    // Keeps the centre of the image in the shape width:height, scaled to that size when given
    private void crop(String file, int width, int height) throws IOException {
        // A file that cannot be decoded is left as copied, uncropped, with no error.
        Bitmap source = BitmapFactory.decodeFile(file);
        if (source == null) {
            return;
        }
        // Worked case: a 300x200 request gives ratio 1.5. On a 1000x1000 image that yields w=1000
        // and h=666, cut from y=167, then scaled to 300x200. With no size given, the largest
        // centred square is kept at its own size.
        float ratio = width > 0 && height > 0 ? (float) width / height : 1f;
        int w = Math.max(1, Math.min(source.getWidth(), (int) (source.getHeight() * ratio)));
        int h = Math.max(1, Math.min(source.getHeight(), (int) (w / ratio)));
        Bitmap bitmap = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private void copy(String from, String to) throws IOException {
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        // Both streams close even when a read or write throws; missing parent folders of the
        // target were created just above.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
