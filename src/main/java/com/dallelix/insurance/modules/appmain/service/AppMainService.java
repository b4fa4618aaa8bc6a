/*
 * Declares the main-screen service operations in two styles: methods that take a RequestCallback
 * and report through onResult, and methods that return rx Observables emitting one result or an
 * error. In AppMainServiceImpl most Observable methods wrap a callback counterpart, for example
 * fetchProductInfo over requestUserInfo, fetchProductByCode over requestProductByCode and
 * fetchUpdateInfo over requestUpdateCheck. uploadImagesAsync builds on uploadImagesRx, which in
 * turn wraps uploadImages.
 */
package com.dallelix.insurance.modules.appmain.service;

import com.dallelix.insurance.modulebase.ModuleDataControl.RequestCallback;
import com.dallelix.insurance.modules.appmain.jsonbean.MenuItem;
import com.dallelix.insurance.modules.appmain.jsonbean.ModuleEntry;
import com.dallelix.insurance.modules.appmain.jsonbean.OCRIdCardEntry;
import com.dallelix.insurance.modules.appmain.jsonbean.ProductInfo;
import com.dallelix.insurance.modules.appmain.jsonbean.UpdateInfo;
import com.dallelix.insurance.modules.appmain.presenter.AllFeaturesPresenterImpl;
import com.dallelix.insurance.webview.ZAWebView;

import java.util.List;

import rx.Observable;

public interface AppMainService {

  void uploadImages(List<String> paths, RequestCallback callback);

  /**
   * In the implementation this emits the same url and local-path pairs as uploadImagesRx, but with
   * each url first passed through UrlResolver.resolveUrl.
   */
  Observable<List<ZAWebView.ImageUploadResult>> uploadImagesAsync(List<String> paths);

  Observable<List<ZAWebView.ImageUploadResult>> uploadImagesRx(List<String> paths);

  void requestAppConfig(RequestCallback callback);

  void requestProductDetail(int pageSize, int pageIndex, RequestCallback callback);

  void queryStatus(String orderNo, RequestCallback callback);

  void bindCard(String captchaId, String captchaText, RequestCallback callback);

  void requestUserInfo(RequestCallback callback);

  void requestProductByCode(int pageSize, int pageIndex, RequestCallback callback);

  void requestUpdateCheck(String version, RequestCallback callback);

  void requestBankCardInfo(String certiNo, String certiType, String certiName, String testPicture,
                           RequestCallback callback);

  Observable<ProductInfo> fetchProductInfo();

  Observable<ProductInfo> fetchProductByCode(int pageSize, int pageIndex);

  Observable<UpdateInfo> fetchUpdateInfo(String version);

  Observable<OCRIdCardEntry> fetchIdCardOcr(String idCardFront, String idCardReverse);

  Observable<Boolean> submitFeedback(String content, List<String> uploads);

  /**
   * The implementation emits false instead of an error when the logout request fails, unlike the
   * other Boolean-returning methods here.
   */
  Observable<Boolean> logout();

  Observable<List<MenuItem>> fetchModuleCategories();

  Observable<List<ModuleEntry>> fetchModuleEntries();

  Observable<Boolean> saveMenuItemsRx(List<AllFeaturesPresenterImpl.MenuItem> saveItems);

  Observable<String> fetchConfigValue(String configKey);

  void recognizeBankCard(String cardImg, RequestCallback callback);

}
