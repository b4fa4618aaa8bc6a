/*
 * Implements the user-center data operations on top of BaseService. Each call fills in one request
 * object and posts it, and results come back through handleResult. There, a successful login,
 * mobile login, password change or logout updates the cached UserProfile and saves it before the
 * base class handles the result. The profile is loaded in init, so the profile-touching methods
 * need init to have run first. fetchChannels wraps the account-check request in an Observable.
 */
package com.dallelix.insurance.modules.usercenter.data;

import android.content.Context;

import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modulebase.AppModule;
import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.dallelix.insurance.modulebase.BaseService;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.usercenter.jsonbean.ChannelInfo;
import com.dallelix.insurance.modules.usercenter.jsonbean.UserAccount;
import com.dallelix.insurance.modules.usercenter.jsonbean.UserProfile;
import com.dallelix.insurance.modules.usercenter.request.CheckAccountRequest;
import com.dallelix.insurance.modules.usercenter.request.GetCaptchaRequest;
import com.dallelix.insurance.modules.usercenter.request.LoginByMobileRequest;
import com.dallelix.insurance.modules.usercenter.request.LoginRequest;
import com.dallelix.insurance.modules.usercenter.request.LogoutRequest;
import com.dallelix.insurance.modules.usercenter.request.ModifyPasswordRequest;
import com.dallelix.insurance.modules.usercenter.request.RegisterRequest;
import com.dallelix.insurance.modules.usercenter.request.SendSmsRequest;
import com.dallelix.insurance.push.AliyunPushManager;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.utils.StringUtils;
import com.minofen.appbasemodule.utils.ZALog;

