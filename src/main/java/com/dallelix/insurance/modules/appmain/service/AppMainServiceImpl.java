/*
 * Implements AppMainService on BaseService: each callback method builds a request object, copies
 * its arguments onto it and hands it to post with the caller's callback. Each Observable method
 * wraps one of these with Observable.create, turning requestCode 0 into onNext followed by
 * onCompleted and any other code into onError carrying msg. Nothing is sent until subscription,
 * and each subscription sends its own request. recognizeBankCard chains an image upload into bank
 * card OCR. handleResult sees responses before the base class so it can cache the latest
 * AppConfigData in appConfig.
 */
package com.dallelix.insurance.modules.appmain.service;

import android.content.Context;

import com.dallelix.insurance.appbase.UrlResolver;
import com.dallelix.insurance.modulebase.AppModule;
import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.dallelix.insurance.modulebase.BaseService;
import com.dallelix.insurance.modulebase.ModuleDataControl.RequestCallback;
import com.dallelix.insurance.modules.appmain.jsonbean.AppConfigData;
import com.dallelix.insurance.modules.appmain.jsonbean.MenuItem;
import com.dallelix.insurance.modules.appmain.jsonbean.ModuleEntry;
import com.dallelix.insurance.modules.appmain.jsonbean.OCRBankCardData;
import com.dallelix.insurance.modules.appmain.jsonbean.OCRIdCardEntry;
import com.dallelix.insurance.modules.appmain.jsonbean.ProductInfo;
import com.dallelix.insurance.modules.appmain.jsonbean.UpdateInfo;
import com.dallelix.insurance.modules.appmain.presenter.AllFeaturesPresenterImpl;
import com.dallelix.insurance.modules.appmain.requestitem.AppConfigRequest;
import com.dallelix.insurance.modules.appmain.requestitem.BankOcrRequest;
import com.dallelix.insurance.modules.appmain.requestitem.BannerProductRequest;
import com.dallelix.insurance.modules.appmain.requestitem.CaptchaImageRequest;
import com.dallelix.insurance.modules.appmain.requestitem.CustomizedMenuRequest;
import com.dallelix.insurance.modules.appmain.requestitem.FeedbackRequest;
import com.dallelix.insurance.modules.appmain.requestitem.IdCardOcrRequest;
import com.dallelix.insurance.modules.appmain.requestitem.ImageUploadRequest;
import com.dallelix.insurance.modules.appmain.requestitem.LivenessVerifyRequest;
import com.dallelix.insurance.modules.appmain.requestitem.MessagesRequest;
import com.dallelix.insurance.modules.appmain.requestitem.ModuleEntryRequest;
import com.dallelix.insurance.modules.appmain.requestitem.PushMessageRequest;
import com.dallelix.insurance.modules.appmain.requestitem.RecommendProductRequest;
import com.dallelix.insurance.modules.appmain.requestitem.SaveMenuRequest;
import com.dallelix.insurance.modules.appmain.requestitem.StatusRequest;
import com.dallelix.insurance.modules.appmain.requestitem.UrlRequest;
import com.dallelix.insurance.modules.appmain.requestitem.VersionQueryRequest;
import com.dallelix.insurance.webview.ZAWebView;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.utils.ZALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Subscriber;

public class AppMainServiceImpl extends BaseService implements AppMainService {

  /**
   * Holds the last non-null AppConfigData returned for an AppConfigRequest; it stays null until
   * such a response arrives, and a later response with null data leaves the old value in place.
   */
  AppConfigData appConfig;

  @Override
  public void init(Context context, AppModule module) {
    super.init(context, module);
  }

  @Override
  public void uploadImages(List<String> paths, RequestCallback callback) {
    // uploadImagesRx expects the callback's tag to be the list of local paths stored by setResult
    // below, and pairs it by index with the returned url list.
    ImageUploadRequest api = new ImageUploadRequest();
    // 60 * 1000 gives 60000, six times the value requestUpdateCheck uses.
    api.setTimeout(60 * 1000);
    // An empty list adds no images; a null list throws NullPointerException here before anything
    // is posted.
    for (String path : paths) {
      api.addImagePath(path);
    }
    api.setResult(paths);
    post(api, callback);
  }

