/*
 * Submits feedback text with optional images. saveSelection refuses empty text, first uploads any
 * selected images and collects their URLs, then sends the text and URLs in one request. Results
 * are observed on the Android main thread, where the dialog is hidden and a message is shown, and
 * a true result also resets the view. start must run first, because it fetches the service that
 * saveSelection uses.
 */
package com.dallelix.insurance.modules.appmain.presenter;

import android.text.TextUtils;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.appmain.AppMainContract;
import com.dallelix.insurance.modules.appmain.service.AppMainService;
import com.dallelix.insurance.webview.ZAWebView.ImageUploadResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscriber;

public class FeedbackPresenterImpl implements AppMainContract.MenuResetPresenter {

  private AppMainContract.MenuResetView view;
  private AppMainService                dataModel;

  public FeedbackPresenterImpl(AppMainContract.MenuResetView view) {
    this.view = view;
    view.setPresenter(this);
  }

  @Override
  public void start() {
    dataModel = (AppMainService) HQAppManager.getModuleDataControl("appmain");
  }

  @Override
  public void stop() {
  }

  @Override
  public void saveSelection(final String content, final Set<String> selections) {
    // TextUtils.isEmpty is true for null and "", so no dialog opens and no request is made; text
    // made only of spaces passes.
    if (TextUtils.isEmpty(content)) {
      view.showMessage("请写下您的建议反馈");
      return;
    }
    List<String> actualSelections = new ArrayList<>();
    // Copies the set into a list for the upload call, in the set's iteration order.
    actualSelections.addAll(selections);

    // 有图片时先上传，取得图片地址后再提交反馈
    Observable<List<String>> imageUrlsThen = Observable.just(null);
    if (actualSelections.size() > 0) {
      // Each upload result is flattened, mapped to its url field and collected again by toList,
      // giving one URL per result in emission order.
      imageUrlsThen = dataModel.uploadImagesRx(actualSelections)
          .map(new Func1<List<ImageUploadResult>, ArrayList<ImageUploadResult>>() {
            @Override
            public ArrayList<ImageUploadResult> call(List<ImageUploadResult> imageUploadResults) {
              return toArrayList(imageUploadResults);
            }

            private ArrayList<ImageUploadResult> toArrayList(List<ImageUploadResult> imageUploadResults) {
              // The cast holds only if uploadImagesRx emits an ArrayList; any other List type
              // throws ClassCastException here.
              return (ArrayList<ImageUploadResult>) imageUploadResults;
            }
          })
          .flatMapIterable(new Func1<ArrayList<ImageUploadResult>, Iterable<? extends ImageUploadResult>>() {
            @Override
            public Iterable<? extends ImageUploadResult> call(ArrayList<ImageUploadResult> results) {
              return asIterable(results);
            }

            private Iterable<? extends ImageUploadResult> asIterable(ArrayList<ImageUploadResult> results) {
              return results;
            }
          })
          .map(new Func1<ImageUploadResult, String>() {
            @Override
            public String call(ImageUploadResult result) {
              return extractUrl(result);
            }

            private String extractUrl(ImageUploadResult result) {
              return result.url;
            }
          })
          .toList();
    }

    view.showDialog(true);
    // The submit runs only after the URL list is complete; an upload error skips it and goes to
    // onError.
    imageUrlsThen.flatMap(new Func1<List<String>, Observable<Boolean>>() {
      @Override
      public Observable<Boolean> call(List<String> imageUrls) {
        return submitFeedback(imageUrls);
      }

      private Observable<Boolean> submitFeedback(List<String> imageUrls) {
        return dataModel.submitFeedback(content, imageUrls);
      }
    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
      // Belongs to this one subscriber. It is set in onNext and read in onCompleted, and it stays
      // false if no value arrives.
      private boolean accepted;

      @Override
      public void onNext(Boolean created) {
        onSubmitted(created);
      }

      @Override
      public void onCompleted() {
        view.showDialog(false);
        // This is shown once the stream completes, only when the server reported the feedback as created.
        if (accepted) {
          view.showMessage("提交成功，感谢你的反馈！");
        } else {
          view.showMessage("提交失败，请稍后重试");
        }
      }

      @Override
      public void onError(Throwable throwable) {
        // On error only the throwable's message is shown; the completion message never appears.
        view.showDialog(false);
        view.showMessage(throwable.getMessage());
      }


      private void onSubmitted(Boolean created) {
        // Boolean.TRUE.equals counts a null result as not accepted.
        accepted = Boolean.TRUE.equals(created);
        if (accepted) {
          view.reset();
        }
      }
    });
  }


}
