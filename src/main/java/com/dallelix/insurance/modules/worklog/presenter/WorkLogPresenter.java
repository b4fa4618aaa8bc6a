/*
 * Drives a work-log detail screen in one of three modes: add, edit or review. start must run
 * before the other actions, because it looks up the worklog and appmain data sources, subscribes
 * to the event bus and loads or builds the log; stop undoes only the bus subscription. Loading,
 * saving, deleting and comment changes are RxJava chains. Each wraps a data-source callback in an
 * Observable, shows and dismisses a progress dialog, updates the view, and on success posts
 * WorkLogChangedEvent. Saving first uploads local images and merges the results with remote paths.
 * The chains share the mode, the comment flag, the saving and deleting guards, and the cached
 * schedule types.
 */
package com.dallelix.insurance.modules.worklog.presenter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.RequestCallback;
import com.dallelix.insurance.modules.appmain.service.AppMainService;
import com.dallelix.insurance.modules.dict.bean.DictEntry;
import com.dallelix.insurance.modules.usercenter.jsonbean.UserProfile;
import com.dallelix.insurance.modules.worklog.WorkLogContract;
import com.dallelix.insurance.modules.worklog.activity.CommentActivity;
import com.dallelix.insurance.modules.worklog.bean.Comment;
import com.dallelix.insurance.modules.worklog.bean.ScheduleTypes;
import com.dallelix.insurance.modules.worklog.bean.WorkLog;
import com.dallelix.insurance.modules.worklog.data.WorkLogDataSource;
import com.dallelix.insurance.util.RxBus;
import com.dallelix.insurance.widget.CommentItemView;
import com.minofen.appbasemodule.datadictionary.HQDataDicItem;
import com.minofen.appbasemodule.ui.ActionBarPanel;
import com.minofen.appbasemodule.utils.JsonUtils;
import com.minofen.appbasemodule.utils.ZALog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class WorkLogPresenter implements WorkLogContract.WorkLogDetailPresenter {

    private static final String TAG = WorkLogPresenter.class.getSimpleName();
    private WorkLogContract.WorkLogDetailView view;
    private Calendar calendar;
    private WorkLogDataSource worklogData;
    private String workLogId;
    private AppMainService appMainData;

    /**
     * Always one of the three mode strings, because the constructor replaces a null, empty or
     * unknown value with the add mode.
     */
    private String mode = "add_work_log";
    /**
     * start forces this flag to false in the add and edit modes, so only the review mode keeps the
     * constructor's value. Even then, comments are offered only while a log has fewer than three.
     */
    private boolean commentEnabled = false;
    /**
     * The saving and deleting flags make onPanelClicked ignore repeated save or delete clicks
     * while a request runs. They are cleared on completion or on error.
     */
    private boolean saving = false;
    private boolean deleting = false;
    /**
     * Cached by watchScheduleTypes and getDataDictionary. Once set, getDataDictionary skips the
     * fetch, and saveWorkLog enforces the branch and manager requirement whenever isShow is true.
     */
    private ScheduleTypes scheduleTypes;
    private Subscription subscription;

    public WorkLogPresenter(WorkLogContract.WorkLogDetailView view, String workLogId, String mode, Calendar calendar, boolean commentEnable) {
        this.view = view;
        this.calendar = calendar;
        this.commentEnabled = commentEnable;
        this.workLogId = workLogId;
        // For example, "review_work_log" is kept as given, while "foo" or null becomes
        // "add_work_log".
        if (!TextUtils.isEmpty(mode)
                && ("add_work_log".equals(mode)
                || "edit_work_log".equals(mode)
                || "review_work_log".equals(mode))) { this.mode = mode; }
        else { this.mode = "add_work_log"; }
        view.setPresenter(this);
    }

    /**
     * Listens on the app-wide bus for two event types. A comment-delete event asks the view to
     * confirm before deleteComment runs, and a comment-select event adds the selected text as a
     * new comment.
     */
    private void subscribeEvents() {
        subscription = RxBus.getInstance().toObservable()
                .subscribe(new Action1<RxBus.BusEvent>() {
                    @Override public void call(RxBus.BusEvent o) { handleEvent(o); }
                    public void handleEvent(RxBus.BusEvent event) {
                        if (event instanceof CommentItemView.CommentDeleteEvent) {
                            Comment comment = ((CommentItemView.CommentDeleteEvent) event).getComment();
                            view.showConfromDeleteCommentDialog(comment);
                        }
                        if (event instanceof CommentActivity.CommentSelectEvent) {
                            String text = ((CommentActivity.CommentSelectEvent) event).getText();
                            addComment(text);
                        }
                    }
                });
    }
    /**
     * Checking isUnsubscribed lets stop run more than once, or before start, without harm.
     */
    private void unsubscribeEvents() {
        if (subscription != null && !subscription.isUnsubscribed()) subscription.unsubscribe();
    }

    @Override public void start() {
        // Subscribing first means comment events are handled from the moment the screen starts.
        subscribeEvents();
        // These data sources are null until start runs, so addComment, deleteComment,
        // getDataDictionary, saveWorkLog and deleteWorkLog all depend on start having been called.
        worklogData = (WorkLogDataSource) HQAppManager.getModuleDataControl("worklog");
        appMainData = (AppMainService) HQAppManager.getModuleDataControl("appmain");
        if ("review_work_log".equals(mode)) initReviewLog();
        else if ("edit_work_log".equals(mode)) {commentEnabled = false; initEditLog();}
        else {commentEnabled = false; initNewLog();}
        // In the edit and review modes this is set again once the asynchronous load finishes,
        // using the loaded comment count.
        view.setCommentEnable(commentEnabled);
        updateActionPanel();
        watchScheduleTypes();
    }

    /**
     * Rebuilds the right panel from the current log, then sets visibility by mode: review hides
     * both items, edit shows both, and add shows only save.
     */
    @Override public void updateActionPanel() {
        ActionBarPanel.Panel adapter = buildActionPanel();
        // index 0 is the delete item, index 1 the save item
        if ("review_work_log".equals(mode)) {
            adapter.setItemVisible(1, false);
            adapter.setItemVisible(0, false);
        } else if ("edit_work_log".equals(mode)) {
            adapter.setItemVisible(1, true);
            adapter.setItemVisible(0, true);
        } else {
            adapter.setItemVisible(1, true);
            adapter.setItemVisible(0, false);
        }
        view.setActionPanel();
    }

    /**
     * Sends the comment text on an io thread and handles the result on the main thread. The new
     * comment is marked deletable because it belongs to the current user, then it is appended to
     * the view's log and the screen is refreshed. For example, adding a third comment gives a
     * count of 3, and since 3 < 3 is false, the comment input is disabled.
     */
    public void addComment(String comment) {
        view.showDialog();
        final WorkLog workLog = view.getWorkLog();
        worklogData.addComment(workLog.getId(), comment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override public void onNext(Object o) { onCommentAdded((Comment) o); }
                    public void onCommentAdded(Comment comment) {
                        comment.setDeleteEnable(true);
                        workLog.addComment(comment);
                        view.setData(workLog);
                        view.setCommentEnable(workLog.getCommentSize() < 3 && commentEnabled);
                        RxBus.getInstance().post(new WorkLogChangedEvent());
                    }
                    @Override public void onCompleted() { view.dismissDialog(); }
                    @Override public void onError(Throwable e) {
                        e.printStackTrace();
                        view.dismissDialog();
                        view.showMessage(e.getMessage());
                    }
                });
    }

    /**
     * The comment is removed from the log only when the server returns true. On false, onCompleted
     * dismisses the dialog with no message. The removal uses List.remove(Object), so it depends on
     * the comment's equals.
     */
    @Override public void deleteComment(final Comment comment) {
        view.showDialog();
        worklogData.deleteComment(comment.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override public void onNext(Object o) { onDeleted((Boolean) o); }
                    public void onDeleted(Boolean result) {
                        if (result) {
                            WorkLog workLog = view.getWorkLog();
                            workLog.getCommentList().remove(comment);
                            view.setData(workLog);
                            view.setCommentEnable(workLog.getCommentSize() < 3 && commentEnabled);
                            RxBus.getInstance().post(new WorkLogChangedEvent());
                        }
                    }
                    @Override public void onCompleted() { view.dismissDialog(); }
                    @Override public void onError(Throwable e) {
                        e.printStackTrace();
                        view.dismissDialog();
                        view.showMessage(e.getMessage());
                    }
                });
    }

    /**
     * Returns the note-type dictionary from the cache when it exists. Otherwise it fetches the
     * types and, as a side effect of the map step, stores them in scheduleTypes for later calls.
     */
    @Override public Observable<List<HQDataDicItem>> getDataDictionary() {
        Log.i(TAG, "getNoteTypeList\t"+ (scheduleTypes == null ? "" : JsonUtils.gson.toJson(scheduleTypes)));
        if (scheduleTypes != null) return Observable.just(DictEntry.Companion.conversion(scheduleTypes.getNote_type()));
        return worklogData.fetchScheduleTypes()
                .map(new Func1<ScheduleTypes, List<HQDataDicItem>>() {
                    @Override public List<HQDataDicItem> call(ScheduleTypes scheduleTypes) { return convert(scheduleTypes); }
                    public List<HQDataDicItem> convert(ScheduleTypes types) {
                        Log.i(TAG, "queryNoteTypeList\t" + (types == null ? "" : JsonUtils.gson.toJson(types)));
                        scheduleTypes = types; return DictEntry.Companion.conversion(types.getNote_type());
                    }
                });
    }

    /**
     * Keeps the given day but uses the current hour and minute, and sets the end one hour later.
     * For example, a calendar for the 5th at 00:00 with the clock at 14:30 gives a start of 14:30
     * and an end of 15:30 on the 5th. Seconds and milliseconds stay as they were in the passed
     * calendar, and the field is left holding the end time.
     */
    private void initNewLog() {
        view.setTitle("新增日程");
        WorkLog workLog = new WorkLog();
        if (calendar == null) calendar = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
        // Dates are stored as millisecond strings, and isTimeValid parses them back with
        // Long.parseLong.
        workLog.setStartDate(String.valueOf(calendar.getTimeInMillis()));
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        workLog.setEndDate(String.valueOf(calendar.getTimeInMillis()));
        view.setData(workLog);
        view.setCommentEnable(false);
        view.enablePosition(true);
        view.enableEdit(true);
    }

    /**
     * Because start forces commentEnabled to false in edit mode, the comment check here always
     * yields false. Any load error closes the screen as cancelled.
     */
    private void initEditLog() {
        view.setTitle("编辑日程");
        loadWorkLog().subscribe(new Subscriber() {
            @Override public void onNext(Object o) { onLoaded((WorkLog) o); }
            @Override public void onCompleted() { }
            @Override public void onError(Throwable e) {
                Log.e(TAG, e.getMessage(), e);
                view.close(Activity.RESULT_CANCELED);
            }
            public void onLoaded(WorkLog workLog) {
                markDeletable(workLog.getCommentList());
                selectNoteType(workLog.getNoteType());
                view.setData(workLog);
                view.setCommentEnable(workLog.getCommentSize() < 3 && commentEnabled);
                view.enableEdit(true);
                // A log that already has a location keeps it, so position picking is disabled for
                // it.
                if (!TextUtils.isEmpty(workLog.getLocation())) view.enablePosition(false);
                else view.enablePosition(true);
            }
        });
    }
    /**
     * Loads the log read-only. On error, the screen closes as cancelled without any message.
     */
    private void initReviewLog() {
        view.setTitle("查看日程");
        loadWorkLog().subscribe(new Subscriber() {
            @Override public void onNext(Object o) { onLoaded((WorkLog) o); }
            @Override public void onCompleted() { }
            @Override public void onError(Throwable e) {
                view.close(Activity.RESULT_CANCELED);
            }

            public void onLoaded(WorkLog workLog) {
                markDeletable(workLog.getCommentList());
                selectNoteType(workLog.getNoteType());
                view.setData(workLog);
                view.enableEdit(false);
                view.setCommentEnable(workLog.getCommentSize() < 3 && commentEnabled);
            }
        });
    }

    /**
     * A comment is deletable only when its staff number equals the current account. With no
     * profile or account, the empty string is compared, and a comment with a null staff number
     * never matches.
     */
    private void markDeletable(List<Comment> commentList) {
        if (commentList == null) return;
        UserProfile userProfile = UserProfile.get();
        String currentStaffNo = (userProfile == null || userProfile.getUserAccount() == null)  ?  "" : userProfile.getUserAccount();
        for (Comment comment : commentList) comment.setDeleteEnable(currentStaffNo.equals(comment.getStaffNo()));
    }

    /**
     * The order of addItem fixes the indexes: 0 is delete and 1 is save. updateActionPanel
     * and onPanelClicked both rely on this. The save item turns blue (0,164,255) once the log is
     * complete and is dark grey (51,51,51) before that.
     */
    private ActionBarPanel.Panel buildActionPanel() {
        WorkLog workLog = this.view.getWorkLog();
        ActionBarPanel.Panel actionAdapter = this.view.getRightPanelAdapter();
        actionAdapter.addItem(null, "删除", Color.rgb(0, 164, 255));
        actionAdapter.addItem(null, "保存", isLogComplete(workLog) ? Color.rgb(0, 164, 255) : Color.rgb(51, 51, 51));
        return actionAdapter;
    }

    @Override public void stop() {
        unsubscribeEvents();
    }

    /**
     * The checks run in this order: an incomplete log returns silently, then an end time that is
     * not strictly after the start time shows a message, and equal times also fail. Branch and
     * financial manager are required only when cached schedule types say isShow.
     */
    public void saveWorkLog() {
        WorkLog workLog = this.view.getWorkLog();
        if (!isLogComplete(workLog)) return;
        if (!isTimeValid(workLog)) {
            view.showMessage("开始时间不能在结束时间之后！");
            return;
        }
        if (scheduleTypes != null && scheduleTypes.isShow() && (TextUtils.isEmpty(workLog.getBranch()) || TextUtils.isEmpty(workLog.getFinancialManager()))) {
            view.showMessage("网点和理财经理不能为空！");
            return ;
        }
        // The map step marks saving and locks editing on the main thread. zipWith waits for the
        // image list, and flatMap then sends the log with createWorkLog. On success the server
        // message is shown, the screen closes with RESULT_OK and the change event is posted.
        Observable.just(workLog)
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Func1<WorkLog, WorkLog>() {
                @Override public WorkLog call(WorkLog workLog) { return mark(workLog); }
                public WorkLog mark(WorkLog workLog) {
                    view.showDialog();
                    saving = true;
                    view.enableEdit(false);
                    return workLog;
                }
            })
            .zipWith(prepareImages(), new Func2<WorkLog, List<String>, WorkLog>() {
                @Override public WorkLog call(WorkLog workLog, List<String> images) { return append(workLog, images); }
                public WorkLog append(WorkLog workLog, List<String> images) {
                    workLog.setImageUrl(images);
                    return workLog;
                }
            })
            .flatMap(new Func1<WorkLog, Observable<String>>() {
                @Override public Observable<String> call(WorkLog workLog) { return upload(workLog); }
                public Observable<String> upload(WorkLog workLog) { return createWorkLog(workLog); }
            })
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<String>() {
                @Override public void onNext(String s) { onSaved(s); }
                public void onSaved(String msg) {
                    view.dismissDialog();
                    view.showMessage(msg);
                    view.close(Activity.RESULT_OK);
                    RxBus.getInstance().post(new WorkLogChangedEvent());
                }
                @Override public void onCompleted() { saving = false; }
                @Override public void onError(Throwable e) {
                    Log.e(TAG, e.getLocalizedMessage(), e);
                    view.enableEdit(true);
                    view.dismissDialog();
                    view.showMessage(e.getMessage());
                    saving = false;
                }
            });
    }
    /**
     * Sets deleting on the main thread, then runs removeWorkLog from the computation scheduler.
     * This path does not check the saving flag.
     */
    @Override public void deleteWorkLog(String id) {
        Observable.just(id)
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Func1<String, String>() {
                @Override public String call(String s) { return mark(s); }
                public String mark(String id) {
                    view.showDialog();
                    deleting = true;
                    return id;
                }
            })
            .observeOn(Schedulers.computation())
            .flatMap(new Func1<String, Observable<String>>() {
                @Override public Observable<String> call(String s) { return apply(s); }
                public Observable<String> apply(String id) { return removeWorkLog(id); }
            })
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<String>() {
                @Override public void onNext(String s) { onRemoved(s); }
                @Override public void onCompleted() { deleting = false; }
                @Override public void onError(Throwable e) {
                    Log.e(TAG, e.getMessage(), e);
                    view.dismissDialog();
                    view.showMessage(e.getMessage());
                    deleting = false;
                }
                // On success the screen closes with RESULT_OK and other screens are notified
                // through the bus.
                public void onRemoved(String msg) {
                    view.dismissDialog();
                    view.showMessage(msg);
                    view.close(Activity.RESULT_OK);
                    RxBus.getInstance().post(new WorkLogChangedEvent());
                }
            });
    }

    /**
     * The left button closes the screen, but in add mode it first asks for confirmation if the log
     * is not empty. Right-panel positions follow buildActionPanel: 0 is delete and 1 is save.
     */
    @Override public void onPanelClicked(ActionBarPanel.PanelType panelType, int position) {
        if (panelType == ActionBarPanel.PanelType.LEFT) {
            if (!view.getWorkLog().isEmpty() && "add_work_log".equals(mode)) view.showConfromCloseDialog();
            else view.close(Activity.RESULT_CANCELED);
        } else {
            if (position == 0) {
                if (!deleting) view.showConfromDeleteDialog();
            } else if (position == 1) {
                if (!saving) saveWorkLog();
            }
        }
    }

    /**
     * A log needs both a title and a note type; this decides whether saving proceeds and the
     * colour of the save item.
     */
    private boolean isLogComplete(WorkLog workLog) {
        return !TextUtils.isEmpty(workLog.getTitle())
                && !TextUtils.isEmpty(workLog.getNoteType());
    }
    private boolean isTimeValid(WorkLog workLog) {
        long start = Long.parseLong(workLog.getStartDate());
        long end = Long.parseLong(workLog.getEndDate());
        return end > start;
    }

    /**
     * Shows the dialog on the main thread, fetches on the computation scheduler and dismisses the
     * dialog on the main thread. On error the dismiss step is skipped, and the subscriber's
     * onError handles the screen instead.
     */
    private Observable<WorkLog> loadWorkLog() {
        return Observable.just(workLogId)
                 .observeOn(AndroidSchedulers.mainThread())
                 .map(new Func1<String, String>(){
                     @Override public String call(String s) { return show(s); }
                     public String show(String id) {
                         view.showDialog();
                         return id;
                     }
                 })
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<String, Observable<WorkLog>>() {
                    @Override public Observable<WorkLog> call(String s) { return apply(s); }
                    public Observable<WorkLog> apply(String s) { return fetchWorkLog(s); }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<WorkLog, WorkLog>(){
                    @Override public WorkLog call(WorkLog workLog) { return hide(workLog);}
                    public WorkLog hide(WorkLog workLog) {
                        view.dismissDialog();
                        return workLog;
                    }
                });
    }

    /**
     * Splits the view's image paths into two groups. Paths to existing files are local and are
     * uploaded; non-empty paths that are not existing files are remote and kept as given. For
     * example, with an existing "/x/a.jpg", a path "r" and an empty entry, the result is the
     * uploaded address for a.jpg followed by "r", and the empty entry is dropped. Uploaded entries
     * always come before remote ones.
     */
    private Observable<List<String>> prepareImages() {
        final String[] imagePaths = view.getImageList();
        Observable<List<String>> remoteImages = Observable.from(imagePaths)
                .filter(new Func1<String, Boolean>() {
                    @Override public Boolean call(String image) { return isRemoteImage(image); }
                    public Boolean isRemoteImage(String imageUrl) { return !TextUtils.isEmpty(imageUrl) && !isLocalFile(imageUrl); }
                })
                .toList();
        return Observable.from(imagePaths)
                .filter(new Func1<String, Boolean>() {
                    @Override public Boolean call(String image) { return isLocalImage(image); }
                    public Boolean isLocalImage(String image) { return isLocalFile(image); }
                })
                .subscribeOn(Schedulers.computation())
                .toList()
                .flatMap(new Func1<List<String>, Observable<List<String>>>() {
                    @Override public Observable<List<String>> call(List<String> images) { return apply(images); }
                    public Observable<List<String>> apply(List<String> images) { return uploadImages(images); }
                })
                .zipWith(remoteImages, new Func2<List<String>, List<String>, List<String>>() {
                    @Override public List<String> call(List<String> uploaded, List<String> remotes) { return zip(uploaded, remotes); }
                    public List<String> zip(List<String> uploaded, List<String> remotes) {
                        List<String> result = new ArrayList<>();
                        if (uploaded != null) result.addAll(uploaded);
                        if (remotes != null) result.addAll(remotes);
                        return result;
                    }
                });
    }

    /**
     * An empty list emits null without any network call, and the merge in prepareImages skips
     * null. A result code of 0 means success, and objArg is then taken as the list of uploaded
     * paths; any other code fails the save.
     */
    private Observable<List<String>> uploadImages(final List<String> imageList) {
        Log.i(TAG, "imageList:" + imageList.size());
        return Observable.unsafeCreate(new Observable.OnSubscribe<List<String>>() {
            @Override public void call(Subscriber<? super List<String>> subscriber) { upload(subscriber); }
            private void upload(final Subscriber<? super List<String>> subscriber) {
                subscriber.onStart();
                if (imageList == null || imageList.isEmpty()) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }
                appMainData.uploadImages(imageList, new RequestCallback() {
                    @Override public void onResult(int result, String msg, Object objArg, Object attachData) {
                        ZALog.d(TAG, "upload result = "+result + " body = " + objArg + " attachdata = " + attachData);
                        if (result == 0) {
                            subscriber.onNext((List<String>) objArg);
                            subscriber.onCompleted();
                            return;
                        }
                        subscriber.onError(new Exception("上传失败"));
                    }
                    @Override public boolean isCancelled() { return false; }
                });
            }
        });
    }

    /**
     * A result code of 0 emits the server message shown after saving. Any other code becomes an
     * error whose message saveWorkLog shows to the user.
     */
    private Observable<String> createWorkLog(final WorkLog workLog) {
        return Observable.create(new Observable.OnSubscribe<String>(){
            @Override public void call(Subscriber<? super String> subscriber) { create(subscriber); }
            private void create(final Subscriber<? super String> subscriber) {
                worklogData.saveWorkLog(workLog, new RequestCallback() {
                    @Override public void onResult(int result, String msg, Object objArg, Object attachData) { onSaved(result, msg); }
                    private void onSaved(int result, String msg) {
                        if (result == 0) {
                            subscriber.onNext(msg);
                            subscriber.onCompleted();
                            return;
                        }
                        subscriber.onError(new Throwable(msg));
                    }
                    @Override public boolean isCancelled() { return false; }
                });
            }
        });
    }

    /**
     * Succeeds only when the result code is 0 and a log object came back; otherwise it fails with
     * the server message.
     */
    private Observable<WorkLog> fetchWorkLog(final String workLogId) {
        return Observable.create(new Action1<Emitter<WorkLog>>(){
                @Override public void call(Emitter<WorkLog> workLogEmitter) { fetch(workLogEmitter); }
                public void fetch(final Emitter<WorkLog> emitter) {
                    worklogData.getWorkLog(workLogId, new RequestCallback() {
                        @Override public void onResult(int result, String msg, Object objArg, Object attachData) {
                            WorkLog workLog = (WorkLog) objArg;
                            if (result == 0 && workLog != null) {
                                emitter.onNext(workLog);
                                emitter.onCompleted();
                                return;
                            }
                            emitter.onError(new Throwable(msg));
                        }
                        @Override public boolean isCancelled() { return false; }
                    });
                }
            }, Emitter.BackpressureMode.LATEST);
    }
    /**
     * A result code of 0 emits the server message shown after deletion. Any other code fails with
     * that message.
     */
    private Observable<String> removeWorkLog(final String workLogId) {
        return Observable.create(new Action1<Emitter<String>>() {
            @Override public void call(Emitter<String> emitter) { remove(emitter); }
            private void remove(final Emitter<String> emitter) {
                worklogData.deleteWorkLog(workLogId, new RequestCallback() {
                    @Override public void onResult(int result, String msg, Object objArg, Object attachData) { onRemoved(result, msg); }
                    private void onRemoved(int result, String msg) {
                        if(result == 0){
                            emitter.onNext(msg);
                            emitter.onCompleted();
                            return;
                        }
                        emitter.onError(new Exception(msg));
                    }
                    @Override public boolean isCancelled() { return false; }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    /**
     * Only checks whether the path exists on the device, so a path to a missing local file is
     * treated as remote.
     */
    private boolean isLocalFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) return false;
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Sets channel visibility and caches the schedule types. Errors are ignored, which leaves
     * scheduleTypes null, so saveWorkLog skips its branch and manager check.
     */
    private void watchScheduleTypes() {
        worklogData.fetchScheduleTypes()
                .subscribe(new Subscriber<ScheduleTypes>() {
                    @Override public void onNext(ScheduleTypes scheduleTypes) { onScheduleTypes(scheduleTypes); }
                    @Override public void onCompleted() { }
                    @Override public void onError(Throwable e) {}
                    public void onScheduleTypes(ScheduleTypes types) {
                        view.showChannel(types.isShow());
                        WorkLogPresenter.this.scheduleTypes = types;
                    }
                });
    }

    /**
     * Looks for the dictionary entry whose key equals the log's note type and passes it to the
     * view. If nothing matches, including a null note type, the view's note type is left
     * unchanged.
     */
    private void selectNoteType(final String noteType) {
        getDataDictionary()
                .flatMapIterable(new Func1<List<HQDataDicItem>, Iterable<HQDataDicItem>>() {
                    @Override public Iterable<HQDataDicItem> call(List<HQDataDicItem> list) { return wrap(list); }
                    public Iterable<HQDataDicItem> wrap(List<HQDataDicItem> list) { return list; }
                })
                .filter(new Func1<HQDataDicItem, Boolean>() {
                    @Override public Boolean call(HQDataDicItem noteType) { return matches(noteType); }
                    public Boolean matches(HQDataDicItem item) { return item.getKey().equals(noteType); }
                })
                .subscribe(new Subscriber<HQDataDicItem>() {
                    @Override public void onNext(HQDataDicItem item) { onItemSelected(item); }
                    public void onItemSelected(HQDataDicItem item) {
                        view.setNoteType(item);
                    }
                    @Override public void onCompleted() { }
                    @Override public void onError(Throwable e) { e.printStackTrace(); }
                });
    }

    /**
     * Carries no data; it is posted after a successful comment add or delete, save, or log delete.
     */
    public static class WorkLogChangedEvent implements RxBus.BusEvent {}

}
