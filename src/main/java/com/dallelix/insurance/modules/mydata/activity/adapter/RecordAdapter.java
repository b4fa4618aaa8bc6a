/*
 * Shows RecordInfo entries as rows of remark, signed amount and formatted time. setRecords swaps
 * in a new list and requests a redraw, and getView reads each entry by position to fill a recycled
 * row. getItem and getItemId return fixed values, so callers look entries up in the list they
 * supplied.
 */
package com.dallelix.insurance.modules.mydata.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallelix.insurance.modules.mydata.jsonbean.RecordInfo;
import com.dallelix.insurance.util.DateUtils2;
import com.cybelor.fosunhealth.R;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    Context context;
    private List<RecordInfo> records = new ArrayList<>();

    public RecordAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list from setRecords is reported as zero rows, so getView is never asked for a
        // row.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder;
        if (convertView == null) {
            holder = new RecordViewHolder();
            // Views are inflated and looked up only when no recycled row is given. The holder in
            // the tag serves later binds.
            convertView = inflater.inflate(R.layout.hq_subitem, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_tv);
            holder.amountText = (TextView) convertView.findViewById(R.id.hqb_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }

        RecordInfo info = records.get(position);
        // Only amounts above zero get an explicit plus sign. Negative amounts keep their own minus
        // sign, and zero is shown with no sign.
        String tempAmount = info.getAmount() > 0 ? "+" + info.getAmount() : "" + info.getAmount();
        holder.titleText.setText(info.getRemark());
        holder.amountText.setText(tempAmount);
        holder.timeText.setText(DateUtils2.formatDateTime(info.getOptsDateTime()));
        return convertView;
    }

    /**
     * The list reference is kept as passed rather than copied, so later changes to that same list
     * appear on the next redraw.
     */
    public void setRecords(List<RecordInfo> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    class RecordViewHolder {
        private TextView titleText;
        private TextView amountText;
        private TextView timeText;
    }
}
