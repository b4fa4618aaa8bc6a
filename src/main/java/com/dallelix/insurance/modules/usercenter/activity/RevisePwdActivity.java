/*
 * Lets a signed-in user change a numeric password by typing the old one, the new one and a
 * confirmation. onCreate lays out the page, adds a back item that only closes it, and wires three
 * input rows, a forgot-password link and a submit button; onClick handles both the link and the
 * button. submit checks the entries locally, then sends old and new passwords with a null token to
 * the user-center data control. The page closes whatever the server answers, and nothing here logs
 * the user out.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.usercenter.jsonbean.UserProfile;
import com.dallelix.insurance.util.ResourceUtil;
import com.dallelix.insurance.util.ToastUtil;
import com.dallelix.insurance.widget.ClearEditText;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.ui.ActionBarPanel;
import com.minofen.appbasemodule.utils.StringUtils;

/*
 * 所属模块： 用户中心
 * 功能描述：修改密码
 */
public class RevisePwdActivity extends ActivityBase implements View.OnClickListener {

    private TextView oldPwdTitle;
    private TextView newPwdTitle;
    private TextView confirmPwdTitle;
    private TextView forgetPwdLink;
    private ClearEditText oldPwdEdit;
    private ClearEditText newPwdEdit;
    private ClearEditText confirmPwdEdit;
    private TextView revisePwdButton;
    private TextView accountText;

    private View oldPwdView;
    private View newPwdView;
    private View confirmPwdView;
    Activity activity;
    ActionBarPanel.Panel panel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revisepwd);
        activity = this;
        showActionBar(true);
        setActionBarTitle(ResourceUtil.getString2(R.string.modify_pwd));
        setActionBarPanel();
        // This only binds and sets up the views. It must run after
        // setContentView, because every lookup depends on that layout.
        setupViews();
    }

    private void setupViews() {
        forgetPwdLink = (TextView) findViewById(R.id.tv_forgetPwd);
        accountText = (TextView) findViewById(R.id.tv_jobNo);
        this.oldPwdView = findViewById(R.id.oldPwd);
        this.newPwdView = findViewById(R.id.newPwd);
        this.confirmPwdView = findViewById(R.id.confirmPwd);
        // The three rows share child ids tv_head and et_value, so each lookup goes through its own
        // row view to reach the right widget.
        oldPwdTitle = (TextView) oldPwdView.findViewById(R.id.tv_head);
        newPwdTitle = (TextView) newPwdView.findViewById(R.id.tv_head);
        confirmPwdTitle = (TextView) confirmPwdView.findViewById(R.id.tv_head);
        oldPwdEdit = (ClearEditText) oldPwdView.findViewById(R.id.et_value);
        newPwdEdit = (ClearEditText) newPwdView.findViewById(R.id.et_value);
        confirmPwdEdit = (ClearEditText) confirmPwdView.findViewById(R.id.et_value);
        oldPwdTitle.setText(ResourceUtil.getString2(R.string.oldPwd));
        newPwdTitle.setText(ResourceUtil.getString2(R.string.newPwd));
        confirmPwdTitle.setText(ResourceUtil.getString2(R.string.confirmPwd));
        oldPwdEdit.setHint(R.string.oldPwdHiht);
        newPwdEdit.setHint(R.string.newPwdHiht);
        confirmPwdEdit.setHint(R.string.confirmPwdHiht);
        forgetPwdLink.setOnClickListener(this);
        // Old, new and confirmation fields all get the same numeric, masked, 12-character rule.
        setPwdRule(oldPwdEdit);
        setPwdRule(newPwdEdit);
        setPwdRule(confirmPwdEdit);
        revisePwdButton = (TextView) findViewById(R.id.tv_revisePwd);
        revisePwdButton.setOnClickListener(this);
        setFocusValidator(oldPwdEdit);
        setFocusValidator(newPwdEdit);
        setFocusValidator(confirmPwdEdit);
        // The profile is used without a null check, so one must exist before this page opens.
        UserProfile profile = UserProfile.get();
        accountText.setText(profile.getUserAccount());
        confirmPwdView.findViewById(R.id.divider).setVisibility(View.GONE);
    }

    /**
     * Numeric keyboard, masked text and a LengthFilter of 12, so a 13th typed digit is dropped.
     */
    private void setPwdRule(EditText editText) {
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
                if (type == ActionBarPanel.PanelType.LEFT && position == 0) {
                    // Position 0 is the only item added; unlike ResetPwdActivity, this just closes
                    // the page with no logout.
                    activity.finish();
                }
            }
        });
    }

    private void setFocusValidator(final ClearEditText editText) {
        editText.setOnLostFocusListener(new ClearEditText.OnLostFocusListener() {

            @Override
            public void onLostFocus(View view) {
                // A blank field is skipped; otherwise the trimmed text is checked against the
                // shared password rule, and any non-null message is shown.
                if (!StringUtils.isEmpty(editText.getText().toString().trim())) {
                    String message = ToastUtil.checkPassword(editText.getText().toString().trim());
                    if (message != null) {
                        showToast(message);
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the page directly; false is returned for every key, back or not.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * 设置主页面响应点击事件
     *
     * @param v 发生点击事件的View
     */
    @Override
    public void onClick(final View v) {
        int id = v.getId();
        switch (id) {
            // Opens FindPwdActivity on top without finishing, so this page stays in the back
            // stack.
            case R.id.tv_forgetPwd:
                startActivity(new Intent(this, FindPwdActivity.class));
                break;
            case R.id.tv_revisePwd:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Checks stop at the first failure: all three filled, new equals confirmation, new differs
     * from old, then ToastUtil.checkPassword. Example: new "654321" with confirmation "654320"
     * stops at the second check. There is no account-name check here.
     */
    private void submit() {
        String oldPwd = oldPwdEdit.getText().toString().trim();
        String newPwd = newPwdEdit.getText().toString().trim();
        String configPwd = confirmPwdEdit.getText().toString().trim();
        if (StringUtils.isEmpty(oldPwd) || StringUtils.isEmpty(newPwd)
                || StringUtils.isEmpty(configPwd)) {
            showToast("密码不能为空");
            return;
        }
        if (!newPwd.equals(configPwd)) {
            showToast("两次密码不一致");
            return;
        }
        if (oldPwd.equals(newPwd)) {
            showToast("新旧密码不能一致");
            return;
        }
        String message = ToastUtil.checkPassword(newPwd);
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
            return;
        }
        // The dialog stays up until onResult hides it; isCancelled reports cancellation once the
        // page is destroyed.
        showProgressDialog(true);
        HQAppManager.getUserCenterDataControl().modifyPassword(oldPwd, newPwd, null,
                new ModuleDataControl.RequestCallback() {
                    @Override
                    public boolean isCancelled() {
                        return isPageDestroyed();
                    }

                    @Override
                    public void onResult(int code, String errorMsg, Object data1, Object data2) {
                        // Every result hides the dialog, shows errorMsg and closes the page; code
                        // is never checked, so a failed change also leaves this page.
                        showProgressDialog(false);
                        showToast(errorMsg);
                        finish();
                    }
                });
    }
}
