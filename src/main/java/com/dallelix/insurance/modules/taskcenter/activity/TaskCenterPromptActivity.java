/*
 * Shows a dimmed full-screen prompt whose layout is chosen by the launching intent's action. One
 * layout is a treasure box that claims a task reward, and the other is an award view that shows
 * what was granted. Both read a TaskItemData from the "data" extra. Tapping the box asks
 * TaskCenterDataControl to take the reward. On success the activity relaunches itself with the
 * award action and the same item, then finishes; on failure it shows the error and closes.
 */
package com.dallelix.insurance.modules.taskcenter.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.taskcenter.control.TaskCenterDataControl;
import com.dallelix.insurance.modules.taskcenter.jsonbean.TaskItemData;
import com.cybelor.fosunhealth.R;

public class TaskCenterPromptActivity extends ActivityBase {

    /**
     * Read from the "data" extra in onCreate and dereferenced by both views, so any launcher must
     * supply it.
     */
    private TaskItemData taskItem;
    TaskCenterDataControl taskCenterData;
    /**
     * Set only for the treasure-box action, so Back cannot dismiss the box and the user must tap
     * it.
     */
    boolean backBlocked = false;

    @Override
    protected boolean isTaskQueryEnabled() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, because a window feature cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        showActionBar(false);

        String action = getIntent().getAction();
        taskItem = (TaskItemData) getIntent().getSerializableExtra("data");

        // These two action strings are the ones built by openAwardPrompt and by TaskMainActivity's
        // bridge.
        if(action.equals("com.dallelix.insurance.taskcenter.takeaward")) {
            setContentView(R.layout.activity_taskcenter_prompt_taskaward);
            showAwardView();
        }
        else if(action.equals("com.dallelix.insurance.taskcenter.treasurebox")) {
            backBlocked = true;
            setContentView(R.layout.activity_taskcenter_prompt_treasurebox);
            showTreasureBoxView();
        }

        // semi-transparent background
        ColorDrawable background = new ColorDrawable(0xff000000);
        // Alpha 220 of 255 over opaque black dims the screen by about 86% while leaving what is
        // behind faintly visible.
        background.setAlpha(220);
        setWindowBackground(background);

        // Fetched after the views are wired, which is fine because it is read only when the
        // treasure box is tapped.
        taskCenterData = (TaskCenterDataControl) HQAppManager.getModuleDataControl("taskcenter");
    }


    /**
     * Relaunches this same activity with the award action, restricted to this package, carrying
     * the same item. It then finishes so the treasure box does not remain underneath.
     */
    private void openAwardPrompt() {
        Intent intent = new Intent("com.dallelix.insurance.taskcenter.takeaward");
        intent.setPackage(getPackageName());
        intent.putExtra("data", taskItem);
        startActivity(intent);

        finish();
    }


    @Override public void onBackPressed() {
        if(!backBlocked) super.onBackPressed();
    }


    private void showAwardView() {
        // For example, finishAward "10" and finishAwardType "coins" give "10 coins", shown in
        // orange after the label.
        String text = taskItem.finishAward + " " + taskItem.finishAwardType;
        ((TextView) findViewById(R.id.taskaward_hqcoin)).setText(Html.fromHtml("<a/>奖励 <font color=\"#fa9b28\">" + text + "</font></a>"));

        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.see_more_task).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), TaskMainActivity.class);
                // parentCode goes out as the "code" extra, which TaskMainActivity appends to its
                // page URL so the page opens on that category.
                intent.putExtra("code", taskItem.parentCode);
                startActivity(intent);
                finish();
            }
        });
    }


    private void showTreasureBoxView() {
        findViewById(R.id.treasurebox_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(true);

                taskCenterData.takeTreasureAward(taskItem.code, new ModuleDataControl.RequestCallback() {
                    @Override
                    public void onResult(int code, String msg, Object result, Object param) {
                        // The progress dialog is hidden before either branch, so it never outlives
                        // the request.
                        showProgressDialog(false);
                        if (code == 0) {
                            openAwardPrompt();
                        } else {
                            showErrorMessage(msg);
                            finish();
                        }
                    }

                    @Override
                    public boolean isCancelled() {
                        // Reports whether the page is destroyed, so the data control can tell that
                        // the activity is gone.
                        return isPageDestroyed();
                    }
                });
            }
        });

        ((TextView) findViewById(R.id.treasurebox_finish_taskname)).setText(
                String.format(getString(R.string.task_finish_prompt), taskItem.name)
        );
    }
}
