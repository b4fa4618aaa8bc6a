/*
 * Shows OccupationInfo entries from the list held by BaseListAdapter as rows with name, code and
 * two risk ratings. Taps on two areas of each row become callbacks that carry the row position. A
 * tap on nextGroup goes to OnGoToNextListener, and a tap on selectLayout goes to
 * OnOccupationSelectListener. The adapter keeps no selection state, so the caller maps the
 * position back to its own list to decide what was picked.
 */
package com.dallelix.insurance.modules.mydata.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.datadictionary.datamodel.OccupationInfo;

import java.util.List;

public class OccupationAdapter extends BaseListAdapter<OccupationInfo>{
    private OnGoToNextListener listener;
    private OnOccupationSelectListener selectListener;
    private LayoutInflater inflater;

    /**
     * Both listeners are stored as given, and the click handlers call them without a null check,
     * so callers pass both.
     */
    public OccupationAdapter(Context context, List<OccupationInfo> commonOccuList, OnGoToNextListener listener, OnOccupationSelectListener selectListener) {
        super(context, commonOccuList);
        this.listener = listener;
        this.selectListener = selectListener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The entry is read from the base class's list before the view is prepared, so position
        // must be within that list's size.
        final OccupationInfo info = getItems().get(position);
        OccupationViewHolder holder;
        // Views are inflated and looked up only for a fresh row. Recycled rows reuse the holder
        // kept in the tag.
        if (convertView == null) {
            holder = new OccupationViewHolder();
            convertView = inflater.inflate(R.layout.item_common_occ, null);

            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.codeText = (TextView) convertView.findViewById(R.id.tv_code);
            holder.levelText = (TextView) convertView.findViewById(R.id.tv_level);
            holder.nextGroup = (LinearLayout) convertView.findViewById(R.id.occu_next_group);
            holder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.occu_select);
            holder.parentText = (TextView) convertView.findViewById(R.id.parent_text_view);
            convertView.setTag(holder);
        } else {
            holder = (OccupationViewHolder) convertView.getTag();
        }

        // Every label is reset on each bind because a recycled row still shows the previous
        // entry's text. getLifeRating fills the level line.
        holder.levelText.setText("重疾/医疗风险等级:" + info.getLifeRating());
        holder.codeText.setText("代码:" + info.getCode());
        holder.nameText.setText(info.getName());

        // combined description is built but not displayed
        String desc = "代码：" + info.getCode() + "  |  " + "重疾/医疗风险等级：" + info.getLifeRating() + " | " + "意外风险等级：" + info.getMedicalRating();
        // The parent_text_view slot shows the second rating, from getMedicalRating, behind its own
        // label prefix.
        holder.parentText.setText("意外风险等级:" + info.getMedicalRating());

        // Listeners are reattached on each bind so that a recycled row reports its current
        // position, captured by the final parameter, rather than the position it was first built
        // for.
        holder.nextGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.goToNext(position);
            }
        });

        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.select(position);
            }
        });

        return convertView;
    }
    /**
     * Caches the row's views so getView looks them up once per inflated row.
     */
    class OccupationViewHolder {
        TextView nameText;
        TextView codeText;
        TextView levelText;
        LinearLayout nextGroup;
        RelativeLayout selectLayout;
        TextView parentText;
    }

    /**
     * Receives the adapter position when the nextGroup area of a row is tapped.
     */
    public interface OnGoToNextListener {
        void goToNext(int position);
    }

    /**
     * Receives the adapter position when the selectLayout area of a row is tapped.
     */
    public interface OnOccupationSelectListener {
        void select(int position);
    }
}
