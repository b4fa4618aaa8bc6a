/*
 * Keeps one process-wide copy of a user's mobile number, account, password, token and first-login
 * flag. get() loads it lazily from SecureCache under the class name and save() writes it back.
 * Setters change only the in-memory copy, so changes are lost unless save() is called afterwards.
 */
package com.dallelix.insurance.modules.usercenter.jsonbean;

import com.dallelix.insurance.appbase.SecureCache;
import com.dallelix.insurance.modulebase.DataBaseItem;

public class UserProfile extends DataBaseItem {
    /**
     * The fully qualified class name is the cache key, so get() and save() always read and write
     * the same entry.
     */
    private static final String CACHE_KEY = UserProfile.class.getName();
    /**
     * The shared instance stays null until the first get(), then every caller receives this same
     * object.
     */
    private static UserProfile profile;

    private String mobile;
    private String userAccount;
    private String userPassword;
    private String userToken;
    /**
     * This is a primitive, so a profile with no cached copy starts as false.
     */
    private boolean isFirstLogin = false;

    private UserProfile() {
    }

    public Boolean getFirstLogin() {
        return isFirstLogin;
    }

    /**
     * A null argument throws NullPointerException when it is unboxed into the primitive field.
     */
    public void setFirstLogin(Boolean firstLogin) {
        isFirstLogin = firstLogin;
    }

    /**
     * Only the first call reads the cache; if nothing is cached it creates an empty profile. Later
     * calls return the held object without reading SecureCache again, so entries written there by
     * other code afterwards are not seen.
     */
    public static UserProfile get() {
        if (profile == null) {
            profile = (UserProfile) SecureCache.instance.getCache("", CACHE_KEY);
        }
        if (profile == null) {
            profile = new UserProfile();
        }
        return profile;
    }

    public String getUserAccount() {
        // A null value is replaced by "" and kept, so this getter never returns null.
        if (userAccount == null) {
            userAccount = "";
        }
        return userAccount;
    }

    public String getUserPassword() {
        if (userPassword == null) {
            userPassword = "";
        }
        return userPassword;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getMobile() {
        // Unlike getUserAccount, this returns "" for null without storing it in the field.
        return mobile == null ? "" : mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void save() {
        // Stores this object under CACHE_KEY and replaces any earlier entry.
        SecureCache.instance.putCache("", CACHE_KEY, this);
    }
}
