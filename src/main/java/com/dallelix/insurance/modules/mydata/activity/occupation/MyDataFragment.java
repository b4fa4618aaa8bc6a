/*
 * Shows the signed-in user's account summary on the main screen's "mine" page and sends taps to
 * the detail, password, version and wallet screens or to a web page. Reloads come from
 * refreshData, onResume and login events on the RxBus, and each one posts message 0 to
 * MyDataHandler, which calls loadAccountInfo only while the fragment is visible. The account query
 * stores the result, copies its mobile number into the user profile and posts message 1, and the
 * handler then fills the views in showAccountInfo. onViewCreated must set up the handler,
 * controls, views and profile before onActivityCreated triggers the first refresh.
 */
package com.dallelix.insurance.modules.mydata.activity.occupation;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.appbase.ServerUrls;
import com.dallelix.insurance.modulebase.RequestCallback;
import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.dallelix.insurance.modules.appmain.activity.VersionActivity;
import com.dallelix.insurance.modules.mydata.activity.MyDetailActivity;
import com.dallelix.insurance.modules.mydata.activity.WalletActivity;
import com.dallelix.insurance.modules.mydata.control.MyDataControl;
import com.dallelix.insurance.modules.mydata.jsonbean.AccountInfo;
import com.dallelix.insurance.modules.usercenter.data.UserDataControl;
import com.dallelix.insurance.modules.usercenter.activity.LoginActivity;
import com.dallelix.insurance.modules.usercenter.activity.RevisePwdActivity;
import com.dallelix.insurance.modules.usercenter.jsonbean.UserProfile;
import com.dallelix.insurance.util.ActivityNavigator;
import com.dallelix.insurance.util.ResourceUtil;
import com.dallelix.insurance.util.RxBus;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.storage.prefs.PrefsUtils;
import com.minofen.appbasemodule.datadictionary.HQDataDictList;
import com.minofen.appbasemodule.ui.OnResultListener;
import com.minofen.appbasemodule.utils.ZALog;

import java.lang.ref.WeakReference;

import kotlin.Pair;

import rx.Subscription;
import rx.functions.Action1;

public class MyDataFragment extends OnResultListener implements View.OnClickListener{

  private Handler handler;
  private View rootView;
  private MainActivity mainActivity;
  private TextView detailText;
  private View aboutView, passwordView, versionView;
  private ImageView passwordIcon, versionIcon;
  private TextView passwordTitle, versionTitle;
  private SimpleDraweeView userImage;
  private TextView nameText;
  private TextView jobIdText, jobLevelText;
  /**
   * Defaults to true when nothing is stored under "eye"; each tap on the eye view flips it and
   * writes it back through saveEyeState.
   */
  private boolean eyeOn = false;
  private Context appContext;
  private PrefsUtils preferences;
  private Subscription loginSubscription;

  MyDataControl mydataControl;
  UserDataControl userCenterControl;
  HQDataDictList dataDict;
  UserProfile userProfile;
  AccountInfo accountInfo;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentLayout(R.layout.fragmentmydata);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    rootView = view;
    mainActivity = (MainActivity) getActivity();
    // Created before refreshData can run from onActivityCreated, onResume or a login event, since
    // all of these post to it; it holds the fragment only through a weak reference.
    handler = new MyDataHandler(this);
    mydataControl = (MyDataControl) HQAppManager.getModuleDataControl("mydata");
    userCenterControl =(UserDataControl) HQAppManager.getModuleDataControl("usercenter");

    dataDict = HQDataDictList.instance;
    // Loads the data dictionary that showAccountInfo later reads the job level label from.
    dataDict.initData();