  @Override
  public Observable<List<ZAWebView.ImageUploadResult>> uploadImagesAsync(final List<String> paths) {
    // Flattens the paired list into single results, rewrites each url in place through
    // UrlResolver.resolveUrl, then collects them again with toList. flatMapIterable and map keep
    // order, so the output order matches the upload order.
    return uploadImagesRx(paths)
      .map(new Func1<List<ZAWebView.ImageUploadResult>, ArrayList<ZAWebView.ImageUploadResult>>() {
        @Override
        public ArrayList<ZAWebView.ImageUploadResult> call(
          List<ZAWebView.ImageUploadResult> imageUploadResults) {
          return (ArrayList<ZAWebView.ImageUploadResult>) imageUploadResults;
        }
      })
      .flatMapIterable(new Func1<ArrayList<ZAWebView.ImageUploadResult>, Iterable<ZAWebView.ImageUploadResult>>() {
        @Override
        public Iterable<ZAWebView.ImageUploadResult> call(
          ArrayList<ZAWebView.ImageUploadResult> imageUploadResults) {
          return imageUploadResults;
        }
      })
      .map(new Func1<ZAWebView.ImageUploadResult, ZAWebView.ImageUploadResult>() {
        @Override
        public ZAWebView.ImageUploadResult call(
          ZAWebView.ImageUploadResult imageUploadResult) {
          imageUploadResult.url = UrlResolver.resolveUrl(imageUploadResult.url);
          return imageUploadResult;
        }
      })
      .toList();
  }

  @Override
  public Observable<List<ZAWebView.ImageUploadResult>> uploadImagesRx(final List<String> paths) {
    // Only a response with code 0 and non-empty url and tag lists counts as success; every other
    // case becomes an onError with the server message.
    return Observable.create(new Action1<Emitter<List<ZAWebView.ImageUploadResult>>>() {
        @Override
        public void call(final Emitter<List<ZAWebView.ImageUploadResult>> emitter) {
          uploadImages(paths, new RequestCallback() {
            @Override
            public void onResult(int requestCode, String msg, Object data, Object tag) {
              if (requestCode == 0) {
                List<String> urls = (List<String>) data;
                List<String> locals = (List<String>) tag;
                if (urls != null && urls.size()>0 && locals != null && locals.size()>0) {
                  // pairImageResults returns null when the two lists differ in length, for example
                  // 2 urls and 3 local paths; the flatMap below turns that null into a zero-length
                  // array, so the subscriber then receives an empty list instead of an error.
                  emitter.onNext(pairImageResults(urls, locals));
                  emitter.onCompleted();
                } else {
                  emitter.onError(new Exception(msg));
                }
              } else {
                emitter.onError(new Exception(msg));
              }
            }

            @Override
            public boolean isCancelled() {
              return false;
            }
          });
        }
      }, Emitter.BackpressureMode.LATEST
    ).flatMap(new Func1<List<ZAWebView.ImageUploadResult>, Observable<? extends ZAWebView.ImageUploadResult>>() {
      @Override
      public Observable<? extends ZAWebView.ImageUploadResult> call(
        List<ZAWebView.ImageUploadResult> imageUploadResults) {
        // Copies the list into an array so Observable.from can emit the items one by one; toList
        // then rebuilds a single list from them.
        ZAWebView.ImageUploadResult[] results = new ZAWebView.ImageUploadResult[imageUploadResults == null ? 0 : imageUploadResults.size()];
        if (results.length>0) {
          imageUploadResults.toArray(results);
        }
        return Observable.from(results);
      }
    }).toList();
  }

  // Pairs uploaded urls with their local paths by index; null when the lists do not match
  private List<ZAWebView.ImageUploadResult> pairImageResults(List<String> urls, List<String> locals) {
    // Worked example: urls [u0, u1] with locals [p0, p1] give two results, {url u0, local p0} and
    // {url u1, local p1}.
    if (null != urls && !urls.isEmpty() && null != locals && !locals.isEmpty() && urls.size() == locals.size()) {
      int size = urls == null ? 0 : urls.size();
      List<ZAWebView.ImageUploadResult> pairedResult = new ArrayList<>();
      for (int i = 0; i<size; i++) {
        ZAWebView.ImageUploadResult result = new ZAWebView.ImageUploadResult();
        result.url = urls.get(i);
        result.local = locals.get(i);
        pairedResult.add(result);
      }
      return pairedResult;
    }
    return null;
  }

