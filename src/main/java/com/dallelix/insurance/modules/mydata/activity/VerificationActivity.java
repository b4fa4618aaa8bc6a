/*
 * Sends an SMS code to the account's mobile number, lets the user type it in, checks it through
 * MyDataControl and, on success, opens PasswordActivity. Each request step goes through
 * VerificationHandler. msgSendCode calls getData, and a successful send posts msgSendSuccess, so
 * refresh shows a toast and starts the two-minute countdown. msgVerify calls check, and a
 * successful check posts msgVerified, which opens the password page. The resend text is disabled
 * while the countdown runs and enabled again when it ends or a send fails; Next is enabled only
 * while the input holds text.
 */
package com.dallelix.insurance.modules.mydata.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.mydata.control.MyDataControl;
import com.dallelix.insurance.modules.mydata.jsonbean.AccountInfo;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.util.StatusBarUtil;
import com.dallelix.insurance.util.ToastUtil;
import com.cybelor.fosunhealth.R;

import java.util.Timer;

public class VerificationActivity extends ActivityBase implements View.OnClickListener {

    MyDataControl dataControl;

    /**
     * The context.
     */
    private Context context;

    /**
     * The title text.
     */
    private TextView titleText;

    /**
     * The title view.
     */
    private ViewGroup titleView;

    /**
     * The back view.
     */
    private LinearLayout backView;

    /**
     * Count down timer.
     */
    private TextView countdownText;

    /**
     * Next Button
     */
    private TextView nextButton;

    /**
     * Phone number.
     * 手机号码
     */
    private TextView phoneNoText;

    private ImageView clearButton;

    private EditText codeInput;

    /**
     * Request to send sms code
     */
    private final int msgSendCode = 0;
    /**
     * Send code success, reset counting down timer
     */
    private final int msgSendSuccess = 1;
    /**
     * Request to verify sms code
     */
    private final int msgVerify = 2;
    /**
     * verify success
     */
    private final int msgVerified = 3;

    private AccountInfo accountInfo;

    /**
     * Created in onCreate on the main thread, so messages posted from request callbacks are
     * handled on that thread.
     */
    private Handler handler;

    /**
     * Runs 2*60*1000 = 120000 ms with a tick every 1000 ms. With 119000 ms left, onTick shows 119
     * followed by the suffix, each in its own font color, rendered through Html.fromHtml.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(2*60*1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            String text = "<a><font color=\"#00a4ff\">" + millisUntilFinished/1000 + "s" +
                    "</font><font color=\"#666666\">后重发</font></a>";
            VerificationActivity.this.countdownText.setText(Html.fromHtml(text));
        }

        // Called when the countdown ends and also directly by getData after a failed send; either
        // way the resend text becomes clickable again.
        @Override
        public void onFinish() {
            VerificationActivity.this.countdownText.setText("重发验证码");
         VerificationActivity.this.countdownText.setTextColor(VerificationActivity.this.getResources().getColor(R.color.blue_2));
            VerificationActivity.this.countdownText.setEnabled(true);
        }
    };

    @Override
    protected void onDestroy() {
        // Stops pending ticks so they do not update views after the page is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        showActionBar(false);
        setStatusBarColor();

        context = getApplicationContext();
        // The handler does not keep the activity argument; its message cases call methods of the
        // enclosing instance.
        handler = new VerificationHandler(this);

        dataControl = (MyDataControl) HQAppManager.getModuleDataControl("mydata");
        initView();
        initData();
    }

    public void initView() {
        titleView = (ViewGroup) findViewById(R.id.titleView);
        titleView.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);

        titleText = (TextView) titleView.findViewById(R.id.title);
        titleText.setText("验证身份");

        nextButton = (TextView) findViewById(R.id.tv_next);
        countdownText = (TextView) findViewById(R.id.countdown);
        backView = (LinearLayout) titleView.findViewById(R.id.back);
        phoneNoText = (TextView) findViewById(R.id.phone_no);
        clearButton = (ImageView) findViewById(R.id.del);
        codeInput = (EditText) findViewById(R.id.et);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // editText 发送变化时
            @Override
            public void afterTextChanged(Editable editable) {
                // Empty input disables Next and hides the clear button. Tapping the clear button
                // also ends up here, because setText("") fires this watcher.
                if (codeInput.getText().toString().equals("")) { // 设置button 背景
                    nextButton.setBackground(getResources().getDrawable(R.drawable.gray2_solid_3));
                    nextButton.setEnabled(false); // 设置下一步
                    clearButton.setVisibility(View.GONE);
                }else { // 设置button 背景
                    nextButton.setBackground(getResources().getDrawable(R.drawable.bt_pwd_revise_bg));
                    nextButton.setEnabled(true); // 设置下一步
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        nextButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        countdownText.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // Resend stays disabled until the first countdown finishes or the first send fails. Next
        // stays disabled until something is typed.
        countdownText.setEnabled(false);
        nextButton.setEnabled(false);
    }

    public void initData() {
        // accountInfo is set before the first send is queued, since getData reads its mobile
        // number; the first code is sent as soon as the page opens.
        accountInfo = AccountInfo.get();
        handler.sendEmptyMessage(msgSendCode); // send sms
        // 显示手机号码
        phoneNoText.setText(ToastUtil.maskPhone(accountInfo.getMobile()));
        this.showKeyboardDelayed();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.countdown:
                // Disabled again until this send fails or its countdown ends.
                countdownText.setEnabled(false);
                handler.sendEmptyMessage(msgSendCode);
                break;
            case R.id.del:
                codeInput.setText("");
                break;
            case R.id.tv_next:
                handler.sendEmptyMessage(msgVerify);
                break;
            default:
                break;
        }
    }

    public void oncancel(View view) {
        countDownTimer.cancel();
    }

    /**
     * The View argument is ignored; start runs the countdown again from the full 120000 ms.
     */
    public void restart(View view) {
        countDownTimer.start();
    }

