/*
 * Drives a work schedule screen. It fetches the work logs of either the signed-in agent (when
 * teamMember is null) or one team member over a date window, groups them by date and hands them to
 * the list view. Along the way the action bar and team views get loading state, title, permission
 * level and team lists. The window starts at two months either side of a month and grows in
 * five-month blocks when selected dates near its edges; every block fetch adds to one shared date
 * map, which only loadData clears. Callback-style data module requests are wrapped as RxJava
 * observables whose steps switch between the main thread and background schedulers, while keyword
 * search pages through logs on its own map and needs attachListView first.
 */
package com.dallelix.insurance.modules.worklog.presenter;

import android.text.TextUtils;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.dict.DictModule;
import com.dallelix.insurance.modules.dict.data.DictRepository;
import com.dallelix.insurance.modules.dict.bean.DictEntry;
import com.dallelix.insurance.modules.worklog.WorkLogContract;
import com.dallelix.insurance.modules.worklog.bean.AgentAndWorkLogInfo;
import com.dallelix.insurance.modules.worklog.bean.AgentInfo;
import com.dallelix.insurance.modules.worklog.bean.TeamMember;
import com.dallelix.insurance.modules.worklog.bean.WorkLogProfile;
import com.dallelix.insurance.modules.worklog.data.WorkLogDataSource;
import com.dallelix.insurance.modules.worklog.presenter.WorkLogPresenter.WorkLogChangedEvent;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.util.RxBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * The constructor binds every view passed to it to this presenter, so views can call back into it
 * as soon as construction returns.
 */
public class WorkLogPresenter2 implements WorkLogContract.WorkLogPresenter {

    private WorkLogContract.WorkLogActionBarView actionBarView;

    private WorkLogContract.TeamView teamView;

    /**
     * Receives the team member selection and every grouped date map produced by the date-window
     * loads through filterWorkLogs.
     */
    private WorkLogContract.TeamPresenter listView;

    /**
     * Null selects the signed-in agent's own schedule. The requests then pass a null agent code
     * with the all flag set to true, agent info is fetched, and opening a log may submit it.
     */
    private TeamMember teamMember;

    /**
     * Both data modules are looked up by key in initialize and cast; the casts fail there if
     * another module type is registered under those keys.
     */
    private WorkLogDataSource workLogModule;

    private DictRepository dictModule;

    /**
     * Keyed by WorkLogProfile.getDate(). loadWorkLogs and every loadRange call append to these
     * lists and pass this same map object on, so the list view always receives everything loaded
     * so far. Only loadData empties it.
     */
    private Map<String, List<WorkLogProfile>> profilesByDate = new HashMap<>();

    // 开始时间&结束时间
    private Calendar startDate;
    /**
     * Together the two fields bound the loaded window. loadLaterRange and loadEarlierRange move
     * them in place, and onDateSelected compares selected dates against them.
     */
    private Calendar endDate;

    // 当前选中时间
    private Calendar selectedDate;

    /**
     * Null until attachListView runs; searchWorkLogs dereferences it on its first step.
     */
    private WorkLogContract.WorkLogListView logView;

    public WorkLogPresenter2(WorkLogContract.WorkLogActionBarView actionBarView, WorkLogContract.TeamView teamView, WorkLogContract.TeamPresenter listView, TeamMember teamMember) {
        this.actionBarView = actionBarView;
        this.teamView = teamView;
        this.listView = listView;
        this.teamMember = teamMember;

        // Must run after the fields above are set, because it hands this presenter to those same
        // views and builds the first date window.
        initialize();
    }

    /**
     * A null teamMember means the own schedule, which can be edited. A team member's schedule is
     * browsed read-only.
     */
    @Override
    public void start() {
        loadWorkLogs();

        // loadWorkLogs only subscribes here and its results arrive later, so the selection below
        // is applied before any logs reach the list.
        listView.selectTeamMember(teamMember);

        if(teamMember == null){
            listView.clearSelection();
        }else{
            listView.loadTeamMembers();
        }
    }

