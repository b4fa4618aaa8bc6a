/*
 * Collects a six-character password in a GridPasswordView and hands it to AffirmPasswordActivity;
 * VerificationActivity opens this page after a code is verified. The action bar is hidden and a
 * custom title bar is drawn below the status bar, and the soft keyboard opens about one second
 * after creation. Finishing the grid with six characters stores the value and moves on. The title
 * back button and the back key both reopen VerificationActivity and close this page.
 */
package com.dallelix.insurance.modules.mydata.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.mydata.control.MyDataControl;
import com.dallelix.insurance.util.StatusBarUtil;
import com.dallelix.insurance.widget.GridPasswordView;
import com.cybelor.fosunhealth.R;

import java.util.Timer;

public class PasswordActivity extends ActivityBase implements View.OnClickListener {

    /**
     * The context.
     */
    private Context context;

    private GridPasswordView passwordView;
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
     * The entered password.
     */
    private String password;

    private final int initialState = 0;
    private final int nextState = 1;

    MyDataControl dataControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_password);
        showActionBar(false);
        setStatusBarColor();

        context = getApplicationContext();
        dataControl = (MyDataControl) HQAppManager.getModuleDataControl("mydata");
        initView();
        initData();
    }

    public void initView() {
        titleView = (ViewGroup) findViewById(R.id.titleView);
        // The action bar is hidden, so top padding equal to the status bar height keeps the custom
        // title clear of the status bar.
        titleView.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);

        titleText = (TextView) titleView.findViewById(R.id.title);
        titleText.setText("验证身份");

        backView = (LinearLayout) titleView.findViewById(R.id.back);

        passwordView = (GridPasswordView) findViewById(R.id.gpv_view);
        passwordView.setPasswordInputListener(new GridPasswordView.PasswordInputListener() {
            @Override
            public void onInputFinished(String psw) {
                // Only a six-character entry advances; a finished input of any other length is
                // ignored and the page keeps waiting.
                if (psw.length() == 6) {
                    password = psw;
                    goToNext();
                }
            }

            @Override
            public void onTextChanged(String psw) {
            }
        });
        backView.setOnClickListener(this);
    }

    public void initData() {
        this.showKeyboardDelayed();
    }

    public void refresh() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                back();
                break;
        }
    }

    /**
     * The hardware back key takes the same path as the title back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                back();
                break;
        }

        return false;
    }

    public void goToNext() {
        // The password is passed only in the intent extra "password"; finish then takes this page
        // off the back stack.
        Intent intent = new Intent(PasswordActivity.this, AffirmPasswordActivity.class);
        intent.putExtra("password", this.password);
        this.startActivity(intent);
        this.finish();
    }

    public void back() {
        // Starts a fresh VerificationActivity, because that page finished itself when it opened
        // this one; its initData sends a new SMS code on creation.
        this.startActivity(new Intent(PasswordActivity.this, VerificationActivity.class));
        this.finish();
    }

    // Shows the soft keyboard for the password view after a short delay.
    private void showKeyboardDelayed() {
        // The TimerTask runs on the Timer's own thread after 998 ms; cancelling the timer inside
        // run lets that thread end after this single run.
        final Timer timer = new Timer();
        java.util.TimerTask task = new java.util.TimerTask() {
            public void run() {
                timer.cancel();
                InputMethodManager imm = (InputMethodManager) passwordView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordView, 0);
            }
        };
        timer.schedule(task, 998);
    }
}
