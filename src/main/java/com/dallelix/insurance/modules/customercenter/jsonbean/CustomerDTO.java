/*
 * Plain data holder for one customer record, with public fields only and no behaviour; birthday
 * and certValidity are strings here, while CustomerInfo holds them as longs.
 */
package com.dallelix.insurance.modules.customercenter.jsonbean;

import java.util.Date;

public class CustomerDTO {

	/**
	 * Codes stored in custType, as the strings "0" to "3"; because custType is a String, a match
	 * is a string comparison, not a number check.
	 */
	public static final String CUSTOMER_TYPE_UNPOLICY_HOLDER = "0";
	public static final String CUSTOMER_TYPE_POLICY_HOLDER = "1";
	public static final String CUSTOMER_TYPE_INSURED = "2";
	public static final String CUSTOMER_TYPE_BENEFICIARY = "3";

	public String applyId;
	public String custId;
	public String name;
	public String pinyin;
	public String genderCode;
	public String custType;
	public String birthday;
	
	public String certType;
	public String certNo;
	public String certValidity;
	public String frontImgUrl;
	public String backImgUrl;
	
	public String citizenship;
	public AreaDTO addr;
	public String zipcode;

	public String telphone;
	public String mobile;
	public String email;

	public String companyName;
	public String occupation;
	public String degree;

	public String marrige;
	public String companZipCode;
	public String faimlyZipCode;

	public String isDeleted;
	public String creator;
	public String modifier;
	public Date gmtCreated;
	public Date gmtModified;

	public String businessPhone;

	public String occupationDesc;

	public String salary;
	public String socialInsurance;
	public String housingSituation;
	public String vehicle;
	public String hobbies;
}
