/*
 * Drives an ID-card capture screen. Front and back images are decoded at the view's size, turned
 * upright from their EXIF orientation, shown, saved to the image cache and uploaded, with each
 * side's path and URL kept in frontResult and backResult. reset() needs both local paths; it
 * reuses or redoes each upload, zips the two URLs and requests OCR, then hands the entry or its
 * message to the view. parseIdCard builds a CustomerInfo from an OCR entry plus the stored URLs. A
 * progress dialog is shown around each request, and results arrive on the main thread.
 */
package com.dallelix.insurance.modules.usercenter.presenter

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.text.TextUtils
import android.util.Log
import com.dallelix.insurance.appbase.HQAppManager
import com.dallelix.insurance.modules.appmain.jsonbean.OCRIdCardEntry
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo
import com.dallelix.insurance.modules.usercenter.IdCardPresenter
import com.dallelix.insurance.modules.usercenter.IdCardView
import com.dallelix.insurance.util.BitmapUtil2
import com.dallelix.insurance.util.DateUtils2
import com.dallelix.insurance.webview.ZAWebView
import com.minofen.appbasemodule.env.AppEnv
import java.io.File
import java.text.ParseException
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.functions.Func2

class IdCardOcrPresenterImpl(val view: IdCardView) : IdCardPresenter {

    companion object {
    }

    /**
     * Per-side state: local is the cached file path and url is the uploaded address; startUpload
     * clears url first, so a failed upload leaves it null.
     */
    private val frontResult = ZAWebView.ImageUploadResult()
    private val backResult = ZAWebView.ImageUploadResult()

    init {
        view.setPresenter(this)
    }

    override fun stop() {
    }

    val dataControl = HQAppManager.getAppMainDataControl()

    override fun start() {
    }

    /**
     * Handles a new front image; if the file is missing, loadRotatedBitmap returns null and
     * nothing is shown or uploaded.
     */
    override fun onOcrError(frontImagePath: String) {
        loadRotatedBitmap(frontImagePath)?.run {
            view.setFrontBitmap(this)
            saveBitmapAndUpload(this, frontResult)
        }
    }

    /**
     * The upload uses the decoded, rotated copy saved to the cache, not the original file, so the
     * server receives what the view shows.
     */
    private fun saveBitmapAndUpload(bitmap: Bitmap, imageUploadResult: ZAWebView.ImageUploadResult) {
        val saveFile = BitmapUtil2.saveBitmapToFile(bitmap, AppEnv.instance.imageCacheDir)
        val imagePath = saveFile.absolutePath
        startUpload(imagePath, imageUploadResult)
    }

    /**
     * Same flow as onOcrError, but for the back side and backResult.
     */
    override fun onPhoneChanged(backImagePath: String) {
        loadRotatedBitmap(backImagePath)?.run {
            view.setBackBitmap(this)
            saveBitmapAndUpload(this, backResult)
        }
    }

