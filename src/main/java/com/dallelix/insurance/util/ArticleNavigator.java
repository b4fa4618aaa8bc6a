/*
 * A screen is chosen from the lower-cased extension of the URL's last path segment, and any URL
 * without a matching extension opens in the web view through ActivityNavigator. Only the PDF path
 * is asynchronous. Its callbacks return to the UI thread and hide the progress dialog that was
 * shown before the download. The PDF screen is then started for a result unless the activity is
 * already finishing.
 */
package com.dallelix.insurance.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dallelix.insurance.modules.appmain.BannerDetailActivity;
import com.dallelix.insurance.modules.appmain.activity.PDFActivity;
import com.dallelix.insurance.modules.appmain.activity.StudyArticleDetailActivity;
import com.dallelix.insurance.modules.product.entry.Product;
import com.dallelix.insurance.modules.study.activity.StudyPDFActivity;
import com.dallelix.insurance.modules.study.jsonbean.VideoInfo;
import com.minofen.appbasemodule.ui.ModuleActivityBase;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;

/**
 * Opens an article by the kind of file its URL names: an image in the image viewer, a PDF
 * (downloaded first) in the PDF screen, audio or video in the media screen, anything else as a
 * web page.
 */
public class ArticleNavigator {

    /**
     * The PDF screens are started for this result; the study lists and the web page wait for it.
     */
    private static final int PDF_REQUEST_CODE = 20000;

    /**
     * The entries are lower-case because fileType lower-cases the extension before these lookups.
     * An extension found in none of these lists, and not "pdf", opens as a web page.
     */
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> AUDIO_TYPES = Arrays.asList("mp3", "m4a", "aac", "wav", "amr");
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "3gp", "m3u8", "mov", "avi", "flv");

    /**
     * item is the banner Product (media screen) or the study VideoInfo (study PDF screen, with
     * the collect button); null for a page opened from the web.
     */
    public static void open(Activity activity, String url, String imageUrl, String title, Object item) {
        // A null or empty URL opens nothing and shows no message.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String type = fileType(url);
        if (IMAGE_TYPES.contains(type)) {
            Intent intent = new Intent(activity, StudyArticleDetailActivity.class);
            intent.putExtra(StudyArticleDetailActivity.STUDY_DETAIL_URL, url);
            intent.putExtra(StudyArticleDetailActivity.STUDY_TYPE, StudyArticleDetailActivity.TYPE_IMAGE);
            activity.startActivity(intent);
        } else if ("pdf".equals(type)) {
            openPdf(activity, url, title, item);
        } else if (AUDIO_TYPES.contains(type) || VIDEO_TYPES.contains(type)) {
            Product product;
            // A Product passed in is used as it is, so its own fields win over title and imageUrl.
            // Any other item, VideoInfo included, is replaced by a Product built from the
            // arguments.
            if (item instanceof Product) {
                product = (Product) item;
            } else {
                product = new Product();
                product.setName(title);
                product.setImgUrl(imageUrl);
                product.setDetailUrl(url);
            }
            Intent intent = new Intent(activity, BannerDetailActivity.class);
            // This branch admits only audio and video types, so any type not in AUDIO_TYPES gets
            // the video value.
            intent.putExtra("type", AUDIO_TYPES.contains(type) ? "audio" : "vedio");
            intent.putExtra("banner", product);
            activity.startActivity(intent);
        } else {
            // The title travels as the webview_title extra, and openWebPage puts the URL in "url".
            ActivityNavigator.INSTANCE.openWebPage(activity, url, new Pair<>("webview_title", title));
        }
    }

    /**
     * The PDF is downloaded into the cache ("pdf"), then shown; a download failure is toasted.
     */
    private static void openPdf(final Activity activity, final String url, final String title, final Object item) {
        // The dialog shows only for a ModuleActivityBase activity. Success, error and cancel each
        // hide it again.
        showProgress(activity, true);
        FileDownloader.getInstance().download(url, "pdf", new FileDownloader.DownloadListener() {
            @Override
            public void onSuccess(final String localFilePath) {
                // Posting through runOnUiThread lets the listener call back from any thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(activity, false);
                        // The dialog is hidden before this check, so a finishing activity still
                        // loses it but gets no new screen.
                        if (activity.isFinishing()) {
                            return;
                        }
                        // A VideoInfo item selects the study PDF screen and is passed as
                        // "videoInfo". Any other item, or null, gets the plain PDF screen.
                        Intent intent = new Intent(activity, item instanceof VideoInfo ? StudyPDFActivity.class : PDFActivity.class);
                        intent.putExtra("path", localFilePath);
                        intent.putExtra("url", url);
                        intent.putExtra("title", title);
                        if (item instanceof VideoInfo) {
                            intent.putExtra("videoInfo", (VideoInfo) item);
                        }
                        activity.startActivityForResult(intent, PDF_REQUEST_CODE);
                    }
                });
            }

            @Override
            public void onError(Exception error) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(activity, false);
                        Toast.makeText(activity, "PDF文件下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(int progress) {
            }

            // A cancelled download only hides the dialog and shows no toast.
            @Override
            public void onCancelled() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(activity, false);
                    }
                });
            }
        });
    }

    private static void showProgress(Activity activity, boolean show) {
        if (activity instanceof ModuleActivityBase) {
            ((ModuleActivityBase) activity).showProgressDialog(show);
        }
    }

    // "http://a/b/Report.PDF?v=2" gives "pdf"
    private static String fileType(String url) {
        // The query is not part of the path, so "…/Report.PDF?v=2" gives "Report.PDF". A URL with
        // no path gives null.
        String name = Uri.parse(url).getLastPathSegment();
        // A name with no dot has no extension, so "" is returned and the URL later opens as a web
        // page. A name ending in a dot also yields "".
        if (name == null || name.lastIndexOf('.') < 0) {
            return "";
        }
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
    }
}
