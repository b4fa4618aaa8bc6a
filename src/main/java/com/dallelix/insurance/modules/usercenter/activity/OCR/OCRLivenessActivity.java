/*
 * Runs a face liveness capture through the liveness SDK and returns the captured face to the
 * caller, either by uploading it directly or by first sending it for identity verification and
 * then uploading it. onCreate reads the ID number, ID type, name and face-only flag from the
 * intent and fixes a temp JPEG path in the cache directory. It then starts capture at once, or
 * only after camera permission is granted on API 23 and later. onActivityResult (request 100)
 * decodes the SDK's best image, saves it and keeps a Base64 copy; verifyLiveness always ends in
 * uploadFace whatever its outcome. The upload callback sets RESULT_OK with the uploaded path and
 * flags, or shows the message and finishes with no result set.
 */
package com.dallelix.insurance.modules.usercenter.activity.OCR;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.appbase.ServerUrls;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.appmain.jsonbean.LivenessVerifyResult;
import com.dallelix.insurance.modules.appmain.service.AppMainService;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.common.cache.CacheDirUtil;
import com.minofen.appbasemodule.ui.widget.MessageDialog;
import com.minofen.appbasemodule.utils.StringUtils;
import com.minofen.appbasemodule.utils.ZALog;
import com.minofen.liveness.LivenessSdk;
import com.minofen.liveness.model.LivenessBean;
import com.minofen.liveness.util.Base64Util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 人脸识别页面
 */

public class OCRLivenessActivity extends ActivityBase {

    /**
     * Intent extra key read in onCreate and echoed back in the result intent, so the caller can
     * tell which mode produced the result.
     */
    public static final String KEY_FACEDETECTED_ONLY = "face-only";
    /**
     * Result extra carrying idRecognizeResult; it is false in face-only mode because
     * verifyLiveness never runs there.
     */
    public static final String KEY_IDRECOGNIZERSULT = "idrecognizeresult";
    public static final String KEY_IDCARDNUMBER = "iccardnumber";
    public static final String KEY_IDCARDTYPE = "iccardtype";
    //平台真实姓名
    public static final String KEY_USERNAME = "username";

    public static final String TYPE_TAKE_PICTURES = "2";
    public static final String TYPE_FACE_RECOGNITION = "3";

    /**
     * Empty full-screen container set as the content view; the SDK's own screen does the capture.
     */
    FrameLayout rootLayout;
    /**
     * Set in onDestroy and polled by the verifyLiveness callback so a late response is dropped
     * once the page is gone.
     */
    boolean destroyed = false;
    boolean faceOnly = false;
    boolean idRecognizeResult = false;
    String idCardNumber,idCardType,userName;
    /**
     * tempImagePath is fixed in onCreate and overwritten on each capture; imageBase64 is filled
     * after a successful capture and is the image sent for verification.
     */
    String tempImagePath, imageBase64;
    private static String[] PERMISSIONS = {Manifest.permission.CAMERA};

    AppMainService dataController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because window features cannot be
        // requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        showActionBar(false);
        FrameLayout layout = new FrameLayout(this);
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        // Alpha 0 makes the window background fully transparent behind the SDK screen.
        ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
        colorDrawable.setAlpha(0);
        setWindowBackground(colorDrawable);
        rootLayout = layout;
        dataController = HQAppManager.getAppMainDataControl();
        idCardNumber = getIntent().getStringExtra(KEY_IDCARDNUMBER);
        idCardType = getIntent().getStringExtra(KEY_IDCARDTYPE);
        userName = getIntent().getStringExtra(KEY_USERNAME);
        faceOnly = getIntent().getBooleanExtra(KEY_FACEDETECTED_ONLY, false);

        String cacheDir = CacheDirUtil.getCacheDirPath();
        File file = new File(cacheDir);
        // mkdir creates only the last directory level and its result is not checked; a failure
        // surfaces later when saveFile opens the file.
        if (!file.exists()) {
            file.mkdir();
        }

        this.tempImagePath = cacheDir + File.separator + "livenesstmp.jpeg";

        // Runtime camera permission exists only from API 23; older versions grant it at install
        // time, so capture starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermissionCheck = ContextCompat.checkSelfPermission(this, PERMISSIONS[0]);