    /**
     * Rotation is by EXIF tag: ORIENTATION_ROTATE_90 gives 90, so a decoded 300x400 bitmap becomes
     * 400x300; mirrored or undefined orientations fall to 0 and stay unrotated.
     */
    private fun loadRotatedBitmap(imagePath: String): Bitmap? {
        Log.i("IdCardOcrPresenterImpl", "getBitmap\t$imagePath")
        val (reqWidth, reqHeight) = view.bound
        if (!File(imagePath).exists()) {
            view.showMessage("图片不存在，请重新选择")
            return null
        }
        var bitmap = BitmapUtil2.decodeSampledBitmap(imagePath, reqWidth, reqHeight)

        val ei = ExifInterface(imagePath)
        val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
        val degree = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
        if (degree != 0) {
            val matrix = Matrix()
            matrix.postRotate(degree.toFloat())
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
        return bitmap
    }

    /**
     * If the upload errors or yields no single result, url stays null and reset() later retries
     * the upload from local.
     */
    private fun startUpload(url: String, result: ZAWebView.ImageUploadResult) {
        result.url = null
        result.local = url

        view.showDialog(true)
        uploadImage2(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<ZAWebView.ImageUploadResult?>() {
                    override fun onNext(t: ZAWebView.ImageUploadResult?) {
                        // A null result leaves url null; SingleResultSelector returns null unless
                        // exactly one result came back.
                        t?.run { result.url = this.url }
                    }

                    override fun onCompleted() {
                        view.showDialog(false)
                    }

                    override fun onError(e: Throwable?) {
                        view.showDialog(false)
                        e?.printStackTrace()
                    }
                })
    }

    // Reuses an already uploaded URL, otherwise uploads the local file first.
    private fun resolveImageUrl(result: ZAWebView.ImageUploadResult): Observable<String?> {
        return if (!TextUtils.isEmpty(result.url)) {
            Observable.just(result.url)
        } else {
            // If this upload yields null, UrlExtractor's !! throws and the error reaches reset()'s
            // onError.
            uploadImage2(result.local).map(UrlExtractor)
        }
    }

    /**
     * Uploads one path as a one-element list and reduces the list back to that single result.
     */
    private fun uploadImage2(url: String): Observable<ZAWebView.ImageUploadResult?> {
        return dataControl.uploadImagesAsync(listOf(url)).map(SingleResultSelector)
    }

    override fun parseIdCard(ocrEntry: OCRIdCardEntry?): CustomerInfo {

        val customerInfo = CustomerInfo()
        customerInfo.apply {
            name = ocrEntry?.name

            frontImgUrl = frontResult.url
            backImgUrl = backResult.url

            // Any value other than "男", including a null entry, becomes "F".
            genderCode = if (ocrEntry?.sex == "男") "M" else "F"
            try {
                // Both dates share one try, so a bad birth date also leaves certValidity unset;
                // the formats accept values like 1990年01月02日 and 20300102.
                birthday = DateUtils2.parseToMillis(ocrEntry?.birth, "yyyy年MM月dd日")
                certValidity = DateUtils2.parseToMillis(ocrEntry?.validDate, "yyyyMMdd")
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            certNo = ocrEntry?.idCard
            certType = "01"
            citizenship = "CHN"
        }
        return customerInfo
    }

    /**
     * Both sides must have a saved local image before OCR starts; otherwise a prompt is shown and
     * nothing is requested.
     */
    override fun reset() {
        if (TextUtils.isEmpty(frontResult.local)) {
            view.showMessage("请上传身份证正面")
            return
        } else if (TextUtils.isEmpty(backResult.local)) {
            view.showMessage("请上传身份证反面")
            return
        }
        view.showDialog(true)
        // zipWith waits for both URLs; the front URL goes to params[0] and the back URL to
        // params[1] of the OCR call.
        resolveImageUrl(frontResult)
                .zipWith(resolveImageUrl(backResult), PairPacker())
                .flatMap(object : Func1<Array<String>, Observable<OCRIdCardEntry>> {
                    override fun call(params: Array<String>): Observable<OCRIdCardEntry> {
                        return dataControl.fetchIdCardOcr(params[0], params[1])
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<OCRIdCardEntry>() {
                    override fun onNext(entry: OCRIdCardEntry?) {
                        entry?.run {
                            // A failed OCR shows its msg, or an empty message when msg is null.
                            if (success) {
                                view.setOcrEntey(this)
                            } else {
                                view.showMessage(msg ?: "")
                            }
                        }
                    }

                    override fun onCompleted() {
                        view.showDialog(false)
                    }

                    // Covers failures from either upload or the OCR request, and hides the dialog
                    // that onCompleted would otherwise hide.
                    override fun onError(e: Throwable?) {
                        view.showDialog(false)
                        view.showMessage(e?.message ?: "")
                        e?.printStackTrace()
                    }
                })
    }

    private class PairPacker : Func2<String?, String?, Array<String>> {
        override fun call(t1: String?, t2: String?): Array<String> {
            // A null URL becomes an empty string, so the OCR call still receives two strings.
            return arrayOf(t1 ?: "", t2 ?: "")
        }
    }

    private object UrlExtractor : Func1<ZAWebView.ImageUploadResult?, String?> {
        override fun call(t: ZAWebView.ImageUploadResult?): String? = t!!.url
    }

    private object SingleResultSelector : Func1<List<ZAWebView.ImageUploadResult>?, ZAWebView.ImageUploadResult?> {
        override fun call(t: List<ZAWebView.ImageUploadResult>?): ZAWebView.ImageUploadResult? {
            return if (t != null && t.size == 1) t[0] else null
        }
    }
}
