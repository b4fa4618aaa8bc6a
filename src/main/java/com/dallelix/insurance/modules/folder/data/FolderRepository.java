/*
 * Turns the folder module's requests into RxJava Observables. Each public method builds a request
 * object and passes it to observe, which wraps the callback-based post inherited from BaseService.
 * A reply code of 0 becomes one onNext followed by onCompleted, and any other code becomes onError
 * carrying the reply message.
 */
package com.dallelix.insurance.modules.folder.data;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.dallelix.insurance.modulebase.BaseService;
import com.dallelix.insurance.modulebase.RequestCallback;
import com.dallelix.insurance.modules.folder.data.request.ShareRecordRequest;
import com.dallelix.insurance.modules.mydata.jsonbean.AccountInfo;
import com.dallelix.insurance.modules.mydata.wallet.AccountRequest;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

/**
 * Each Observable sends its request on subscription, emits the reply once and completes, or fails
 * with the server message.
 */
public class FolderRepository extends BaseService implements FolderDataSource {

    @Override
    public Observable<AccountInfo> getAccountInfo() {
        AccountRequest request = new AccountRequest();
        // The Observable below claims to emit AccountInfo, so the response type set here has to
        // match it.
        request.setResponseType(AccountInfo.class);
        return observe(request);
    }

    @Override
    public Observable<Boolean> postShareRecord(String staffNo, String type, String subType, String adId) {
        ShareRecordRequest request = new ShareRecordRequest();
        request.staffNo = staffNo;
        request.type = type;
        request.subType = subType;
        request.adId = adId;
        // Whatever data the reply carries is dropped, so success alone yields true. A failure
        // never reaches this map, because observe signals an error instead.
        return observe(request).map(new rx.functions.Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                return true;
            }
        });
    }

    private <T> Observable<T> observe(final BaseHttpTask request) {
        // Observable.create runs this action on every subscribe, so each subscriber sends its own
        // post and nothing is shared between subscribers. LATEST keeps only the newest value if
        // downstream lags, and at most one value is emitted here.
        return Observable.create(new Action1<Emitter<T>>() {
            @Override
            public void call(final Emitter<T> emitter) {
                post(request, new RequestCallback() {
                    @Override
                    public void onResult(int code, String message, Object data, Object extra) {
                        if (code == 0) {
                            // The cast is unchecked under erasure, so data of the wrong type only
                            // fails where a subscriber uses it.
                            emitter.onNext((T) data);
                            emitter.onCompleted();
                        } else {
                            emitter.onError(new Exception(message));
                        }
                    }

                    @Override
                    public boolean isCancelled() {
                        // Unsubscribing from the Observable does not change this answer.
                        return false;
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }
}