    public void refresh() {
        // Runs only after a successful send: it shows the sent message and restarts the countdown,
        // which keeps resend disabled for the next two minutes.
        ToastUtil.show(context, VerificationActivity.this.getResources().getString(R.string.sms_send));
        this.restart(countdownText);
    }

    public void getData(){
        // If sending fails, the countdown does not start and resend is offered at once. Only success
        // posts msgSendSuccess.
        dataControl.sendSmsCode(accountInfo.getMobile(), new ModuleDataControl.RequestCallback() {
            @Override
            public void onResult(int errorCode, String tips, Object data, Object extra) {
                // Any nonzero errorCode counts as a failed send.
                if(errorCode != 0){
                    countDownTimer.onFinish();
                    return;
                }
                handler.sendEmptyMessage(msgSendSuccess);
            }

            @Override
            public boolean isCancelled() {
                // Reports the request as cancelled once this page is destroyed.
                return VerificationActivity.this.isPageDestroyed();
            }
        });
    }

    public void check(){
        // The code is read when Next is handled. Next is enabled only for non-empty input, and
        // length and format are not checked here.
        final String code = codeInput.getText().toString();
        dataControl.checkSmsCode(accountInfo.getMobile(), code, new ModuleDataControl.RequestCallback() {
            @Override
            public void onResult(int errorCode, String tips, Object data, Object extra) {
                if(errorCode != 0){
                    // Uses a default message when tips is null or empty.
                    tips = tips == null || "".equals(tips) ? "短信验证失败" : tips;
                    ToastUtil.show(VerificationActivity.this.context, tips);
                    return;
                }
                // Only a successful check reaches msgVerified and the password page.
                handler.sendEmptyMessage(msgVerified);
            }

            @Override
            public boolean isCancelled() {
                return VerificationActivity.this.isPageDestroyed();
            }
        });
    }

    /**
     * Opens the password page.
     */
    public void goPasswordView() {
        // finish closes this page, so PasswordActivity's back action starts a new
        // VerificationActivity instead of returning here.
        Intent intent = new Intent(VerificationActivity.this, PasswordActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {

            // The back key closes the page like the title back button; onDestroy then cancels the
            // countdown.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }

        return false;
    }

    public class VerificationHandler extends Handler{

        public VerificationHandler(VerificationActivity activity) {
        }

        @Override
        public void handleMessage(Message msg) {
            // Request methods run from here, and each success callback posts the next message.
            // That moves the flow from send to success to refresh, and from verify to verified to
            // the password page.
            switch (msg.what) {
                case msgSendCode:
                    getData();
                    break;
                case msgSendSuccess:
                    refresh();
                    break;
                case msgVerify:
                    check();
                    break;
                case msgVerified:
                    goPasswordView();
                    break;
                default:
                    break;
            }
        }
    }

    // Shows the soft keyboard for the code input after a short delay.
    private void showKeyboardDelayed() {
        // Same one-shot Timer pattern as in PasswordActivity: one run after 998 ms on the Timer's
        // thread, which cancels the timer first.
        final Timer timer = new Timer();
        java.util.TimerTask task = new java.util.TimerTask() {
            public void run() {
                timer.cancel();
                InputMethodManager imm = (InputMethodManager) codeInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(codeInput, 0);
            }
        };
        timer.schedule(task, 998);
    }
}
