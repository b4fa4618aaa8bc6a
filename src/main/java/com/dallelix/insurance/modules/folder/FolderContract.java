package com.dallelix.insurance.modules.folder;

import android.content.Context;
import android.graphics.Bitmap;

import com.dallelix.insurance.BasePresenter;
import com.dallelix.insurance.BaseView;

import rx.Observable;

/**
 * The poster share screen and its presenter.
 */
public interface FolderContract {

    interface Presenter extends BasePresenter {
        /**
         * type 1 WeChat friend, 2 QQ, 3 WeChat moments, 4 save to the gallery; position is the
         * poster's index.
         */
        void shareImage(int type, Bitmap bitmap, int position);
    }

    interface View2 extends BaseView<Presenter> {
        Context getContext();

        void setWaterMark(String name, String mobile);

        void setImageList(int index, String[] urls);

        /**
         * Emits true when the gallery may be written.
         */
        Observable<Boolean> requestPermission();

        void showMessage(String message);
    }
}
