/*
 * Shows a work-log timeline of 77 consecutive days and lets the user jump to today or a picked
 * date, open a log or add one. The fragment builds a WorkLogAdapter whose startDate decides which
 * day each position shows; each shift of that date by a trim or setDate is reported to the
 * presenter with the window size, and the logs come back through filterWorkLogs keyed by
 * "yyyy-MM-dd". loadTeamMembers and clearSelection toggle between read-only browsing of a team
 * member and editing one's own logs. Bus events for changed logs trigger a reload, and log clicks
 * and add clicks open WorkLogAddActivity.
 */
package com.dallelix.insurance.modules.worklog.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dallelix.insurance.BasePresenter;
import com.dallelix.insurance.modules.usercenter.jsonbean.UserProfile;
import com.dallelix.insurance.modules.worklog.WorkLogContract;
import com.dallelix.insurance.modules.worklog.activity.WorkLogAddActivity;
import com.dallelix.insurance.modules.worklog.bean.TeamMember;
import com.dallelix.insurance.modules.worklog.bean.WorkLogProfile;
import com.dallelix.insurance.modules.worklog.presenter.WorkLogPresenter;
import com.dallelix.insurance.util.DateUtils2;
import com.dallelix.insurance.util.RxBus;
import com.dallelix.insurance.widget.TimeLineRecyclerView;
import com.dallelix.insurance.widget.WorkLogListItem;
import com.dallelix.insurance.widget.dialog.CalendarDialog;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.OnResultListener;
import com.minofen.appbasemodule.utils.ZALog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 工作日志主页
 * 包括工作日志列表，以及营服人员日志浏览
 */
public class WorkLogListFragment extends OnResultListener implements View.OnClickListener, WorkLogContract.TeamPresenter, WorkLogListItem.ItemListener, CalendarDialog.OnDateSelectListener {

    private static final String TAG = WorkLogListFragment.class.getSimpleName();

    private TimeLineRecyclerView recyclerView;
    private TextView todayTextView, calendarTextView;
    private ImageView addWorkLogButton;

    private WorkLogContract.WorkLogPresenter presenter;
    /**
     * Defaults to false and may be set by clearSelection or loadTeamMembers before the views
     * exist; initViews copies it into the adapter.
     */
    private boolean editable;//是否可以编辑日志
    private boolean commentEnable;//是否可以编辑评论
    /**
     * Non-null only while another member's logs are viewed; buildIntent uses it to choose review
     * mode and to decide whether comments can be edited.
     */
    private TeamMember teamMember;//当前选中的营服人员

    private WorkLogAdapter adapter;
    /**
     * Kept so it can be released in onDestroy and replaced when subscribeEvents runs again.
     */
    private Subscription subscription;

    /**
     * The contract getter and setter delegate to currentPresenter and bindPresenter, which share
     * the single presenter field.
     */
    @Override
    public WorkLogContract.WorkLogPresenter getPresenter() {
        return currentPresenter();
    }

    @Override
    public void setPresenter(WorkLogContract.WorkLogPresenter presenter) {
        bindPresenter(presenter);
    }

    /**
     * Only sets the layout resource; views are looked up later in initViews, once
     * onActivityCreated runs.
     */
    public WorkLogListFragment() {
        setContentLayout(R.layout.fragment_work_log_list);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        subscribeEvents();
    }

    private void initViews() {
        // Arguments are optional; without them commentEnable stays false. buildIntent computes its
        // own value and does not read this field.
        Bundle bundle = getArguments();
        if (bundle != null) {
            commentEnable = bundle.getBoolean("commentEnable");
        }

        View view = getView();

        // Binding wires the add_work_log click to addWorkLog through
        // WorkLogListFragment_ViewBinding.
        ButterKnife.bind(this, view);

        recyclerView = view.findViewById(R.id.work_log_recycler);
        todayTextView = view.findViewById(R.id.today_text_view);
        calendarTextView = view.findViewById(R.id.calendar_text_view);
        addWorkLogButton = view.findViewById(R.id.add_work_log);

        // The Calendar passed here becomes the adapter's fixed notion of today, so scrollToToday
        // always returns to the day the adapter was created.
        adapter = new WorkLogAdapter(Calendar.getInstance());
        recyclerView.addOnScrollListener(new LogScrollListener());
        recyclerView.setAdapter(adapter);

        // If the item at position 35 is not laid out yet, keepTodayVisible returns early and
        // leaves needsScroll set, so the adjustment happens on a later onScrolled call.
        adapter.scrollToToday();

        todayTextView.setOnClickListener(this);
        calendarTextView.setOnClickListener(this);
        adapter.setItemListener(this);

        // Applies any mode chosen before the views existed; the add button's visibility follows
        // the same flag.
        adapter.editable=editable;
        if (editable) {
            addWorkLogButton.setVisibility(View.VISIBLE);
        } else {
            addWorkLogButton.setVisibility(View.GONE);
        }

        //时间轴起始日期变化时通知presenter
        adapter.dateListener = new WorkLogListFragment.DateSelectListener() {
            @Override
            public void onDateSelected(Calendar calendar) {
                // getItemCount is always 77, so the presenter learns both the new first day and
                // how many days from it are shown.
                presenter.onDateSelected(calendar, adapter.getItemCount());
            }
        };
    }