    preferences = PrefsUtils.instance;
    initViews();
    initState();
    // Subscribed last, because a login event posts to the handler created above.
    subscribeLoginEvent();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setTitle(R.string.mine);
    refreshData();
  }

  @Override
  public void refreshData() {
    super.refreshData();
    ZALog.d("devlog","my data = " + visibleToUser);
    // Hidden pages skip the reload; the handler checks visibleToUser again because visibility can
    // change between posting and handling.
    if(!visibleToUser)return;
    handler.sendEmptyMessage(0);
    setTitle(R.string.mine);
  }

  public void initViews() {
    appContext = rootView.getContext();
    passwordView = rootView.findViewById(R.id.my_password);
    versionView = rootView.findViewById(R.id.my_version);
    aboutView = rootView.findViewById(R.id.about);
    userImage = (SimpleDraweeView) aboutView.findViewById(R.id.user_image);
    nameText = (TextView) aboutView.findViewById(R.id.my_name);
    jobIdText = (TextView) aboutView.findViewById(R.id.job_id);
    jobLevelText = (TextView) aboutView.findViewById(R.id.job_level);
    passwordIcon = (ImageView) passwordView.findViewById(R.id.my_img);
    versionIcon = (ImageView) versionView.findViewById(R.id.my_img);
    passwordTitle = (TextView) passwordView.findViewById(R.id.my_title);
    versionTitle = (TextView) versionView.findViewById(R.id.my_title);
    detailText = (TextView) aboutView.findViewById(R.id.my_detail);
    detailText.setOnClickListener(this);
    versionView.setOnClickListener(this);
    passwordView.setOnClickListener(this);
    nameText.setOnClickListener(this);
    rootView.findViewById(R.id.my_wallet).setOnClickListener(this);
    rootView.findViewById(R.id.eye).setOnClickListener(this);

  }

  /**
   * With no stored "eye" value the flag starts true; a stored false from an earlier toggle is
   * restored as false.
   */
  public void initState() {
    if (preferences.get("eye") == null) {
      eyeOn = true;
    } else {
      eyeOn = preferences.get("eye");
    }
    passwordIcon.setBackgroundResource(R.mipmap.icon_my_passport);
    versionIcon.setBackgroundResource(R.mipmap.icon_me_version);
    passwordTitle.setText("密码设置");
    versionTitle.setText("版本信息");

    // loadAccountInfo writes the mobile number into the profile fetched here, so this must run
    // before any account result can arrive.
    userProfile = HQAppManager.getUserCenterDataControl().fetchProductInfo();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {

      case R.id.eye:
        eyeOn = !eyeOn;
        saveEyeState();
        break;

      case R.id.my_detail:
        startActivity(new Intent(mainActivity,MyDetailActivity.class));
        break;


      case R.id.my_name:
        // Opens the user URL in a web page, passing the "webtype" value as an extra pair.
        ActivityNavigator.INSTANCE.openWebPage(getContext(), ServerUrls.getUserUrl()
            ,new Pair<>("webtype", "分享名片"));
        break;


      case R.id.my_password:
        startActivity(new Intent(mainActivity,RevisePwdActivity.class));
        break;
      case R.id.my_version:
        startActivity(new Intent(mainActivity, VersionActivity.class));
        break;
      case R.id.my_wallet:
        startActivity(new Intent(mainActivity, WalletActivity.class));
        break;
    }
  }

  public void saveEyeState() {
    preferences.put("eye", Boolean.valueOf(eyeOn));
  }

  public void loadAccountInfo() {
    mydataControl.queryAccount(new RequestCallback() {
      @Override
      public void onResult(int errCode, String errMsg, Object result, Object cbParam) {
        // Only a null result stops processing; errCode and errMsg are not checked.
        if (result == null)
          return;
        MyDataFragment.this.accountInfo = AccountInfo.get();
        accountInfo = (AccountInfo) result;
        // The fetched account replaces the field and is persisted with save before the profile is
        // updated.
        accountInfo.save();

        userProfile.setMobile(accountInfo.getMobile());
        // Views are filled through message 1 rather than directly, so the handler's visibility and
        // liveness checks also apply to the display step.
        handler.sendEmptyMessage(1);
      }

      @Override
      public boolean isCancelled() {
        // Tells the request whether the page is already destroyed.
        return isPageDestroyed();
      }
    });
  }

  /**
   * Reached only from message 1, which is posted after accountInfo is assigned, so accountInfo is
   * non-null here.
   */
  public void showAccountInfo() {
    nameText.setText(accountInfo.getUserName());
    String jobId = getResources().getString(R.string.job_id);
    String jobLevel = appContext.getResources().getString(R.string.job_level);

    //LOCAL Job Categories ..................................
    String jobLevelLocal = dataDict.findData(accountInfo.getJobLevel(), "agent_job_level").getValue();
    //LOCAL Job Categories ...................................

    jobIdText.setText(accountInfo.getStaffNo());
    // Shows the dictionary value found for the account's job level code under "agent_job_level",
    // not the raw code.
    jobLevelText.setText(jobLevelLocal);
    String headerImgURL = accountInfo.getImgHeader();
    // An empty or null header URL falls back to a drawable chosen from the account's sex value;
    // otherwise the view loads the image from the URL.
    if (TextUtils.isEmpty(headerImgURL)) {
      Drawable drawable = ResourceUtil.getDrawableByName(accountInfo.getSex());
      userImage.setImageDrawable(drawable);
    } else {
      userImage.setImageURI(headerImgURL);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloads on every resume while the user is logged in; a missing usercenter control or a
    // logged-out user leaves the current views unchanged.
    if (userCenterControl != null && userCenterControl.isLoggedIn()) {
      handler.sendEmptyMessage(0);
    }

  }

  /**
   * Static, with a weak reference, so queued messages do not keep a destroyed fragment in memory.
   */
  public static class MyDataHandler extends Handler {
    private WeakReference<MyDataFragment> fragmentRef;

    public MyDataHandler(MyDataFragment fragment) {
      fragmentRef = new WeakReference<>(fragment);
    }

    // 0 loads the account info, 1 shows the loaded account info
    @Override
    public void handleMessage(Message msg) {
      MyDataFragment fragment = fragmentRef.get();
      // Drops the message when the fragment has been collected or is not visible.
      if(fragment == null || !fragment.visibleToUser)return;
      switch (msg.what) {
        case 0:
          fragment.loadAccountInfo();
          break;
        case 1:
          fragment.showAccountInfo();
          break;
      }
    }
  }

  private void subscribeLoginEvent() {
    // Ends any earlier subscription, so a repeated onViewCreated does not leave two subscriptions
    // posting reloads.
    unsubscribeLoginEvent();
    loginSubscription = RxBus.getInstance().toObservable().subscribe(new Action1<Object>() {
      @Override
      public void call(Object busEvent) {
        // Each object on the bus is cast to RxBus.BusEvent, so for this subscriber the bus must
        // carry only BusEvent instances.
        onEvent((RxBus.BusEvent) busEvent);
      }

      public void onEvent(RxBus.BusEvent busEvent) {
        // Only login events trigger a reload; every other bus event is ignored.
        if (busEvent instanceof LoginActivity.LoginPushListener) {
          handler.sendEmptyMessage(0);
        }
      }
    });
  }

  private void  unsubscribeLoginEvent() {
    // Skips a subscription that was never made or has already ended.
    if (loginSubscription != null && !loginSubscription.isUnsubscribed()) {
      loginSubscription.unsubscribe();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The subscription ends in onDestroy. Events arriving before then still post, and the
    // handler's visibleToUser check filters them.
    unsubscribeLoginEvent();
  }
}
