/*
 * Holds personal account data and keeps one copy of it in SecureCache under a single key, so
 * screens read it with get() and persist edits with save(). get() reloads the cached object on
 * every call and falls back to a fresh empty instance, so setters change only that instance until
 * save() writes it back. Most string setters turn null into an empty string and most string
 * getters return an empty string for null, so callers can display values without null checks. The
 * two image getters instead pass their stored path through UrlResolver, and sex is mapped to a
 * display label.
 */
package com.dallelix.insurance.modules.mydata.jsonbean;

import android.graphics.Bitmap;

import com.dallelix.insurance.appbase.SecureCache;
import com.dallelix.insurance.appbase.UrlResolver;
import com.dallelix.insurance.modulebase.DataBaseItem;

/**
 * 个人账戶信息
 */
public class AccountInfo extends DataBaseItem {
    /**
     * Reassigned by every get() and not read anywhere else in this class, so it does not hold the
     * object between calls.
     */
    private static AccountInfo self;

    private String userName;
    /**
     * 性别
     */
    private String sex;
    private String mobile;
    private String email;
    private String imgHeader;
    private String honor;
    private String staffNo;
    private String jobLevel;
    private String companyName;
    private String companyAddress;
    private String nameCard;
    private String quafNo;

    private Bitmap img;
    private String right;

    /**
     * The fully qualified class name, so get() and save() always address the same cache entry.
     */
    private static final String CACHE_KEY = AccountInfo.class.getName();

    /**
     * Returns the cached instance when one exists; on a miss the new blank object is not written
     * to the cache until save() is called on it.
     */
    public static AccountInfo get() {
        self = (AccountInfo) SecureCache.instance.getCache("", CACHE_KEY);
        if (self == null) {
            self = new AccountInfo();
        }
        return self;
    }

    /**
     * @return 头像url
     */
    public String getImgHeader() {
        // The stored path goes through UrlResolver.resolveUrl rather than the null-to-empty rule
        // the plain text getters use.
        return UrlResolver.resolveUrl(imgHeader);
    }

    public void setImgHeader(String imgHeader) {
        this.imgHeader = imgHeader == null ? "" : imgHeader;
    }

    public String getUserName() {
        return userName == null ? "" : userName;
    }

    public void setUserName(String userName) {
        this.userName = userName == null ? "" : userName;
    }

    /**
     * Maps null to "", "M" or "男" to "男", and every other value to "女"; for example "F" and "女"
     * both give "女".
     */
    public String getSex() {
        // the setter already stores the display value, raw data holds "M"/"F"
        return sex == null ? "" : sex.equals("M") || sex.equals("男") ? "男" : "女";
    }

    /**
     * Only "M" and "F" change the field; null or any other value, such as "男", leaves the previous
     * value in place.
     */
    public void setSex(String sex) {
        if (sex != null) {
            if (sex.equals("M")) {
                this.sex = "男";
            } else if (sex.equals("F")) {
                this.sex = "女";
            }
        }
    }

    /**
     * @return 名片url
     */
    public String getNameCard() {
        return UrlResolver.resolveUrl(nameCard);
    }

    public void setNameCard(String nameCard) {
        this.nameCard = nameCard == null ? "" : nameCard;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public void setEmail(String email) {
        this.email = email == null ? "" : email;
    }

    public String getHonor() {
        return honor == null ? "" : honor;
    }

    public void setHonor(String honor) {
        this.honor = honor == null ? "" : honor;
    }

    public String getCompanyName() {
        return companyName == null ? "" : companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName == null ? "" : companyName;
    }

    public String getCompanyAddress() {
        return companyAddress == null ? "" : companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress == null ? "" : companyAddress;
    }

    public void setJobLevel(String jobLevel) {
        this.jobLevel = jobLevel == null ? "" : jobLevel;
    }

    public String getJobLevel() {
        return jobLevel == null ? "" : jobLevel;
    }

    public String getMobile() {
        return mobile == null ? "" : mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile == null ? "" : mobile;
    }

    public String getQuafNo() {
        return quafNo == null ? "" : quafNo;
    }

    public String getStaffNo() {
        return staffNo == null ? "" : staffNo;
    }

    public void setStaffNo(String staffNo) {
        this.staffNo = staffNo == null ? "" : staffNo;
    }

    public Bitmap getImg() {
        return img;
    }

    public void setImg(Bitmap img) {
        this.img = img;
    }

    public String getRight() {
        return right == null ? "" : right;
    }

    /**
     * Stores this object under the same key that get() reads, so a later get() returns these
     * values.
     */
    public void save() {
        SecureCache.instance.putCache("", CACHE_KEY, this);
    }
}
