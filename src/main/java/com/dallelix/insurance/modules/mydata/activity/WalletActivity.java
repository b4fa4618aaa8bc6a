/*
 * Runs the wallet screen. onCreate builds the views and two dialogs, then initData posts handler
 * messages that start the wallet and bank-card queries through the mydata data control. Their
 * callbacks store walletInfo and bankCardInfo, and the wallet result reaches the screen through
 * refresh, again via the handler. The bank row and the withdraw button check those two fields, so
 * they only move on once the matching query has succeeded. Resuming, or returning from a page
 * started with request code 0, queries the wallet again.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.mydata.control.MyDataControl;
import com.dallelix.insurance.modules.mydata.jsonbean.BankCardInfo;
import com.dallelix.insurance.modules.mydata.jsonbean.WalletInfo;
import com.dallelix.insurance.util.ToastUtil;
import com.dallelix.insurance.widget.dialog.CommonDialog;
import com.dallelix.insurance.widget.dialog.PasswordDialog;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;

/**
 * @Title: WalletActivity
 * @Description:我的钱包
 */
public class WalletActivity extends ActivityBase implements View.OnClickListener {

  private View executoryView;
  private View hqView;
  private View bankView;
  private ImageView hqIcon, executoryIcon, bankIcon;
  private TextView withdrawButton;
  private ImageView yueExplainsIcon;
  private TextView hqTitle, executoryTitle, bankTitle, detailText;
  private TextView yueValue;// 余额
  private TextView beforeMonthValue;// 前两个月的预估业绩
  private TextView theMonthValue;// 当前月预估业绩
  private CommonDialog yueDialog;
  private PasswordDialog passwordDialog;
  private Context context;
  private WalletInfo walletInfo;
  private BankCardInfo bankCardInfo;
  private Handler handler;
  /**
   * Loaded in initData and toasted by both the withdraw button and the bank row whenever
   * bankCardInfo is still null.
   */
  private String noBankcardTip;
  MyDataControl dataControl;
  /**
   * Message codes read by MessageHandler; each one runs exactly one of getData, refresh or
   * getBankcardInfo.
   */
  private final int getDataWhat = 0;
  private final int refreshWhat = 1;
  private final int bankcardWhat = 2;
  ActionBarPanel.Panel leftPanel;
  ActionBarPanel.Panel rightPanel;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_wallet);
    showActionBar(true);
    setActionBarTitle("我的钱包");
    setActionBarPanel();
    context = getApplicationContext();
    // Created with the no-argument Handler constructor on the thread running onCreate, so the
    // posted messages run on that looper after onCreate returns.
    handler = new MessageHandler(this);
    // Looked up by the module key "mydata" and cast. It must be set before initData posts
    // messages, since every handler message calls into it.
    dataControl = (MyDataControl) HQAppManager.getModuleDataControl("mydata");
    initView();
    initData();
  }

  /**
   * The constructor argument is not stored; handleMessage reaches the activity's methods through
   * the inner-class reference to WalletActivity.this.
   */
  public class MessageHandler extends Handler {
    public MessageHandler(WalletActivity myClass) {
    }

    public void handleMessage(Message msg) {
      switch (msg.what) {
        case getDataWhat:
          getData();
          break;
        case refreshWhat:
          refresh();
          break;
        case bankcardWhat:
          getBankcardInfo();
          break;
      }
    }
  }

  public void initView() {
    executoryView = findViewById(R.id.wallet_executory);
    hqView = findViewById(R.id.wallet_HQ);
    bankView = findViewById(R.id.wallet_bank);
    hqIcon = (ImageView) hqView.findViewById(R.id.my_img);
    executoryIcon = (ImageView) executoryView.findViewById(R.id.my_img);
    bankIcon = (ImageView) bankView.findViewById(R.id.my_img);
    hqTitle = (TextView) hqView.findViewById(R.id.my_title);
    executoryTitle = (TextView) executoryView.findViewById(R.id.my_title);
    bankTitle = (TextView) bankView.findViewById(R.id.my_title);
    // Only the HQ row shows a detail text, which holds the HQ coin count with the unit 个.
    detailText = (TextView) hqView.findViewById(R.id.detail);
    detailText.setVisibility(View.VISIBLE);
    withdrawButton = (TextView) findViewById(R.id.withdraw_btn);
    yueExplainsIcon = (ImageView) findViewById(R.id.yue_explains);
    yueDialog = new CommonDialog(this, R.style.dialog_normal);
    yueDialog.setTitle("余额说明");
    yueDialog.setMessage(getResources().getString(R.string.yue));
    passwordDialog = new PasswordDialog(this, R.style.dialog_normal);
    passwordDialog.setButtonTexts(getResources().getString(R.string.cancel),
        getResources().getString(R.string.set_password));
    passwordDialog.setMessage(getResources().getString(R.string.no_set_password));
    // Confirming opens VerificationActivity with request code 0, so coming back triggers a wallet
    // reload and a fresh isSetTransPwd.
    passwordDialog.setOnConfirmListener(new PasswordDialog.OnConfirmListener2() {
      @Override public void onConfirm() {
        goSetPassWord();
      }
    });
    yueValue = (TextView) findViewById(R.id.yue_value);
    beforeMonthValue = (TextView) findViewById(R.id.before_month);
    theMonthValue = (TextView) findViewById(R.id.the_month);
    // 设置点击事件
    hqView.setOnClickListener(this);
    withdrawButton.setOnClickListener(this);
    bankView.setOnClickListener(this);
    executoryView.setOnClickListener(this);
    yueExplainsIcon.setOnClickListener(this);
  }

  public void initData() {
    executoryIcon.setBackgroundResource(R.mipmap.icon_executory);
    bankIcon.setBackgroundResource(R.mipmap.icon_bank);
    hqIcon.setImageResource(R.mipmap.icon_hqcion);
    hqTitle.setText("HQ币");
    executoryTitle.setText("待生效初佣");
    bankTitle.setText("我的银行卡");
    detailText.setText("0个");
    noBankcardTip = getResources().getString(R.string.no_bankcard);
    // Both queries are posted instead of called directly, so they start from the handler after
    // setup has finished.
    handler.sendEmptyMessage(getDataWhat);
    handler.sendEmptyMessage(bankcardWhat);
  }

  //声明panel
  public void setActionBarPanel() {
    leftPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
    rightPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.RIGHT);
    Drawable d = getResources().getDrawable(R.mipmap.icon_back);
    leftPanel.addItem(d, "返回");
    // The right item has text and no icon, and it opens the balance detail page.
    rightPanel.addItem(null, "余额明细");
    rightPanel.setItemVisible(0, true);
    leftPanel.setItemVisible(1, true);
    setActionBarPanel(leftPanel, rightPanel, new ActionBarPanel.Panel.OnPanelItemClickListener() {
      @Override public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel panel, View view, int index) {
        // Any click that does not come from the right panel closes the screen.
        if (panelType == ActionBarPanel.PanelType.RIGHT) {
          //跳转到余额明细界面
          Intent bankInfo = new Intent(WalletActivity.this, YueDetailActivity.class);
          startActivity(bankInfo);
        } else {
          finish();
        }
      }
    });
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.wallet_executory:
        Intent intent = new Intent(this, ComissionDetailActivity.class);
        startActivity(intent);
        break;
      case R.id.wallet_bank:
        goBankcodeInfo();
        break;
      case R.id.wallet_HQ:
        startActivity(new Intent(this, MyHqcionActivity.class));
        break;
      case R.id.withdraw_btn:
        // The bank card is checked before the wallet. For example, if both queries failed, only
        // noBankcardTip is shown.
        if (bankCardInfo == null) {
          ToastUtil.show(context, noBankcardTip);
          return;
        }
        if (walletInfo == null) {
          ToastUtil.show(context, "未获取到钱包信息");
          return;
        }
        // 已设置交易密码
        if (walletInfo.getIsSetTransPwd()) {
          goWithdraw();
        } else {// 未设置交易密码
          passwordDialog.show();
        }
        break;

      case R.id.yue_explains:
        yueDialog.show();
        break;
    }
  }

  public void refresh() {
    // With no wallet yet, the fields show the same zero placeholders as the failure path in
    // getData.
    if (walletInfo == null) {
      detailText.setText("0个");
      yueValue.setText("0.00");
      beforeMonthValue.setText("0.00");
      theMonthValue.setText("0.00");
      return;
    }
    // The coin count is shown raw. Each amount is turned into a string by concatenation and then
    // passed to formatAmount.
    detailText.setText(walletInfo.getHQBAmount() + "个");
    yueValue.setText(ToastUtil.formatAmount(walletInfo.getSumAmount() + ""));
    beforeMonthValue.setText(ToastUtil.formatAmount(walletInfo.getLastAmount() + ""));
    theMonthValue.setText(ToastUtil.formatAmount(walletInfo.getThisAmount() + ""));
  }

  /**
   * 查看已绑定的银行卡信息
   */
  public void goBankcodeInfo() {
    if (bankCardInfo == null) {
      ToastUtil.show(context, noBankcardTip);
      return;
    }
    Intent intent = new Intent(WalletActivity.this, MyBankInformationActivity.class);
    Bundle bundle = new Bundle();
    // Passed as a serializable extra under the key "bankCardInfo". Request code 0 means returning
    // reloads the wallet, but not the bank cards.
    bundle.putSerializable("bankCardInfo", bankCardInfo);
    intent.putExtras(bundle);
    startActivityForResult(intent, 0);
  }

  /**
   * 去提现
   */
  public void goWithdraw() {
    Intent intent = new Intent(this, WithdrawActivity.class);
    Bundle walletinfo = new Bundle();
    // The extra key is "walletinfo", in lower case, and differs from the field name.
    walletinfo.putSerializable("walletinfo", walletInfo);
    intent.putExtras(walletinfo);
    startActivityForResult(intent, 0);
  }

  /**
   * 去设置支付密码
   */
  public void goSetPassWord() {
    Intent intent = new Intent(this, VerificationActivity.class);
    startActivityForResult(intent, 0);
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returns false for every key, including back after calling finish, so the event is never
    // marked as handled here.
    if (keyCode == KeyEvent.KEYCODE_BACK) finish();
    return false;
  }

  public void getData() {
    dataControl.queryWallet(new ModuleDataControl.RequestCallback() {
      @Override public void onResult(int resultCode, String msg, Object obj, Object obj2) {
        // A non-zero resultCode counts as failure. The views drop to zeros and msg is toasted, but
        // walletInfo keeps its previous value, so later clicks still use it.
        if (resultCode != 0) {
          detailText.setText("0个");
          yueValue.setText("0.00");
          beforeMonthValue.setText("0.00");
          theMonthValue.setText("0.00");
          ToastUtil.show(context, msg);
          return;
        }
        // Stored before posting refreshWhat, so refresh reads the new value when the message runs.
        walletInfo = (WalletInfo) obj;
        handler.sendEmptyMessage(refreshWhat);
      }

      // Reports whether this page is destroyed, so dataControl can check it before delivering a
      // result.
      @Override public boolean isCancelled() {
        return WalletActivity.this.isPageDestroyed();
      }
    });
  }

  public void getBankcardInfo() {
    dataControl.queryBankCards(new ModuleDataControl.RequestCallback() {
      @Override public void onResult(int resultCode, String msg, Object obj, Object obj2) {
        // On failure bankCardInfo stays as it was, which is null on first load, so the bank row
        // and the withdraw button keep showing noBankcardTip.
        if (resultCode != 0) {
          ToastUtil.show(context, msg);
          return;
        }
        // The bank cards are only queried from initData, so this value is not reloaded by onResume
        // or onActivityResult.
        bankCardInfo = (BankCardInfo) obj;
      }

      @Override public boolean isCancelled() {
        return WalletActivity.this.isPageDestroyed();
      }
    });
  }

  @Override protected void onResume() {
    super.onResume();
    // The trade-password pages finish one another, so the result below comes back before the
    // password is set; reloading on every return keeps isSetTransPwd current.
    handler.sendEmptyMessage(getDataWhat);
  }

  @Override public void onActivityResult(int key, int code, Intent data) {
    super.onActivityResult(key, code, data);
    // Request code 0 is used by all three pages launched from here. The result code and data are
    // ignored, and any such return re-queries the wallet.
    if (key == 0) {
      handler.sendEmptyMessage(getDataWhat);
    }
  }
}