    @Override
    public void onClick(View v) {
        // The add button is not handled here; its click reaches addWorkLog through the ButterKnife
        // binding.
        switch (v.getId()) {
            case R.id.today_text_view:
                adapter.scrollToToday();
                break;
            case R.id.calendar_text_view:
                // The dialog reports its pick back through onDateSelected on this fragment, which
                // recentres the timeline.
                CalendarDialog dialog = new CalendarDialog(getContext(), Calendar.getInstance());
                dialog.setOnDateSelectListener(this);
                dialog.show();
                break;
        }
    }

    @Override
    public void onDateSelected(Calendar calendar) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Log.i(TAG, "onDateSet:" + df.format(calendar.getTime()));
        // Moves the window so the chosen week starts at position 35 and tells the presenter to
        // load it.
        adapter.setDate(calendar);
    }

    /**
     * 添加新的工作日志
     * 如果有选定的日期则使用该日期，否则打开今天的日志记录页面
     */
    public void addWorkLog() {
        Calendar calendar = adapter.getSelectedCalendar();
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        Intent intent = new Intent(getContext(), WorkLogAddActivity.class);
        intent.putExtra("calendar", calendar);
        // Unlike onAddClick, this intent carries only the calendar, with no id, mode or
        // commentEnable extras. Request code 1300 is shared by every launch, and onActivityResult
        // only logs it, so any reload depends on the bus event handled in subscribeEvents.
        startActivityForResult(intent, 1300);
    }


    public void bindPresenter(WorkLogContract.WorkLogPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Replaces the adapter's data wholesale; keys must match the adapter's "yyyy-MM-dd" format for
     * a day to find its logs.
     */
    @Override
    public void filterWorkLogs(Map<String, List<WorkLogProfile>> profiles) {
        adapter.setWorkLogs(profiles);
    }

    @Override
    public void selectTeamMember(TeamMember member) {
        teamMember = member;
        if(adapter!=null) {
            // Only the flag changes, without notifyDataSetChanged, so rows already bound keep
            // their old state until they are rebound.
            adapter.editable=member==null;
        }
    }

    @Override
    public void loadTeamMembers() {
        // Switches to read-only browsing. The field is kept so a later initViews applies it, and
        // the null checks allow calls before the views exist.
        editable=false;
        if(adapter!=null) {
            adapter.editable=false;
            adapter.notifyDataSetChanged();
        }
        if (addWorkLogButton != null) {
            addWorkLogButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearSelection() {
        // Reverses loadTeamMembers, bringing back editing and the add button.
        editable=true;
        if(adapter!=null) {
            adapter.editable=true;
            adapter.notifyDataSetChanged();
        }
        if (addWorkLogButton != null) {
            addWorkLogButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLogClick(WorkLogProfile profile) {
        // The editor is launched first, then the presenter is told which log was opened.
        startActivityForResult(buildIntent(profile, null), 1300);
        presenter.openWorkLog(profile);
    }

    @Override
    public void onAddClick(Calendar calendar) {
        // A null profile gives no id and a null mode, so the editor opens for a new log on the
        // tapped day.
        startActivityForResult(buildIntent(null, calendar), 1300);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZALog.i(TAG, "onActivityResult requestCode:" + requestCode + "\tresultCode:" + resultCode);

    }

    /**
     * 在日志列表以及新增日志按钮点击时，都用同一个跳转方法
     * 跳转到日志编辑页面时需要通过intent传递模式，日志id（如果有的话），选定的日期
     *
     * @param profile  点击的日志，新增时为空
     * @param calendar 选定的日期
     */
    private Intent buildIntent(WorkLogProfile profile, Calendar calendar) {
        Intent intent = new Intent(getContext(), WorkLogAddActivity.class);

        //如果是编辑日志，也就是点击某条日志，点到的那条日志的id会在这里传入
        intent.putExtra("id", profile == null ? null : profile.id);

        //如果是编辑态，则传入具体的编辑模式
        String mode = profile != null ? (teamMember == null ? "edit_work_log" : "review_work_log") : null;
        // Mode is null for a new log, "edit_work_log" for one's own log, and "review_work_log"
        // while a team member is selected.
        intent.putExtra("mode", mode);

        //对应的日期，点击特定日期下的日志或者上方的新增日志按钮，都会根据选定日期转入日志编辑页面
        intent.putExtra("calendar", calendar);

        //是否可以编辑评论
        boolean commentEnable = (teamMember != null && !TextUtils.isEmpty(teamMember.agentCode) && !teamMember.agentCode.equals(UserProfile.get().getUserAccount()));
        // True only when a member is selected, has a non-empty agentCode, and that code differs
        // from the current user's account, so selecting oneself still gives false. This local is
        // recomputed for each launch and shadows the commentEnable field.
        intent.putExtra("commentEnable", commentEnable);
        return intent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the bus subscription so events stop reaching this fragment's presenter.
        unsubscribeEvents();
    }

    public WorkLogContract.WorkLogPresenter currentPresenter() {
        return presenter;
    }

    private void subscribeEvents() {
        // Dropping any earlier subscription first keeps a repeated onActivityCreated from
        // delivering each event twice.
        unsubscribeEvents();
        subscription = RxBus.getInstance().toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Every bus object is cast to RxBus.BusEvent; only WorkLogChangedEvent causes a
                // reload, and other events are ignored.
                onBusEvent(((RxBus.BusEvent) o));
            }

            public void onBusEvent(RxBus.BusEvent event) {
                if (event instanceof WorkLogPresenter.WorkLogChangedEvent) {
                    presenter.loadData();
                }
            }

        });
    }

    private void unsubscribeEvents() {
        // Does nothing when there is no subscription yet or it is already released.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * 工作日志时间轴列表的适配器
     */
    private static class WorkLogAdapter extends TimeLineRecyclerView.TimeLineAdapter implements WorkLogListItem.ItemListener {

        //跳转今天时使用的基准日期
        private Calendar baseCalendar;
        //第一个item对应的日期
        private Calendar startDate;
        //选定的某一天的calendar，如果不为空，新增工作日志点击时的初始日期就是它
        private Calendar selectedCalendar;
        /**
         * dateFormat builds the map keys for workLogsByDate; shortDateFormat renders the M/d
         * bounds of week labels.
         */
        private SimpleDateFormat dateFormat, shortDateFormat;
        /**
         * Set only by scrollToToday and cleared once keepTodayVisible has adjusted, which limits
         * the adjustment to one per jump.
         */
        private boolean needsScroll = false;

        /**
         * Null until the first filterWorkLogs call; until then bindItem passes null logs for every
         * day.
         */
        private Map<String, List<WorkLogProfile>> workLogsByDate;
        private boolean editable;//是否可以编辑
        private WorkLogListItem.ItemListener itemListener;
        /**
         * Receives the adapter's own startDate object, not a copy, whenever the window moves.
         */
        private DateSelectListener dateListener;

        public WorkLogAdapter(Calendar calendar) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            shortDateFormat = new SimpleDateFormat("M/d");
            baseCalendar = calendar;
            resetStartDate(calendar);
        }

        public Calendar getSelectedCalendar() {
            return selectedCalendar;
        }

        public void setWorkLogs(Map<String, List<WorkLogProfile>> profiles) {
            workLogsByDate = profiles;
            notifyDataSetChanged();
        }

        @Override
        public void trimHead() {
            // Shifts every position by five weeks: the day that was shown at position 70 now shows
            // at 35.
            startDate.add(Calendar.DAY_OF_YEAR, 35);//起始日期后移五周
            if (dateListener != null) {
                dateListener.onDateSelected(startDate);
            }
        }

        @Override
        public void trimTail() {
            // The mirror case: the day that was shown at position 0 now shows at 35.
            startDate.add(Calendar.DAY_OF_YEAR, -35);//起始日期前移五周
            if (dateListener != null) {
                dateListener.onDateSelected(startDate);
            }
        }

        @Override
        public int getItemCount() {

            // 77 days are 11 weeks: a 35-day buffer before the target week, the 7-day target week,
            // and a 35-day buffer after it.
            return 77;
        }

        @Override
        public int getPageSize() {
            // One page is five weeks, which is also the position of the target week's first day
            // used by scrollToToday, setDate and keepTodayVisible.
            return 35;
        }

        public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            WorkLogListItem view = new WorkLogListItem(parent.getContext());
            ItemViewHolder viewHolder = new ItemViewHolder(view);
            // Each item reports clicks to the adapter, which forwards them to itemListener.
            view.setItemListener(this);
            return viewHolder;
        }

        public void bindItem(ItemViewHolder holder, int position) {
            holder.item.setEditable(editable);
            Calendar current = dateAt(position);
            // The key is the day's date in "yyyy-MM-dd"; days with no entry get a null list.
            String date = dateFormat.format(current.getTime());
            holder.item.setData(current, workLogsByDate == null ? null : workLogsByDate.get(date));
            updateLabel(holder.item);

            // Uses the date the item holds after setData; the add button is hidden on Sundays and
            // shown on other days, so recycled rows are reset either way.
            if (isSunday(holder.item.getDate())) {
                holder.item.setAddVisible(false);
            } else {
                holder.item.setAddVisible(true);
            }
        }

        public void fixItemLayout(ItemViewHolder holder) {
            // Only items that have a parent get their width forced to match the parent and their
            // height to wrap content, and this is re-applied on every attach.
            ViewGroup parent = ((ViewGroup) holder.item.getParent());
            if (parent != null) {
                ViewGroup.LayoutParams params = holder.item.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                parent.updateViewLayout(holder.item, params);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            fixItemLayout(((ItemViewHolder) holder));

        }

        private void resetStartDate(Calendar calendar) {
            // Whichever day of a week is passed, startDate becomes that week's first day minus 35
            // days, so dateAt(35) is the week's first day and dateAt(41) its last.
            startDate = DateUtils2.getWeekStart(calendar.getTime());//该日期所在周的起始日
            startDate.add(Calendar.DAY_OF_YEAR, -35);//向前留出五周作为缓冲
        }

        private Calendar dateAt(int position) {
            return addDays(startDate, position);
        }

        private Calendar addDays(Calendar calendar, int days) {
            // Works on a copy, so dateAt never mutates startDate and each call returns a fresh
            // Calendar.
            Calendar date = Calendar.getInstance();
            date.setTime(calendar.getTime());
            date.add(Calendar.DAY_OF_YEAR, days);
            return date;
        }

        /**
         * 跳转至今天，需要先更新startDate，然后刷新列表，最后把视图尽量滚动到可以
         * 完全展现今天所在周的的相对位置
         */
        public void scrollToToday() {
            // Uses baseCalendar, the day passed to the constructor, not the current time.
            resetStartDate(baseCalendar);
            notifyDataSetChanged();

            //先滚动到靠后的位置
            getRecyclerView().scrollToPosition(45);

            //记录一下标记位，告诉view尽力保证视图完整显示该周日志
            needsScroll = true;

            //滚动到今天所在周
            getRecyclerView().scrollToPosition(getPageSize());

            //滚动之后，需要手动调整位置，避免某一周显示的日志数量太多时完全显示不了
            keepTodayVisible(getRecyclerView());
        }

        /**
         * 跳转到指定日期
         *
         * @param calendar 指定的日期
         */
        public void setDate(Calendar calendar) {
            // Unlike scrollToToday, this does not set needsScroll, so no fine adjustment follows
            // the jump.
            resetStartDate(calendar);
            notifyDataSetChanged();
            getRecyclerView().scrollToPosition(getPageSize());
            // As after a trim, the presenter loads the days of the new window it lacks.
            if (dateListener != null) {
                dateListener.onDateSelected(startDate);
            }
        }

        /**
         * 如果是今天，则滚动后尽量保证日期对应的周完全显示，
         * 如果是以前某日，则滚动至对应周即可
         *
         * @param recycler 日志列表
         */
        protected void keepTodayVisible(RecyclerView recycler) {
            int pos = getPageSize();
            // Only the item at position 35, the target week's first day, is examined.
            WorkLogListItem view = ((WorkLogListItem) ((LinearLayoutManager) recycler.getLayoutManager()).findViewByPosition(pos));

            Calendar date = dateAt(pos);
            Calendar today = view == null ? null : view.getDate();

            // Returns without clearing needsScroll when the row isn't laid out or shows another
            // day, so a later onScrolled call can retry.
            if (!needsScroll || today == null || !view.isSameDay(date, today)) {
                return;
            }

            // Cleared before scrolling so the onScrolled call caused by scrollBy below does not
            // adjust again.
            needsScroll = false;

            Rect currentItem = new Rect();
            Rect recyclerBounds = new Rect();
            view.getGlobalVisibleRect(currentItem);
            recycler.getGlobalVisibleRect(recyclerBounds);

            Log.i(TAG, "view top:" + currentItem.top + "\tbottom:" + currentItem.bottom + "\trecycler top:" + recyclerBounds.top + "\tbottom:" + recyclerBounds.bottom);

            int scrollToY = currentItem.top;
            // A visible rect shorter than the view means part of the item is clipped.
            if (currentItem.height() < view.getHeight()) {
                if (currentItem.bottom < recyclerBounds.bottom && currentItem.top == recyclerBounds.top) {
                    //条目顶部被裁剪，按条目的完整高度计算滚动位置
                    scrollToY = currentItem.bottom - view.getHeight();
                }
            }

            // For example, with the recycler top at 200, the item visible from 200 to 500 and a
            // full height of 450, scrollToY is 500-450=50 and scrollBy(0,-150) brings the hidden
            // top into view. With an unclipped item at top 600, scrollBy(0,400) lifts the item to
            // the recycler's top.
            recycler.scrollBy(0, -(recyclerBounds.top - scrollToY));
        }

        private boolean isLastWeek(Calendar calendar) {
            // Each of the three week checks matches only the exact first day of that week, so only
            // one row per week gets these labels.
            return isSameDay(calendar, DateUtils2.getPreviousWeekStart(new Date()));
        }

        private boolean isNextWeek(Calendar calendar) {
            return isSameDay(DateUtils2.getNextWeekStart(new Date()), calendar);
        }

        private boolean isCurrentWeek(Calendar calendar) {
            return isSameDay(DateUtils2.getWeekStart(new Date()), calendar);
        }

        public boolean isSameDay(Calendar calendor1, Calendar calendor2) {
            // Compares year, month and day of month only, ignoring the time of day.
            return calendor1.get(Calendar.YEAR) == calendor2.get(Calendar.YEAR)
                    && calendor1.get(Calendar.MONTH) == calendor2.get(Calendar.MONTH)
                    && calendor1.get(Calendar.DATE) == calendor2.get(Calendar.DATE);
        }

        private boolean isMonday(Calendar calendar) {
            return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
        }

        private boolean isSunday(Calendar calendar) {
            return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        }

        private void updateLabel(WorkLogListItem item) {
            Calendar current = item.getDate();
            int rid = -1;
            String label = null;
            // The checks run in order, so last, current and next week take priority; any other
            // Monday gets a dated label and all other days get none.
            if (isLastWeek(current)) {
                rid = R.string.work_log_item_label_last_week;
            } else if (isCurrentWeek(current)) {
                rid = R.string.work_log_item_label_current_week;
            } else if (isNextWeek(current)) {
                rid = R.string.work_log_item_label_next_week;
            } else if (isMonday(current)) {
                int year = current.get(Calendar.YEAR);
                String startDay = shortDateFormat.format(current.getTime());
                // The range covers the Monday and the six days after it, both formatted M/d.
                String endDay = shortDateFormat.format(addDays(current, 6).getTime());
                label = item.getResources().getString(R.string.work_log_presonal_list_label, year, startDay, endDay);
            }

            //上周、本周、下周使用固定的标签文字
            if (rid != -1) {
                label = item.getResources().getString(rid);
            }

            // Rows without a label get setLabelVisible(false); rows with one get only setLabel.
            if (TextUtils.isEmpty(label)) {
                item.setLabelVisible(false);
            } else {
                item.setLabel(label);
            }
        }

        @Override
        public void onLogClick(WorkLogProfile profile) {
            // Clicks are dropped while no itemListener is set; the fragment sets itself in
            // initViews.
            if (itemListener != null) {
                itemListener.onLogClick(profile);
            }
        }

        @Override
        public void onAddClick(Calendar calendar) {
            if (itemListener != null) {
                itemListener.onAddClick(calendar);
            }
        }

        public void setItemListener(WorkLogListItem.ItemListener listener) {
            this.itemListener = listener;
        }

    }

    /**
     * Holds the row already cast to WorkLogListItem; createItemHolder only passes such views.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public WorkLogListItem item;

        public ItemViewHolder(View view) {
            super(view);
            item = (WorkLogListItem) view;
        }

    }

    /**
     * Called with the new first day of the timeline window.
     */
    public interface DateSelectListener {
        void onDateSelected(Calendar date);
    }

    class LogScrollListener extends TimeLineRecyclerView.TimeLineScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The base timeline scroll handling runs first; the one-shot today adjustment then
            // takes effect only while needsScroll is set.
            super.onScrolled(recyclerView, dx, dy);
            //滚动时尽量保证今天所在周完整显示
            adapter.keepTodayVisible(recyclerView);
        }
    }
}
