/*
 * Drives a withdrawal screen: it shows the wallet balance passed in the intent, loads withdrawal
 * terms through the mydata module control, and checks the typed amount against the balance and
 * limits before enabling submit. Submitting is a chain: a pre-withdraw request returns an
 * applicationId, a password dialog collects the pay password, queryHistory checks it, and
 * queryWithdrawResult finishes the withdrawal and opens the result screen. Network callbacks post
 * messages to WithdrawHandler, which routes them to getData, refresh, setPreWithdraw or Withdraw.
 * Several handlers return early while withdrawInfo is null, so the screen stays inert until the
 * first load succeeds.
 */
package com.dallelix.insurance.modules.mydata.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.mydata.control.MyDataControl;
import com.dallelix.insurance.modules.mydata.jsonbean.PreWithdrawInfo;
import com.dallelix.insurance.modules.mydata.jsonbean.WalletInfo;
import com.dallelix.insurance.modules.mydata.jsonbean.WithdrawInfo;
import com.dallelix.insurance.modules.mydata.jsonbean.WithdrawResultInfo;
import com.dallelix.insurance.modulebase.ModuleDataControl.RequestCallback;
import com.dallelix.insurance.util.ToastUtil;
import com.dallelix.insurance.widget.dialog.CommonDialog;
import com.dallelix.insurance.widget.dialog.PasswordDialog;
import com.dallelix.insurance.widget.dialog.PayPasswordDialog;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.datadictionary.HQDataDictList;
import com.minofen.appbasemodule.ui.ActionBarPanel;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 提现
 */
public class WithdrawActivity extends ActivityBase implements View.OnClickListener {

    /**
     * Application context, used for toasts raised from network callbacks.
     */
    private Context context;
    ActionBarPanel.Panel leftPanel;
    ActionBarPanel.Panel rightPanel;

    private ImageView bankIcon;
    private TextView bankNameView;
    private TextView bankPointView;
    private TextView balanceView;
    private TextView commissionView;
    private TextView ensureButton;
    private EditText amountInput;
    private ImageView deleteIcon;
    private TextView allWithdrawalView;

    private ImageView hqSelectIcon;
    private ImageView yueSelectIcon;
    private TextView hqRightText;
    private TextView yueRightText;
    private LinearLayout feeLayout;
    private TextView commissionAnView;

    private View yueItem;
    private View hqItem;
    /**
     * Built anew by PutTransPwd after each successful pre-withdraw, so it is null before the first
     * submit.
     */
    private PayPasswordDialog passwordDialog;
    /**
     * Shared by wrong-password messages and pre-withdraw failures; its button texts are switched
     * to the final pair in those cases and are not switched back.
     */
    private PasswordDialog alertDialog;
    private CommonDialog rulesDialog;

    // 引用
    private MyDataControl moduleControl;
    private Handler handler;
    private HQDataDictList dictList;

    // 提交的数据
    private WalletInfo walletInfo;
    private WithdrawInfo withdrawInfo;
    /**
     * Raw text of the amount field, captured by isShow on each validation and later sent as the
     * pre-withdraw amount and shown in the password dialog.
     */
    private String amount;
    private String yuePointText;
    private String commissionHint;
    private String passwordFalseText;
    /**
     * Remaining password tries, worked out as 5 minus the server's attemptNums and then
     * decremented once per failure; it drops below zero only after the locking failure, which is
     * when the alert's cancel also closes the password dialog.
     */
    private int attemptsLeft = 0;
    /**
     * Bank name looked up in refresh; empty until then, which matters for the limit messages built
     * in isShow.
     */
    private String bankDisplayName="";
    /**
     * Set from the pre-withdraw response; MSG_WITHDRAW refuses to proceed while it is empty.
     */
    private String applicationId;

    private PreWithdrawInfo preWithdrawInfo;
    private WithdrawResultInfo withdrawResultInfo;

    // 消息
    private final int MSG_LOAD_DATA = 0;
    private final int MSG_REFRESH = 1;
    private final int MSG_PRE_WITHDRAW = 2;
    private final int MSG_WITHDRAW = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        showActionBar(true);
        setActionBarTitle("提现");

        setActionBarPanel();

        // The handler is created before initData posts MSG_LOAD_DATA through it.
        context = getApplicationContext();
        handler = new WithdrawHandler(this);

