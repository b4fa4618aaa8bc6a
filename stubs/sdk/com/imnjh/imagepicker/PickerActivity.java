// Stand-in for the image picker's screen: opens the system image chooser and returns the chosen image as a file path.
package com.imnjh.imagepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PickerActivity extends Activity {
    static final String EXTRA_PHOTO_PATH = "photo_path";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                        .addCategory(Intent.CATEGORY_OPENABLE), REQUEST_PICK);
            } catch (ActivityNotFoundException e) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = getIntent().getStringExtra(EXTRA_PHOTO_PATH);
            File dir = path != null ? new File(path) : getCacheDir();
            // Only one image comes back, copied to a new file named .jpg whatever its format,
            // while the library's own grid lets the user pick several.
            File file = new File(dir, "picked_" + System.currentTimeMillis() + ".jpg");
            dir.mkdirs();
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                ArrayList<String> selection = new ArrayList<>();
                selection.add(file.getPath());
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_RESULT_SELECTION", selection));
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }
}