    private void initialize() {
        // The keys must match what the app registered; a missing module gives a null field, which
        // fails only at the first request.
        this.workLogModule = (WorkLogDataSource) HQAppManager.getModuleDataControl("worklog");
        this.dictModule = (DictRepository)HQAppManager.getModuleDataControl("dict_module");

        this.teamView.setPresenter(this);
        actionBarView.setPresenter(this);
        listView.setPresenter(this);

        // Starts with the panel shown, matching onPageChanged's handling of page 0.
        actionBarView.setActionBarPanel(true);

        // No date is selected yet, so the first window is centred on the current month.
        initDateRange(null);
    }

    /**
     * 加载时间范围,前2个月,后2个月
     * @param selectDate 选中的日期
     */
    private void initDateRange(Calendar selectDate){
        // The copy keeps the caller's Calendar untouched. With no date, the window is based on
        // now, including the current time of day, which the start and end keep.
        Calendar date = Calendar.getInstance();

        if(selectDate != null){
            date.setTime(selectDate.getTime());
        }

        // Example for 15 May: day 1 gives 1 May and minus two months gives 1 March, which becomes
        // the start. Plus four months gives 1 July, and the month's last day makes the end 31
        // July, so five whole months are loaded.
        date.set(Calendar.DAY_OF_MONTH,1);
        date.add(Calendar.MONTH, -2);

        startDate = Calendar.getInstance();
        startDate.setTime(date.getTime());

        date.add(Calendar.MONTH, 4);
        date.set(Calendar.DAY_OF_MONTH, date.getActualMaximum(Calendar.DAY_OF_MONTH));
        endDate = Calendar.getInstance();
        endDate.setTime(date.getTime());
    }

    /**
     * Cache for the note-type dictionary. It is filled only after the first successful fetch
     * emits, so calls made before then each fetch again.
     */
    private List<DictEntry> noteTypes;

