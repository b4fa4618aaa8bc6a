/*
 * Implements WorkLogDataSource by building a request object for each call and passing it to the
 * inherited post together with a RequestCallback. Callback-style methods pass the caller's
 * callback straight through. Observable methods wrap post in Observable.create, so nothing is sent
 * until subscription and each subscription sends a new request. A result code of 0 becomes one
 * onNext followed by onCompleted; any other code becomes onError carrying the message. Wherever a
 * typed result is cast, the matching response class is set on the request before posting.
 */
package com.dallelix.insurance.modules.worklog.data;

import android.content.Context;

import com.dallelix.insurance.modulebase.AppModule;
import com.dallelix.insurance.modulebase.BaseService;
import com.dallelix.insurance.modulebase.ModuleDataControl.RequestCallback;
import com.dallelix.insurance.modules.worklog.bean.AgentInfo;
import com.dallelix.insurance.modules.worklog.bean.Comment;
import com.dallelix.insurance.modules.worklog.bean.RequestWorkListRequest;
import com.dallelix.insurance.modules.worklog.bean.ScheduleTypes;
import com.dallelix.insurance.modules.worklog.bean.WorkLog;
import com.dallelix.insurance.modules.worklog.request.AddReviewRequest;
import com.dallelix.insurance.modules.worklog.request.DeleteNoteApi;
import com.dallelix.insurance.modules.worklog.request.HasJuniorApi;
import com.dallelix.insurance.modules.worklog.request.NoteDetailApi;
import com.dallelix.insurance.modules.worklog.request.NotesByPeriodApi;
import com.dallelix.insurance.modules.worklog.request.QueryLoginUserChannelRequest;
import com.dallelix.insurance.modules.worklog.request.QueryNoteTypeRequest;
import com.dallelix.insurance.modules.worklog.request.RemoveReviewRequest;
import com.dallelix.insurance.modules.worklog.request.SaveNoteApi;
import com.dallelix.insurance.modules.worklog.request.SearchNotesApi;
import com.dallelix.insurance.modules.worklog.request.UpdateReviewStatusRequest;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class WorkLogRepository extends BaseService implements WorkLogDataSource {

    @Override
    public void init(Context context, AppModule inModule) {
        // Forwards unchanged. WorkLogModule calls this once and passes itself as the module.
        super.init(context, inModule);
    }

    @Override
    public void saveWorkLog(WorkLog item, RequestCallback callback) {
        // Unlike getWorkLog, no response class is set before posting.
        post(new SaveNoteApi(item), callback);
    }

    @Override
    public void getWorkLog(String noteId, RequestCallback callback) {
        NoteDetailApi noteDetailApi = new NoteDetailApi(noteId);
        // WorkLog is declared as the response class before the request is posted.
        noteDetailApi.setResponseType(WorkLog.class);
        post(noteDetailApi, callback);
    }

    @Override
    public void deleteWorkLog(String noteId, RequestCallback callback) {
        post(new DeleteNoteApi(noteId), callback);
    }

    /**
     * Not part of WorkLogDataSource. deleteComment wraps it in an Observable.
     */
    public void sendDeleteComment(String path, RequestCallback callback) {
        post(new RemoveReviewRequest(path), callback);
    }

    @Override
    public void getAgentInfo(RequestCallback callback) {
        HasJuniorApi hasJuniorApi = new HasJuniorApi();
        // AgentInfo is declared as the response class before posting.
        hasJuniorApi.setResponseType(AgentInfo.class);
        post(hasJuniorApi, callback);
    }

    @Override
    public void getWorkLogsByDate(boolean currentUser, String userCode, long startDate, long endDate, RequestCallback callback) {
        // Both dates are sent as the decimal text of the given longs, so 1500 becomes "1500". The
        // currentUser flag is encoded as "Y" or "N".
        RequestWorkListRequest requestWorkListRequest = new RequestWorkListRequest();
        requestWorkListRequest.userCode = userCode;
        requestWorkListRequest.endDate = String.valueOf(endDate);
        requestWorkListRequest.startDate = String.valueOf(startDate);
        requestWorkListRequest.isCurrentUser = currentUser ? "Y" : "N";
        post(new NotesByPeriodApi(requestWorkListRequest), callback);

    }

    @Override
    public void getWorkLogsByPage(boolean currentUser, String userCode, String title, int pageSize, int pageNum, RequestCallback callback) {
        // No dates are set here. The title, page number and page size are copied as given, and
        // currentUser uses the same "Y"/"N" encoding as getWorkLogsByDate.
        RequestWorkListRequest requestWorkListRequest = new RequestWorkListRequest();
        requestWorkListRequest.userCode = userCode;
        requestWorkListRequest.title = title;
        requestWorkListRequest.pageNum = pageNum;
        requestWorkListRequest.pageSize = pageSize;
        requestWorkListRequest.isCurrentUser = currentUser ? "Y" : "N";
        post(new SearchNotesApi(requestWorkListRequest), callback);
    }

    /**
     * Sets Comment.class so that the cast to Comment in addComment matches the declared response
     * type.
     */
    public void sendComment(String path, String comment, RequestCallback callback) {
        AddReviewRequest addReviewRequest = new AddReviewRequest(path, comment);
        addReviewRequest.setResponseType(Comment.class);
        post(addReviewRequest, callback);
    }

    @Override
    public Observable<Comment> addComment(final String path, final String comment) {
        return Observable.create(new Action1<Emitter<Comment>>() {
            @Override
            public void call(final Emitter<Comment> emitter) {
                // isCancelled always returns false, so this callback never reports itself
                // cancelled, even after the subscriber unsubscribes. BackpressureMode.LATEST keeps
                // only the newest value if the subscriber falls behind.
                sendComment(path, comment, new RequestCallback() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }

                    @Override
                    public void onResult(int i, String s, Object item, Object o) {
                        // For example, i == 0 emits the item as a Comment and completes. i == 5
                        // emits onError with an Exception built from s, and nothing is emitted
                        // before it.
                        if (i == 0) {
                            emitter.onNext((Comment) item);
                            emitter.onCompleted();
                        } else {
                            emitter.onError(new Exception(s));
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    @Override
    public Observable<Boolean> deleteComment(final String path) {
        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(final Emitter<Boolean> booleanEmitter) {
                // Success always emits true and failure goes to onError, so subscribers never
                // receive false.
                sendDeleteComment(path, new RequestCallback() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }

                    @Override
                    public void onResult(int i, String s, Object o, Object o1) {
                        if (i == 0) {
                            booleanEmitter.onNext(true);
                            booleanEmitter.onCompleted();

                        } else {
                            booleanEmitter.onError(new Exception(s));
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    @Override
    public Observable<Boolean> submitWorkLog(final String noteId) {
        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(final Emitter<Boolean> booleanEmitter) {
                // The request is built inside call, so each subscription posts its own status
                // update for noteId.
                UpdateReviewStatusRequest updateReviewStatusRequest = new UpdateReviewStatusRequest(noteId);
                post(updateReviewStatusRequest, new RequestCallback() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }

                    @Override
                    public void onResult(int i, String s, Object o, Object o1) {
                        // As in deleteComment, true is the only emitted value. Failures arrive as
                        // onError with the message s.
                        if (i == 0) {
                            booleanEmitter.onNext(true);
                            booleanEmitter.onCompleted();
                        } else {
                            booleanEmitter.onError(new Exception(s));
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    @Override
    public Observable<ScheduleTypes> fetchScheduleTypes() {
        return Observable.create(new Action1<Emitter<ScheduleTypes>>() {
            @Override
            public void call(final Emitter<ScheduleTypes> emitter) {
                QueryNoteTypeRequest queryNoteTypeRequest = new QueryNoteTypeRequest();
                // ScheduleTypes.class is set here so that the cast at onResult matches the
                // declared response type.
                queryNoteTypeRequest.setResponseType(ScheduleTypes.class);
                post(queryNoteTypeRequest, new RequestCallback() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }

                    @Override
                    public void onResult(int i, String s, Object item, Object o) {
                        if (i == 0) {
                            emitter.onNext((ScheduleTypes) item);
                            emitter.onCompleted();
                        } else {
                            emitter.onError(new Exception(s));
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    @Override
    public Observable<String> getCurrentUserCode() {
        return Observable.create(new Action1<Emitter<String>>() {
            @Override
            public void call(final Emitter<String> stringEmitter) {
                QueryLoginUserChannelRequest userChannelRequest = new QueryLoginUserChannelRequest();
                // No response class is set before posting.
                post(userChannelRequest, new RequestCallback() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }

                    @Override
                    public void onResult(int i, String s, Object data, Object o) {
                        if (i == 0) {
                            // data is cast to String. A non-String result throws
                            // ClassCastException inside this callback.
                            stringEmitter.onNext((String) data);
                            stringEmitter.onCompleted();
                        } else {
                            stringEmitter.onError(new Exception(s));
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }
}
