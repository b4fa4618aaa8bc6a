/*
 * Shows the result of a withdrawal, passed in the launching Intent's "data" extra as a
 * WithdrawResultInfo. onCreate sets up the action bar and loads the shared data dictionary. It
 * then calls initView before initData, because initData writes into the views that initView looks
 * up. Each of the four summary rows is a view holding an item_left label and an item_right value,
 * and setTitle and setValue fill them. The finish button, the back key and the left action bar
 * item all close the page.
 */
package com.dallelix.insurance.modules.mydata.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.mydata.control.MyDataControl;
import com.dallelix.insurance.modules.mydata.jsonbean.WithdrawResultInfo;
import com.dallelix.insurance.util.ToastUtil;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.datadictionary.HQDataDictList;
import com.minofen.appbasemodule.ui.ActionBarPanel;

public class WithdrawResultActivity extends ActivityBase implements View.OnClickListener {

    MyDataControl moduleDataControl;

    ActionBarPanel.Panel actionBarPanel;

    private Context context;

    private Handler handler;

    /**
     * Both fields are final with constant initializers, so they are compile-time constants; that
     * is what lets the handler use them as case labels.
     */
    private final int valueZero = 0;
    private final int MSG_REFRESH = 1;
    // 提现金额
    private View amountView;
    // 手续费
    private View feeView;
    // 提现银行
    private View bankNoView;
    // 提交时间
    private View submitTimeView;
    // 完成
    private TextView finishView;

    private TextView arriveTimeView;

    private WithdrawResultInfo withdrawInfo;

    private HQDataDictList dataDictList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawresult);
        showActionBar(true);
        setActionBarTitle("提现");
        setActionBarPanel();
        context = getApplicationContext();
        handler = new WithdrawResultHandler(this);
        moduleDataControl = (MyDataControl) HQAppManager.getModuleDataControl("mydata");
        // getSerializableExtra returns null when the extra is absent; initData then fills only the
        // four labels and leaves every value as the layout has it.
        withdrawInfo = (WithdrawResultInfo) this.getIntent().getSerializableExtra("data");
        dataDictList = HQDataDictList.instance;
        // Loaded before initData, which looks up the bank name through this dictionary.
        dataDictList.initData();

        initView();
        initData();
    }

    public void initView() {
        amountView = findViewById(R.id.money);
        feeView = findViewById(R.id.commission);
        bankNoView = findViewById(R.id.bank_no);
        submitTimeView = findViewById(R.id.submit_time);
        finishView = (TextView) findViewById(R.id.tv_finish);
        arriveTimeView = (TextView) findViewById(R.id.arriveTime);
        finishView.setOnClickListener(this);
    }

    public void initData() {
        setTitle(amountView, "提现金额");
        setTitle(feeView, "手续费");
        setTitle(bankNoView, "提现到");
        setTitle(submitTimeView, "提交时间");
        if(withdrawInfo==null){
            return;
        }
        // The arrival time is put into the arrivetime string resource with String.format, so that
        // resource needs a matching placeholder.
        String arrivetime = String.format(getResources().getString(R.string.arrivetime), withdrawInfo.getArriveTime());
        arriveTimeView.setText(arrivetime);
        setValue(amountView, withdrawInfo.getAmount() + "元");
        setValue(feeView, withdrawInfo.getFee() + "元");
        // The bank code is turned into a display name through the "bankcode" dictionary entries.
        // The masked account number is formatted into the bankname resource and added after a
        // space.
        String bankName = dataDictList.getValue(withdrawInfo.getBankCode(), "bankcode");
        String bankAccount = String.format(getString(R.string.bankname), ToastUtil.maskBankAccount(withdrawInfo
                .getBankAccount()));
        setValue(bankNoView, bankName + " " + bankAccount);
        setValue(submitTimeView, withdrawInfo.getOperationsTime());
    }

    public void setActionBarPanel() {
        actionBarPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        Drawable backDrawable = getResources().getDrawable(R.mipmap.icon_back);
        actionBarPanel.addItem(backDrawable, "返回");
        actionBarPanel.setItemVisible(1, true);
        // Only a left panel is passed here; a RIGHT-type click would open the balance details, and
        // any other click closes the page.
        setActionBarPanel(actionBarPanel, null, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel panel, View view, int i) {
                if (panelType == ActionBarPanel.PanelType.RIGHT) {
                    Intent intent = new Intent(WithdrawResultActivity.this, YueDetailActivity.class);
                    WithdrawResultActivity.this.startActivity(intent);
                } else {
                    finish();
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_finish:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Has no body, so a MSG_REFRESH message has no visible effect on this page.
     */
    public void refresh() {}

    /**
     * As an inner class it reaches the activity through the implicit outer reference; the
     * constructor argument is not stored, and messages with what equal to 0 are accepted and
     * ignored.
     */
    public class WithdrawResultHandler extends Handler {

        public WithdrawResultHandler(WithdrawResultActivity paramActivity) {}

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case valueZero:

                    break;
                case MSG_REFRESH:
                    refresh();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page, but false is returned for every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return false;

    }

    /**
     * v must contain a TextView with id item_left; the label is recoloured to colorTitle on each
     * call.
     */
    public void setTitle(View v, String title) {
        TextView textV = (TextView) v.findViewById(R.id.item_left);
        textV.setTextColor(getResources().getColor(R.color.colorTitle));
        textV.setText(title);
    }

    /**
     * Same as setTitle, but writes into the item_right TextView of the row.
     */
    public void setValue(View v, String value) {
        TextView textV = (TextView) v.findViewById(R.id.item_right);
        textV.setTextColor(getResources().getColor(R.color.colorTitle));
        textV.setText(value);
    }

}