        moduleControl = (MyDataControl) HQAppManager.getModuleDataControl("mydata");
        // The dictionary is initialised here because refresh later looks up bank names in it.
        dictList = HQDataDictList.instance;
        dictList.initData();
        // 获取数据
        walletInfo = (WalletInfo) getIntent().getSerializableExtra("walletinfo");

        // initView must run first because initData writes into balanceView.
        initView();
        initData();
    }

    public void initView() {
        // 获取控件
        bankIcon = (ImageView) findViewById(R.id.bank_icon);
        bankNameView = (TextView) findViewById(R.id.bank_name);
        bankPointView = (TextView) findViewById(R.id.bank_point);
        balanceView = (TextView) findViewById(R.id.yue_piont);
        commissionView = (TextView) findViewById(R.id.commission_tv);
        ensureButton = (TextView) findViewById(R.id.tv_ensure);
        amountInput = (EditText) findViewById(R.id.rmb_value);
        deleteIcon = (ImageView) findViewById(R.id.del);
        allWithdrawalView = (TextView) findViewById(R.id.all_withdrawal);

        // 列表项
        yueItem = findViewById(R.id.yue);
        hqItem = findViewById(R.id.hq);
        // Both rows share one item layout; only the left label differs.
        initItem(yueItem,"余额支付");
        initItem(hqItem,"HQ币抵扣");

        yueSelectIcon = (ImageView) yueItem.findViewById(R.id.select_icon);
        hqSelectIcon = (ImageView) hqItem.findViewById(R.id.select_icon);
        yueRightText = (TextView) yueItem.findViewById(R.id.item_right);
        hqRightText = (TextView) hqItem.findViewById(R.id.item_right);
        feeLayout = (LinearLayout) findViewById(R.id.fee_layout);
        commissionAnView = (TextView) findViewById(R.id.commission_tv_an);

        // 弹框
        rulesDialog = new CommonDialog(this, R.style.dialog_normal);
        rulesDialog.setTitle("提现规则");
        // 提现密码弹框
        alertDialog = new PasswordDialog(this, R.style.dialog_normal);
        alertDialog.setButtonTexts(getResources().getString(R.string.retry),
                getResources().getString(R.string.wallet_forgetpassword));
        alertDialog.setOnConfirmListener(new PasswordDialog.OnConfirmListener2() {
            @Override
            public void onConfirm() {
                goSetPassWord();
            }
        });
        alertDialog.setOnCancelListener(new PasswordDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                if (attemptsLeft < 0) {
                    passwordDialog.dismiss();
                }
            }
        });
        // 提现金额输入框
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input is ignored until terms are loaded, which also keeps the normalisation
                // below from running early.
                if (withdrawInfo == null)
                    return;
                if (s.toString().contains(".")) {
                    // Cuts the text to two decimals, e.g. "12.345" becomes "12.34"; the setText
                    // call re-enters this watcher with the shortened text.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        amountInput.setText(s);
                        amountInput.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor placed after it.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    amountInput.setText(s);
                    amountInput.setSelection(2);
                }
                // A leading zero not followed by a dot collapses to "0", e.g. "05" becomes "0", so
                // amounts never carry leading zeros.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        amountInput.setText(s.subSequence(0, 1));
                        amountInput.setSelection(1);
                        return;
                    }
                }
                // The clear icon is shown only while the field has text.
                if (amountInput.getText().toString().equals("")) {
                    deleteIcon.setVisibility(View.GONE);
                } else {
                    deleteIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 刷新按钮状态
                refreshBtn();
            }
        });

        // 设置按钮状态
        ensureButton.setEnabled(false);

        // 监听
        deleteIcon.setOnClickListener(this);
        ensureButton.setOnClickListener(this);
        yueItem.setOnClickListener(this);
        hqItem.setOnClickListener(this);
        allWithdrawalView.setOnClickListener(this);
    }

    public void initData() {
        if (walletInfo != null) {
            // Shows the balance passed in by the caller; the later checks compare against the same
            // value.
            yuePointText = String.format(getString(R.string.yue_piont), walletInfo.getSumAmount());
            balanceView.setText(yuePointText);
        }
        passwordFalseText = getResources().getString(R.string.password_false);
        // Loading goes through the handler, so getData runs after onCreate returns.
        handler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    public void setActionBarPanel() {
        leftPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        rightPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.RIGHT);

        Drawable drawable = getResources().getDrawable(R.mipmap.icon_back);

        leftPanel.addItem(drawable, "返回");
        rightPanel.addItem(null, "提现规则");
        rightPanel.setItemVisible(0, true);
        leftPanel.setItemVisible(1, true);
        final ActionBarPanel.Panel.OnPanelItemClickListener onPanelClickListener = new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel panelItem, View view,
                    int index) {
                // The right item opens the rules; any other item closes the screen.
                if (panelType == ActionBarPanel.PanelType.RIGHT) {
                    rulesDialog.show();
                } else {
                    finish();
                }
            }
        };

        setActionBarPanel(leftPanel, rightPanel, onPanelClickListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yue:
                // Choosing a fee source swaps the two select icons and stores the type; validation
                // is re-run because isShow returns false while no fee type is set.
                if (withdrawInfo == null)
                    break;
                hqSelectIcon.setImageResource(R.mipmap.icon_user_select_n);
                yueSelectIcon.setImageResource(R.mipmap.icon_user_select_c);
                withdrawInfo.feeType = WithdrawInfo.TYPE_YUE;
                refreshBtn();
                break;
            case R.id.hq:
                if (withdrawInfo == null)
                    break;
                hqSelectIcon.setImageResource(R.mipmap.icon_user_select_c);
                yueSelectIcon.setImageResource(R.mipmap.icon_user_select_n);
                withdrawInfo.feeType = WithdrawInfo.TYPE_HQ;
                refreshBtn();
                break;
            case R.id.del:
                amountInput.setText("");
                break;
            case R.id.all_withdrawal:
                // Fills in the full balance; the text watcher then trims it to two decimals and
                // re-validates.
                amountInput.setText("" + walletInfo.getSumAmount());
                break;
            case R.id.tv_ensure:
                // Sends the amount captured by the last validation.
                setPreWithdraw();
                break;
            default:
                break;
        }
    }

    /**
     * Bound to the looper of the thread that creates it, here the one running onCreate; the
     * constructor argument is not used.
     */
    public class WithdrawHandler extends Handler {
        public WithdrawHandler(WithdrawActivity withdrawActivity) {
            super();
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    getData();
                    break;
                case MSG_REFRESH:
                    refresh();
                    break;
                case MSG_PRE_WITHDRAW:
                    setPreWithdraw();
                    break;
                case MSG_WITHDRAW:
                    // The final request needs the module control and the applicationId from
                    // pre-withdraw; otherwise the user is told it failed and can retype.
                    if ((moduleControl == null) || (applicationId.equals(""))) {
                        ToastUtil.show(context, "提现失败");
                        passwordDialog.clearInput();
                    }else {
                        Withdraw();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void PutTransPwd() {
        // Builds the fee label for the dialog; with the free fee type set by refresh the label
        // stays empty.
        String feeTypeName = "";
        if (withdrawInfo.getFeeType().equals(WithdrawInfo.TYPE_HQ)) {
            feeTypeName = "HQ币抵扣";
        }else if(withdrawInfo.getFeeType().equals(WithdrawInfo.TYPE_YUE)){
            feeTypeName = "余额抵扣";
        }
        passwordDialog = new PayPasswordDialog(this, R.style.dialog_normal);
        passwordDialog.setOnForgetListener(new PayPasswordDialog.OnForgetListener() {

            @Override
            public void onForget() {
                goSetPassWord();
            }
        });
        passwordDialog.setInfo(amount, withdrawInfo.getFee(), feeTypeName);
        passwordDialog.setCanceledOnTouchOutside(false);
        // Each completed password entry goes straight to server validation.
        passwordDialog.setOnPasswordInputListener(new PayPasswordDialog.OnPasswordInputListener(){
            @Override
            public void onInput(String password) {
                ValidTransPwd(password);
            }
        });
        passwordDialog.show();

        // The window is stretched to full width and height and anchored to the bottom once the
        // dialog is shown.
        Window dlgwin = passwordDialog.getWindow();
        dlgwin.getDecorView().setPadding(0, 0, 0, 0);
        dlgwin.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dlgwin.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dlgwin.setAttributes(lp);
    }

    public void ValidTransPwd(String password) {
        // Sends the entered password through queryHistory; success posts MSG_WITHDRAW, and failure
        // reads the server's attempt count from the raw JSON string.
        moduleControl.queryHistory(password, new RequestCallback() {

            @Override
            public void onResult(int error, String msg, Object result, Object rawResponse) {
                if (error == 0) {
                    handler.sendEmptyMessage(MSG_WITHDRAW);
                } else {
                    JSONObject jsonObject = JSONObject.parseObject((String) result);
                    attemptsLeft = jsonObject.getInteger("attemptNums");
                    // For example attemptNums 2 gives 3 tries left, inserted into the
                    // password_false text.
                    attemptsLeft = 5 - attemptsLeft;
                    String tipText = String.format(passwordFalseText, attemptsLeft);
                    alertDialog.show();

                    // At zero tries left the message switches to a lockout notice and the buttons
                    // to the final pair.
                    if (attemptsLeft > 0) {
                        alertDialog.setMessage(tipText);
                    }else{
                        alertDialog.setButtonTexts("我知道了", "重置密码");
                        alertDialog.setMessage("您已经连续5次输入错误，\n请2个小时后重试");
                    }
                    // After the fifth failure this takes attemptsLeft from 0 to -1, which lets the
                    // alert's cancel close the password dialog.
                    attemptsLeft--;
                    passwordDialog.clearInput();
                }
            }

            @Override
            public boolean isCancelled() {
                return isPageDestroyed();
            }
        });
    }

    /**
     * Passes the result to the result screen, closes the password dialog and finishes, so back
     * does not return to this form.
     */
    public void toResultView() {
        Intent intent = new Intent(this, WithdrawResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", withdrawResultInfo);
        intent.putExtras(bundle);
        startActivity(intent);
        if (passwordDialog != null) {
            passwordDialog.dismiss();
        }
        finish();
    }

    public void goSetPassWord() {
        Intent intent = new Intent(this, VerificationActivity.class);
        // Opens the verification screen with request code 0.
        startActivityForResult(intent, 0);
    }

    /**
     * Runs on MSG_REFRESH after the terms load, and fills in the fee area, rules dialog, bank line
     * and limits.
     */
    public void refresh() {
        if (withdrawInfo == null)
            return;
        // Fee hint shown by isShow when a valid amount is entered; the free branch below replaces
        // it with HTML.
        commissionHint = getResources().getString(R.string.commission);
        commissionHint = String.format(commissionHint, withdrawInfo.getFee());

        BigDecimal minAmount = new BigDecimal(1);
        // A balance below 1 shows the red rule message and leaves the fee rows as they are.
        if (walletInfo.getSumAmount().compareTo(minAmount) < 0) {
            String ruleString = getResources().getString(R.string.withdraw3);
            commissionView.setVisibility(View.VISIBLE);
            commissionView.setTextColor(getResources().getColor(
                    R.color.red));
            commissionView.setText(ruleString);
        }else if (withdrawInfo.getFreeCount() == 0) {
            feeLayout.setVisibility(View.VISIBLE);
            String promptString = String.format(
                    getString(R.string.commission_1), "",
                    withdrawInfo.getFee());
            commissionAnView.setText(promptString);
            yueRightText.setText(withdrawInfo.getFee() + "元");
            double discount = Double.valueOf(withdrawInfo.getFee())
                    * Double.valueOf(withdrawInfo.getFeeRate());
            DecimalFormat df = new DecimalFormat("######0");
            hqRightText.setText(df.format(discount) + "个");
            commissionView.setVisibility(View.GONE);
        } else {
            commissionView.setVisibility(View.VISIBLE);
            feeLayout.setVisibility(View.GONE);
            // Setting the free type here lets isShow enable submit without the user picking a fee
            // source.
            withdrawInfo.feeType = WithdrawInfo.TYPE_FREE;
            // Used count is freeEnd minus freeCount, e.g. freeEnd 3 and freeCount 2 show 1 used.
            int free = Integer.valueOf(withdrawInfo.getFreeEnd())
                    - Integer.valueOf(withdrawInfo.getFreeCount());
            commissionHint = "每月前" + withdrawInfo.getFreeEnd() + "笔免手续费，已用<font color='#00a4ff'>" + free + "</font> 笔";
            commissionView.setTextColor(getResources().getColor(
                    R.color.occContent));
            commissionView.setText(Html.fromHtml(commissionHint));
        }

        // Bank name comes from the "bankcode" dictionary and the account number is masked before
        // display.
        bankDisplayName = dictList.getValue(withdrawInfo.getBankCode(),
                "bankcode");
        String bankAccount = String.format(getString(R.string.bankname),
                ToastUtil.maskBankAccount(withdrawInfo.getBankAccount()));
        bankNameView.setText(bankDisplayName + " " + bankAccount);
        // 展示规则
        final String rules = "1、提现是您可线上申请从可提现余额中支取部分转账至您的工资卡中。每笔初佣生效后次日，其金额的60%可以通过APP申请提现。\n2、单次提现金额需≥1元。\n3、提现申请需支付手续费：每月第"
                + withdrawInfo.getFreeStart() + "笔到"
                + withdrawInfo.getFreeEnd() + "笔免费，第"
                + withdrawInfo.getChargeStart() + "笔到"
                + withdrawInfo.getChargeEnd() + "笔收取手续费"
                + withdrawInfo.getChargeFee() + "元，第"
                + withdrawInfo.getStableStart() + "笔起收取手续费"
                + withdrawInfo.getStableFee()
                + "元。\n4、可使用余额支付或HQ币支付\n5、提现申请提交后，预计下一工作日到账，如遇提现失败情况，请线下联系机构管理员处理。";
        // Rules text is rebuilt from the tier fields on every refresh.
        rulesDialog.setMessage(rules);
        // 展示限额
        String limitString = "";
        // Picks a limit message by which limits differ from the string "0": both, daily only or
        // single only; with neither, the line is hidden.
        if (!withdrawInfo.getAmountLimitOne().equals("0")
                && !withdrawInfo.getAmountLimitDate().equals("0")) {
            limitString = String.format(getResources().getString(
                            R.string.xiane), bankDisplayName,
                    withdrawInfo.getAmountLimitOne(),
                    withdrawInfo.getAmountLimitDate());
        } else if (!withdrawInfo.getAmountLimitDate().equals("0")) {
            limitString = String.format(getResources().getString(
                    R.string.xiane2), bankDisplayName, withdrawInfo.getAmountLimitDate());
        } else if (!withdrawInfo.getAmountLimitOne().equals("0")) {
            limitString = String.format(getResources().getString(
                    R.string.xiane1), bankDisplayName, withdrawInfo.getAmountLimitOne());
        }else {
            bankPointView.setVisibility(View.GONE);
        }
        bankPointView.setText(limitString);
        // A dedicated icon is used when either the bank code or the looked-up name matches;
        // everything else gets the default icon.
        if (withdrawInfo.getBankCode().equals("0104") || bankDisplayName.equals("建设银行")) {
            bankIcon.setImageResource(R.mipmap.ccb);
        } else {
            bankIcon.setImageResource(R.mipmap.icon_bank_default);
        }
    }

    public void initItem(View view, String left) {
        TextView leftText = (TextView) view.findViewById(R.id.item_left);
        leftText.setText(left);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return false;
    }

    public void getData() {
        // 接口访问
        moduleControl.queryWithdraw(new RequestCallback() {
            // 获取用户当前额度
            @Override
            public void onResult(int error, String msg, Object result, Object rawResponse) {
                if (error == 0) {
                    // Stores the terms and posts MSG_REFRESH so the screen is redrawn through the
                    // handler.
                    withdrawInfo = (WithdrawInfo) result;
                    handler.sendEmptyMessage(MSG_REFRESH);
                } else {
                    ToastUtil.show(context, "数据获取失败");
                }
            }

            @Override
            public boolean isCancelled() {
                // Results are dropped once the page is destroyed.
                return isPageDestroyed();
            }
        });
    }

    public void setPreWithdraw() {
        // Builds the request from the amount captured by isShow and the fee, fee type and bank
        // details from the loaded terms.
        preWithdrawInfo = new PreWithdrawInfo();
        preWithdrawInfo.amount = amount;
        preWithdrawInfo.fee = withdrawInfo.getFee();
        preWithdrawInfo.feeType = withdrawInfo.getFeeType();
        preWithdrawInfo.bankCode = withdrawInfo.getBankCode();
        preWithdrawInfo.back_account = withdrawInfo.getBankAccount();

        moduleControl.submitPreWithdraw(preWithdrawInfo, new RequestCallback() {
            @Override
            public void onResult(int error, String msg, Object result, Object rawResponse) {
                if (error == 0) {
                    JSONObject jsonObject = JSONObject.parseObject((String) result);
                    // The applicationId from the response is kept for the final request, then the
                    // password dialog opens.
                    applicationId = jsonObject.getString("applicationId");
                    PutTransPwd();
                } else {
                    // Failures show the server message in the shared alert with the final button
                    // pair.
                    alertDialog.setMessage(msg);
                    alertDialog.setButtonTexts("我知道了", "重置密码");
                    alertDialog.show();
                }
            }

            @Override
            public boolean isCancelled() {
                return isPageDestroyed();
            }
        });
    }

    public void Withdraw() {
        // Final submission by applicationId; success opens the result screen, failure shows the
        // message and clears the password for another try.
        moduleControl.queryWithdrawResult(applicationId, new RequestCallback() {
            @Override
            public void onResult(int error, String msg, Object result, Object rawResponse) {
                if (error == 0) {
                    withdrawResultInfo = (WithdrawResultInfo) result;
                    toResultView();
                } else {
                    ToastUtil.show(context, msg);
                    passwordDialog.clearInput();
                }
            }

            @Override
            public boolean isCancelled() {
                return isPageDestroyed();
            }
        });
    }

    /**
     * Validates in order: empty, below 1, above balance, then above the single limit; each failure
     * shows a red message, hides the fee line and returns false.
     */
    public Boolean isShow() {
        if (withdrawInfo == null)
            return false;
        amount = amountInput.getText().toString();
        if (amount == null || amount.equals("")) {
            String ruleString = getResources().getString(R.string.withdraw);
            commissionView.setVisibility(View.VISIBLE);
            commissionView.setTextColor(getResources().getColor(
                    R.color.red));
            commissionView.setText(ruleString);
            commissionAnView.setVisibility(View.GONE);
            return false;
        } else {
            BigDecimal amountValue = new BigDecimal(amount);
            BigDecimal oneLimit = new BigDecimal(
                    withdrawInfo.getAmountLimitOne());
            // The single limit is taken as units of 10000, e.g. limit "5" allows up to 50000; a
            // limit of "0" skips this check.
            BigDecimal singleLimit = oneLimit.multiply(new BigDecimal(10000));
            BigDecimal minAmount = new BigDecimal(1);
            if (amountValue.compareTo(minAmount) < 0) {
                String ruleString = getResources().getString(R.string.withdraw);
                commissionView.setVisibility(View.VISIBLE);
                commissionView.setTextColor(getResources().getColor(
                        R.color.red));
                commissionView.setText(ruleString);
                commissionAnView.setVisibility(View.GONE);
                return false;

            } else if (amountValue.compareTo(walletInfo.getSumAmount()) > 0) {
                String ruleString = getResources().getString(
                        R.string.withdraw2);
                commissionView.setVisibility(View.VISIBLE);
                commissionView.setTextColor(getResources().getColor(
                        R.color.red));
                commissionView.setText(ruleString);
                commissionAnView.setVisibility(View.GONE);
                return false;
            } else if ((amountValue.compareTo(singleLimit) > 0)
                    && !withdrawInfo.getAmountLimitOne().equals("0")) {
                String ruleString = String.format(getResources().getString(
                        R.string.withdraw4), bankDisplayName, withdrawInfo.getAmountLimitOne());
                commissionView.setVisibility(View.VISIBLE);
                commissionView.setTextColor(getResources().getColor(
                        R.color.red));
                commissionView.setText(ruleString);
                commissionAnView.setVisibility(View.GONE);
                return false;
            } else {
                commissionAnView.setVisibility(View.VISIBLE);
                // In the paid case the fee hint is hidden, leaving the fee rows; in the free case
                // the used-count hint stays visible.
                if (withdrawInfo.getFreeCount() == 0) {
                    commissionView.setVisibility(View.GONE);
                }
                commissionView.setTextColor(getResources().getColor(
                        R.color.occContent));

                commissionView.setText(Html.fromHtml(commissionHint));
                // A valid amount still needs a fee type, chosen by the user or set to free by
                // refresh.
                if (withdrawInfo.getFeeType() == null) {
                    return false;
                } else {
                    return true;
                }

            }
        }
    }

    /**
     * Keeps the enabled state and background of submit in step with the last validation.
     */
    public void refreshBtn() {
        if (isShow()) {
            ensureButton.setEnabled(true);
            ensureButton.setBackground(getResources().getDrawable(
                    R.drawable.bt_pwd_revise_bg));
        } else {
            ensureButton.setEnabled(false);
            ensureButton.setBackground(getResources().getDrawable(
                    R.drawable.gray2_solid_3));
        }
    }

}