  @Override
  public void requestAppConfig(RequestCallback callback) {
    AppConfigRequest api = new AppConfigRequest();
    // With AppConfigData as the response type, handleResult below can cast the data and store it
    // in appConfig.
    api.setResponseType(AppConfigData.class);
    post(api, callback);
  }

  @Override
  public void requestProductDetail(int pageSize, int pageIndex, RequestCallback callback) {
    MessagesRequest api = new MessagesRequest();
    // Page index and size are copied onto the request as given, with no range check.
    api.setPageIndex(pageIndex);
    api.setPageSize(pageSize);
    post(api, callback);
  }

  @Override
  public void queryStatus(String orderNo, RequestCallback callback) {
    StatusRequest statusRequest = new StatusRequest();
    // The order number is passed through unchecked; a null value is sent as is.
    statusRequest.orderNo = orderNo;
    post(statusRequest, callback);
  }

  @Override
  public void bindCard(String captchaId, String captchaText, RequestCallback callback) {
    CaptchaImageRequest request = new CaptchaImageRequest();
    request.captchaId = captchaId;
    request.captchaText = captchaText;
    post(request, callback);
  }

  @Override
  public void requestUserInfo(RequestCallback callback) {
    // fetchProductInfo casts this request's result to ProductInfo, so the data delivered on
    // success must be of that type.
    BannerProductRequest api = new BannerProductRequest();
    post(api, callback);
  }

  @Override
  public Observable<ProductInfo> fetchProductInfo() {
    return Observable.create(new Action1<Emitter<ProductInfo>>() {
        @Override
        public void call(final Emitter<ProductInfo> emitter) {
          requestUserInfo(new RequestCallback() {
            @Override
            public void onResult(int requestCode, String msg, Object data, Object tag) {
              if (0 == requestCode) {
                // A data object of any other type makes this cast throw ClassCastException inside
                // the callback.
                emitter.onNext((ProductInfo) data);
                emitter.onCompleted();
              } else {
                emitter.onError(new Exception(msg));
              }
            }

            @Override
            public boolean isCancelled() {
              return false;
            }
          });
        }
      }, Emitter.BackpressureMode.LATEST
    );
  }

  @Override
  public void requestProductByCode(int pageSize, int pageIndex, RequestCallback callback) {
    // Same paging fields as requestProductDetail, but posts a RecommendProductRequest;
    // fetchProductByCode casts its result to ProductInfo.
    RecommendProductRequest api = new RecommendProductRequest();
    api.setPageIndex(pageIndex);
    api.setPageSize(pageSize);
    post(api, callback);
  }

  @Override
  public Observable<ProductInfo> fetchProductByCode(final int pageSize, final int pageIndex) {
    return Observable.create(new Action1<Emitter<ProductInfo>>() {
        @Override
        public void call(final Emitter<ProductInfo> emitter) {
          requestProductByCode(pageSize, pageIndex, new RequestCallback() {

            @Override
            public void onResult(int requestCode, String msg, Object data, Object tag) {
              if (0 == requestCode) {
                emitter.onNext((ProductInfo) data);
                emitter.onCompleted();
              } else {
                emitter.onError(new Exception(msg));
              }
            }

            @Override
            public boolean isCancelled() {
              return false;
            }
          });
        }
      }, Emitter.BackpressureMode.LATEST
    );
  }

  public void sendFeedback(Map<String, Object> data, RequestCallback callback) {
    FeedbackRequest api = new FeedbackRequest();
    // A missing or null "detail" becomes the empty string, while missing "images" stays null. A
    // value of the wrong type throws ClassCastException, and a null map throws
    // NullPointerException.
    api.setDetail(data.get("detail") != null ? (String) data.get("detail") : "");
    api.setImages(data.get("images") != null ? (List<String>) data.get("images") : null);
    post(api, callback);
  }

