/*
 * Drives a poster viewer: it gives the view a list of poster image URLs with a watermark, then
 * acts on share or save requests for the bitmap being shown. start must run first, because it
 * loads the account and builds the URL array from the poster list. Positions in that array match
 * positions in the list, and shareImage uses that position to find the poster being shared. A
 * share goes to one of two share-helper targets or to QQ, and each reported success leads to
 * recordShare, which fetches the account and posts a share record for that poster. Saving asks the
 * view for permission, writes the bitmap to DCIM off the main thread, adds it to the gallery and
 * reports the outcome.
 */
package com.dallelix.insurance.modules.folder.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.folder.FolderContract;
import com.dallelix.insurance.modules.folder.data.FolderDataSource;
import com.dallelix.insurance.modules.mydata.jsonbean.AccountInfo;
import com.dallelix.insurance.util.BitmapCacheManager;
import com.dallelix.insurance.util.BitmapUtil2;
import com.dallelix.insurance.util.QQShareUtil;
import com.dallelix.insurance.util.ResultSender;
import com.dallelix.insurance.webview.ZAWebView.PosterInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.minofen.appbasemodule.utils.ZALog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Subscriber;

public class PosterSharePresenter implements FolderContract.Presenter {

    private static final String TAG = PosterSharePresenter.class.getSimpleName();

    private FolderContract.View2 view;
    /**
     * Posters supplied by the caller; may be null, which buildImageUrls treats as an empty list.
     */
    private List<PosterInfo> posters;
    /**
     * Filled by buildImageUrls during start; index i holds the url of posters.get(i).
     */
    private String[] imageUrls;
    /**
     * Position the view is told to show first when the image list is set.
     */
    private int imageIndex;
    private BitmapCacheManager shareHelper;
    private FolderDataSource moduleData;
    private AccountInfo accountInfo;


    /**
     * Registers itself with the view, then looks up the folder module's data source by module
     * name; that data source serves both the account lookup and the share record post in
     * recordShare.
     */
    public PosterSharePresenter(FolderContract.View2 view, int imageIndex, List<PosterInfo> posters) {
        this.view = view;
        this.imageIndex = imageIndex;
        this.posters = posters;
        shareHelper = BitmapCacheManager.getInstance(view.getContext());
        view.setPresenter(this);
        moduleData = (FolderDataSource) HQAppManager.getModuleDataControl("folder_module");
    }

    @Override
    public void start() {
        // AccountInfo.get() must return non-null here, since its user name and mobile feed the
        // watermark two lines below.
        accountInfo = AccountInfo.get();
        buildImageUrls();
        view.setWaterMark("示例保险  " + accountInfo.getUserName(), accountInfo.getMobile());
        // imageUrls must be built before this call, which is why buildImageUrls runs first.
        view.setImageList(imageIndex, imageUrls);
    }

    private void buildImageUrls() {
        // Example: 3 posters give a 3-element array in list order; a null list gives an empty
        // array, so the view receives no images.
        int size = posters == null ? 0 : posters.size();
        imageUrls = new String[size];
        for (int i = 0; i < size; i++) {
            PosterInfo poster = posters.get(i);
            imageUrls[i] = poster.url;
        }
    }

    @Override
    public void shareImage(int type, Bitmap bm, int position) {
        PosterInfo posterInfo;
        // A position at or beyond the list size falls back to an empty PosterInfo, so any share
        // record sent later carries that object's default type, subType and adId.
        if (posters != null && posters.size() > position) {
            posterInfo = posters.get(position);
        } else {
            posterInfo = new PosterInfo();
        }
        // 1 and 3 share through the share helper (target 0 and 1), 2 shares to QQ, 4 saves to the gallery
        switch (type) {
            case 1:
                shareImage(0, bm, posterInfo);
                break;
            case 2:
                // The view's context must be an Activity for this cast. Only onComplete records
                // the share; errors and cancels are dropped without a record.
                QQShareUtil.shareBitmapToQQ((Activity) view.getContext(), bm, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        recordShare(posterInfo);
                    }

                    @Override
                    public void onError(UiError uiError) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case 3:
                shareImage(1, bm, posterInfo);
                break;
            case 4:
                // Saving to the gallery does not record a share.
                saveBitmap(bm);
                break;
            default:
                break;
        }
    }

    private void shareImage(int type, Bitmap bm, final PosterInfo posterInfo) {
        // A bitmap is made from bm, and that one is handed to the share helper instead of bm
        // itself.
        final Bitmap shareBm = Bitmap.createBitmap(bm);
        // The callback is set before saveForShare so it is already in place when the result is
        // reported; only status 0 counts as success and records the share.
        ResultSender.setShareCallback(new ResultSender.ShareCallback() {
            @Override
            public void onShareResult(int resultStatus, String result) {
                ZALog.i(TAG, "onShareResult");
                if (resultStatus == 0) {
                    recordShare(posterInfo);
                }
            }
        });
        ZALog.i(TAG, "shareCallback:" + ResultSender.getLastResult());
        shareHelper.saveForShare(shareBm, type);
    }

    /**
     * Fetches the account for its staff number, then posts a share record with the poster's type,
     * subType and adId. observeOn moves the flatMap and the subscriber onto the computation
     * scheduler. The outcome is only logged; a failure in either step reaches onError and goes no
     * further.
     */
    private void recordShare(final PosterInfo posterInfo) {
        ZALog.i(TAG, "sendShareResult");
        moduleData.getAccountInfo()
                .observeOn(rx.schedulers.Schedulers.computation())
                .flatMap(new Func1<AccountInfo, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(AccountInfo account) {
                        return moduleData.postShareRecord(account.getStaffNo(), posterInfo.type, posterInfo.subType, posterInfo.adId);
                    }
                })
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        ZALog.i(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ZALog.e(TAG, e.getMessage());
                    }

                    @Override
                    public void onNext(Boolean b) {
                        ZALog.i(TAG, "onNext:" + b);
                    }
                });
    }

    /**
     * Inserts the file into the MediaStore, then broadcasts a media scan for it. If the insert
     * throws FileNotFoundException, the trace is printed and the broadcast is still sent.
     */
    private void notifyGallery(File file) {
        Context context = view.getContext();
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /**
     * The chain runs as follows: the permission result comes in, a denial becomes a null bitmap,
     * the save runs on the computation scheduler, and the message is shown on the main thread.
     * Null stands for failure at each step, so both a denial and a null from saveToDcim end in the
     * failure message.
     */
    private void saveBitmap(final Bitmap bitmap) {
        view.requestPermission().map(new Func1<Boolean, Bitmap>() {
            @Override
            public Bitmap call(Boolean granted) {
                return granted ? bitmap : null;
            }
        }).observeOn(rx.schedulers.Schedulers.computation()).map(new Func1<Bitmap, File>() {
            @Override
            public File call(Bitmap cBitmap) {
                if (cBitmap == null) return null;
                return BitmapUtil2.saveToDcim(cBitmap);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        if (file != null) {
                            notifyGallery(file);
                            view.showMessage(file.getPath() + "保存成功");
                        } else {
                            view.showMessage("保存图片失败");
                        }
                    }
                });
    }

    /**
     * Nothing is released here, because the presenter keeps no reference to the subscriptions it
     * starts.
     */
    @Override
    public void stop() {

    }

}
