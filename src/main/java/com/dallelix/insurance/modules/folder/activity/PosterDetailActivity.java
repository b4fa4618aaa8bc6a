/*
 * Shows the posters from the launch intent in a ViewPager and lets the user share or save the one
 * on screen. The PosterSharePresenter receives the start index and poster list, then calls back
 * setWaterMark and setImageList to build the pages. onClick turns each button into a share type
 * and passes the current page's bitmap to the presenter. showBackground runs on the first intent
 * and again on each new one, replacing the window background with a decoded screenshot file.
 */
package com.dallelix.insurance.modules.folder.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.modules.folder.FolderContract;
import com.dallelix.insurance.modules.folder.presenter.PosterSharePresenter;
import com.dallelix.insurance.webview.ZAWebView;
import com.dallelix.insurance.widget.ItemPosterView;
import com.cybelor.fosunhealth.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.List;

import rx.Observable;

/**
 * Posters of a web page (extras position, images), watermarked with the agent's name and mobile,
 * to share or save. A later intent with background and filePath puts the page's screenshot behind
 * them; the activity is singleTop, so it arrives in onNewIntent.
 */
public class PosterDetailActivity extends ActivityBase implements FolderContract.View2, View.OnClickListener {

    private FolderContract.Presenter presenter;
    private ViewPager viewPager;
    /**
     * Starts empty, so a click before setImageList finds no page and shows the loading message.
     */
    private ItemPosterView[] pages = new ItemPosterView[0];
    /**
     * Holds name then mobile. It is null until setWaterMark runs, so pages built before that
     * receive null.
     */
    private String[] waterMark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_detail);
        showActionBar(false);
        viewPager = (ViewPager) findViewById(R.id.poster_pager);
        for (int id : new int[]{R.id.poster_close, R.id.poster_wechat, R.id.poster_qq, R.id.poster_timeline, R.id.poster_save}) {
            findViewById(id).setOnClickListener(this);
        }
        // The presenter field is assigned only through setPresenter. The presenter constructor
        // must call it, or the start call below dereferences null.
        new PosterSharePresenter(this, getIntent().getIntExtra("position", 0),
                (List<ZAWebView.PosterInfo>) getIntent().getSerializableExtra("images"));
        presenter.start();
        // The launch intent can carry the background too, not only later intents.
        showBackground(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showBackground(intent);
    }

    private void showBackground(Intent intent) {
        String path = intent.getStringExtra("filePath");
        // Both extras are required: background must be true and filePath must be non-null.
        if (intent.getBooleanExtra("background", false) && path != null) {
            setWindowBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(path)));
        }
    }

    @Override
    public void onClick(View v) {
        int type;
        // Maps buttons to the share types defined in FolderContract: WeChat 1, QQ 2, moments 3,
        // save 4.
        switch (v.getId()) {
            case R.id.poster_wechat:
                type = 1;
                break;
            case R.id.poster_qq:
                type = 2;
                break;
            case R.id.poster_timeline:
                type = 3;
                break;
            case R.id.poster_save:
                type = 4;
                break;
            // The close button, and any other registered view, ends the activity without sharing.
            default:
                finish();
                return;
        }
        int position = viewPager.getCurrentItem();
        // The bounds check covers an empty or shorter page array. A null bitmap means the image
        // has not finished loading.
        Bitmap bitmap = position < pages.length ? pages[position].getBitmap() : null;
        if (bitmap == null) {
            showMessage("图片加载中，请稍候");
            return;
        }
        presenter.shareImage(type, bitmap, position);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setWaterMark(String name, String mobile) {
        waterMark = new String[]{name, mobile};
    }

    @Override
    public void setImageList(int index, String[] urls) {
        // Replaces every page. The watermark set earlier is passed to each new page before its
        // URL.
        pages = new ItemPosterView[urls.length];
        for (int i = 0; i < urls.length; i++) {
            pages[i] = new ItemPosterView(this);
            pages[i].setProcessParams(waterMark);
            pages[i].setImageUrl(urls[i]);
        }
        // The adapter reads the pages field, and a new adapter is set on each call, so the pager
        // always matches the latest array.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page view is its own key object, so identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Jumps to the requested poster; an index outside the range is left to ViewPager.
        viewPager.setCurrentItem(index);
    }

    @Override
    public Observable<Boolean> requestPermission() {
        // Emits whether the write-storage permission was granted, asking the user if needed.
        return new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public FolderContract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(FolderContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
