/*
 * Shows a weekly sign-in card over a dimmed window: a signed-day count, a row of seven day badges,
 * and either a sign button or the signed state. Its data is a MainSignInfo from the "data" extra,
 * or, when that is absent, one fetched through the data control. SignHandler routes three
 * messages: msgFetch loads the info, msgRefresh redraws from it, and msgSign calls queryIndex.
 * After a successful sign, msgFetch reloads the info so the card shows the new state.
 */
package com.dallelix.insurance.modules.mydata.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.RequestCallback;
import com.dallelix.insurance.modules.appmain.jsonbean.MainSign;
import com.dallelix.insurance.modules.appmain.jsonbean.MainSignInfo;
import com.dallelix.insurance.modules.mydata.control.MyDataControl;
import com.dallelix.insurance.modules.taskcenter.activity.TaskMainActivity;
import com.dallelix.insurance.util.DateUtils2;
import com.dallelix.insurance.util.ToastUtil;
import com.dallelix.insurance.widget.StatusBadgeView;
import com.cybelor.fosunhealth.R;

import java.util.List;

public class MainSignActivity extends ActivityBase implements View.OnClickListener {
    private Context context;

    private MainSignInfo signInfo;

    private List<Long> signTimes;

    private TextView reminderView;
    private TextView signReminderView;
    private LinearLayout daysContainer;
    private RelativeLayout moreView;
    private TextView closeView;
    private TextView signView;
    private LinearLayout signedView;
    private Handler handler;
    private final int msgFetch = 0;
    private final int msgRefresh = 1;
    private final int msgSign = 2;

    private TextView immediatelyView;
    /**
     * When the "task" extra equals this value, the button that opens TaskMainActivity is hidden.
     */
    public static String INTASK = "inTask";