import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class UserDataControlImpl extends BaseService implements UserDataControl {

    /**
     * Loaded once in init and changed in place; save() is called after every change.
     */
    UserProfile userProfile;

    public UserDataControlImpl() {

    }

    @Override
    public void init(Context context, AppModule module) {
        super.init(context, module);
        userProfile = UserProfile.get();
    }

    @Override
    public UserProfile fetchProductInfo() {
        return userProfile;
    }

    @Override
    public void loginByPassword(String loginName, String password, String captcha, ModuleDataControl.RequestCallback callback) {
        // With an empty name or password nothing is posted and the callback is never called. The
        // account name is saved before the request, so it stays stored even if the login fails.
        if (!StringUtils.isEmpty(loginName) && !StringUtils.isEmpty(password)) {
            LoginRequest request = new LoginRequest();
            userProfile.setUserAccount(loginName);
            userProfile.save();
            request.loginName = loginName;
            request.password = password;
            request.captcha = captcha;
            post(request, callback);
        }
    }

    @Override
    public void loginByMobile(String mobile, String verifyCode, String channel, ModuleDataControl.RequestCallback callback) {
        // An empty mobile or verify code likewise posts nothing and never calls back.
        if (!StringUtils.isEmpty(mobile) && !StringUtils.isEmpty(verifyCode)) {
            LoginByMobileRequest request = new LoginByMobileRequest();
            request.mobile = mobile;
            request.verifyCode = verifyCode;
            request.channel = channel;
            post(request, callback);
        }
    }

    @Override
    public boolean isLoggedIn() {
        // Logged in means a profile exists and its token is non-empty; logout sets the token to
        // null, which makes this false.
        return userProfile != null && !StringUtils.isEmpty(userProfile.getUserToken());
    }

    @Override
    public void modifyPassword(String oldPwd, String newPwd, String token, ModuleDataControl.RequestCallback callback) {
        ModifyPasswordRequest request = new ModifyPasswordRequest();
        request.oldPassword = oldPwd;
        request.newPassword = newPwd;
        request.token = token;
        post(request, callback);
    }

    @Override
    public void logout(ModuleDataControl.RequestCallback callback) {
        post(new LogoutRequest(), callback);
    }

    @Override
    public void changePassword(String workno, String mobile, ModuleDataControl.RequestCallback callback) {
        // Posts a SendSmsRequest with the job number and mobile; FindPwdActivity uses it to send
        // the reset code.
        SendSmsRequest request = new SendSmsRequest();
        request.staffNo = workno;
        request.phoneNo = mobile;
        post(request, callback);
    }

    @Override
    public void getUserInfo(String workno, ModuleDataControl.RequestCallback callback) {
        // Puts the job number into the request's phoneNo field; sendVerifyCode builds the same
        // request.
        GetCaptchaRequest request = new GetCaptchaRequest();
        request.phoneNo = workno;
        post(request, callback);
    }

    @Override
    public void sendVerifyCode(String workno, ModuleDataControl.RequestCallback callback) {
        GetCaptchaRequest request = new GetCaptchaRequest();
        request.phoneNo = workno;
        post(request, callback);
    }

    public void checkAccount(String name, ModuleDataControl.RequestCallback callback){
        // Used by fetchChannels; not part of the UserDataControl interface.
        post(new CheckAccountRequest(name), callback);
    }

    @Override
    public Observable<List<ChannelInfo>> fetchChannels(final String account) {
        // Each subscription runs call(), which casts its argument to an Emitter and posts a fresh
        // account check. LATEST backpressure keeps only the newest undelivered list.
        return Observable.create(new Action1() {
            @Override
            public void call(Object o) {
                subscribe((Emitter<List<ChannelInfo>>) o);
            }

            public void subscribe(final Emitter<List<ChannelInfo>> emitter) {
                checkAccount(account, new ModuleDataControl.RequestCallback() {
                    @Override
                    public boolean isCancelled() {
                        // Reports not cancelled regardless of the subscriber's state.
                        return false;
                    }

                    @Override
                    public void onResult(int resultCode, String errorMessage, Object initiatorEntry, Object resultEntry) {
                        // Code 0 emits the initiator entry as the channel list and then completes;
                        // any other code becomes onError carrying the server message.
                        if (resultCode == 0) {
                            emitter.onNext((List<ChannelInfo>) initiatorEntry);
                            emitter.onCompleted();
                        } else {
                            emitter.onError(new Exception(errorMessage));
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.LATEST);
    }

    @Override
    public void registerAccount(String accountName, String mobile, String iDCard, String verifyCode, String newPwd, ModuleDataControl.RequestCallback callback) {
        RegisterRequest request = new RegisterRequest();
        request.staffNo = accountName;
        request.password = newPwd;
        request.mobile = mobile;
        request.verifyCode = verifyCode;
        // The ID-card number may be empty; FindPwdActivity passes an empty string.
        request.idCardNo = iDCard;
        post(request, callback);
    }

    @Override
    public void handleResult(long requestId, BaseHttpTask task, ApiResponse apiResponse, ModuleDataControl.RequestCallback callback) {
        ZALog.d("zahttp", "requestID" + task + " callback = " + callback);
        // Only these four request types change local state, and only when the response code is 0;
        // every other request goes straight to the base class.
        if (task instanceof LoginRequest) {
            if (apiResponse.getCode() == 0) {
                UserAccount ua = (UserAccount) apiResponse.getData();
                // A password login stores the account, password and token from the response data,
                // then sets the app login flag to true.
                userProfile.setUserAccount(ua.getAccount());
                userProfile.setUserPassword(ua.getPassword());
                userProfile.setUserToken(ua.getToken());
                userProfile.save();
                HQAppManager.setLoginFlag(true);
            }
        } else if (task instanceof ModifyPasswordRequest) {
            if (apiResponse.getCode() == 0) {
                // A successful password change sets the profile's first-login value to true.
                userProfile.setFirstLogin(true);
                userProfile.save();
            }
        } else if (task instanceof LogoutRequest) {
            if (apiResponse.getCode() == 0) {
                // Logout clears the token (null) and the password (empty), sets the login flag to
                // false and unbinds push.
                userProfile.setUserToken(null);
                userProfile.setUserPassword("");
                userProfile.save();
                HQAppManager.setLoginFlag(false);
                AliyunPushManager.unBind();
            }
        } else if (task instanceof LoginByMobileRequest) {
            if (apiResponse.getCode() == 0) {
                UserAccount ua = (UserAccount) apiResponse.getData();
                // A mobile login stores the account, mobile and token, but no password.
                userProfile.setUserAccount(ua.getAccount());
                userProfile.setMobile(ua.getMobile());
                userProfile.setUserToken(ua.getToken());
                userProfile.save();
                HQAppManager.setLoginFlag(true);
            }
        }
        // Called after the profile updates, so the base class's handling of the callback follows
        // them.
        super.handleResult(requestId, task, apiResponse, callback);
    }
}