  @Override
  public Observable<Boolean> submitFeedback(String content, List<String> images) {
    // Packs the arguments under the keys sendFeedback reads, so a null content is sent as "" by
    // that method's default.
    Map<String, Object> data = new HashMap<>();
    data.put("detail", content);
    data.put("images", images);
    return submitFeedbackData(data);
  }

  public Observable<Boolean> submitFeedbackData(final Map<String, Object> data) {
    // Emits only true: success carries no data, and a failure goes to onError instead of emitting
    // false. The callback's own data parameter hides the outer map inside onResult.
    return Observable.create(new Action1<Emitter<Boolean>>() {
        @Override
        public void call(final Emitter<Boolean> emitter) {
          sendFeedback(data, new RequestCallback() {
            @Override
            public void onResult(int requestCode, String msg, Object data, Object tag) {
              if (0 == requestCode) {
                emitter.onNext(true);
                emitter.onCompleted();
              } else {
                emitter.onError(new Exception(msg));
              }
            }

            @Override
            public boolean isCancelled() {
              return false;
            }
          });
        }
      }, Emitter.BackpressureMode.LATEST
    );
  }

  @Override
  public void requestUpdateCheck(String version, RequestCallback callback) {
    VersionQueryRequest api = new VersionQueryRequest(version);
    // 10 * 1000 gives 10000, a sixth of the upload timeout.
    api.setTimeout(10 * 1000);
    post(api, callback);
  }

  @Override
  public Observable<UpdateInfo> fetchUpdateInfo(final String version) {
    return Observable.create(new Action1<Emitter<UpdateInfo>>() {
        @Override
        public void call(final Emitter<UpdateInfo> emitter) {
          requestUpdateCheck(version, new RequestCallback() {
            @Override
            public void onResult(int requestCode, String message, Object data, Object tag) {
              if (0 == requestCode) {
                emitter.onNext((UpdateInfo) data);
                emitter.onCompleted();
              } else {
                emitter.onError(new Exception(message));
              }
            }

            @Override
            public boolean isCancelled() {
              return false;
            }
          });
        }
      }, Emitter.BackpressureMode.LATEST
    );
  }

  @Override
  public void requestBankCardInfo(String certiNo, String certiType, String certiName, String testPicture,
                                  RequestCallback callback) {
    // The four certificate fields are copied unchecked. No response type is set here, so the type
    // of the delivered data depends on the request class.
    LivenessVerifyRequest api = new LivenessVerifyRequest();
    api.certiNo = certiNo;
    api.certiType = certiType;
    api.certiName = certiName;
    api.testPicture = testPicture;
    post(api, callback);
  }

  @Override
  public Observable<OCRIdCardEntry> fetchIdCardOcr(final String idCardFront, final String idCardReverse) {
    return Observable.create(new Action1<Emitter<OCRIdCardEntry>>() {
        @Override
        public void call(final Emitter<OCRIdCardEntry> emitter) {
          // The request is built inside call, so each subscription creates and posts a fresh
          // request with both image values.
          IdCardOcrRequest api = new IdCardOcrRequest();
          api.frontImage = idCardFront;
          api.backImage = idCardReverse;
          // Sets OCRIdCardEntry as the response type to match the cast made on success.
          api.setResponseType(OCRIdCardEntry.class);
          post(api, new RequestCallback() {
            @Override
            public void onResult(int requestCode, String msg, Object data, Object tag) {
              if (0 == requestCode) {
                emitter.onNext((OCRIdCardEntry) data);
                emitter.onCompleted();
              } else {
                emitter.onError(new Exception(msg));
              }
            }

            @Override
            public boolean isCancelled() {
              return false;
            }
          });
        }
      }, Emitter.BackpressureMode.LATEST
    );
  }

