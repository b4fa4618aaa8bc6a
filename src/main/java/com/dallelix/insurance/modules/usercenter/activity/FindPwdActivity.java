/*
 * Password-recovery screen. When the job-number field loses focus, the linked phone number is
 * looked up and shown masked in a disabled field. Tapping the code label sends an SMS code and
 * starts a 60-second countdown on a worker thread, which posts label updates to a main-thread
 * handler; tapping the image reloads a captcha. Confirm validates the fields locally, then submits
 * the job number, the looked-up phone, the SMS code and the new password, and on success returns
 * to LoginActivity. The looked-up number is held in phoneNumber, which both the SMS step and the
 * submit step read.
 */
package com.dallelix.insurance.modules.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.usercenter.data.UserDataControl;
import com.dallelix.insurance.util.ToastUtil;
import com.dallelix.insurance.widget.ClearEditText;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;
import com.minofen.appbasemodule.utils.StringUtils;
import com.minofen.appbasemodule.utils.ZALog;

import java.lang.ref.WeakReference;

public class FindPwdActivity extends ActivityBase implements OnClickListener, ClearEditText.OnLostFocusListener {

    ActionBarPanel.Panel actionBarPanel;
    private EditText msgCodeInput;
    SimpleDraweeView codeImage;

    private TextView identifyingCodeText;
    private View jobNumberItem;
    private View phoneItem;
    private View newPwdItem;
    private View confirmPwdItem;
    private TextView userNameLabel;
    private TextView newPwdLabel;
    private TextView confirmPwdLabel;
    private TextView phoneLabel;
    Activity activity;
    UserDataControl dataControl;
    private TextView confirmButton;

    private ClearEditText jobNumberInput;
    private ClearEditText newPwdInput;
    private ClearEditText confirmPwdInput;

    private ClearEditText phoneInput;

    /**
     * Worker thread from the latest startCountDown call; it is interrupted on a failed SMS send
     * and in onDestroy.
     */
    private Thread countDownThread;
    /**
     * Seconds left. The worker thread decrements it while holding the activity lock, and handler
     * message -2 resets it to 60 on the main thread, so it is volatile.
     */
    private volatile int countDown = 60;

    /*用户手机号*/
    private String phoneNumber = "";

