/*
 * Posts to /user/logout with only the parameters the base task adds itself.
 */
package com.dallelix.insurance.modules.usercenter.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;

/**
 * 退出登录
 */
public class LogoutRequest extends BaseHttpTask {

    @Override
    protected String buildUrl(String domain) {
        return domain + "/user/logout";
    }
}
