/*
 * Backs a list view with one flat list in which each section title string is followed by its
 * StudyDTO contents, so a position maps straight onto a row and getItemViewType tells titles (0)
 * from contents (1). Selection is kept as a set of content ids. Edit-mode taps, toggleSelectAll,
 * setEditMode and clearSections change it, and getView reads it to draw each check mark.
 * setKeyword does not redraw, so a new keyword shows only on the next notify, for example from
 * addSection. Taps reach the page through three optional listeners, each checked for null before
 * use.
 */
package com.dallelix.insurance.modules.study.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallelix.insurance.modules.study.jsonbean.StudyDTO;
import com.cybelor.fosunhealth.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Collected or viewed contents under section titles. In edit mode a tap selects a row and its
 * delete text removes that row alone; otherwise a tap opens the content.
 */
public class StudyListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Section titles (String) and their contents (StudyDTO), in order.
     */
    private List<Object> rows = new ArrayList<>();
    /**
     * Keyed by content id rather than position, so a selection stays with its content when
     * sections are added, and the linked set gives getSelectedIds in the order the rows were
     * selected. Two rows with the same content id share one entry.
     */
    private Set<String> selectedIds = new LinkedHashSet<>();
    private boolean editMode;
    /**
     * Passed with each title to NewsAdapter.highlight. It may still be null when no keyword was
     * set.
     */
    private String keyword;
    private OnDetailClickListener detailClickListener;
    private OnSelectionChangeListener selectionChangeListener;
    private OnSelectAllListener selectAllListener;

    public StudyListAdapter(Context context) {
        this.context = context;
    }

    /**
     * An empty or null list adds no section.
     */
    public void addSection(String title, List<StudyDTO> list, int type) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // The title goes in before its items, so each section starts with the String that getView
        // draws as a header.
        rows.add(title);
        rows.addAll(list);
        notifyDataSetChanged();
    }

    public void clearSections() {
        rows.clear();
        // Selections go with the rows, so getSelectedIds never returns ids of contents that are no
        // longer listed.
        selectedIds.clear();
        notifyDataSetChanged();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Entering or leaving edit mode always starts from an empty selection.
        selectedIds.clear();
        notifyDataSetChanged();
    }

    public void toggleSelectAll() {
        // Read before clearing. If every content was selected, the loop adds nothing and the call
        // deselects all; otherwise it selects every content. For example, 2 of 3 selected becomes
        // 3 of 3, and 3 of 3 becomes 0.
        boolean all = isAllSelected();
        selectedIds.clear();
        for (Object row : rows) {
            if (!all && row instanceof StudyDTO) {
                selectedIds.add(((StudyDTO) row).getContentId());
            }
        }
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        int count = 0;
        for (Object row : rows) {
            if (row instanceof StudyDTO) {
                count++;
            }
        }
        // count > 0 keeps an empty list, or one with titles only, from reading as all selected.
        // With duplicate content ids the set stays smaller than count, so this returns false.
        return count > 0 && selectedIds.size() == count;
    }

    public List<String> getSelectedIds() {
        // A new list each call, so callers cannot change the adapter's selection through it.
        return new ArrayList<>(selectedIds);
    }

    public void setOnDetailClickListener(OnDetailClickListener listener) {
        this.detailClickListener = listener;
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.selectionChangeListener = listener;
    }

    public void setOnSelectAllListener(OnSelectAllListener listener) {
        this.selectAllListener = listener;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view kinds, so the list only hands a recycled title view back for a title row and a
        // record view for a record row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof StudyDTO ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = rows.get(position);
        if (!(row instanceof StudyDTO)) {
            // The cast of convertView relies on getItemViewType returning 0 here, so any recycled
            // view is a section view whose root is a TextView.
            TextView title = (TextView) (convertView != null ? convertView : View.inflate(context, R.layout.item_study_section, null));
            title.setText((String) row);
            return title;
        }
        View view = convertView != null ? convertView : View.inflate(context, R.layout.item_study_record, null);
        final StudyDTO item = (StudyDTO) row;
        ImageView check = (ImageView) view.findViewById(R.id.record_check);
        // Visibility and image are set on every bind because a recycled view keeps what its
        // previous row set.
        check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        check.setImageResource(selectedIds.contains(item.getContentId()) ? R.mipmap.icon_user_select_c : R.mipmap.icon_user_select_n);
        ((SimpleDraweeView) view.findViewById(R.id.record_pic)).setImageURI(item.getPic());
        ((TextView) view.findViewById(R.id.record_title)).setText(NewsAdapter.highlight(item.getTitle(), keyword));
        View delete = view.findViewById(R.id.record_delete);
        delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Both listeners are set again on each bind, so a recycled view calls back with the item
        // it now shows, not the one it first showed.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionChangeListener != null) {
                    selectionChangeListener.onSelectionChanged(item.getContentId());
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editMode) {
                    if (detailClickListener != null) {
                        detailClickListener.onDetailClick(item.getContentId(), item.getType());
                    }
                } else {
                    // remove returns false when the id was not selected, so this one call both
                    // deselects and tells whether to add.
                    if (!selectedIds.remove(item.getContentId())) {
                        selectedIds.add(item.getContentId());
                    }
                    notifyDataSetChanged();
                    // Called after every toggle so the page can recheck isAllSelected.
                    if (selectAllListener != null) {
                        selectAllListener.onSelectAll();
                    }
                }
            }
        });
        return view;
    }

    public interface OnDetailClickListener {
        void onDetailClick(String contentId, String type);
    }

    /**
     * The row's delete text was tapped.
     */
    public interface OnSelectionChangeListener {
        void onSelectionChanged(String contentId);
    }

    /**
     * A row's selection changed.
     */
    public interface OnSelectAllListener {
        void onSelectAll();
    }
}
