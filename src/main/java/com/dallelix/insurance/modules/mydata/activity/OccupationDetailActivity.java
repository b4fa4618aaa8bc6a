/*
 * Shows the details of one occupation passed in by the caller. It reads an OccupationInfo from the
 * launching intent and fills text views for name, code, life and medical rating, remark and
 * paraphrase. onCreate sets the layout and the back panel before initView runs, so initView can
 * find its views. Whether a paraphrase is present decides which block is shown: the paraphrase and
 * level sections, or the empty-state layout.
 */
package com.dallelix.insurance.modules.mydata.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.datadictionary.datamodel.OccupationInfo;
import com.minofen.appbasemodule.ui.ActionBarPanel;

/**
 * Desc：查看职业详情
 */
public class OccupationDetailActivity extends ActivityBase {
    /**
     * initView keeps one of two states visible: the level and paraphrase sections together, or
     * nullLayout in their place.
     */
    RelativeLayout levelLayout, paraphraseLayout, nullLayout;
    TextView nameView, codeView, lifeLevelView, medicalLevelView, remarkView, paraphraseView;
    OccupationInfo occupationInfo;
    ActionBarPanel.Panel actionBarPanel;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_occ_detail);
        activity = this;
        showActionBar(true);
        setActionBarTitle("职业详情");

        setActionBarPanel();

        // Precondition: the launching intent carries a Serializable OccupationInfo under the key
        // OCCITEM; initView reads its fields directly, so it must be present.
        occupationInfo = (OccupationInfo) getIntent().getSerializableExtra("OCCITEM");
        initView();
    }

    public void initView(){
        levelLayout = (RelativeLayout) findViewById(R.id.rl_level1);
        paraphraseLayout = (RelativeLayout) findViewById(R.id.occ_paraphrase);
        nullLayout = (RelativeLayout) findViewById(R.id.occ_null);
        nameView = (TextView) findViewById(R.id.tv_name);
        codeView = (TextView) findViewById(R.id.tv_code);
        lifeLevelView = (TextView) findViewById(R.id.tv_life_level);
        medicalLevelView = (TextView) findViewById(R.id.tv_medical_level);
        remarkView = (TextView) findViewById(R.id.tv_remark_content);
        paraphraseView = (TextView) findViewById(R.id.tv_desc);

        nameView.setText(occupationInfo.getName());
        // Optional fields that are null are shown as empty text.
        codeView.setText(occupationInfo.getCode() != null ? occupationInfo.getCode() : "");
        lifeLevelView.setText(occupationInfo.getLifeRating() != null ? occupationInfo.getLifeRating(): "");
        medicalLevelView.setText(occupationInfo.getMedicalRating() != null ? occupationInfo.getMedicalRating(): "");
        remarkView.setText(occupationInfo.getRemark() != null ? occupationInfo.getRemark(): "");
        paraphraseView.setText(occupationInfo.getParaphrase() != null? occupationInfo.getParaphrase():"");
        // Lets a long paraphrase scroll inside its own TextView.
        paraphraseView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // An empty string counts the same as null: a paraphrase of "" hides both the paraphrase
        // and level sections and shows nullLayout, so the ratings set above are not visible
        // either.
        if (occupationInfo.getParaphrase() == null || occupationInfo.getParaphrase().equals("") ){
            paraphraseLayout.setVisibility(View.GONE);
            levelLayout.setVisibility(View.GONE);
            nullLayout.setVisibility(View.VISIBLE);
        }else {
            paraphraseLayout.setVisibility(View.VISIBLE);
            levelLayout.setVisibility(View.VISIBLE);
            nullLayout.setVisibility(View.GONE);
        }


    }

    public void setActionBarPanel() {
        actionBarPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        Drawable iconLet = getResources().getDrawable(R.mipmap.icon_back);
        actionBarPanel.addItem(iconLet, "返回");
        actionBarPanel.setItemVisible(0, true);

        setActionBarPanel(actionBarPanel, null, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel panel, View target, int data) {
                // Index 0 is the back item added above, the only item in the left panel; any other
                // click is ignored.
                if(panelType==ActionBarPanel.PanelType.LEFT && data==0){
                    activity.finish();
                }
            }
        });
    }
}