            if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                showMessage("");
                requestCameraPermission();
                Log.e("", "权限请求成功");
            } else {
                // 第一次进入,直接开始照相（人脸识别）
                startLivenessCheck();
            }
        } else {
            startLivenessCheck();
        }
    }

    private void startLivenessCheck() {
        // 开始照相（人脸识别）
        LivenessBean livenessBean = new LivenessBean();
        livenessBean.times = 3;
        // Request code 100 must match the check in onActivityResult, or the SDK result is ignored.
        LivenessSdk.getInstance().startLiveness(this, livenessBean, "", "", "client_credentials", 100);
    }

    private void requestCameraPermission()
    {
        // Request code 99 must match the case in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, PERMISSIONS, 99);
    }

    /**
     * Deletes any earlier capture, then writes the bitmap as quality-100 JPEG; the stream is
     * closed in finally even if compress throws, and the IOException reaches the caller.
     */
    public void saveFile(Bitmap bm) throws IOException {

        File f = new File(tempImagePath);
        if (f.exists()) {
            f.delete();
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } finally {
            bos.close();
        }
    }


    /**
     * Re-encodes the decoded bitmap rather than the SDK's original bytes; returns null for a null
     * bitmap or on IOException. Base64.DEFAULT inserts line breaks into the output.
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        //要返回的字符串
        String reslut = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                // 转换为字节数组
                byte[] byteArray = baos.toByteArray();

                // 转换为字符串
                reslut = Base64.encodeToString(byteArray, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return reslut;
    }

    private void uploadFace() {
        // With no saved file, returns without uploading, setting a result or finishing, so the
        // page stays open.
        if (StringUtils.isEmpty(tempImagePath)) {
            return;
        }

        if (!new File(tempImagePath).exists()) {
            return;
        }

        List<String> files = new ArrayList<>();
        if (!StringUtils.isEmpty(tempImagePath)) {
            files.add(tempImagePath);
        }

        showProgressDialog(true, true);
        dataController.uploadImages(files, new ModuleDataControl.RequestCallback() {
            @Override
            public void onResult(int code, String message, Object response, Object attachData) {
                ZALog.d("face", "upload result = " + code + " body = " + response + " attachdata = " + attachData);
                showProgressDialog(false);
                if (code == 0) {
                    String path = "";
                    // The response is cast to a list of uploaded paths; path is filled only when
                    // exactly one path comes back, so with zero or two entries it keeps its
                    // initial value.
                    List<String> data = (List<String>) response;
                    if (data.size() == 1) {
                        path = data.get(0);
                    }
                    Intent intent = new Intent();
                    intent.putExtra(KEY_FACEDETECTED_ONLY, faceOnly);
                    intent.putExtra("data", path);
                    intent.putExtra(KEY_IDCARDTYPE, idCardType);
                    intent.putExtra(KEY_IDRECOGNIZERSULT,idRecognizeResult);

                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showMessage(message);
                    finish();
                }
            }

            @Override
            public boolean isCancelled() {
                // Stops the callback once the activity is destroyed.
                return OCRLivenessActivity.this.isPageDestroyed();
            }
        });
    }

    private void verifyLiveness() {
        showProgressDialog(true, true);
        // Sends the ID number, ID type, name and Base64 face image for comparison.
        dataController.requestBankCardInfo(idCardNumber, idCardType, userName, imageBase64, new ModuleDataControl.RequestCallback() {
            @Override
            public void onResult(int code, String message, Object response, Object attachData) {
                showProgressDialog(false);
                boolean isSuccess = true;
                idRecognizeResult = true;//确定人脸比对接口执行成功
                // Success needs all three: code 0, a LivenessVerifyResult response and a
                // resultCode of exactly "0"; e.g. code 0 with resultCode "1" counts as failure.
                if (code == 0 && response != null && response instanceof LivenessVerifyResult) {
                    LivenessVerifyResult result = (LivenessVerifyResult) response;
                    if (result == null || StringUtils.isEmpty(result.resultCode) || !result.resultCode.equals("0")) {
                        isSuccess = false;
                    }
                } else {
                    isSuccess = false;
                }

                if (!isSuccess) {
                    showMessage(getResources().getString(R.string.liveness_verify_failed));
                }
                idRecognizeResult = isSuccess;
                // Uploads even after a failed verification, so the caller always gets the image
                // path together with the verification flag.
                uploadFace();
            }

            @Override
            public boolean isCancelled() {
                return destroyed;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        destroyed = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the liveness SDK's request code 100 is handled; other results go to super alone.
        if (requestCode == 100) {
            LivenessBean bean = null;
            if (data != null) {
                bean = data.getParcelableExtra("key_bean");
            }

            // Needs RESULT_OK, a returned bean and the SDK success code; any missing piece takes
            // the failure branch.
            if (resultCode == Activity.RESULT_OK && bean != null && bean.result == LivenessSdk.RESULT_SUCCESS) {
                // 人脸照
                String bestImage = bean.bestImage;
                // 图片的base64
                byte[] bmpdata = Base64Util.decode(bestImage);
                // bestImage is the Base64 face image from the SDK, decoded to raw bytes here.
                Log.d("bestImage Size", bestImage.length() + "/" + bmpdata.length);
                final Bitmap bitmap = BitmapFactory.decodeByteArray(bmpdata, 0, bmpdata.length);
                try {
                    saveFile(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                imageBase64 = bitmapToBase64(bitmap);
                // Face-only mode skips identity verification and uploads straight away.
                if (faceOnly) {
                    uploadFace();
                } else {
                    verifyLiveness();
                }
            } else {
                // Error code and message are combined only for the log and for debug builds;
                // release builds show a dialog without them.
                String errorCode = "";
                String errorMsg = "";
                if (bean != null) {
                    errorCode = "" + bean.result;
                    errorMsg = bean.resultMsg;
                }
                ZALog.i("" + errorCode + "" + errorMsg);
                if (ServerUrls.isDebugBuild()) {
                    MessageDialog.create(this, "" + errorCode + "" + errorMsg).show();
                } else {
                    MessageDialog.create(this, "").show();
                }
                // Finishes without setResult, so the caller sees a cancelled result.
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults)
    {
        switch (requestCode){
            case 99:
                // grantResults can be empty when the request is interrupted, hence the length
                // check before index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showMessage("权限申请成功");
                    startLivenessCheck();
                } else {
                    showMessage("");
                    finish();
                }
                break;
            // Request codes other than 99 are left to the base class.
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
                break;
        }

    }
}
