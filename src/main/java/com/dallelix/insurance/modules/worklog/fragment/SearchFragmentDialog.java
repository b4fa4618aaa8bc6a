/*
 * Full-screen search dialog over work logs. The keyboard's search action stores the trimmed
 * keyword and asks the presenter for page 1, and the presenter pushes results back through the
 * view callbacks. Results arrive as lists keyed by "yyyy-MM-dd" date strings and are merged into
 * resultsByDate without duplicate log ids. The adapter shows one row per date, in the order
 * sortedDates gives. Scrolling near the end requests the next page of 20 unless the presenter has
 * set loading through setRefreshing, and tapping a log opens the add/review screen, whose
 * successful return makes the presenter reload.
 */
package com.dallelix.insurance.modules.worklog.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dallelix.insurance.BasePresenter;
import com.dallelix.insurance.modules.usercenter.jsonbean.UserProfile;
import com.dallelix.insurance.modules.worklog.activity.WorkLogAddActivity;
import com.dallelix.insurance.modules.worklog.WorkLogContract;
import com.dallelix.insurance.modules.worklog.bean.TeamMember;
import com.dallelix.insurance.modules.worklog.bean.WorkLogProfile;
import com.dallelix.insurance.widget.WorkLogListItem;
import com.dallelix.insurance.widget.dialog.LoadingDialog;
import com.cybelor.fosunhealth.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFragmentDialog extends AppCompatDialogFragment implements WorkLogContract.WorkLogListView, WorkLogListItem.ItemListener {
    private static final String TAG = SearchFragmentDialog.class.getSimpleName();

    EditText searchEditText;
    TextView cancelTextView;
    LinearLayout searchResultLayout;
    LinearLayout nothingLayout;
    RecyclerView recyclerView;
    NestedScrollView scrollView;
    LinearLayout parentLayout;

    private WorkLogContract.WorkLogPresenter presenter;
    private ResultAdapter adapter;
    /**
     * Format of the date keys in resultsByDate, used to parse them back into years and calendars.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Accumulates every page of the current search and is cleared only when a new search starts.
     */
    private Map<String, List<WorkLogProfile>> resultsByDate = new HashMap<>();
    /**
     * Last requested page; it starts at 1 for each search and grows by one per load-more request.
     */
    private int pageIndex = 0;
    /**
     * Set by the presenter through setRefreshing; while true, scrolling requests no further page.
     */
    private boolean loading = false;
    private LoadingDialog loadingDialog;
    private String keyword;
    private InputMethodManager inputMethodManager;

    @Override
    public void onAddClick(Calendar calendar) {

    }

    @Override
    public WorkLogContract.WorkLogPresenter getPresenter() {
        return getWorkLogPresenter();
    }

    @Override
    public void setPresenter(WorkLogContract.WorkLogPresenter presenter) {
        setWorkLogPresenter(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before content is added to the window, so this
        // comes before inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_work_log_search, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because a DialogFragment applies its style when it builds its dialog,
        // which happens after onCreate.
        setStyle(STYLE_NO_TITLE, R.style.work_log_search_dialog);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onStart() {
        // Window attributes are set before super.onStart, which shows the dialog, so it appears
        // full-screen and anchored to the bottom.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound in onCreateView, so the list can be wired only from this point on.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ResultAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new LoadMoreListener());
        // Makes the keyboard offer a search key, whose action the view binding routes to
        // onEditorAction.
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * A blank keyword still triggers a search with an empty string; returning true consumes the
     * search action.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keyword = v.getText().toString().trim();
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
            search();
            return true;
        } else {
            return false;
        }
    }

    public void onCancelClick() {
        dismiss();
    }

    private void search() {
        // Restarting at page 1 with an empty map keeps results of an earlier keyword out of the
        // new list, and clearing loading lets load-more run again.
        pageIndex = 1;
        loading = false;
        resultsByDate.clear();
        // Page size 20; results come back later through showWorkLogs.
        presenter.searchWorkLogs(keyword, 20, pageIndex);
    }

    public void setWorkLogPresenter(WorkLogContract.WorkLogPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showWorkLogs(Map<String, List<WorkLogProfile>> logs) {
        scrollView.setVisibility(View.VISIBLE);
        nothingLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.VISIBLE);
        // A null map changes only visibility and keeps the current rows.
        if (logs != null) {
            // mergeResults fills the existing map in place and returns it, so rows from earlier
            // pages stay.
            resultsByDate = mergeResults(resultsByDate, logs);
            List<String> dates = sortedDates();
            // The adapter keeps only the date keys and reads each date's logs from resultsByDate
            // when binding.
            adapter.dates = dates;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * For each date in delta, appends the new logs to the list already stored for that date, or
     * stores a new list. Example: origin {2024-01-02: [a]} and delta {2024-01-02: [a, b],
     * 2024-01-05: [c]} give {2024-01-02: [a, b], 2024-01-05: [c]}.
     */
    private Map<String, List<WorkLogProfile>> mergeResults(Map<String, List<WorkLogProfile>> origin, Map<String, List<WorkLogProfile>> delta) {
        Map<String, List<WorkLogProfile>> result = origin == null ? new HashMap<String, List<WorkLogProfile>>() : origin;
        if (delta == null || delta.isEmpty()) return result;
        for (String key : delta.keySet()) {
            List<WorkLogProfile> deltaProfiles = delta.get(key);
            result.put(key, mergeProfiles(origin.get(key), deltaProfiles));
        }
        return result;
    }

    private List<WorkLogProfile> mergeProfiles(List<WorkLogProfile> origin, List<WorkLogProfile> delta) {
        // Adds to origin itself when it exists, rather than to a copy.
        List<WorkLogProfile> result = origin == null ? new ArrayList<WorkLogProfile>() : origin;
        if (delta == null) return result;
        for (WorkLogProfile profile : delta) {
            if (!containsProfile(result, profile)) {
                result.add(profile);
            }
        }
        return result;
    }

    /**
     * Matches by id only; a stored entry whose id is null never matches, and a delta log with a
     * null id matches nothing, so it is appended.
     */
    private boolean containsProfile(List<WorkLogProfile> profiles, WorkLogProfile profile) {
        if (profiles == null || profiles.isEmpty() || profile == null) return false;
        for (WorkLogProfile profile1 : profiles) {
            if (profile1.id != null && profile1.id.equals(profile.id)) {
                return true;
            }
        }
        return false;
    }

    private List<String> sortedDates() {
        List<String> dates = new ArrayList<>();
        dates.addAll(resultsByDate.keySet());
        // Later years first; within a year, dates in ascending order
        Collections.sort(dates, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareDates((String) o1, (String) o2);
            }

            // Example: 2023-05-01, 2024-01-02 and 2023-01-03 sort as 2024-01-02, 2023-01-03,
            // 2023-05-01. A key that fails to parse gets year -1 and so sorts after every real
            // year.
            public int compareDates(String date1, String date2) {
                int yearI = getYear(date1);
                int yearJ = getYear(date2);
                if (yearI == yearJ) {
                    return date1.compareTo(date2);
                } else {
                    // Positive when date2 has the later year, which places date2 first.
                    return yearJ - yearI;
                }
            }
        });
        return dates;
    }

    @Override
    public void showLoading() {
        // Shows the no-result layout and hides the result layout while a request runs.
        scrollView.setVisibility(View.VISIBLE);
        searchResultLayout.setVisibility(View.GONE);
        nothingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        loading = refreshing;
    }

    @Override
    public void setLoadMoreEnabled(boolean show) {
        if (show) {
            // A new LoadingDialog is built whenever none exists or the last one is not showing, so
            // at most one of them is on screen.
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = new LoadingDialog(getContext());
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onLogClick(WorkLogProfile profile) {
        // The selected team member decides both the mode and whether comments are allowed.
        TeamMember member = presenter.getSelectedTeamMember();
        Intent intent = new Intent(getContext(), WorkLogAddActivity.class);
        intent.putExtra("id", profile == null ? null : profile.id);
        // A null profile sends no id and no mode; otherwise the mode is "edit_work_log" when no
        // team member is selected and "review_work_log" when one is.
        intent.putExtra("mode", profile == null ? null : presenter.getSelectedTeamMember() == null ? "edit_work_log" : "review_work_log");
        // Comments are enabled only for a selected member with a non-empty agent code that differs
        // from the signed-in user's account.
        intent.putExtra("commentEnable", member != null && !TextUtils.isEmpty(member.agentCode) && !member.agentCode.equals(UserProfile.get().getUserAccount()));
        // Request code 1300 is matched again in onActivityResult.
        startActivityForResult(intent, 1300);
    }

    public WorkLogContract.WorkLogPresenter getWorkLogPresenter() {
        return presenter;
    }

    /**
     * Returns -1 when the string does not parse as yyyy-MM-dd; the sort and updateDecoration then
     * treat -1 like any other year.
     */
    private int getYear(String date) {
        try {
            Date date1 = dateFormat.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);
            return calendar.get(Calendar.YEAR);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1300 && resultCode == Activity.RESULT_OK) {
            // A confirmed result from the add/review screen makes the presenter load its data
            // again.
            presenter.loadData();
        }
    }

    class LoadMoreListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Every scroll callback while loading is false asks for another page, so repeated
            // requests are held back only by the presenter setting loading through setRefreshing.
            if (!loading) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // Request the next page when the list is scrolled near its end
                if (lastPosition + 5 > adapter.getItemCount()) {
                    pageIndex++;
                    presenter.searchWorkLogs(keyword, 20, pageIndex);
                }
            }
        }
    }

    /**
     * One row per date key; each row is a WorkLogListItem given that date's logs and the current
     * keyword.
     */
    class ResultAdapter extends RecyclerView.Adapter<WorkLogListFragment.ItemViewHolder> {
        List<String> dates;

        public ResultAdapter() {
            this.dates = new ArrayList<>();
        }

        @Override
        public void onBindViewHolder(WorkLogListFragment.ItemViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public WorkLogListFragment.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onViewAttachedToWindow(WorkLogListFragment.ItemViewHolder holder) {
            adjustLayoutParams(holder);
        }

        public WorkLogListFragment.ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // Built in code without layout params; adjustLayoutParams sets them when the row is
            // attached.
            WorkLogListItem inflate = new WorkLogListItem(parent.getContext());
            inflate.setItemListener(SearchFragmentDialog.this);
            // Rows in search results disable the add action.
            inflate.setAddEnabled(false);
            return new WorkLogListFragment.ItemViewHolder(inflate);
        }

        public void bindItem(WorkLogListFragment.ItemViewHolder holder, int position) {
            String date = dates.get(position);
            Calendar calendar = Calendar.getInstance();
            try {
                // If parsing fails, the calendar keeps the current time.
                calendar.setTime(dateFormat.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.item.setKeyword(keyword);
            holder.item.setData(calendar, resultsByDate == null ? null : resultsByDate.get(date));
            holder.item.setHighlighted(false);
            updateDecoration(holder.item, position);
        }

        public void adjustLayoutParams(WorkLogListFragment.ItemViewHolder holder) {
            // Runs only while the row has a parent, and forces full width and content height on
            // every row.
            ViewGroup parent = (ViewGroup) holder.item.getParent();
            if (null != parent) {
                ViewGroup.LayoutParams layoutParams = holder.item.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                parent.updateViewLayout(holder.item, layoutParams);
            }
        }

        @Override
        public int getItemCount() {
            return dates.size();
        }

        // Shows the year label on the first date of a year and the divider between dates of the same year
        private void updateDecoration(WorkLogListItem workLogListItem, int position) {
            // Example for dates 2024-01-02, 2023-01-03, 2023-05-01: row 0 gets the label "2024年"
            // and no divider; row 1 gets "2023年" and a divider; row 2 is last, so nextYear equals
            // its year, and it gets no label and a divider.
            int year = getYear(dates.get(position));
            int preYear = position > 0 ? getYear(dates.get(position - 1)) : -1;
            int nextYear = position == getItemCount() - 1 ? year : getYear(dates.get(position + 1));
            if (year != nextYear) {
                workLogListItem.setDividerVisible(false);
            } else {
                workLogListItem.setDividerVisible(true);
            }
            if (year != preYear) {
                workLogListItem.setLabelColor(Color.WHITE);
                workLogListItem.setLabel(String.valueOf(year) + "年");
            } else {
                workLogListItem.setLabelVisible(false);
            }
        }
    }
}
