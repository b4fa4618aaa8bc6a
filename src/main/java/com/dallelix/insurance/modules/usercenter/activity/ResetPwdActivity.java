/*
 * Lets a user whose account arrived in the launching intent set a new numeric password without
 * typing the old one. onCreate reads the account, builds the back panel and wires the two input
 * rows. The confirm button runs resetPassword, which checks the entries and then sends the stored
 * old password, the new one and the account token to the user-center data control. On success it
 * opens login with a type extra of 1 and closes this page. Leaving by the panel's back item or the
 * back key logs the user out first, then opens login.
 */
package com.dallelix.insurance.modules.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.usercenter.jsonbean.UserAccount;
import com.dallelix.insurance.util.ResourceUtil;
import com.dallelix.insurance.util.ToastUtil;
import com.dallelix.insurance.widget.ClearEditText;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;
import com.minofen.appbasemodule.utils.StringUtils;

/**
 * 所属模块： 用户中心
 * 功能描述：重置密码
 */

public class ResetPwdActivity extends ActivityBase {

    private TextView newPwdTitle;
    private TextView confirmPwdTitle;
    private ClearEditText newPwdEdit;
    private ClearEditText confirmPwdEdit;
    private TextView confirmButton;
    private View oldPwdView;
    private View newPwdView;
    private View confirmPwdView;
    Activity activity;
    /**
     * Filled from the "account" intent extra; resetPassword reads its password, account name and
     * token without a null check, so the launching intent must supply it.
     */
    private UserAccount userAccount;
    ActionBarPanel.Panel panel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpwd);
        activity = this;
        showActionBar(true);
        userAccount = getIntent().getParcelableExtra("account");
        setActionBarTitle(ResourceUtil.getString2(R.string.modify_pwd));
        setActionBarPanel();
        initView();
    }

    public void initView() {
        this.oldPwdView = findViewById(R.id.oldPwd);
        this.newPwdView = findViewById(R.id.newPwd);
        this.confirmPwdView = findViewById(R.id.confirmPwd);
        // Both rows use the same child ids tv_head and et_value, so each lookup is scoped to its
        // own row view; searching the whole activity would find the same widget for both rows.
        newPwdTitle = (TextView) newPwdView.findViewById(R.id.tv_head);
        confirmPwdTitle = (TextView) confirmPwdView.findViewById(R.id.tv_head);
        newPwdEdit = (ClearEditText) newPwdView.findViewById(R.id.et_value);
        confirmPwdEdit = (ClearEditText) confirmPwdView.findViewById(R.id.et_value);
        newPwdTitle.setText(ResourceUtil.getString2(R.string.newPwd));
        confirmPwdTitle.setText(ResourceUtil.getString2(R.string.confirmPwd));
        setPwdRule(newPwdEdit);
        setPwdRule(confirmPwdEdit);
        newPwdEdit.setHint(R.string.newPwdHiht);
        confirmPwdEdit.setHint(R.string.confirmPwdHiht);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        setFocusValidator(newPwdEdit);
        setFocusValidator(confirmPwdEdit);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPassword();
            }
        });
        confirmPwdView.findViewById(R.id.divider).setVisibility(View.GONE);
    }

    /**
     * Numeric keyboard, masked characters and a 12-character cap, so pasting 15 digits into an
     * empty field keeps only the first 12.
     */
    public void setPwdRule(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * 配置Action Bar左Panel
     */
    public void setActionBarPanel() {
        panel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        Drawable buttonImage = getResources().getDrawable(R.mipmap.icon_back);
        panel.addItem(buttonImage, "\u8fd4\u56de");
        panel.setItemVisible(0, true);
        setActionBarPanel(panel, null, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType type, ActionBarPanel.Panel item,
                    View itemView, int position) {
                // Position 0 is the single item added above; it logs out instead of just closing
                // the page, the same as onBackPressed.
                if (type == ActionBarPanel.PanelType.LEFT && position == 0) {
                    logoutAndReturnToLogin();
                }
            }
        });
    }

    private void setFocusValidator(final ClearEditText editText) {
        editText.setOnLostFocusListener(new ClearEditText.OnLostFocusListener() {

            @Override
            public void onLostFocus(View view) {
                // A blank field shows nothing on losing focus; otherwise the trimmed text goes
                // through the shared password rule, and any non-null message is shown.
                if (!StringUtils.isEmpty(editText.getText().toString().trim())) {
                    String message = ToastUtil.checkPassword(editText.getText().toString().trim());
                    if (message != null) {
                        showToast(message);
                    }
                }
            }
        });
    }

    private void logoutAndReturnToLogin() {
        // Opens login once the logout request answers, whatever its result: onResult ignores code
        // and errorMsg, and isCancelled always answers false, unlike the modifyPassword callback,
        // which follows isPageDestroyed.
        HQAppManager.getUserCenterDataControl().logout(new ModuleDataControl.RequestCallback() {
            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public void onResult(int code, String errorMsg, Object data, Object statusCode) {
                Intent intent = new Intent(ResetPwdActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        logoutAndReturnToLogin();
    }

    private void resetPassword() {
        // The old password comes from the passed account, not from the user, which is why this
        // page has no old-password field.
        String oldPwd = userAccount.getPassword();
        String newPwd = newPwdEdit.getText().toString().trim();
        String configPwd = confirmPwdEdit.getText().toString().trim();
        // Checks stop at the first failure: all three values filled, new equals confirmation, new
        // differs from old, shared rule, new differs from account name. Example: old "1234" with
        // new and confirmation "1234" stops at the third check.
        if (!StringUtils.isEmpty(oldPwd) && !StringUtils.isEmpty(newPwd)
                && !StringUtils.isEmpty(configPwd)) {
            if (!newPwd.equals(configPwd)) {
                showToast("两次密码不一致");
                return;
            }
            if (oldPwd.equals(newPwd)) {
                showToast("新旧密码一致");
                return;
            }
            if (!StringUtils.isEmpty(newPwd)) {
                String message = ToastUtil.checkPassword(newPwd);
                if (!StringUtils.isEmpty(message)) {
                    showToast(message);
                    return;
                }
            }
            // Skipped when the account name is empty or null.
            String userAccount_ = userAccount.getAccount();
            if (!TextUtils.isEmpty(userAccount_) && userAccount_.equals(newPwd)) {
                showToast(R.string.modify_password_pwd_name_same_error_message);
                return;
            }
            showProgressDialog(true);
            // The account token goes with the request; the signed-in change page passes null here.
            HQAppManager.getUserCenterDataControl().modifyPassword(oldPwd, newPwd,
                    userAccount.getToken(), new ModuleDataControl.RequestCallback() {
                        @Override
                        public boolean isCancelled() {
                            return isPageDestroyed();
                        }

                        @Override
                        public void onResult(int code, String errorMsg, Object data1, Object data2) {
                            // errorMsg is shown for every result, but only code 0 moves on to
                            // login; any other code leaves the user on this page to try again.
                            showProgressDialog(false);
                            showToast(errorMsg);
                            if (code == 0) {
                                Intent intent = new Intent(ResetPwdActivity.this, LoginActivity.class);
                                intent.putExtra("type", 1);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
        } else {
            showToast("密码不能为空");
            return;
        }
    }

    @Override
    protected boolean isTaskQueryEnabled() {
        return false;
    }
}