    private Observable<List<DictEntry>> loadNoteTypes() {
        // The cache check runs when the chain is built, not when it is subscribed, so a fetch
        // still in flight is not reused.
        if(noteTypes != null) {
            return Observable.just(noteTypes);
        }

        return dictModule.getDictEntries(DictModule.DictType.NOTE_TYPE)
                .map(new Func1<List<DictEntry>, List<DictEntry>>() {
                    @Override
                    public List<DictEntry> call(List<DictEntry> dictEntries) {
                        noteTypes = dictEntries;
                        return dictEntries;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 加载工作日志
     */
    private void loadWorkLogs() {
        // For a team member, a single null stands in the zip below, so handleAgentInfo always
        // takes the permission-1 branch for them. For the own schedule, agent info is requested
        // from the module.
        @SuppressWarnings("unchecked")
        Observable<AgentInfo> agentInfoObservable = teamMember != null ? Observable.just(null) : requestAgentInfo();

        Observable<String> agentCodeObservable = Observable.just(teamMember != null ? teamMember.agentCode : null);

        // Each source here emits one item at most. The zips therefore combine exactly one profile
        // list, one note-type list and one agent info, and an error from any of them goes straight
        // to onError.
        agentCodeObservable
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String agentCode) {
                        // 展示加载框
                        actionBarView.showDialog(true);

                        return agentCode;
                    }
                })
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<String, Observable<List<WorkLogProfile>>>() {
                    @Override
                    public Observable<List<WorkLogProfile>> call(String agentCode) {
                        return fetchProfiles(agentCode);
                    }
                })
                .zipWith(loadNoteTypes(), new Func2<List<WorkLogProfile>, List<DictEntry>, List<WorkLogProfile>>() {
                    @Override
                    public List<WorkLogProfile> call(List<WorkLogProfile> workLogProfiles, List<DictEntry> noteTypes) {
                        // requestProfiles emits errors rather than null lists, so this guard only
                        // matters for other sources.
                        if(workLogProfiles == null) return workLogProfiles;

                        for (WorkLogProfile workLogProfile : workLogProfiles) {
                            DictEntry dictEntry = null;
                            // The loop has no break, so when several entries share a code the last
                            // one wins. A profile whose numeric noteType matches no entry code
                            // gets an empty color string.
                            for (DictEntry noteType : noteTypes) {
                                if(noteType.getCode().equals(String.valueOf(workLogProfile.noteType))) {
                                    dictEntry = noteType;
                                }
                            }

                            workLogProfile.setColor(dictEntry == null ? "" : dictEntry.getExtraInfo());
                        }

                        return workLogProfiles;
                    }
                })
                .flatMap(new Func1<List<WorkLogProfile>, Observable<Map<String, List<WorkLogProfile>>>>() {
                    @Override
                    public Observable<Map<String, List<WorkLogProfile>>> call(List<WorkLogProfile> profiles) {
                        // Mutates the shared profilesByDate and then emits that same map, not a
                        // copy.
                        groupByDate(profiles, profilesByDate);
                        return Observable.just(profilesByDate);
                    }
                })
                .zipWith(agentInfoObservable, new Func2<Map<String, List<WorkLogProfile>>, AgentInfo, AgentAndWorkLogInfo>() {
                    @Override
                    public AgentAndWorkLogInfo call(Map<String, List<WorkLogProfile>> profilesMap, AgentInfo agentInfo) {
                        AgentAndWorkLogInfo agentAndWorkLogInfo = new AgentAndWorkLogInfo();
                        agentAndWorkLogInfo.agentInfo = agentInfo;
                        agentAndWorkLogInfo.workLogProfileMap = profilesMap;
                        return agentAndWorkLogInfo;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AgentAndWorkLogInfo>() {
                    @Override
                    public void onCompleted() {
                        actionBarView.showDialog(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        actionBarView.showDialog(false);
                        actionBarView.showMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(AgentAndWorkLogInfo agentAndWorkLogInfo) {
                        handleAgentInfo(agentAndWorkLogInfo);
                    }

                    private void handleAgentInfo(AgentAndWorkLogInfo agentAndWorkLogInfo) {
                        // Only an agent info with hasJunior exactly "Y" unlocks permission 2. A
                        // null agent info, as for any team member, gets permission 1.
                        if(agentAndWorkLogInfo.agentInfo != null && "Y".equals(agentAndWorkLogInfo.agentInfo.hasJunior)) {
                            actionBarView.setPremission(2);

                            // Team lists are shown when either the direct groups or the juniors
                            // are non-empty. The direct groups are shown first and the juniors
                            // appended after them; otherwise only the loading indicator is hidden.
                            if((agentAndWorkLogInfo.agentInfo.directGroups != null && !agentAndWorkLogInfo.agentInfo.directGroups.isEmpty())
                                || (agentAndWorkLogInfo.agentInfo.juniors != null && !agentAndWorkLogInfo.agentInfo.juniors.isEmpty())) {
                                teamView.setSearchKeyword(agentAndWorkLogInfo.agentInfo.getLevelDesc());
                                teamView.showTeamMembers(agentAndWorkLogInfo.agentInfo.directGroups);
                                teamView.appendTeamMembers(agentAndWorkLogInfo.agentInfo.juniors);
                                teamView.showEmptyView();
                            }else{
                                teamView.hideLoading();
                            }
                        }else{
                            actionBarView.setPremission(1);
                        }

                        if(teamMember == null){
                            actionBarView.setTitle("工作日程");
                        }else{
                            actionBarView.setTitle(teamMember.agentName+"的工作日程");
                        }

                        // Hands over the whole accumulated map, not just this fetch's dates.
                        listView.filterWorkLogs(agentAndWorkLogInfo.workLogProfileMap);
                    }
                });
    }

    /**
     * 根据日期分组
     * @param profiles 日志列表
     * @param profilesMap 日志按照日期存放
     */
    private void groupByDate(List<WorkLogProfile> profiles, final Map<String, List<WorkLogProfile>> profilesMap) {
        // The list is copied into an array for Observable.from. Because that subscription runs
        // synchronously, the map is fully filled when this method returns.
        WorkLogProfile[] profileArray = new WorkLogProfile[profiles == null ? 0:profiles.size()];

        if(profiles != null){
            profiles.toArray(profileArray);
        }

        Observable.from(profileArray)
                .subscribe(new Action1<WorkLogProfile>() {
                    @Override
                    public void call(WorkLogProfile profile) {
                        String date = profile.getDate();
                        // The first profile on a date creates that date's list. Later profiles,
                        // including those from earlier calls on the same map, are appended, so
                        // loading a date twice keeps both copies.
                        List<WorkLogProfile> dateProfiles = profilesMap.get(date);
                        if(dateProfiles == null){
                            dateProfiles = new ArrayList<>();
                            profilesMap.put(date, dateProfiles);
                        }
                        dateProfiles.add(profile);
                    }
                });
    }

    /**
     * 获取工作日志
     */
    private Observable<List<WorkLogProfile>> fetchProfiles(String agentCode) {
        // A null agent code marks the own schedule, and that is sent to the module as the all
        // flag.
        return requestProfiles(agentCode == null, agentCode, startDate.getTimeInMillis(), endDate.getTimeInMillis());
    }

    private Observable<List<WorkLogProfile>> requestProfiles(final boolean isAll, final String agentCode, final long startTime, final long endTime) {
        // Wraps the module's callback in an Observable. The result is emitted on whatever thread
        // the module calls back on, and isCancelled always returning false means a request is
        // never abandoned.
        return Observable.create(new Action1<Emitter<List<WorkLogProfile>>>() {
            @Override
            public void call(final Emitter<List<WorkLogProfile>> emitter) {

                workLogModule.getWorkLogsByDate(isAll, agentCode, startTime, endTime, new ModuleDataControl.RequestCallback() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }

                    @Override
                    public void onResult(int resultCode, String msg, Object data, Object obj) {
                        try {
                            // A result of another type throws ClassCastException here. The catch
                            // turns that into onError instead of letting it escape the callback.
                            List<WorkLogProfile> profiles = (List<WorkLogProfile>) data;

                            // Success needs both result code 0 and a non-null list. Anything else
                            // fails with the module's message, which onError shows to the user.
                            if (resultCode == 0 && profiles != null) {
                                emitter.onNext(profiles);
                                emitter.onCompleted();
                            } else {
                                emitter.onError(new Exception(msg));
                            }
                        } catch (Exception e) {
                            emitter.onError(e);
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    /**
     * 获取组织结构
     */
    private Observable<AgentInfo> requestAgentInfo() {
        return Observable.create(new Action1<Emitter<AgentInfo>>() {
            @Override
            public void call(final Emitter<AgentInfo> emitter) {
                workLogModule.getAgentInfo(new ModuleDataControl.RequestCallback() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }

                    @Override
                    public void onResult(int resultCode, String msg, Object data, Object obj) {
                        try {
                            AgentInfo agentInfo = (AgentInfo) data;

                            // Same contract as requestProfiles: code 0 with non-null data emits
                            // once and completes, otherwise the module's message becomes the
                            // error.
                            if (resultCode == 0 && agentInfo != null) {
                                emitter.onNext(agentInfo);
                                emitter.onCompleted();
                            } else {
                                emitter.onError(new Exception(msg));
                            }
                        } catch (Exception e) {
                            emitter.onError(e);
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    public void loadLaterRange() {
        // This local copy shadows the field; it keeps the first day of the new block after the
        // field moves on.
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(this.endDate.getTimeInMillis());

        // Example: an end of 31 July gives a local 1 August, and the field becomes 1 August plus
        // four months, pushed to month end, which is 31 December. So 1 August to 31 December is
        // fetched, five months right after the old end.
        endDate.add(Calendar.DAY_OF_MONTH, 1);
        this.endDate.setTimeInMillis(endDate.getTimeInMillis());
        this.endDate.add(Calendar.MONTH, 4);
        this.endDate.set(Calendar.DAY_OF_MONTH, this.endDate.getActualMaximum(Calendar.DAY_OF_MONTH));

        loadRange(endDate.getTimeInMillis(), this.endDate.getTimeInMillis());
    }

    public void loadEarlierRange() {
        Calendar startDate = Calendar.getInstance();

        startDate.setTimeInMillis(this.startDate.getTimeInMillis());
        // Example: a start of 1 March gives a local 28 or 29 February. The field becomes that
        // minus four months, set to day 1, which is 1 October of the previous year, so October to
        // February is fetched right before the old start.
        startDate.add(Calendar.DAY_OF_MONTH, -1);

        this.startDate.setTimeInMillis(startDate.getTimeInMillis());
        this.startDate.add(Calendar.MONTH, -4);
        this.startDate.set(Calendar.DAY_OF_MONTH, 1);

        loadRange(this.startDate.getTimeInMillis(), startDate.getTimeInMillis());
    }

    /**
     * Fetches one block into profilesByDate and shows the merged map. Unlike loadWorkLogs it skips
     * agent info and note-type colors, so profiles loaded here keep whatever color they already
     * carry.
     */
    private void loadRange(long startDate, long endDate) {
        Observable.just(teamMember == null ? null : teamMember.agentCode)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String agentCode) {
                        // 展示加载框
                        actionBarView.showDialog(true);

                        return agentCode;
                    }
                })
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<String, Observable<List<WorkLogProfile>>>() {

                    @Override
                    public Observable<List<WorkLogProfile>> call(String agentCode) {
                        return requestProfiles(agentCode == null, agentCode, startDate, endDate);
                    }
                })
                .flatMap(new Func1<List<WorkLogProfile>, Observable<Map<String, List<WorkLogProfile>>>>() {
                    @Override
                    public Observable<Map<String, List<WorkLogProfile>>> call(List<WorkLogProfile> profiles) {
                        // Same shared map as loadWorkLogs, so each block is added to the dates
                        // already loaded.
                        groupByDate(profiles, profilesByDate);
                        return Observable.just(profilesByDate);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Map<String, List<WorkLogProfile>>>() {
                    @Override
                    public void onCompleted() {
                        actionBarView.showDialog(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        actionBarView.showDialog(false);
                        actionBarView.showMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(Map<String, List<WorkLogProfile>> profilesMap) {
                        showProfiles(profilesMap);
                    }

                    private void showProfiles(Map<String, List<WorkLogProfile>> profilesMap) {
                        // Receives the full accumulated map, the same as loadWorkLogs delivers.
                        listView.filterWorkLogs(profilesMap);
                    }
                });
    }

    @Override
    public void stop() {
    }

    /**
     * rangePosition counts days after the selected date that must stay inside the loaded range.
     * Both directions may extend in one call, each by as many steps as the days need.
     */
    @Override
    public void onDateSelected(Calendar selectedDate, int rangePosition) {
        this.selectedDate = selectedDate;

        // The last day that must be covered is the selected date plus rangePosition days.
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(selectedDate.getTime());
        endDate.add(Calendar.DAY_OF_MONTH, rangePosition);

        // loadLaterRange moves this.endDate forward before its fetch returns, so the loop ends
        // after enough five-month blocks. Each pass starts its own request.
        while(endDate.after(this.endDate)) {
            // 加载后续时间数据
            loadLaterRange();
        }

        // Only the selected date itself is checked against the start; rangePosition widens the
        // check forward only.
        while(startDate.after(selectedDate)) {
            // 加载之前数据
            loadEarlierRange();
        }
    }

    @Override
    public void loadData() {
        // Rebuilds the window around the last selected date, or the current month if none was
        // selected. It clears the map first so the reload replaces, not adds to, what was loaded.
        initDateRange(selectedDate);
        this.profilesByDate.clear();
        loadRange(startDate.getTimeInMillis(), endDate.getTimeInMillis());
    }

    @Override
    public void onPageChanged(int pageNumber) {
        // Only page 0 shows the action bar panel; every other page hides it.
        if(pageNumber == 0){
            actionBarView.setActionBarPanel(true);
        }else{
            actionBarView.setActionBarPanel(false);
        }
    }

    @Override
    public void searchWorkLogs(String keyword, final int pageSize, final int pageNumber) {
        // Search uses the same null agent code rule as the date loads, but delivers into logView,
        // not listView. Load-more stays enabled while a request runs and is turned off on
        // completion or error.
        Observable.just(teamMember == null ? null: teamMember.agentCode)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String agentCode) {
                        logView.setLoadMoreEnabled(true);
                        return agentCode;
                    }
                })
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<String, Observable<List<WorkLogProfile>>>() {
                    @Override
                    public Observable<List<WorkLogProfile>> call(String agentCode) {
                        return queryPage(agentCode, keyword, pageSize, pageNumber);
                    }
                })
                .map(new Func1<List<WorkLogProfile>, Map<String, List<WorkLogProfile>>>() {
                    @Override
                    public Map<String, List<WorkLogProfile>> call(List<WorkLogProfile> profiles) {
                        // Each page is grouped into a fresh map, so search results never mix with
                        // profilesByDate.
                        Map<String,List<WorkLogProfile>> profileMap = new HashMap<>();
                        groupByDate(profiles, profileMap);

                        // A full page, for example 20 of a page size of 20, sets refreshing to
                        // false. A shorter page, for example 7, or a null list sets it to true.
                        if(profiles != null && profiles.size() >= pageSize){
                            logView.setRefreshing(false);
                        }else{
                            logView.setRefreshing(true);
                        }

                        return profileMap;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Map<String, List<WorkLogProfile>>>() {
                    @Override
                    public void onCompleted() {
                        logView.setLoadMoreEnabled(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        logView.setLoadMoreEnabled(false);
                        actionBarView.showMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(Map<String, List<WorkLogProfile>> stringListMap) {
                        showPage(stringListMap);
                    }

                    private void showPage(Map<String, List<WorkLogProfile>> stringListMap) {
                        // An empty first page calls showLoading instead of showWorkLogs. Empty
                        // later pages still go to showWorkLogs.
                        if(stringListMap.isEmpty() && pageNumber == 1) {
                            logView.showLoading();
                        }else {
                            logView.showWorkLogs(stringListMap);
                        }
                    }
                });
    }

    /**
     * 查询工作日志
     */
    private Observable<List<WorkLogProfile>> queryPage(final String agentCode, final String keyword, final int pageSize, final int page) {
        return Observable.create(new Action1<Emitter<List<WorkLogProfile>>>() {
            @Override
            public void call(final Emitter<List<WorkLogProfile>> emitter) {
                // Same all flag rule and success contract as requestProfiles, with the keyword and
                // page sent to the module's paged query.
                workLogModule.getWorkLogsByPage(agentCode == null, agentCode, keyword, pageSize, page, new ModuleDataControl.RequestCallback() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }

                    @Override
                    public void onResult(int resultCode, String msg, Object data, Object obj) {
                        try{
                            List<WorkLogProfile> profiles = (List<WorkLogProfile>) data;

                            if(resultCode == 0 && profiles != null) {
                                emitter.onNext(profiles);
                                emitter.onCompleted();
                            }else{
                                emitter.onError(new Exception(msg));
                            }
                        }catch (Exception e){
                            emitter.onError(e);
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    @Override
    public void attachListView(WorkLogContract.WorkLogListView view) {
        // Must be called before searchWorkLogs; this is the only place logView is set.
        this.logView = view;
        view.setPresenter(this);
    }

    @Override
    public TeamMember getSelectedTeamMember() {
        return teamMember;
    }

    @Override
    public void openWorkLog(final WorkLogProfile profile) {
        // Only the own schedule can submit. The profile also needs a non-empty review status other
        // than "Y"; in every other case opening a log does nothing here.
        if(teamMember == null && profile != null
                && !TextUtils.isEmpty(profile.noteReviewStatus) && !"Y".equals(profile.noteReviewStatus)) {
            // The submission runs on the io scheduler and its result is handled on the main
            // thread.
            workLogModule.submitWorkLog(profile.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            actionBarView.showMessage(e.getMessage());
                        }

                        @Override
                        public void onNext(Boolean success) {
                            handleSubmitResult(success);
                        }
                    });
        }
    }

    private void handleSubmitResult(Boolean success) {
        // True posts a change event on the RxBus; false is ignored, and only errors show a
        // message.
        if(success){
            RxBus.getInstance().post(new WorkLogChangedEvent());
        }
    }
}
