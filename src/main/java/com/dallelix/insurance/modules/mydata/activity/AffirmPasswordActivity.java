/*
 * Confirms a six-character transaction password against the one passed in by the previous screen
 * and, on a match, submits it for the current user. onCreate reads the "password" extra and the
 * user profile, then wires the grid input so the next button is enabled only at six characters. A
 * tap on next compares the two entries; a match goes through the handler to setPassword. Its
 * success callback posts MSG_SET_DONE, so refresh() shows success, sets result 0 and finishes.
 */
package com.dallelix.insurance.modules.mydata.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.mydata.control.MyDataControl;
import com.dallelix.insurance.modules.usercenter.jsonbean.UserProfile;
import com.dallelix.insurance.util.StatusBarUtil;
import com.dallelix.insurance.util.ToastUtil;
import com.dallelix.insurance.widget.GridPasswordView;
import com.cybelor.fosunhealth.R;

public class AffirmPasswordActivity extends ActivityBase implements View.OnClickListener{

    private Context context;
    private ViewGroup titleView;
    private TextView titleText;
    private TextView nextButton;
    private LinearLayout backButton;
    private GridPasswordView passwordView;

    /**
     * inputPassword holds the latest six-character entry; password is the intent value it must
     * equal and the value that is finally submitted.
     */
    private String inputPassword;
    private String password;

    private Handler handler;

    private UserProfile userProfile;

    MyDataControl myDataControl;

    /**
     * Message codes for MessageHandler: MSG_SET_PASSWORD starts the request, MSG_SET_DONE closes
     * the screen after success.
     */
    private final int MSG_SET_PASSWORD = 0;
    private final int MSG_SET_DONE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_password);
        showActionBar(false);
        setStatusBarColor();
        this.context = getApplicationContext();
        handler = new MessageHandler(this);

        // The module registered under "mydata" is cast to MyDataControl; setPassword depends on it
        // being present.
        myDataControl = (MyDataControl) HQAppManager.getModuleDataControl("mydata");
        password = getIntent().getStringExtra("password");
        userProfile = UserProfile.get();
        initView();
    }

    public void initView(){

        titleView = (ViewGroup) findViewById(R.id.titleView);
        titleView.setPadding(0, StatusBarUtil.getStatusBarHeight(this),0,0);
        titleText = (TextView) titleView.findViewById(R.id.title);
        titleText.setText("验证身份");
        nextButton = (TextView) findViewById(R.id.tv_next);
        nextButton.setVisibility(View.VISIBLE);

        backButton = (LinearLayout) titleView.findViewById(R.id.back);
        passwordView = (GridPasswordView) findViewById(R.id.gpv_view);

        passwordView.setPasswordInputListener(new GridPasswordView.PasswordInputListener() {
            @Override
            public void onTextChanged(String text) {
                // Only a full six-character entry is stored and enables next. A shorter edit
                // disables the button but leaves the previous inputPassword in place, which
                // onClick cannot reach while the button is disabled.
                if (text.length() == 6){
                    inputPassword = text;
                    refresh(true);
                }else {
                    refresh(false);
                }
            }

            @Override
            public void onInputFinished(String password) {

            }
        });

        nextButton.setOnClickListener(this);
        // Starts disabled so onClick never compares a null inputPassword before six characters
        // have been typed.
        nextButton.setEnabled(false);

        backButton.setOnClickListener(this);
    }

    /**
     * Switches the enabled state and the background together so the button looks inactive whenever
     * it cannot be pressed.
     */
    public void refresh(boolean enable){
        nextButton.setEnabled(enable);
        if (enable){
            nextButton.setBackground(getResources().getDrawable(R.drawable.bt_pwd_revise_bg));
        }else{
            nextButton.setBackground(getResources().getDrawable(R.drawable.gray2_solid_3));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.tv_next:
                // On a mismatch the grid is cleared and the user stays on this screen; only a
                // match moves on to the request.
                if (!inputPassword.equals(password)) {
                    ToastUtil.show(context, "两次密码不一致，请重输");
                    passwordView.clear();
                } else {
                    handler.sendEmptyMessage(MSG_SET_PASSWORD);
                }
                break;
        }
    }

    /**
     * No-argument overload, reached only through MSG_SET_DONE; result code 0 is what the calling
     * screen receives after the password is set.
     */
    public void refresh(){
        ToastUtil.show(context,"设置成功");
        setResult(0);
        finish();
    }

    public void setPassword(){
        // Sends the profile mobile with the intent password, which equals inputPassword at this
        // point. errorCode 0 means success; anything else toasts the server message, or a generic
        // failure text when that message is null or empty.
        myDataControl.queryMonthDetail(userProfile.getMobile(),password, new ModuleDataControl.RequestCallback() {
            @Override
            public void onResult(int errorCode, String errorMessage, Object result, Object extra) {
                if (errorCode == 0) {
                    handler.sendEmptyMessage(MSG_SET_DONE);
                    return;
                }else {
                    String msg = errorMessage;
                    if(errorMessage == null || "".equals(errorMessage)){
                        msg = "操作失败";
                    }
                    ToastUtil.show(context,msg);
                }
            }

            @Override
            public boolean isCancelled() {
                // The callback is cancelled once the activity is gone.
                return isPageDestroyed();
            }
        });
    }

    /**
     * The constructor argument is not stored; as an inner class the handler calls setPassword and
     * refresh on its enclosing activity.
     */
    public class MessageHandler extends Handler {

        public MessageHandler(AffirmPasswordActivity mActivity){}

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_SET_PASSWORD:
                    setPassword();
                    break;
                case MSG_SET_DONE:
                    refresh();
                    break;
                    default:
                        break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly; every key, back included, returns false, so no key
        // event is reported as consumed here.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            AffirmPasswordActivity.this.finish();
            return false;
        }else{
            return false;
        }
    }
}
