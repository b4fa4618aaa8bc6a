/*
 * Renders one day as a vertical block inflated from a layout. setData fills in the day number and
 * weekday, then adds one inflated row per log, replacing any rows from an earlier call. Row taps
 * and the add button both report through one ItemListener. The add button reports only once
 * setData has stored a date. The keyword must be set before setData, because titles are marked
 * only while rows are built.
 */
package com.dallelix.insurance.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallelix.insurance.modules.worklog.bean.WorkLogProfile;
import com.cybelor.fosunhealth.R;

import java.util.Calendar;
import java.util.List;

/**
 * One day of the work-log timeline: an optional label above, the day and weekday, the day's logs
 * (colour, time, title with the keyword marked, comment tag) and an add button.
 */
public class WorkLogListItem extends LinearLayout implements View.OnClickListener {

    /**
     * Indexed by DAY_OF_WEEK - 1, so Calendar.SUNDAY (1) maps to the first entry and SATURDAY (7)
     * to the last.
     */
    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private TextView labelTextView;
    private TextView dayTextView;
    private TextView weekTextView;
    private LinearLayout itemsLayout;
    private View addView;
    private View dividerView;
    private ItemListener listener;
    private Calendar date;
    private String keyword;
    /**
     * All three add flags start true, so the add button shows until a setter clears one. Each
     * setter recomputes visibility from all three.
     */
    private boolean editable = true;
    private boolean addVisible = true;
    private boolean addEnabled = true;

    public WorkLogListItem(Context context) {
        super(context);
        init(context);
    }

    public WorkLogListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflates into this view itself, so the ids below are looked up among its own children.
        inflate(context, R.layout.item_work_log_list, this);
        labelTextView = (TextView) findViewById(R.id.work_log_label);
        dayTextView = (TextView) findViewById(R.id.work_log_day);
        weekTextView = (TextView) findViewById(R.id.work_log_week);
        itemsLayout = (LinearLayout) findViewById(R.id.work_log_items);
        addView = findViewById(R.id.work_log_add);
        dividerView = findViewById(R.id.work_log_divider);
        addView.setOnClickListener(this);
        setHighlighted(false);
    }

    public void setItemListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * Removes rows from a previous call first, so the item can be rebound. A null list leaves the
     * day with no rows, but the day number and weekday are still set.
     */
    public void setData(Calendar date, List<WorkLogProfile> profiles) {
        this.date = date;
        dayTextView.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
        weekTextView.setText(WEEKDAYS[date.get(Calendar.DAY_OF_WEEK) - 1]);
        itemsLayout.removeAllViews();
        if (profiles == null) {
            return;
        }
        // profile is final so that each row's click listener captures its own log.
        for (final WorkLogProfile profile : profiles) {
            View row = inflate(getContext(), R.layout.item_work_log_profile, null);
            row.findViewById(R.id.log_color).setBackgroundColor(profile.getColor());
            ((TextView) row.findViewById(R.id.log_time)).setText(profile.getTime());
            ((TextView) row.findViewById(R.id.log_title)).setText(markKeyword(profile.title));
            CommentTagView tagView = (CommentTagView) row.findViewById(R.id.log_tag);
            // The comment tag shows only when the log has a non-empty review status. The log's
            // read state is passed to the tag either way.
            tagView.setVisibility(TextUtils.isEmpty(profile.noteReviewStatus) ? GONE : VISIBLE);
            tagView.setRead(profile.isRead());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLogClick(profile);
                    }
                }
            });
            itemsLayout.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Colours every non-overlapping, case-sensitive occurrence of the keyword; with no keyword or
     * no title, the title is returned as is. The search resumes after each match, so "abab" with
     * keyword "ab" gets spans at 0 and 2, while "aaa" with "aa" gets only the one at 0.
     */
    private CharSequence markKeyword(String title) {
        if (title == null || TextUtils.isEmpty(keyword)) {
            return title;
        }
        SpannableString text = new SpannableString(title);
        int color = getResources().getColor(R.color.blue);
        for (int i = title.indexOf(keyword); i >= 0; i = title.indexOf(keyword, i + keyword.length())) {
            text.setSpan(new ForegroundColorSpan(color), i, i + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    public Calendar getDate() {
        return date;
    }

    /**
     * Compares only the year and the day of year, so two times on the same calendar day match
     * whatever their hour.
     */
    public boolean isSameDay(Calendar c1, Calendar c2) {
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Only stores the keyword; rows already built keep their old marking until the next setData.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        updateAddView();
    }

    public void setAddVisible(boolean visible) {
        this.addVisible = visible;
        updateAddView();
    }

    public void setAddEnabled(boolean enabled) {
        this.addEnabled = enabled;
        updateAddView();
    }

    private void updateAddView() {
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        addView.setVisibility(editable && addVisible && addEnabled ? VISIBLE : INVISIBLE);
    }

    /**
     * Setting a label also shows it; setLabelVisible(false) hides it again and removes its space.
     */
    public void setLabel(String label) {
        labelTextView.setText(label);
        labelTextView.setVisibility(VISIBLE);
    }

    public void setLabelVisible(boolean visible) {
        labelTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLabelColor(int color) {
        labelTextView.setBackgroundColor(color);
    }

    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setHighlighted(boolean highlighted) {
        setBackgroundColor(highlighted ? getResources().getColor(R.color.work_log_highlight) : Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        // Before the first setData there is no date, and the tap is ignored.
        if (listener != null && date != null) {
            listener.onAddClick(date);
        }
    }

    public interface ItemListener {
        void onLogClick(WorkLogProfile profile);

        void onAddClick(Calendar calendar);
    }
}
