/*
 * Shows one balance record passed in as a serializable "data" extra. Its type key is looked up in
 * the list from YuEInfo to get a display name. Content, type, amount and time are then written
 * into four rows that share one row layout.
 */
package com.dallelix.insurance.modules.mydata.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.modules.mydata.jsonbean.YuEDtoInfo;
import com.dallelix.insurance.modules.mydata.jsonbean.YuEInfo;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;

import java.util.Map;

/**
 * One balance record, passed as "data".
 */
public class YueItemDetailActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yue_item_detail);
        showActionBar(true);
        setActionBarTitle("明细详情");
        ActionBarPanel.Panel leftPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        leftPanel.addItem(R.mipmap.icon_back, "返回");
        setActionBarPanel(leftPanel, null, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType type, ActionBarPanel.Panel panel, View view, int index) {
                finish();
            }
        });
        YuEDtoInfo info = (YuEDtoInfo) getIntent().getSerializableExtra("data");
        // Stays empty when no entry in the type list matches the record's key.
        String type = "";
        // The whole list is scanned without stopping, so if a key appears twice the last match
        // wins.
        for (Map<String, String> item : YuEInfo.getTypeList()) {
            if (item.get("key").equals(info.getDetailType())) {
                type = item.get("value");
            }
        }
        setRow(R.id.yue_item_content, "明细", info.getDetailContent());
        setRow(R.id.yue_item_type, "类型", type);
        // The amount gets the yuan unit appended, so 12.5 reads "12.5元".
        setRow(R.id.yue_item_amount, "金额", info.getAmount() + "元");
        setRow(R.id.yue_item_time, "时间", info.getDetailTime());
    }

    private void setRow(int rowId, String label, String value) {
        // The four rows reuse the same child ids. Searching inside the given row finds that row's
        // label and value, not the first match on the screen.
        View row = findViewById(rowId);
        ((TextView) row.findViewById(R.id.item_left)).setText(label);
        ((TextView) row.findViewById(R.id.item_right)).setText(value);
    }
}