    MyDataControl dataControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainsign);
        showActionBar(false);

        // Opaque black with alpha set to 100 of 255, about 39 percent, dims whatever lies behind
        // the card.
        ColorDrawable cd = new ColorDrawable(0xFF000000);
        cd.setAlpha(100);
        setWindowBackground(cd);

        // Application context used for resources, toasts and the badge views.
        context = this.getApplicationContext();
        handler = new SignHandler(this);

        dataControl = (MyDataControl) HQAppManager.getModuleDataControl("mydata");

        // May be null when the page is opened without data. initData then fetches the info instead
        // of drawing.
        signInfo = (MainSignInfo) getIntent().getSerializableExtra("data");

        initView();
        initData();
    }

    public void initView() {
        reminderView = (TextView) findViewById(R.id.main_sign_reminder);
        daysContainer = (LinearLayout) findViewById(R.id.continuous_days);
        moreView = (RelativeLayout) findViewById(R.id.more_s);
        closeView = (TextView) findViewById(R.id.close_m);
        signView = (TextView) findViewById(R.id.sign_m);
        immediatelyView = (TextView)findViewById(R.id.immediately);
        signedView = (LinearLayout) findViewById(R.id.signed_m);

        // Timestamps for the week containing now, computed once. refreshData reads indexes 0 to 6
        // from it in step with the weekday index.
        signTimes = DateUtils2.getWeekTimestamps(System.currentTimeMillis());
        signReminderView = (TextView)findViewById(R.id.sign_reminder_str);


        String fromTask = getIntent().getStringExtra("task");
        // The null check comes first, because the extra is absent when the page is not opened with
        // it.
        if (fromTask != null && fromTask.equals(INTASK)){
            immediatelyView.setVisibility(View.GONE);
        }

        closeView.setOnClickListener(this);
        signView.setOnClickListener(this);
        immediatelyView.setOnClickListener(this);
    }

    public void initData() {
        if (signInfo == null) {
            handler.sendEmptyMessage(msgFetch);
        } else {
            refresh();
        }
    }

    /**
     * Signed state: the sign button is hidden and the signed, more and close views are shown.
     */
    public void refreshView() {
        signView.setVisibility(View.GONE);
        signedView.setVisibility(View.VISIBLE);
        moreView.setVisibility(View.VISIBLE);
        closeView.setVisibility(View.VISIBLE);
        // Html.fromHtml turns the font tag into a coloured span around the vitality number.
        String reminderStr = "明日签到可领取<font color='#ff9440'>"+signInfo.getSignVitalityNum()+"</font>活跃度";
        signReminderView.setText(Html.fromHtml(reminderStr));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_m:
                finish();
                break;
            case R.id.sign_m:
                // Disabled to block repeat taps. The sign callback enables it again for every
                // status.
                signView.setEnabled(false);
                handler.sendEmptyMessage(msgSign);
                break;
            case R.id.immediately:
                Intent intent = new Intent();
                intent.setClass(this, TaskMainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    public void refresh() {
        // The flag is compared as the text "true", so any other value, including "True", takes the
        // signed branch. signInfo is non-null here because refresh runs only from initData with
        // data present or after a non-null fetch.
        if (signInfo.isHasNeedSign().equals("true")) {
            String reminderStr = "今日签到可<font color='#ff9440'>+"+signInfo.getSignVitalityNum()+"</font>活跃度";
            signView.setVisibility(View.VISIBLE);
            signReminderView.setText(Html.fromHtml(reminderStr));
        } else {
            refreshView();
        }

        refreshData();

    }

    public void refreshData() {
        String remindStr = context.getResources().getString(R.string.kq_sign_main_reminder1);
        // The format string takes the signed-day count as its argument.
        reminderView.setText(String.format(remindStr, signInfo.getSignDays()));

        int todayIndex = DateUtils2.getWeekdayIndex(System.currentTimeMillis());
        List<MainSign> mainSignItem = signInfo.getList();

        // Cleared so that repeated refreshes replace the badges instead of adding to them.
        daysContainer.removeAllViews();
        // Always seven badges, so both signTimes and the list from signInfo must hold at least
        // seven entries. The badge whose index equals today's weekday index is marked latest.
        // Index 6 differs from the others only in passing false as the first update argument.
        for (int i = 0; i < 7; i++) {
            StatusBadgeView sB = new StatusBadgeView(this.context);
            boolean isLatest;
            if (i == todayIndex)
                isLatest = true;
            else
                isLatest = false;
            if (i == 6) {
                sB.update(false, signTimes.get(i), isLatest, signInfo.getSignVitalityNum(), mainSignItem.get(i).isHasSignIn());
            } else {
                sB.update(true, signTimes.get(i), isLatest, signInfo.getSignVitalityNum(), mainSignItem.get(i).isHasSignIn());
            }

            daysContainer.addView(sB);
        }
    }

    public void getMainSignInfo() {
        showProgressDialog(true,true);
        dataControl.querySignInfo(new RequestCallback() {
            @Override
            public void onResult(int status, String msg, Object result, Object response) {
                showProgressDialog(false);
                switch (status) {
                    case 0:
                        MainSignInfo fetched = (MainSignInfo) result;
                        // A null result on success leaves the previous info and views untouched.
                        // The dialog is already hidden.
                        if (fetched == null)
                            return;
                        signInfo = fetched;

                        handler.sendEmptyMessage(msgRefresh);

                        break;

                    default:
                        // A failure keeps the current info on screen and only shows a toast.
                        ToastUtil.show(context, "获取数据异常");
                        break;
                }
            }

            @Override
            public boolean isCancelled() {
                return MainSignActivity.this.isPageDestroyed();
            }
        });
    }

    public void sign() {
        showProgressDialog(true,true);
        // Signing goes through queryIndex. On success the info is fetched again instead of being
        // updated locally.
        dataControl.queryIndex(new RequestCallback() {
            @Override
            public void onResult(int status, String msg, Object result, Object response) {
                showProgressDialog(false);
                signView.setEnabled(true);
                switch (status){
                    case 0:
                        handler.sendEmptyMessage(msgFetch);
                        break;

                    default:
                        ToastUtil.show(context, "签到失败");
                        break;
                }
            }

            @Override
            public boolean isCancelled() {
                return MainSignActivity.this.isPageDestroyed();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page only when no sign-in is pending or nothing has loaded yet. False is
        // returned in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the page only when no sign-in is pending (or nothing has loaded yet).
            // False is returned in every case.
            if (signInfo == null || !signInfo.isHasNeedSign().equals("true")){
                finish();
            }
        }

        return false;
    }

    public class SignHandler extends Handler {

        public SignHandler(MainSignActivity activity) {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgRefresh:
                    MainSignActivity.this.refresh();
                    break;
                case msgFetch:
                    MainSignActivity.this.getMainSignInfo();
                    break;
                case msgSign:
                    MainSignActivity.this.sign();
                default:
                    break;
            }
        }
    }
}
