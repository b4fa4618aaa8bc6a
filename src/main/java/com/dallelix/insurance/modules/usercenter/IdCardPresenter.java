/*
 * Declares the presenter side of an identity-card screen: turning an OCR card entry into customer
 * info, resetting state, and reacting to OCR errors and phone changes. Defaults hands binding to
 * BasePresenter.PresenterBinder.
 */
package com.dallelix.insurance.modules.usercenter;

import com.dallelix.insurance.BasePresenter;
import com.dallelix.insurance.modules.appmain.jsonbean.OCRIdCardEntry;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;

public interface IdCardPresenter extends BasePresenter {

    CustomerInfo parseIdCard(OCRIdCardEntry ocrIdCardEntry);

    void reset();

    void onOcrError(String frontImagePath);

    void onPhoneChanged(String backImagePath);

    final class Defaults {
        public static void bindPresenter(IdCardPresenter o) {
            BasePresenter.PresenterBinder.bindPresenter(o);
        }
    }
}
