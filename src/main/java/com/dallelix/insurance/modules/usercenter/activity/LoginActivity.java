/*
 * Runs the login screen, which offers two modes: a job number with a password, or a phone number
 * with an SMS code and sometimes a channel. Every field watcher calls refreshLoginBtn, so the
 * login button is enabled only when the active mode's fields have text. phoneLoginMode picks both
 * the validation and the request that a click on the button sends. Login results go to
 * onLoginResult, which opens MainActivity, reveals an image captcha for code 10007, or opens
 * password reset for code 109. When a stored session already counts as logged in, onCreate skips
 * the form and goes straight through the success path.
 */
package com.dallelix.insurance.modules.usercenter.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.appbase.ServerUrls;
import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.dallelix.insurance.modules.usercenter.data.UserDataControl;
import com.dallelix.insurance.modules.usercenter.jsonbean.ChannelInfo;
import com.dallelix.insurance.modules.usercenter.jsonbean.UserAccount;
import com.dallelix.insurance.modules.usercenter.jsonbean.UserProfile;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.push.AliyunPushManager;
import com.dallelix.insurance.util.RxBus;
import com.dallelix.insurance.util.ToastUtil;
import com.dallelix.insurance.widget.ClearEditText;
import com.dallelix.insurance.widget.dialog.ChannelDialog;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.storage.prefs.PrefsUtils;
import com.minofen.appbasemodule.utils.StringUtils;