  // Uploads the card image first, then runs the bank card OCR on its url
  @Override
  public void recognizeBankCard(String cardImg, final RequestCallback callback) {
    // Sends a single-element list, so the upload result read at index 0 below is the only one
    // expected.
    List<String> imgs = new ArrayList<>();
    imgs.add(cardImg);
    // The chain is subscribed here, so the upload starts as soon as this method is called. No
    // Subscription is returned, so the caller cannot unsubscribe.
    uploadImagesAsync(imgs).flatMap(new Func1<List<ZAWebView.ImageUploadResult>, Observable<OCRBankCardData>>() {
      @Override
      public Observable<OCRBankCardData> call(List<ZAWebView.ImageUploadResult> imageUploadResults) {
        // If the upload produced an empty list, for example on a length mismatch, get(0) throws
        // IndexOutOfBoundsException. RxJava's flatMap routes that exception to onError below,
        // which reports code -1.
        return fetchBankCardOcr(imageUploadResults.get(0).url);
      }
    }).subscribe(new Subscriber<OCRBankCardData>() {
      @Override
      public void onNext(OCRBankCardData data) {
        handleBankCard(data);
      }

      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(Throwable e) {
        e.printStackTrace();
        // A failure in either step is reported as code -1 with the exception's message, and with
        // null data and tag.
        callback.onResult(-1, e.getMessage(), null, null);
      }

      public void handleBankCard(OCRBankCardData data) {
        // Success always reports code 0 and passes the OCR's error_msg as the message, even though
        // the request succeeded. The same object is passed as both data and tag.
        callback.onResult(0, data.getError_msg(), data, data);
      }
    });
  }

  private Observable<OCRBankCardData> fetchBankCardOcr(final String cardImgUrl) {
    return Observable.create(new Action1<Emitter<OCRBankCardData>>() {
        @Override
        public void call(final Emitter<OCRBankCardData> emitter) {
          BankOcrRequest api = new BankOcrRequest(cardImgUrl);
          api.setResponseType(OCRBankCardData.class);
          post(api, new RequestCallback() {
            @Override
            public void onResult(int requestCode, String msg, Object data, Object tag) {
              // Success also needs the data to be an OCRBankCardData, so code 0 with null or other
              // data is reported as an error.
              if (0 == requestCode && data instanceof OCRBankCardData) {
                OCRBankCardData cardData = (OCRBankCardData) data;
                // Stores the uploaded image url on the result and sets rsp_code to the fixed
                // string "0000" before emitting it to recognizeBankCard.
                cardData.setCardImgUrl(cardImgUrl);
                cardData.setRsp_code("0000");
                emitter.onNext(cardData);
                emitter.onCompleted();
              } else {
                emitter.onError(new Exception(msg));
              }
            }

            @Override
            public boolean isCancelled() {
              return false;
            }
          });
        }
      }, Emitter.BackpressureMode.LATEST
    );
  }

  @Override
  public void handleResult(long requestID, BaseHttpTask request, ApiResponse response, RequestCallback callback) {
    ZALog.d("zahttp", "requestID" + request + " callback = " + callback);
    // Data is read once and reused below. Only non-null data from an AppConfigRequest replaces the
    // cached config.
    Object data = response.getData();
    // Keep the latest app config for later use
    if (request instanceof AppConfigRequest) {
      if (data != null) {
        // Any other data type on an AppConfigRequest throws ClassCastException here, before the
        // base class handles the response.
        appConfig = ((AppConfigData) data);
      }
    }
    // The field is assigned before delegating, so if the base class delivers the response to the
    // callback, the new config is already stored by then.
    super.handleResult(requestID, request, response, callback);
  }

  public void requestLogout(RequestCallback callback) {
    // Logout posts a PushMessageRequest with no fields set, and the raw result goes to the
    // callback.
    PushMessageRequest api = new PushMessageRequest();
    post(api, callback);
  }

  @Override
  public Observable<Boolean> logout() {
    return Observable.create(new Action1<Emitter<Boolean>>() {
        @Override
        public void call(final Emitter<Boolean> emitter) {
          requestLogout(new RequestCallback() {
            @Override
            public void onResult(int requestCode, String msg, Object data, Object tag) {
              // Never signals an error: code 0 emits true and any other code, for example 5, emits
              // false, always followed by onCompleted.
              emitter.onNext(0 == requestCode);
              emitter.onCompleted();
            }

            @Override
            public boolean isCancelled() {
              return false;
            }
          });
        }
      }, Emitter.BackpressureMode.LATEST
    );
  }

