/*
 * Feedback form with a text field and up to five images. selectedImages holds the chosen image
 * paths, and refreshImages rebuilds a row of ImageItem tiles from it, plus one empty tile while
 * fewer than five are chosen. Tapping a tile opens an image picker through an implicit intent
 * limited to this package, and the returned "file" paths replace the tapped tile's image. Closing
 * a tile removes its path and its view. Submit is wired by the binding class and hands the text
 * and the path set to the presenter.
 */
package com.dallelix.insurance.modules.appmain.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.UrlResolver;
import com.dallelix.insurance.modules.appmain.AppMainContract.MenuResetPresenter;
import com.dallelix.insurance.modules.appmain.AppMainContract.MenuResetView;
import com.dallelix.insurance.modules.appmain.presenter.FeedbackPresenterImpl;
import com.dallelix.insurance.widget.ImageItem;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class FeedbackActivity extends ActivityBase implements MenuResetView, ImageItem.OnItemActionListener {

    LinearLayout feedbackImageLayout;

    TextView feedbackSubmitButton;

    TextView imageTextView;

    EditText feedbackTextView;

    /**
     * A HashSet keeps no order, so tile order follows set iteration, and a path picked twice
     * counts once.
     */
    Set<String> selectedImages = new HashSet<>();
    /**
     * Remembers the tapped tile so onActivityResult knows whose image to replace.
     */
    private ImageItem currentImageItem;

    private MenuResetPresenter presenter;

    ActionBarPanel.Panel actionPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        showActionBar(true);
        setActionBarTitle("意见反馈");
        setActionBarPanel();

        new FeedbackPresenterImpl(this);

        reset();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false and the base handling is skipped; only back does anything, and
        // that is to finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    public void setActionBarPanel() {
        actionPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        Drawable drawableBtn = getResources().getDrawable(R.mipmap.icon_back);
        actionPanel.addItem(drawableBtn, "返回");
        actionPanel.setItemVisible(0, true);
        setActionBarPanel(actionPanel, null, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel panel, View view, int i) {
                if (panelType == ActionBarPanel.PanelType.LEFT && i == 0) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onItemClick(ImageItem imageItem) {
        Intent intent = new Intent("com.dallelix.insurance.imageselect.all");
        intent.setPackage(getPackageName());

        // With three images selected, tapping the empty tile allows 2 more, while tapping a filled
        // tile allows 3, because that tile's image is removed when the result comes back.
        int imageMaxCount = 5 - selectedImages.size();
        if (imageItem.getImageUri() != null) { // reserve replace count.
            imageMaxCount += 1;
        }
        intent.putExtra("image_max_count", imageMaxCount);
        // Request code 1 is not checked in onActivityResult.
        startActivityForResult(intent, 1);
        currentImageItem = imageItem;
    }

    @Override
    public void onCloseClick(ImageItem imageItem) {
        removeImage(imageItem.getImageUri());
        feedbackImageLayout.removeView(imageItem);
        // An empty tile is added only if none remains, that is when every child is a filled tile.
        // With 5 images in 5 tiles, closing one leaves 4 and 4, so an empty tile is added; with 3
        // images plus an empty tile, closing one leaves 2 and 3, so nothing is added.
        if (selectedImages.size() < 5 && feedbackImageLayout.getChildCount() == selectedImages.size()) {
            addImageItem(null);
        }
        updateImageCount();
    }

    private void removeImage(final Uri uri) {
        // The set is copied into an array first, so removing entries while they are emitted does
        // not iterate over a set that is changing.
        final int size = selectedImages.size();
        String[] arr = new String[size];
        if (size > 0) {
            selectedImages.toArray(arr);
        }

        Observable.from(arr)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        // Each stored path is turned into a file Uri and compared with the tile's
                        // Uri; the null Uri of an empty tile matches nothing.
                        Uri uri2 = Uri.fromFile(new File(s));
                        return uri2.equals(uri);
                    }
                }).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                removePath(s);
            }

            public void removePath(String s) {
                selectedImages.remove(s);
            }
        });

    }

    @Override
    public void setPresenter(MenuResetPresenter presenter) {
        this.presenter = presenter;
        this.presenter.start();
    }

    @Override
    public void showDialog(boolean isActive) {
        showProgressDialog(isActive);
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void reset() {
        selectedImages.clear();
        feedbackTextView.setText("");
        refreshImages();
    }

    public void submitFeedback() {
        // Passes the live selection set together with the current text.
        presenter.saveSelection(feedbackTextView.getText().toString(), selectedImages);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled pick leaves the selection unchanged. data is
        // expected to carry the "file" list.
        if (resultCode == RESULT_OK) {
            ArrayList<String> list = data.getStringArrayListExtra("file");
            // The tapped tile's old image is removed before the new paths are added; for an empty
            // tile the Uri is null, so nothing is removed.
            removeImage(currentImageItem.getImageUri());
            selectedImages.addAll(list);
            refreshImages();
        }
    }

    private void refreshImages() {
        // Tiles are always rebuilt from scratch out of selectedImages.
        feedbackImageLayout.removeAllViews();
        int size = selectedImages.size();
        String[] arr = new String[size];
        if (!selectedImages.isEmpty()) {
            selectedImages.toArray(arr);
        }

        // Empty paths map to null, existing files to file Uris, and anything else to the Uri
        // parsed from UrlResolver.resolveUrl. The emission is synchronous, so the image tiles are
        // added before the empty tile below.
        Observable.from(arr)
                .map(new Func1<String, Uri>() {
                    @Override
                    public Uri call(String s) {
                        return toUri(s);
                    }

                    public Uri toUri(String path) {
                        if (TextUtils.isEmpty(path)) {
                            return null;
                        }
                        File f = new File(path);
                        if (f.exists()) {
                            return Uri.fromFile(f);
                        }
                        return Uri.parse(UrlResolver.resolveUrl(path));
                    }
                }).subscribe(new Subscriber<Uri>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Uri uri) {
                onUriMapped(uri);
            }

            public void onUriMapped(Uri uri) {
                addImageItem(uri);
            }
        });

        // empty slot for adding another image
        if (size < 5) {
            addImageItem(null);
        }
        updateImageCount();
    }

    private void updateImageCount() {
        imageTextView.setText("上传图片(" + selectedImages.size() + "/5)");
    }

    /**
     * Adds a square dimen70 tile with a dimen10 right margin. A null uri gives an empty tile with
     * no close button.
     */
    private ImageItem addImageItem(Uri uri) {
        int size = getResources().getDimensionPixelSize(R.dimen.dimen70);
        ImageItem imageItem = new ImageItem(this);
        imageItem.setOnItemActionListener(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen10);
        feedbackImageLayout.addView(imageItem, layoutParams);
        if (uri != null) {
            imageItem.setImageUri(uri);
            imageItem.setCloseVisible(true);
        }
        return imageItem;
    }

    @Override
    public MenuResetPresenter getPresenter() {
        return presenter;
    }
}