    /**
     * Created in setupViews on the main thread; what -1 refreshes the countdown text and what -2
     * restores the code label.
     */
    private Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once here; the phone lookup, the SMS request and the submit all go through it.
        dataControl = HQAppManager.getUserCenterDataControl();
        setContentView(R.layout.activity_findpwd);
        activity = this;
        showActionBar(true);
        setActionBarTitle("找回密码");
        setActionBarPanel();
        setupViews();
    }

    /**
     * Each form row reuses one layout, so its label (tv_head) and input (et_value) are looked up
     * inside the row view rather than in the activity.
     */
    private void setupViews() {
        identifyingCodeText = (TextView) findViewById(R.id.tv_identifyingCode);
        msgCodeInput = (EditText) findViewById(R.id.et_msgCodevalue);
        codeImage = (SimpleDraweeView) findViewById(R.id.ivImgCode);
        jobNumberItem = findViewById(R.id.jobnumber);
        phoneItem = findViewById(R.id.phone);
        newPwdItem = findViewById(R.id.newPwd);
        confirmPwdItem = findViewById(R.id.confirmPwd);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        userNameLabel = (TextView) jobNumberItem.findViewById(R.id.tv_head);
        newPwdLabel = (TextView) newPwdItem.findViewById(R.id.tv_head);
        confirmPwdLabel = (TextView) confirmPwdItem.findViewById(R.id.tv_head);
        phoneLabel = (TextView) phoneItem.findViewById(R.id.tv_head);
        jobNumberInput = (ClearEditText) jobNumberItem.findViewById(R.id.et_value);
        newPwdInput = (ClearEditText) newPwdItem.findViewById(R.id.et_value);
        confirmPwdInput = (ClearEditText) confirmPwdItem.findViewById(R.id.et_value);
        phoneInput = (ClearEditText) phoneItem.findViewById(R.id.et_value);


        userNameLabel.setText(R.string.userName);
        phoneLabel.setText(R.string.phone);
        newPwdLabel.setText(R.string.newPwd);
        confirmPwdLabel.setText(R.string.confirmPwd);

        jobNumberInput.setHint(R.string.jobNumberHiht);
        newPwdInput.setHint(R.string.newPwdHiht);
        confirmPwdInput.setHint(R.string.confirmPwdHiht);


        // Numeric-only inputs with length caps: 11 digits for the phone, 12 for each password
        // field and 6 for the SMS code.
        setInputLimit(phoneInput, 11);
        setInputLimit(newPwdInput, 12);
        setInputLimit(confirmPwdInput, 12);
        setInputLimit(msgCodeInput, 6);

        newPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmButton.setOnClickListener(this);
        identifyingCodeText.setOnClickListener(this);
        codeImage.setOnClickListener(this);
        handler = new CountDownHandler(this);
        confirmPwdItem.findViewById(R.id.divider).setVisibility(View.GONE);
        // The phone field is display-only: its text is set by the job-number lookup, and submit
        // reads phoneNumber rather than this text.
        phoneInput.setEnabled(false);
        // Moving focus away from the job-number field starts the phone lookup, so the SMS and
        // submit steps depend on that happening first.
        jobNumberInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    queryPhoneByJobNumber();
                }
            }
        });
    }

    /**
     * Asks the app-main data control for an image via bindCard("", "1") and shows the result's
     * initiator entry as a bitmap when it is non-null; the result code is not checked.
     */
    private void loadCaptcha() {
        HQAppManager.getAppMainDataControl().bindCard("", "1", new ModuleDataControl.RequestCallback() {
            @Override
            public boolean isCancelled() {
                // Reports the request as cancelled once the page is destroyed.
                return isPageDestroyed();
            }

            @Override
            public void onResult(int resultCode, String errorMessage, Object initiatorEntry, Object resultEntry) {
                if (initiatorEntry != null)
                    codeImage.setImageBitmap((Bitmap) initiatorEntry);
            }
        });
    }

    /**
     * Sets the numeric input type together with the length cap; setFilters replaces any filters
     * the field already had.
     */
    private void setInputLimit(EditText v, int maxLength) {
        v.setInputType(InputType.TYPE_CLASS_NUMBER);
        v.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    @Override
    protected boolean isTaskQueryEnabled() {
        return false;
    }

    /**
     * Left panel with a single back item at position 0; clicking it finishes the activity.
     */
    public void setActionBarPanel() {
        actionBarPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        Drawable moreDrawable = getResources().getDrawable(R.mipmap.icon_back);
        actionBarPanel.addItem(moreDrawable, "返回");
        actionBarPanel.setItemVisible(0, true);
        setActionBarPanel(actionBarPanel, null, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel source, View sub, int position) {
                if (panelType == ActionBarPanel.PanelType.LEFT) {
                    if (position == 0)
                        activity.finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen. False is returned for every key, so the event is never
        // reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return false;
    }

    /**
     * Validation stops at the first failure and shows a toast. The order is: looked-up phone, job
     * number, SMS code, new password, confirmation, equality, then ToastUtil.checkPassword. For
     * example, an empty SMS code is reported even when the two passwords differ.
     */
    private void submitResetPassword() {

        String jobnumberstr = jobNumberInput.getText().toString().trim();
        String newPwd = newPwdInput.getText().toString().trim();
        String confirmPwd = confirmPwdInput.getText().toString().trim();
        String msgStr = msgCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast("手机号不能为空");
            return;
        } else if (TextUtils.isEmpty(jobnumberstr)) {
            showToast("工号不能为空");
            return;
        } else if (TextUtils.isEmpty(msgStr)) {
            showToast("短信验证码不能为空");
            return;
        } else if (TextUtils.isEmpty(newPwd)) {
            showToast("新密码不能为空");
            return;
        } else if (TextUtils.isEmpty(confirmPwd)) {
            showToast("确认密码不能为空");
            return;
        } else if (!newPwd.equals(confirmPwd)) {
            showToast("两次密码不一致");
            return;
        } else {
            String errorMsg = ToastUtil.checkPassword(newPwd);
            if (!StringUtils.isEmpty(errorMsg)) { // 密码规则校验
                showToast(errorMsg);
                return;
            }
        }
        showProgressDialog(true);
        // Submits through registerAccount with an empty ID-card argument.
        dataControl.registerAccount(jobnumberstr, phoneNumber, "", msgStr, newPwd, new ModuleDataControl.RequestCallback() {
            @Override
            public boolean isCancelled() {
                return isPageDestroyed();
            }

            @Override
            public void onResult(int resultCode, String errorMessage, Object initiatorEntry, Object resultEntry) {
                showProgressDialog(false);
                // The server message is toasted for success and failure alike.
                showToast(errorMessage);
                if (resultCode == 0) {
                    Intent intent = new Intent(FindPwdActivity.this, LoginActivity.class);
                    // CLEAR_TOP removes any screens above an existing LoginActivity, and finish()
                    // removes this screen too.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivImgCode:
                loadCaptcha();
                break;
            case R.id.tv_identifyingCode:
                requestVerifyCode();
                break;
            case R.id.tv_confirm:
                submitResetPassword();
                break;
        }
    }

    /**
     * Needs both a job number and a looked-up phone. The countdown starts before the request, so
     * the label is disabled at once; changePassword posts the SMS request.
     */
    private void requestVerifyCode() {
        String workNo = jobNumberInput.getText().toString().trim();
        if (StringUtils.isEmpty(workNo) || StringUtils.isEmpty(phoneNumber)) {
            showToast("工号、手机号码输入为空");
            return;
        }

        startCountDown();
        showProgressDialog(true);
        dataControl.changePassword(workNo, phoneNumber, new ModuleDataControl.RequestCallback() {
            @Override
            public boolean isCancelled() {
                return isPageDestroyed();
            }

            @Override
            public void onResult(int resultCode, String errorMessage, Object initiatorEntry, Object resultEntry) {
                showProgressDialog(false);
                showToast(errorMessage);
                if (resultCode != 0) {
                    // Because the activity lock is held, the interrupt cannot land between the
                    // worker's interrupt check and its decrement.
                    synchronized (FindPwdActivity.this) {
                        if (countDownThread != null) {
                            countDownThread.interrupt();
                        }
                    }
                    // A failed send reloads the captcha and posts -2, which resets countDown to 60
                    // and re-enables the label.
                    loadCaptcha();
                    handler.sendEmptyMessage(-2);
                }
            }
        });

    }

    /**
     * Disables the label and shows the current value at once, then starts a thread that posts -1
     * and decrements once per second. Starting from 60, the label shows 60, 59 … 1; when the count
     * reaches 0, the thread posts -2 unless it was interrupted.
     */
    private void startCountDown() {
        identifyingCodeText.setTextColor(getResources().getColor(R.color.tvHihtColor));
        identifyingCodeText.setEnabled(false);
        identifyingCodeText.setText(getResources().getString(R.string.count_down_message, countDown));
        countDownThread = new Thread() {
            @Override
            public void run() {
                // SystemClock.sleep does not throw on interrupt, so the interrupt flag is checked
                // here and again under the lock after each sleep.
                while (countDown > 0 && !isInterrupted()) {
                    handler.sendEmptyMessage(-1);
                    if (countDown <= 0) break;
                    SystemClock.sleep(1000);
                    synchronized (FindPwdActivity.this) {
                        if (isInterrupted()) return;
                        countDown--;
                    }
                }
                // An interrupted worker skips -2, because the failure path posts its own -2.
                if (!isInterrupted()) handler.sendEmptyMessage(-2);
            }
        };
        countDownThread.start();
    }


    /**
     * Static, holding a weak reference, so queued messages do not keep a finished activity alive;
     * messages that arrive after the activity is collected are dropped.
     */
    public static class CountDownHandler extends Handler {

        private WeakReference<FindPwdActivity> activityRef;

        public CountDownHandler(FindPwdActivity activity) {
            activityRef = new WeakReference<FindPwdActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FindPwdActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            TextView tv = activity.identifyingCodeText;
            if (msg.what == -1) {
                tv.setTextColor(activity.getResources().getColor(R.color.tvHihtColor));
                String msgString = activity.getResources().getString(R.string.count_down_message, activity.countDown);
                ZALog.i(msgString);
                tv.setText(msgString);
            } else if (msg.what == -2) {
                // Resetting here prepares the next countdown to start from 60.
                activity.countDown = 60;
                tv.setTextColor(activity.getResources().getColor(R.color.blue));
                tv.setText("获取验证码");
                tv.setEnabled(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the worker so it posts no more updates after destruction.
        if (countDownThread != null) {
            countDownThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public void onLostFocus(View view) {

    }

    /**
     * 输入工号后查询手机号码
     */
    private void queryPhoneByJobNumber() {
        String jobNumber = jobNumberInput.getText().toString().trim();
        if (StringUtils.isEmpty(jobNumber)) {
            showToast("工号输入为空");
            return;
        }
        showProgressDialog(true);
        // Clearing the stored number first makes the SMS and submit steps refuse to run until this
        // lookup answers.
        phoneNumber = "";
        // getUserInfo posts a GetCaptchaRequest that carries the job number.
        dataControl.getUserInfo(jobNumber, new ModuleDataControl.RequestCallback() {
            @Override
            public boolean isCancelled() {
                return isPageDestroyed();
            }

            @Override
            public void onResult(int resultCode, String errorMessage, Object initiatorEntry, Object resultEntry) {
                showProgressDialog(false);
                if (resultCode != 0) {
                    showToast(errorMessage);
                }
                // The number comes from the result's initiator entry and is shown masked via
                // ToastUtil.maskPhone; submit uses the unmasked value.
                phoneNumber = (String) initiatorEntry;
                phoneInput.setText(ToastUtil.maskPhone(phoneNumber));
            }
        });
    }
}
