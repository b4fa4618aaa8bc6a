/*
 * Declares the user-center data operations: password and mobile login, password change, logout,
 * login state, the cached profile, SMS and lookup requests, account registration, and a channel
 * list for an account. Results arrive through ModuleDataControl.RequestCallback, except for
 * isLoggedIn and fetchProductInfo, which return directly, and fetchChannels, which returns an
 * RxJava Observable.
 */
package com.dallelix.insurance.modules.usercenter.data;

import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.modules.usercenter.jsonbean.ChannelInfo;
import com.dallelix.insurance.modules.usercenter.jsonbean.UserProfile;

import java.util.List;

import rx.Observable;

public interface UserDataControl extends ModuleDataControl {

    void loginByPassword(String loginName, String password, String captcha, ModuleDataControl.RequestCallback callback);
    void loginByMobile(String mobile, String verifyCode, String channel, ModuleDataControl.RequestCallback callback);
    void modifyPassword(String oldPwd, String newPwd, String token, ModuleDataControl.RequestCallback callback);
    boolean isLoggedIn();
    void logout(ModuleDataControl.RequestCallback callback);
    UserProfile fetchProductInfo();
    void changePassword(String workno, String mobile, ModuleDataControl.RequestCallback callback);
    void getUserInfo(String workno, final ModuleDataControl.RequestCallback callback);
    void sendVerifyCode(String workno, ModuleDataControl.RequestCallback callback);
    /**
     * In UserDataControlImpl the Observable emits one list and completes, or errors with the
     * server message.
     */
    Observable<List<ChannelInfo>> fetchChannels(String account);
    void registerAccount(String accountName, String mobile, String iDCard, String verifyCode, String newPwd, ModuleDataControl.RequestCallback callback);
}