  public void requestProductList(RequestCallback callback) {
    // fetchModuleCategories wraps this request and casts its data to List<MenuItem>.
    CustomizedMenuRequest api = new CustomizedMenuRequest();
    post(api, callback);
  }

  @Override
  public Observable<List<MenuItem>> fetchModuleCategories() {
    return Observable.create(new Action1<Emitter<List<MenuItem>>>() {
        @Override
        public void call(final Emitter<List<MenuItem>> emitter) {
          requestProductList(new RequestCallback() {
            @Override
            public void onResult(int requestCode, String msg, Object data, Object tag) {
              if (0 == requestCode) {
                // The cast is unchecked because of erasure, so list elements of another type are
                // not detected here, only when a consumer reads them.
                emitter.onNext((List<MenuItem>) data);
                emitter.onCompleted();
              } else {
                emitter.onError(new Exception(msg));
              }
            }

            @Override
            public boolean isCancelled() {
              return false;
            }
          });
        }
      }, Emitter.BackpressureMode.LATEST
    );
  }

  public void requestModuleEntries(RequestCallback callback) {
    // fetchModuleEntries wraps this request and casts its data to List<ModuleEntry>.
    ModuleEntryRequest api = new ModuleEntryRequest();
    post(api, callback);
  }

  @Override
  public Observable<List<ModuleEntry>> fetchModuleEntries() {
    return Observable.create(new Action1<Emitter<List<ModuleEntry>>>() {
        @Override
        public void call(final Emitter<List<ModuleEntry>> emitter) {
          requestModuleEntries(new RequestCallback() {
            @Override
            public void onResult(int requestCode, String msg, Object data, Object tag) {
              if (0 == requestCode) {
                // Unchecked for the same reason as fetchModuleCategories; a null data value is
                // emitted as null.
                emitter.onNext((List<ModuleEntry>) data);
                emitter.onCompleted();
              } else {
                emitter.onError(new Exception(msg));
              }
            }

            @Override
            public boolean isCancelled() {
              return false;
            }
          });
        }
      }, Emitter.BackpressureMode.LATEST
    );
  }

  public void saveMenuItems(List<AllFeaturesPresenterImpl.MenuItem> saveItems, RequestCallback callback) {
    // The item list is handed to the SaveMenuRequest constructor as is, so the request's contents
    // come from that class.
    SaveMenuRequest api = new SaveMenuRequest(saveItems);
    post(api, callback);
  }

  @Override
  public Observable<Boolean> saveMenuItemsRx(final List<AllFeaturesPresenterImpl.MenuItem> saveItems) {
    return Observable.create(new Action1<Emitter<Boolean>>() {
        @Override
        public void call(final Emitter<Boolean> emitter) {
          saveMenuItems(saveItems, new RequestCallback() {
            @Override
            public void onResult(int requestCode, String msg, Object data, Object tag) {
              if (0 == requestCode) {
                // Emits only true; a failed save goes to onError with the server message.
                emitter.onNext(true);
                emitter.onCompleted();
              } else {
                emitter.onError(new Exception(msg));
              }
            }

            @Override
            public boolean isCancelled() {
              return false;
            }
          });
        }
      }, Emitter.BackpressureMode.LATEST
    );
  }

  public void requestConfigKey(String key, RequestCallback callback) {
    // The key is passed to the UrlRequest constructor; fetchConfigValue expects a String as the
    // data of the response.
    UrlRequest api = new UrlRequest(key);
    post(api, callback);
  }

  @Override
  public Observable<String> fetchConfigValue(final String key) {
    return Observable.create(new Action1<Emitter<String>>() {
        @Override
        public void call(final Emitter<String> emitter) {
          requestConfigKey(key, new RequestCallback() {
            @Override
            public void onResult(int requestCode, String msg, Object data, Object tag) {
              if (0 == requestCode) {
                // A non-String data value throws ClassCastException here, and null data is emitted
                // as null before onCompleted.
                emitter.onNext((String) data);
                emitter.onCompleted();
              } else {
                emitter.onError(new Exception(msg));
              }
            }

            @Override
            public boolean isCancelled() {
              return false;
            }
          });
        }
      }, Emitter.BackpressureMode.LATEST
    );
  }

}
