/*
 * Dialog built from dialog_sign that collects a remark and photos, with clicks routed through
 * onClick by view id. Bitmaps added with addPhoto become thumbnails in the photo row. Paths added
 * with addPhotoPath go into a separate list, and the two lists are not linked, so the host has to
 * keep them in step. The add-photo button only asks the host to supply a photo. Submit hands over
 * the remark text, and the host reads photos back through the getters.
 */
package com.dallelix.insurance.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallelix.insurance.util.DateUtils2;
import com.cybelor.fosunhealth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Make-up sign form: the day, a remark and the photos taken for it. Submit reports the remark and
 * leaves the dialog open; the host closes it once the sign went through.
 */
public class SignDialog extends Dialog implements View.OnClickListener {

    private TextView timeTextView;
    private EditText remarkEditText;
    private LinearLayout photosLayout;
    /**
     * The getters return both lists by reference, so changes the host makes to them show up here
     * too.
     */
    private List<Bitmap> photos = new ArrayList<>();
    private List<String> photoPaths = new ArrayList<>();
    private OnSubmitListener submitListener;
    private OnPhotoClickListener photoClickListener;

    public SignDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_sign);
        timeTextView = (TextView) findViewById(R.id.sign_time);
        remarkEditText = (EditText) findViewById(R.id.sign_remark);
        photosLayout = (LinearLayout) findViewById(R.id.sign_photos);
        findViewById(R.id.sign_add_photo).setOnClickListener(this);
        findViewById(R.id.sign_submit).setOnClickListener(this);
        findViewById(R.id.sign_cancel).setOnClickListener(this);
    }

    public void setSignTime(long time) {
        timeTextView.setText(getContext().getString(R.string.sign_date, DateUtils2.formatDate(time)));
    }

    /**
     * Stores the bitmap and inserts a thumbnail at index childCount - 1. With only the add button
     * present that index is 0; with two photos before the button it is 2. The new photo therefore
     * always lands directly before the button.
     */
    public void addPhoto(Bitmap bitmap) {
        photos.add(bitmap);
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        // Thumbnails are square, sized from the dimen64 resource, with a dimen10 gap to their
        // right.
        int size = getContext().getResources().getDimensionPixelSize(R.dimen.dimen64);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen10);
        // Photos go before the add button, which stays last.
        photosLayout.addView(imageView, photosLayout.getChildCount() - 1, params);
    }

    public void addPhotoPath(String path) {
        photoPaths.add(path);
    }

    public List<Bitmap> getPhotos() {
        return photos;
    }

    public List<String> getPhotoPaths() {
        return photoPaths;
    }

    public void setOnSubmitListener(OnSubmitListener listener) {
        this.submitListener = listener;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.photoClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Matched by id: cancel dismisses, add-photo calls its listener, and any other clicked
        // view, which is the submit button, reports the remark.
        if (v.getId() == R.id.sign_cancel) {
            dismiss();
        } else if (v.getId() == R.id.sign_add_photo) {
            if (photoClickListener != null) {
                photoClickListener.onPhotoClick();
            }
        } else if (submitListener != null) {
            // Submit does not dismiss, and the reported remark may be an empty string.
            submitListener.onSubmit(remarkEditText.getText().toString());
        }
    }

    public interface OnSubmitListener {
        void onSubmit(String remark);
    }

    public interface OnPhotoClickListener {
        void onPhotoClick();
    }
}
