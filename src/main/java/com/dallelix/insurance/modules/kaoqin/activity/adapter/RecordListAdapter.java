/*
 * Lists remedy records in a BaseAdapter. setRecords swaps in a new list and triggers a redraw.
 * getView fills the date, status, remarks and submit time of each row, reusing recycled rows.
 */
package com.dallelix.insurance.modules.kaoqin.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallelix.insurance.modules.kaoqin.jsonbean.RemedyRecord;
import com.dallelix.insurance.util.DateUtils2;
import com.cybelor.fosunhealth.R;

import java.util.List;

/**
 * Remedy records: the remedied day, its review status, the remark and when it was submitted.
 */
public class RecordListAdapter extends BaseAdapter {
    private Context context;
    private List<RemedyRecord> records;

    public RecordListAdapter(Context context) {
        this.context = context;
    }

    public void setRecords(List<RemedyRecord> records) {
        this.records = records;
        // Keeps the caller's list by reference, so later changes to it show after the next
        // refresh.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows before any data is set.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds another record's text. Every field below is rewritten, so
        // nothing stale stays visible.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_remedy_record, parent, false);
        RemedyRecord record = records.get(position);
        ((TextView) view.findViewById(R.id.record_item_date)).setText(DateUtils2.formatMillis("yyyy年MM月dd日", record.getSignTime()));
        ((TextView) view.findViewById(R.id.record_item_status)).setText(record.getStatus());
        ((TextView) view.findViewById(R.id.record_item_comments)).setText(record.getComments());
        ((TextView) view.findViewById(R.id.record_item_time)).setText("提交于 " + DateUtils2.formatMillis("yyyy-MM-dd HH:mm", record.getApplyTime()));
        // Status and remarks come from getters that turn null into "", so those views never get
        // null text.
        return view;
    }
}
