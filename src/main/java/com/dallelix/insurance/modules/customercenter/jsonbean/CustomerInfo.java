/*
 * Customer model used by the customer-center lists and pickers, read mostly through null-tolerant
 * getters. Most string getters replace a null field with "" in place on first read, so later
 * direct field reads also see the empty string. genderCode, salary, the three list fields and the
 * numeric fields are returned as stored and can be null or zero. getSortKey reduces pinyin to one
 * A–Z bucket or "#".
 */
package com.dallelix.insurance.modules.customercenter.jsonbean;

import android.text.TextUtils;

import com.dallelix.insurance.appbase.UrlResolver;
import com.dallelix.insurance.modulebase.DataBaseItem;
import com.minofen.appbasemodule.utils.DateUtils2;
import com.minofen.appbasemodule.utils.StringUtils;

import java.util.List;

public class CustomerInfo extends DataBaseItem {

	public static int NEW_CUSTOMER = 0;
	public static int OLD_CUSOTMER = 1;
	public static int TO_COVER_THE_CUSTOMER = 2;

	public String id;
	public String name;
	public String headerImg;

	public String pinyin;
	public long birthday;
	public String genderCode;
	public String mobile;
	public String email;

	public String certType;
	public String certNo;
	public long certValidity;
	public String frontImgUrl;
	public String backImgUrl;

	public String citizenship;
	public AreaInfo addr;
	public String zipcode;

	public String telphone;
	public String businessPhone;

	public String companyName;
	public String occupation;
	public String salary;

	public String marrige;
	public String degree;
	public String customerSource;

	public List<String> housingSituation;
	public List<String> vehicle;
	public List<String> hobbies;

	public String remark;

	public int status;

	public String creator;
	public String gmtCreated;
	public String modifier;
	public String isDeleted;
	public String gmtModifed;

	public String getId() {
		if(id == null) {
			id = "";
		}
		return id;
	}

	public String getName() {
		if(name == null) {
			name = "";
		}
		return name;
	}

	/**
	 * Returns "" for a null or empty path instead of resolving it; otherwise the stored value goes
	 * through UrlResolver and the field itself is left unchanged.
	 */
	public String getHeaderImg() {
		if(TextUtils.isEmpty(headerImg)) {
		    return "";
        }
        return UrlResolver.resolveUrl(headerImg);
	}

	public void setHeaderImg(String headerImg) {
		this.headerImg = headerImg;
	}

	/**
	 * Unlike the other getters, a null pinyin defaults to "A", which puts such a customer in the A
	 * bucket of getSortKey.
	 */
	public String getPinyin() {
		if(pinyin == null) {
			pinyin = "A";
		}
		return pinyin;
	}

	public long getBirthday() {
		return birthday;
	}

	public String getGenderCode() {
		return genderCode;
	}

	public String getCertType() {
		if(certType == null) {
			certType = "";
		}
		return certType;
	}

	/**
	 * The null default is stored, but upper-casing applies only to the returned value: a field
	 * holding "ab12x" keeps that text and "AB12X" is returned.
	 */
	public String getCertNo() {
		if(certNo == null) {
			certNo = "";
		}
		return certNo.toUpperCase();
	}

	public long getCertValidity() {
		return certValidity;
	}

	public String getCitizenship() {
		if(citizenship == null) {
			citizenship = "";
		}
		return citizenship;
	}

	/**
	 * Creates and keeps an empty AreaInfo when none is set, so callers can read address parts
	 * without a null check.
	 */
	public AreaInfo getAddr() {
		if(addr == null) {
			addr = new AreaInfo();
		}
		return addr;
	}

	public String getZipcode() {
		if(zipcode == null) {
			zipcode = "";
		}
		return zipcode;
	}

	public String getMobile() {
		if(mobile == null) {
			mobile = "";
		}
		return mobile;
	}

	public String getTelphone() {
		if(telphone == null) {
			telphone = "";
		}
		return telphone;
	}

	public String getBusinessPhone() {
		if(businessPhone == null) {
			businessPhone = "";
		}
		return businessPhone;
	}

	public String getEmail() {
		if(email == null) {
			email = "";
		}
		return email;
	}

	public String getCompanyName() {
		if(companyName == null) {
			companyName = "";
		}
		return companyName;
	}

	public String getOccupation() {
		if(occupation == null) {
			occupation = "";
		}
		return occupation;
	}

	public String getSalary() {
		return salary;
	}

	public String getMarrige() {
		if(marrige == null) {
			marrige = "";
		}
		return marrige;
	}

	public String getDegree() {
		if(degree == null) {
			degree = "";
		}
		return degree;
	}

	public String getCustomerSource() {
		if(customerSource == null) {
			customerSource = "";
		}
		return customerSource;
	}

	public List<String> getHousingSituation() {
		return housingSituation;
	}

	public List<String> getVehicle() {
		return vehicle;
	}

	public List<String> getHobbies() {
		return hobbies;
	}

	public int getStatus() {
		return status;
	}

	public String getCreator() {
		if(creator == null) {
			creator = "";
		}
		return creator;
	}

	/**
	 * gmtCreated is held as text and parsed again on every call through DateUtils2.parseTime.
	 */
	public long getGmtCreated() {
		return DateUtils2.parseTime(gmtCreated);
	}

	/**
	 * Upper-cases the first character: "zhang" gives "Z", while "1abc" or "李" give "#" because
	 * only A to Z match. The caller must pass a non-empty string, since substring(0,1) throws on
	 * "".
	 */
	private String getSortKey(String pinyin) {
		String s = pinyin.substring(0,1).toUpperCase();
		if(s.matches("[A-Z]")) {
			return s;
		} else {
			return "#";
		}
	}

	/**
	 * A null or empty pinyin is overwritten with "A" and "A" is returned, matching the getPinyin
	 * default; otherwise the bucket comes from the first character.
	 */
	public String getSortKey() {
		if(StringUtils.isEmpty(pinyin)) {
			pinyin = "A";
			return pinyin;
		} else {
			return getSortKey(pinyin);
		}
	}
}
