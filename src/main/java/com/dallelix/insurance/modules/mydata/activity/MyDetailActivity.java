/*
 * Shows the signed-in user's profile and lets the user change the avatar or log out. onCreate
 * binds the labelled rows, fills them from AccountInfo and creates the handler that every later
 * step goes through. Picking an avatar returns a file path and refresh posts message 3. sendImg
 * then uploads the file on a worker thread and, on success, stores the returned id as the header
 * and posts 2. UpdateHeadImg calls queryNote and on success posts 1, which shows the header image
 * and saves the account. The exit button posts 4, which runs the logout request.
 */
package com.dallelix.insurance.modules.mydata.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.appbase.ServerUrls;
import com.dallelix.insurance.modules.dict.DictModule;
import com.dallelix.insurance.modules.mydata.control.MyDataControl;
import com.dallelix.insurance.modules.mydata.jsonbean.AccountInfo;
import com.dallelix.insurance.modules.usercenter.activity.LoginActivity;
import com.dallelix.insurance.modules.usercenter.jsonbean.UserProfile;
import com.dallelix.insurance.modulebase.RequestCallback;
import com.dallelix.insurance.util.ActivityNavigator;
import com.dallelix.insurance.util.BitmapUtil2;
import com.dallelix.insurance.util.ResourceUtil;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.datadictionary.HQDataDictList;
import com.minofen.appbasemodule.ui.ActionBarPanel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class MyDetailActivity extends ActivityBase implements View.OnClickListener {
    /**
     * Each row view holds an item_left label and an item_right value, and initView reads both from
     * each row.
     */
    private View nameRow, genderRow, telRow, cardRow, emailRow, honorRow, companyNameRow, companyAddressRow, jobLevelRow, agentNoRow, jobNoRow;
    private SimpleDraweeView avatarImage;
    private TextView nameValueText;
    private TextView genderText;
    private TextView telText;
    private TextView cardText;
    private TextView emailText;
    private TextView honorText;
    private TextView companyNameText;
    private TextView companyAddressText;
    private TextView jobLevelText;
    private TextView agentNoText;
    private TextView jobNoText;
    /**
     * Scratch reference reused to set every row's left label; after initView it points at the job
     * number row's label.
     */
    private TextView itemLeftText;
    private LinearLayout avatarButton;
    private LinearLayout qrCodeButton;
    private TextView exitButton;
    ActionBarPanel.Panel actionBarPanel;
    Activity activity;
    MyDataControl dataControl;
    UserProfile userProfile;
    AccountInfo accountInfo;
    private Handler handler;
    private HQDataDictList dataDictList;
    /**
     * File path of the picked avatar; sendImg uploads this path, so it must be set before message
     * 3 is handled.
     */
    String imagePath;
    /**
     * Compressed picked image; refresh only checks it for null to choose between uploading and
     * redisplaying.
     */
    Bitmap avatarBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_detail);
        activity = this;
        showActionBar(true);
        setActionBarTitle("个人信息");
        setActionBarPanel();
        userProfile = UserProfile.get();
        accountInfo = AccountInfo.get();
        dataControl = (MyDataControl) HQAppManager.getModuleDataControl("mydata");
        dataDictList = HQDataDictList.instance;
        dataDictList.initData();
        initView();
        init();
        // Created after init, and only clicks and activity results send to it, which arrive after
        // onCreate returns. Built with no looper argument on the main thread, so its messages run
        // on the UI thread.
        handler = new DetailMessageHandler();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.takephoto_my_avatar:
                // Opens the app's own image picker by implicit action, limited to this package,
                // with cropping requested; request code 99 is matched in onActivityResult.
                Intent intent = new Intent("com.dallelix.insurance.imageselect.all");
                intent.putExtra("crop", true);
                intent.setPackage(getPackageName());
                startActivityForResult(intent, 99);
                break;
            case R.id.erweima:
                // The pair passes "webtype" with the share-card title to the web page opened at
                // the user URL.
                Pair pair = new Pair("webtype", "分享名片");
                ActivityNavigator.INSTANCE.openWebPage(this, ServerUrls.getUserUrl(), pair);
                break;
            case R.id.exit_btn:
                // Logout runs through the handler's message 4 rather than being called directly.
                handler.sendEmptyMessage(4);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Continues only for request 99 with RESULT_OK and a non-empty "file" list, and uses only
        // the first path; if three files come back, only the first is uploaded.
        if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                List<String> files = data.getStringArrayListExtra("file");
                if (files == null || files.isEmpty()) {
                    return;
                }
                imagePath = files.get(0);
                BitmapUtil2 bitmapUtil = BitmapUtil2.getInstance();
                Bitmap orgBitmap = bitmapUtil.loadBitmap(imagePath);
                // The compressed result is kept as avatarBitmap, and its presence sends refresh
                // down the upload branch.
                avatarBitmap = bitmapUtil.compressQuality(orgBitmap);
                refresh();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    public void setActionBarPanel() {
        // Adds and shows one left item at index 0; the click listener finishes the activity only
        // for LEFT position 0.
        actionBarPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        Drawable drawableLeft = getResources().getDrawable(R.mipmap.icon_back);
        actionBarPanel.addItem(drawableLeft, "返回");
        actionBarPanel.setItemVisible(0, true);
        setActionBarPanel(actionBarPanel, null, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel adapter, View view, int position) {
                if (panelType == ActionBarPanel.PanelType.LEFT && position == 0) {
                    activity.finish();
                }
            }
        });
    }

    public void loginout() {
        // isCancelled ties the callback to the page's lifetime. Result 0 clears the power entry
        // list and the dict module, opens the login page and finishes this page; any other result
        // leaves the user here.
        HQAppManager.getUserCenterDataControl().logout(new RequestCallback() {
            @Override
            public void onResult(int resultCode, String message, Object data, Object extraData) {
                if (resultCode == 0) {
                    HQAppManager.setPowerEntryList(null);
                    ((DictModule) HQAppManager.instance.getModuleByID("dict_module")).clearAll();
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public boolean isCancelled() {
                return isPageDestroyed();
            }
        });
    }

    public void initView() {
        nameRow = findViewById(R.id.my_name);
        genderRow = findViewById(R.id.my_gender);
        telRow = findViewById(R.id.my_tel);
        cardRow = findViewById(R.id.my_card);
        emailRow = findViewById(R.id.my_email);
        honorRow = findViewById(R.id.my_honor);
        companyNameRow = findViewById(R.id.my_company_name);
        companyAddressRow = findViewById(R.id.my_company_address);
        jobLevelRow = findViewById(R.id.my_job_level);
        agentNoRow = findViewById(R.id.my_agent_no);
        jobNoRow = findViewById(R.id.my_job_no);
        exitButton = (TextView) findViewById(R.id.exit_btn);

        avatarImage = (SimpleDraweeView) findViewById(R.id.my_icon);
        avatarButton = (LinearLayout) findViewById(R.id.takephoto_my_avatar);

        itemLeftText = (TextView) nameRow.findViewById(R.id.item_left);
        itemLeftText.setText("姓名");
        itemLeftText = (TextView) genderRow.findViewById(R.id.item_left);
        itemLeftText.setText("性别");
        itemLeftText = (TextView) telRow.findViewById(R.id.item_left);
        itemLeftText.setText("手机号码");
        itemLeftText = (TextView) cardRow.findViewById(R.id.item_left);
        itemLeftText.setText("我的名片");
        itemLeftText = (TextView) emailRow.findViewById(R.id.item_left);
        itemLeftText.setText("邮箱");
        itemLeftText = (TextView) honorRow.findViewById(R.id.item_left);
        itemLeftText.setText("荣誉");
        itemLeftText = (TextView) companyNameRow.findViewById(R.id.item_left);
        itemLeftText.setText("公司名称");
        itemLeftText = (TextView) companyAddressRow.findViewById(R.id.item_left);
        itemLeftText.setText("公司地址");
        itemLeftText = (TextView) jobLevelRow.findViewById(R.id.item_left);
        itemLeftText.setText("职级");
        itemLeftText = (TextView) agentNoRow.findViewById(R.id.item_left);
        itemLeftText.setText("代理人执业证号");
        itemLeftText = (TextView) jobNoRow.findViewById(R.id.item_left);
        itemLeftText.setText("工号");
        nameValueText = (TextView) nameRow.findViewById(R.id.item_right);
        genderText = (TextView) genderRow.findViewById(R.id.item_right);
        telText = (TextView) telRow.findViewById(R.id.item_right);
        emailText = (TextView) emailRow.findViewById(R.id.item_right);
        honorText = (TextView) honorRow.findViewById(R.id.item_right);
        companyNameText = (TextView) companyNameRow.findViewById(R.id.item_right);
        companyAddressText = (TextView) companyAddressRow.findViewById(R.id.item_right);
        jobLevelText = (TextView) jobLevelRow.findViewById(R.id.item_right);
        agentNoText = (TextView) agentNoRow.findViewById(R.id.item_right);
        jobNoText = (TextView) jobNoRow.findViewById(R.id.item_right);

        cardText = (TextView) cardRow.findViewById(R.id.item_right);
        // The card row shows a QR button in place of a value text.
        cardText.setVisibility(View.GONE);
        qrCodeButton = (LinearLayout) cardRow.findViewById(R.id.erweima);
        qrCodeButton.setVisibility(View.VISIBLE);
        avatarButton.setOnClickListener(this);
        qrCodeButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    public void init() {
        // Without account info, every row keeps its layout default.
        if (accountInfo == null) {
            return;
        }
        nameValueText.setText(accountInfo.getUserName());
        genderText.setText(accountInfo.getSex());
        telText.setText(accountInfo.getMobile());
        emailText.setText(accountInfo.getEmail());
        honorText.setText(accountInfo.getHonor());
        companyNameText.setText(accountInfo.getCompanyName());
        companyAddressText.setText(accountInfo.getCompanyAddress());
        // The job level code is turned into display text through the value of its
        // "agent_job_level" dictionary entry.
        String jobLevelPinyin = dataDictList.findData(accountInfo.getJobLevel(), "agent_job_level").getValue();
        jobLevelText.setText(jobLevelPinyin);
        agentNoText.setText(accountInfo.getQuafNo());
        jobNoText.setText(accountInfo.getStaffNo());
        String headerURL = accountInfo.getImgHeader();
        // An empty header URL falls back to a drawable looked up by the sex string; otherwise the
        // URL is loaded into the drawee view.
        if (TextUtils.isEmpty(headerURL)) {
            Drawable defaultHead = ResourceUtil.getDrawableByName(accountInfo.getSex());
            avatarImage.setImageDrawable(defaultHead);
        } else {
            avatarImage.setImageURI(headerURL);
        }
    }

    public void refresh() {
        // Example: after a pick that produced a bitmap, message 3 starts the upload; with none,
        // message 1 only redisplays the stored header.
        if (avatarBitmap != null) {
            handler.sendEmptyMessage(3);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    public void UpdateHeadImg() {
        showProgressDialog(true);
        // Passes the current header, which sendImg has just replaced with the uploaded id. The
        // progress dialog closes on any result, but only result 0 leads to message 1.
        dataControl.queryNote(accountInfo.getImgHeader(), new RequestCallback() {
            @Override
            public void onResult(int resultCode, String message, Object data, Object extraData) {
                showProgressDialog(false);
                if (resultCode == 0) {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public boolean isCancelled() {
                return isPageDestroyed();
            }
        });
    }

    public void sendImg() {
        showProgressDialog(true);
        // The upload call is made on a new thread, and UI work comes back through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> openIds = new ArrayList<String>();
                openIds.add(imagePath);
                HQAppManager.getAppMainDataControl().uploadImages(openIds, new RequestCallback() {
                    @Override
                    public void onResult(int resultCode, String message, Object data, Object extraData) {
                        // Dismissal is posted to the handler so it runs on the main thread,
                        // whichever thread delivers the result.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showProgressDialog(false);
                            }
                        });
                        if (resultCode == 0) {
                            List<String> ids = (List<String>) data;
                            List<byte[]> datas = (List<byte[]>) extraData;
                            // Both the id list and the byte-data list must be non-empty. The first
                            // id becomes the header (ids [a, b] sets a), and message 2 then starts
                            // the header update.
                            if ((ids != null) && (ids.size() > 0)
                                    && (datas != null) && (datas.size() > 0)) {
                                accountInfo.setImgHeader(ids.get(0));
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }

                    @Override
                    public boolean isCancelled() {
                        return isPageDestroyed();
                    }
                });
            }
        }).start();
    }

    /**
     * handle page event
     */
    @Override
    protected void onTaskPageEvent(String pageEvent, Bundle extras) {
        super.onTaskPageEvent(pageEvent, extras);
        // The seven listed events show the overlay with the given extras; any other event is
        // handled only by the base class.
        if (pageEvent.equals("PAGE_XINRENZHIYIN_4") || pageEvent.equals("PAGE_XINRENZHIYIN_5")
                || pageEvent.equals("PAGE_XINRENZHIYIN_6") || pageEvent.equals("PAGE_XINRENZHIYIN_7") || pageEvent.equals("PAGE_XINRENZHIYIN_8")
                || pageEvent.equals("PAGE_XINRENZHIYIN_10") || pageEvent.equals("PAGE_XINRENZHIYIN_11")) {
            showOverlay(extras);
        }
    }

    public class DetailMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 1 shows and saves the header, 2 runs UpdateHeadImg, 3 runs sendImg, 4 logs
            // out; any other code is ignored.
            switch (msg.what) {
                case 1:
                    avatarImage.setImageURI(accountInfo.getImgHeader());
                    // Saving after display persists the header id set by sendImg, so later loads
                    // of AccountInfo see it.
                    accountInfo.save();
                    break;
                case 2:
                    UpdateHeadImg();
                    break;
                case 3:
                    sendImg();
                    break;
                case 4:
                    loginout();
                    break;
                default:
            }
        }
    }
}
