/*
 * View contract driven by IdCardPresenter: it shows messages and toggles a dialog, receives the
 * front and back card bitmaps and the OCR entry, and returns an integer pair from getBound.
 */
package com.dallelix.insurance.modules.usercenter;

import android.graphics.Bitmap;

import com.dallelix.insurance.BaseView;
import com.dallelix.insurance.modules.appmain.jsonbean.OCRIdCardEntry;

import kotlin.Pair;

public interface IdCardView extends BaseView<IdCardPresenter> {

    void showMessage(String s);

    void showDialog(boolean b);

    void setFrontBitmap(Bitmap bitmap);

    void setBackBitmap(Bitmap bitmap);

    void setOcrEntey(OCRIdCardEntry ocrEntey);

    Pair<Integer, Integer> getBound();
}
