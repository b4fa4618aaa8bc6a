/*
 * Shows the statistics of a single event in ten labels. onCreate inflates the layout, binds the
 * labels, adds a back button and builds an ActivePresenterImpl from the "activeId" extra. That
 * presenter hands itself back through setPresenter, which stores it and starts it at once, so
 * loading begins inside onCreate. setActive copies counts and amounts from an Active into the
 * labels.
 */
package com.dallelix.insurance.modules.customercenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.modules.customercenter.CustomerContrack;
import com.dallelix.insurance.modules.customercenter.jsonbean.Active;
import com.dallelix.insurance.modules.customercenter.presenter.ActivePresenterImpl;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;

import java.text.DecimalFormat;

public class ActiveDetailActivity extends ActivityBase implements CustomerContrack.ActiveView{

    TextView activeNameTextView;

    TextView startDateTextView;

    TextView endDateTextView;

    TextView activeCountTextView;

    TextView arrivalCountTextView;

    TextView signCountTextView;

    TextView signPercentageTextView;

    TextView signAmountTextView;

    TextView signTotalTextView;

    TextView avgPremiumTextView;

    private CustomerContrack.ActivePresenter presenter;

    /**
     * Keeps at most two fraction digits and drops trailing zeros, so 3.456 becomes "3.46" and 2.0
     * becomes "2".
     */
    private DecimalFormat formatter = new DecimalFormat("#.##");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_detail);
        // Must follow setContentView, because the generated binding looks the labels up by id in
        // the inflated layout.
        ButterKnife.bind(this);
        setActionBarTitle("活动详情");
        setActionBarPanel();
        // Passed on unchanged, so it is null when the caller set no "activeId" extra.
        String activeId = getIntent().getStringExtra("activeId");
        // the presenter registers itself through setPresenter
        new ActivePresenterImpl(activeId, this);
    }

    @Override
    public void setPresenter(CustomerContrack.ActivePresenter presenter) {
        this.presenter = presenter;
        // Starting here rather than in onCreate means the presenter is always stored before it
        // starts.
        this.presenter.start();
    }

    @Override
    public void showDialog(boolean isShow) {
        showProgressDialog(isShow);
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    public void setActionBarPanel() {
        ActionBarPanel.Panel leftPanel = new ActionBarPanel.Panel(
                this, ActionBarPanel.PanelType.LEFT);
        leftPanel.addItem(
                getResources().getDrawable(
                        R.mipmap.icon_back), "返回");
        leftPanel.setItemVisible(0, true);
        setActionBarPanel(leftPanel, null, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel panel, View panelView, int position) {
                // Only the first item of the left panel, the back button, closes the screen.
                if(panelType == ActionBarPanel.PanelType.LEFT && position == 0){
                    finish();
                }

            }
        });
    }

    @Override
    public void setActive(Active active) {
        // A null result leaves every label as it was rather than clearing it.
        if(active == null){
            return;
        }
        activeNameTextView.setText(active.actName);
        startDateTextView.setText(active.startTime);
        endDateTextView.setText(active.endTime);
        activeCountTextView.setText(String.valueOf(active.visitorSum));
        arrivalCountTextView.setText(String.valueOf(active.attendanceSum));
        signCountTextView.setText(String.valueOf(active.signSum));
        signAmountTextView.setText(formatter.format(active.signAmount));
        // The value of getSignPre is shown with a percent sign added, for example 40 becomes
        // "40%".
        signPercentageTextView.setText(active.getSignPre() + "%");
        signTotalTextView.setText(String.valueOf(active.signSum));
        avgPremiumTextView.setText(formatter.format(active.preAmount));
    }

    @Override
    public CustomerContrack.ActivePresenter getPresenter() {
        return presenter;
    }
}