import io.minofen.tech.rnbaselib.core.BridgeManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class LoginActivity extends ActivityBase implements TextWatcher, View.OnClickListener {

    /**
     * Bound by ButterKnife through LoginActivity_ViewBinding to R.id.iv_ver, so it must stay
     * package-visible; it is made visible only when a login answers 10007.
     */
    ImageView verLablebImage;

    private ClearEditText phoneInput;
    private ClearEditText verifyCodeInput;
    private EditText imageCodeInput;
    private ClearEditText jobNumberInput;
    private ClearEditText passwordInput;
    private TextView loginButton;
    private ImageView seePwdIcon;
    SimpleDraweeView imageCode;
    private TextView sendCodeButton;
    private TextView buildInfoText;
    private ViewGroup buildSwitcherGroup;
    private UserProfile userProfile;
    private ImageView channelIcon;
    private TextView channelText;
    /**
     * False means the password field is masked; togglePasswordVisibility flips it after each
     * switch.
     */
    private boolean passwordVisible = false;
    private View mobileView;
    private View workNoView;
    /**
     * Time of the last counted back press in ms; at 0 the next press always shows the warning
     * toast.
     */
    long lastBackTime = 0;
    /**
     * Value of the "type" intent extra, -1 when absent; only -1 makes a double back press relaunch
     * MainActivity with isExit.
     */
    private int loginType = -1;
    /**
     * False selects the job-number form; switchView flips it, and onClick and refreshLoginBtn read
     * it to choose the mode.
     */
    private boolean phoneLoginMode = false;
    /**
     * Set only when a login answers 10007 and never reset here, so from then on loginByJobNumber
     * demands the image code.
     */
    private int errorCode;

    /**
     * Channel lists keyed by trimmed phone number, filled by loadChannels; the phone watcher shows
     * the channel row only for a number with an entry, and showChannelDialog hands the list to the
     * dialog.
     */
    private Map<String, List<ChannelInfo>> channelCache = new HashMap<>();

    /**
     * Counts 60 s in 1 s ticks after a code is sent, e.g. a tick with 45000 ms left shows 45 s and
     * keeps the button disabled; onFinish re-enables it so another code can be requested.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
        public void onTick(long millis) {
            String str = "重新获取（" + (millis / 1000) + "s）";
            sendCodeButton.setTextColor(getResources().getColor(R.color.colorScroll));
            sendCodeButton.setText(str);
            sendCodeButton.setEnabled(false);
        }

        public void onFinish() {
            sendCodeButton.setText("重发验证码");
            sendCodeButton.setTextColor(getResources()
                    .getColor(R.color.blue_2));
            sendCodeButton.setEnabled(true);
        }
    };

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the timer no longer writes to sendCodeButton once the page is
        // gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    UserDataControl userCenterData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Trims the Fresco main disk cache, clears the pipeline's disk and memory caches, then
        // trims again, logging the cache size along the way; all of it happens before any view
        // here loads an image.
        Fresco.getImagePipelineFactory().getMainFileCache().trimToMinimum();
        Log.d("phoenix",
                "clear_befor---fresco.size="
                        + (Fresco.getImagePipelineFactory().getMainFileCache()
                        .getSize()));
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearDiskCaches();
        imagePipeline.clearCaches();
        Fresco.getImagePipelineFactory().getMainFileCache().trimToMinimum();
        Log.d("phoenix",
                "clear_after---fresco.size="
                        + (Fresco.getImagePipelineFactory().getMainFileCache()
                        .getSize()));
        // Must be set before initViews, which reads the stored profile through it.
        userCenterData = HQAppManager.getUserCenterDataControl();
        setContentView(R.layout.activity_login);
        showActionBar(false);
        loginType = getIntent().getIntExtra("type", -1);
        initViews();
        // Runs after initViews so every view field is set; with a stored session it leaves for
        // MainActivity at once.
        resumeStoredLogin();
    }

    /**
     * Rebuilds a UserAccount from the stored profile and passes it to onLoginResult as code 0,
     * reusing the normal success path of push binding, token save and MainActivity.
     */
    private void resumeStoredLogin() {
        if (userCenterData.isLoggedIn()) {
            UserProfile userProfile = UserProfile.get();
            onLoginResult(0, new UserAccount(userProfile.getUserAccount(),
                    userProfile.getUserPassword(),
                    userProfile.getMobile(), userProfile.getUserToken()));
        }
    }

    private void initViews() {
        // Fills verLablebImage through the generated binding; the other views are looked up by
        // hand below.
        ButterKnife.bind(this);

        passwordInput = findViewById(R.id.etPassWord);
        jobNumberInput = findViewById(R.id.etjobnumber);
        phoneInput = findViewById(R.id.etPhoneNo);
        verifyCodeInput = findViewById(R.id.etVerificationCode);
        imageCodeInput = findViewById(R.id.et_imgCodevalue);
        seePwdIcon = findViewById(R.id.iv_seePwd);
        imageCode = findViewById(R.id.sdv_imgCode);
        channelIcon = findViewById(R.id.login_channel_icon);
        channelText = findViewById(R.id.channel);

        // Each call replaces the field's filters and caps its length: 12 for password, 4 for image
        // code, 11 for phone, 6 for SMS code.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        imageCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        verifyCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        loginButton = findViewById(R.id.tv_login);
        TextView forgetPasswordLabel = findViewById(R.id.tv_forgetPwd);
        workNoView = findViewById(R.id.workNoView);
        mobileView = findViewById(R.id.mobileView);
        sendCodeButton = findViewById(R.id.accpet_msg);

        loginButton.setOnClickListener(this);
        forgetPasswordLabel.setOnClickListener(this);
        seePwdIcon.setOnClickListener(this);
        imageCode.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        channelText.setOnClickListener(this);

        // Starts disabled; the watchers enable it once the current mode's fields have text.
        loginButton.setEnabled(false);

        userProfile = userCenterData.fetchProductInfo();

        // Watchers are added before the prefill below, so those setText calls fire them and the
        // button state is recomputed for the restored values.
        passwordInput.addTextChangedListener(this);
        jobNumberInput.addTextChangedListener(this);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LoginActivity.this.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the phone number drops the chosen channel, kept in the tag, before
                // the button is checked again, so a channel picked for one number is never sent
                // with another.
                channelText.setTag(null);
                channelText.setText(null);
                LoginActivity.this.onTextChanged(s, start, before, count);
                // Looks up the text as typed; the row stays visible only if loadChannels already
                // cached a list under that exact key.
                updateChannelVisibility(channelCache.containsKey(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {
                LoginActivity.this.afterTextChanged(s);
            }
        });
        verifyCodeInput.addTextChangedListener(this);

        if (userProfile != null) {
            jobNumberInput.setText(userProfile.getUserAccount());
            phoneInput.setText(userProfile.getMobile());
            // Only debug builds refill the saved password.
            if (ServerUrls.isDebugBuild()) {
                passwordInput.setText(userProfile.getUserPassword());
            }
        }

        buildSwitcherGroup = findViewById(R.id.buildSwitcherGroup);
        if (ServerUrls.isDebugBuild()) {
            buildSwitcherGroup.setVisibility(View.VISIBLE);
        } else {
            buildSwitcherGroup.setVisibility(View.GONE);
        }

        // Switches the server build type to the fallback, stores it under default_build_type and
        // refreshes the label; buildInfoText is assigned below, but the listener reads it only
        // when clicked.
        buildSwitcherGroup.findViewById(R.id.buildSwitchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServerUrls.setBuildType(ServerUrls.getFallbackBuildType());
                PrefsUtils.putString("default_build_type", ServerUrls.getBuildType());
                buildInfoText.setText(buildInfoText());
            }
        });
        buildInfoText = findViewById(R.id.buildInfoPrompt);
        buildInfoText.setText(buildInfoText());
    }

    public void oncancel(View view) {
        countDownTimer.cancel();
    }

    public void restart(View view) {
        countDownTimer.start();
    }

    public void refresh() {
        ToastUtil.show(this, getResources().getString(R.string.sms_send));
        restart(sendCodeButton);
    }

    /**
     * E.g. a build type "dev" shows as "Build Type:  DEV" with the base URL text on the next line.
     */
    private String buildInfoText() {
        return "Build Type:  "
                + ServerUrls.getBuildType().toUpperCase()
                + "\n"
                + ServerUrls.getBaseUrlText();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Needs two back presses within 2000 ms: a first press at t=10000 shows the toast and
        // records the time, and a second at t=11500, 1500 ms later, leaves; the key event is
        // consumed either way.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - lastBackTime) > 2000) {
                Toast.makeText(this, R.string.onkeydown_quit, Toast.LENGTH_SHORT).show();
                lastBackTime = System.currentTimeMillis();
            } else {
                // Only without a type extra does it bring MainActivity to the top with isExit,
                // clearing the activities above it.
                if (loginType == -1) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("isExit", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loginByJobNumber() {
        String jobNumber = jobNumberInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (StringUtils.isEmpty(jobNumber)) {
            showToast(R.string.jobNumberNull);
            return;
        }
        if (StringUtils.isEmpty(password)) {
            showToast(R.string.pwdNull);
            return;
        }
        // Stays empty unless an earlier attempt answered 10007; after that an empty image code
        // blocks the request.
        String imageCode = "";
        if (errorCode == 10007) {
            imageCode = imageCodeInput.getText().toString().trim();
            if (StringUtils.isEmpty(imageCode)) {
                showToast(R.string.imgCodeNull);
                return;
            }
        }
        showProgressDialog(true);
        userCenterData.loginByPassword(jobNumber, password, imageCode, new ModuleDataControl.RequestCallback() {
            @Override
            public void onResult(int errorCode, String errorMsg, Object data, Object tag) {
                showProgressDialog(false);
                // Unlike loginByPhone, error results still reach onLoginResult, which is how codes
                // 10007 and 109 get their handling on this path.
                if (errorCode != 0) {
                    showToast(errorMsg);
                }
                onLoginResult(errorCode, (UserAccount)data);
            }

            @Override
            public boolean isCancelled() {
                // Ties the request to this page's lifetime through isPageDestroyed.
                return isPageDestroyed();
            }
        });
    }

    /**
     * Asks for the channels of the trimmed phone number and records the answer in channelCache,
     * even a null or empty list; the row is shown only for a non-empty list and hidden on error.
     */
    private void loadChannels() {
        final String phoneNumber = phoneInput.getText().toString().trim();
        if (StringUtils.isEmpty(phoneNumber)) {
            return;
        }
        userCenterData.fetchChannels(phoneNumber).subscribe(new Subscriber<List<ChannelInfo>>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                updateChannelVisibility(false);
            }

            @Override
            public void onNext(List<ChannelInfo> channels) {
                channelCache.put(phoneNumber, channels);
                updateChannelVisibility(channels != null && !channels.isEmpty());
            }
        });
    }

    private void showChannelDialog() {
        String phoneNumber = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        ChannelDialog channelDialog = new ChannelDialog();
        // The list is null when loadChannels has not stored one for this number.
        channelDialog.setData(channelCache.get(phoneNumber), "选择渠道");
        channelDialog.setOnChannelSelectedListener(new ChannelDialog.OnChannelSelectedListener() {
            @Override
            public void onChannelSelected(Object channelInfo) {
                ChannelInfo selectedChannel = (ChannelInfo)channelInfo;
                // The tag holds the selected ChannelInfo; loginByPhone and refreshLoginBtn treat a
                // non-null tag as a chosen channel.
                channelText.setTag(selectedChannel);
                channelText.setText(selectedChannel.channelName);
                refreshLoginBtn();
            }
        });
        channelDialog.show(getSupportFragmentManager(), "选择渠道");
    }

    private void updateChannelVisibility(boolean visible) {
        channelIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        channelText.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The button is checked again because the row's visibility is part of the phone-mode
        // enable rule.
        refreshLoginBtn();
    }

    private void loginByPhone() {
        String phoneNumber = phoneInput.getText().toString().trim();
        ChannelInfo channel = (ChannelInfo)channelText.getTag();
        String verificationCode = verifyCodeInput.getText().toString().trim();
        if (StringUtils.isEmpty(phoneNumber)) {
            showToast(R.string.phoneNoNull);
            return;
        }
        if (StringUtils.isEmpty(verificationCode)) {
            showToast(R.string.verificationCodeNull);
            return;
        }
        // A channel is required only while the row is visible; otherwise channelCode goes out as
        // null.
        if (channel == null && channelText.getVisibility() == View.VISIBLE) {
            showToast("请选择登录渠道");
            return;
        }
        String channelCode = channel == null ? null : channel.channelCode;
        showProgressDialog(true);
        userCenterData.loginByMobile(phoneNumber, verificationCode, channelCode, new ModuleDataControl.RequestCallback() {
            @Override
            public void onResult(int errorCode, String errorMsg, Object data, Object tag) {
                showProgressDialog(false);
                // Errors stop here, so from this path onLoginResult only ever sees code 0.
                if (errorCode != 0) {
                    showToast(errorMsg);
                    return;
                }
                onLoginResult(errorCode, (UserAccount)data);
            }

            @Override
            public boolean isCancelled() {
                return isPageDestroyed();
            }
        });
    }

    /**
     * Requests the code through getUserInfo for the trimmed number; only a 0 result starts the 60
     * s countdown, so after a failed send the button stays usable.
     */
    private void sendSmsCode() {
        String phoneNumber = phoneInput.getText().toString().trim();
        if (StringUtils.isEmpty(phoneNumber)) {
            showToast(R.string.phoneNoNull);
            return;
        }
        showProgressDialog(true);
        userCenterData.getUserInfo(phoneNumber, new ModuleDataControl.RequestCallback() {
            @Override
            public void onResult(int errorCode, String errorMsg, Object data, Object tag) {
                showProgressDialog(false);
                if (errorCode != 0) {
                    showToast(errorMsg);
                    return;
                }
                showToast("验证码已发送");
                restart(sendCodeButton);
            }

            @Override
            public boolean isCancelled() {
                return isPageDestroyed();
            }
        });
    }

    /**
     * Code 0 completes the login, 10007 reveals the image code row and fetches an image, 109 opens
     * ResetPwdActivity with the account; other codes do nothing here, since the caller already
     * showed the message.
     */
    private void onLoginResult(int errorCode, UserAccount account) {
        switch (errorCode) {
            case 0:
                bindPush();
                RxBus.getInstance().post(new LoginPushListener());
                // account must be non-null for code 0, as both callers supply it.
                BridgeManager.instance.saveUserToken(account.getToken());
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case 10007:
                // 服务端要求图形验证码时，显示验证码输入框并加载验证码
                this.errorCode = errorCode;
                imageCodeInput.setVisibility(View.VISIBLE);
                imageCode.setVisibility(View.VISIBLE);
                verLablebImage.setVisibility(View.VISIBLE);
                loadImageCode();
                break;
            case 109:
                intent = new Intent(LoginActivity.this, ResetPwdActivity.class);
                intent.putExtra("account", account);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Binds push to the stored account name; skipped when no profile is stored.
     */
    private void bindPush() {
        UserProfile userProfile = UserProfile.get();
        if (userProfile != null) {
            AliyunPushManager.bind(userProfile.getUserAccount());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts the SMS request and the channel lookup together; neither waits for the other.
            case R.id.accpet_msg:
                sendSmsCode();
                loadChannels();
                break;
            case R.id.channel:
                showChannelDialog();
                break;
            case R.id.iv_seePwd:
                togglePasswordVisibility();
                break;
            case R.id.sdv_imgCode:
                loadImageCode();
                break;
            case R.id.tv_forgetPwd:
                Intent intent = new Intent(this, FindPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_login:
                if (phoneLoginMode) {
                    loginByPhone();
                } else {
                    loginByJobNumber();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides both forms, then shows the one for the mode being entered before flipping
     * phoneLoginMode: leaving phone mode shows the job-number form, and the other way round.
     */
    public void switchView() {
        mobileView.setVisibility(View.GONE);
        workNoView.setVisibility(View.GONE);
        if (phoneLoginMode) {
            workNoView.setVisibility(View.VISIBLE);
        } else {
            mobileView.setVisibility(View.VISIBLE);
        }
        phoneLoginMode = !phoneLoginMode;
        refreshLoginBtn();
    }

    private void loadImageCode() {
        // Makes the request with fixed arguments and shows the returned Bitmap; null data keeps
        // the previous image.
        HQAppManager.getAppMainDataControl().bindCard("", "1", new ModuleDataControl.RequestCallback() {
            @Override
            public void onResult(int errorCode, String errorMsg, Object data, Object tag) {
                if (data != null) {
                    imageCode.setImageBitmap((Bitmap)data);
                }
            }

            @Override
            public boolean isCancelled() {
                return isPageDestroyed();
            }
        });
    }

    /**
     * Switches between masked and plain display, then puts the cursor back at the end of the text.
     */
    private void togglePasswordVisibility() {
        if (passwordVisible) {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            seePwdIcon.setImageResource(R.mipmap.icon_login_eye);
        } else {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            seePwdIcon.setImageResource(R.mipmap.icon_login_eye_b);
        }
        Editable text = passwordInput.getText();
        Selection.setSelection(text, text.length());
        passwordVisible = !passwordVisible;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Shared by every field watcher, so any edit re-checks the button.
        refreshLoginBtn();
    }

    @Override
    public void afterTextChanged(Editable s) {}

    /**
     * Each branch returns early while its views are not yet looked up.
     */
    public void refreshLoginBtn() {
        if (phoneLoginMode) {
            if (phoneInput == null
                    || verifyCodeInput == null
                    || loginButton == null)
            {
                return;
            }
            // In phone mode the button also needs a selected channel in the tag while the
            // channel row is visible.
            loginButton.setEnabled(!TextUtils.isEmpty(phoneInput.getText())
                    && !TextUtils.isEmpty(verifyCodeInput.getText())
                    && (channelText.getTag() != null
                    || channelText.getVisibility() != View.VISIBLE));
        } else {
            if (jobNumberInput == null
                    || passwordInput == null
                    || loginButton == null)
            {
                return;
            }
            // Job-number mode needs only non-empty account and password text; TextUtils counts
            // spaces as text, so spaces alone enable the button.
            loginButton.setEnabled(!TextUtils.isEmpty(jobNumberInput.getText())
                    && !TextUtils.isEmpty(passwordInput.getText()));
        }
    }

    @Override
    protected boolean isTaskQueryEnabled() {
        return false;
    }

    /**
     * Empty event posted on RxBus after a successful login; subscribers react to its type alone.
     */
    public static class LoginPushListener implements RxBus.BusEvent {
    }
}
