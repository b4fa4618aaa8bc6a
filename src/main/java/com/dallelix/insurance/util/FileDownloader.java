/*
 * Downloads a URL into the app's cache directory on OkHttp's background thread and reports
 * progress, success, error or cancellation through DownloadListener. One shared instance holds the
 * client and a single cancel flag. download resets the flag, and cancel() stops the copy loop
 * before its next write. If a file already exists with the length the server reports, it is
 * returned without downloading again.
 */
package com.dallelix.insurance.util;

import com.minofen.appbasemodule.common.cache.CacheDirUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载类
 *
 */

public class FileDownloader {

    private static FileDownloader instance;

    private final OkHttpClient client;
    /**
     * One flag for the shared instance, so cancel() affects whichever download is copying at the
     * time. It is volatile so the copy thread sees the change.
     */
    private volatile boolean cancelled = false;

    private FileDownloader() {
        client = new OkHttpClient();
    }

    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    public void cancel() {
        cancelled = true;
    }

    public void download(final String url, final String localFileName, final DownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        // Resetting here means a cancel() made before this call has no effect on this download.
        cancelled = false;
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;
                // localFileName is used as the name of a subdirectory of the cache root. The file
                // inside it is named from the URL.
                String downloadDir = ensureDownloadDir(localFileName);
                try {
                    is = response.body().byteStream();
                    // A non-2xx status is reported as an error, for example "HTTP 404". The
                    // finally block still closes the stream.
                    if (!response.isSuccessful()) {
                        listener.onError(new IOException("HTTP " + response.code()));
                        return;
                    }
                    long total = response.body().contentLength();
                    File downloadedFile = new File(downloadDir, fileNameFromUrl(url));
                    // The reuse shortcut is skipped when the length is unknown (contentLength -1)
                    // or differs from the file on disk.
                    if (downloadedFile.exists() && total != -1 && downloadedFile.length() == total) {
                        listener.onSuccess(downloadedFile.getAbsolutePath());
                        return;
                    }

                    fos = new FileOutputStream(downloadedFile);
                    long
                            sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        // The flag is checked after each read and before writing, so a cancelled
                        // download writes nothing more. The partial file is deleted after the
                        // loop.
                        if (cancelled) {
                            listener.onCancelled();
                            break;
                        }
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // For example, 512 of 2048 bytes gives 512 / 2048 * 100 = 25. Progress
                            // is reported only when the total length is positive.
                            int progress = (int) (sum * 1.0f / total * 100);
                            // 下载中
                            listener.onProgress(progress);
                        }
                    }
                    if (!cancelled) {
                        fos.flush();
                        // 下载完成
                        listener.onSuccess(downloadedFile.getAbsolutePath());
                    } else {
                        downloadedFile.delete();
                    }


                } catch (Exception e) {
                    listener.onError(e);
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }

            }
        });
    }

    /**
     * mkdirs returns false when the directory already exists, and createNewFile then makes nothing
     * because the path is already taken.
     */
    private String ensureDownloadDir(String dirName) throws IOException {
        File cacheDirRoot = CacheDirUtil.getCacheRootDir();
        File dir = new File(cacheDirRoot, dirName);
        if (!dir.mkdirs()) {
            dir.createNewFile();
        }
        return dir.getAbsolutePath();
    }

    private String fileNameFromUrl(String url) {
        // Keeps the text after the last '/' and removes every '?' and '='. For example, a URL
        // ending in /doc.pdf?id=5 gives "doc.pdfid5".
        return url.substring(url.lastIndexOf("/") + 1).replaceAll("\\?", "").replaceAll("=", "");
    }


    /**
     * Callbacks run on OkHttp's callback thread, not the caller's thread.
     */
    public interface DownloadListener {
        void onSuccess(String localFilePath);

        void onError(Exception error);

        void onProgress(int progress);

        void onCancelled();
    }
}
