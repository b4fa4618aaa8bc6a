/*
 * Opens the image picker as soon as it is created, passing AnysignManager's path as the photo
 * path. It turns a successful pick into a SignatureData for whichever listener the manager holds
 * at that moment, delivering only the first selected path, in imagePath. The activity finishes
 * after every result, so a cancelled pick closes it without calling the listener.
 */
package com.dallelix.insurance.anysign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.imnjh.imagepicker.SImagePicker;

import java.util.List;

public class PhotoPickerActivity extends AppCompatActivity {

    /**
     * Request code matched in onActivityResult to recognise the picker's reply.
     */
    private static final int REQUEST_CODE_CHOOSE_IMAGE = 1023;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 打开图片选择器
        SImagePicker.from(this).photoPath(AnysignManager.getPath()).showCamera(true).rowCount(3).forResult(REQUEST_CODE_CHOOSE_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE_IMAGE && resultCode == Activity.RESULT_OK) {
            // Get the result list of select image paths
            List<String> imageList = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            deliverResult(imageList);
        }
        finish();
    }

    private void deliverResult(List<String> imageList) {
        AnysignManager.SignFinishListener signFinishListener = AnysignManager.getOnSignatureFinishListener();
        // Nothing is sent when the picker returned no paths, or when the listener was cleared by a
        // cancel or by destroy in the meantime.
        if (imageList != null && !imageList.isEmpty() && signFinishListener != null) {
            String image = imageList.get(0);
            AnysignManager.SignatureData data = new AnysignManager.SignatureData();
            data.imagePath = image;
            signFinishListener.onSignatureFinish(data);
        }
    }
}
