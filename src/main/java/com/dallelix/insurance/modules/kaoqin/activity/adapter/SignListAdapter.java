/*
 * Renders one tab of the sign calendar. The type given with the data decides how every row looks:
 * unsigned days show "未签到" and a remedy button that reports the day to the listener, while late
 * and normal days show the sign time and address. setData replaces both list and type together so
 * they stay matched.
 */
package com.dallelix.insurance.modules.kaoqin.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallelix.insurance.modules.kaoqin.jsonbean.AttendanceInfo;
import com.dallelix.insurance.util.DateUtils2;
import com.cybelor.fosunhealth.R;

import java.util.List;

/**
 * One tab of the sign calendar. Unsigned days offer a remedy sign, the others show when and where
 * the sign was made.
 */
public class SignListAdapter extends BaseAdapter {
    public static final int UNSIGN_TYPE = 0;
    public static final int LATE_TYPE = 1;
    public static final int NORMAL_TYPE = 2;

    private Context context;
    private List<AttendanceInfo> signs;
    /**
     * Holds one of the three constants above and applies to the whole list, not to single rows.
     */
    private int type;
    private OnSignClickListener listener;

    public SignListAdapter(Context context, List<AttendanceInfo> signs, int type, OnSignClickListener listener) {
        this.context = context;
        this.signs = signs;
        this.type = type;
        this.listener = listener;
    }

    public void setData(List<AttendanceInfo> signs, int type) {
        this.signs = signs;
        this.type = type;
        // Changing the type redraws all rows, so switching tabs needs only this call.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return signs == null ? 0 : signs.size();
    }

    @Override
    public Object getItem(int position) {
        return signs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_sign_list, parent, false);
        // Final so the click listener below can capture this row's record.
        final AttendanceInfo info = signs.get(position);
        ((TextView) view.findViewById(R.id.sign_item_date)).setText(DateUtils2.formatMillis("yyyy年MM月dd日", info.getSignTime()));
        TextView timeText = (TextView) view.findViewById(R.id.sign_item_time);
        TextView addressText = (TextView) view.findViewById(R.id.sign_item_address);
        View remedyButton = view.findViewById(R.id.sign_item_remedy);
        // Each branch sets the visibility of both the address and the button, so a recycled row
        // from another tab is fully reset.
        if (type == UNSIGN_TYPE) {
            timeText.setText("未签到");
            addressText.setVisibility(View.GONE);
            remedyButton.setVisibility(View.VISIBLE);
            // A new listener is set on each bind, so a recycled button reports the record it now
            // shows.
            remedyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click(v, info);
                }
            });
        } else {
            // For example, a late row reads "迟到 " plus the hour and minute, and any other type
            // reads "签到 ".
            timeText.setText((type == LATE_TYPE ? "迟到 " : "签到 ") + DateUtils2.formatMillis("HH:mm", info.getSignTime()));
            addressText.setText(info.getAddress());
            addressText.setVisibility(View.VISIBLE);
            // Hiding the button means an old listener left on a recycled row can't be triggered.
            remedyButton.setVisibility(View.GONE);
        }
        return view;
    }

    public interface OnSignClickListener {
        void click(View view, AttendanceInfo signInfo);
    }
}
