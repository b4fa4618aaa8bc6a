/*
 * Maps a build type to a server base URL and builds page URLs by appending paths to it.
 * setBuildType must run first: baseUrl starts as an empty string, and getWebappUrl dereferences
 * buildType. An unknown type sets baseUrl to null, and string concatenation then renders it as
 * "null". getFallbackBuildType cycles through the non-production types to pick the next one.
 */
package com.dallelix.insurance.appbase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ServerUrls {
	/**
	 * Keys are the known build types, and "prd" is the production entry.
	 */
	static Map<String,String> urlsByBuildType = new HashMap<String, String>();
    static {
        urlsByBuildType.put("pre", "http://pre.portal.example/");
        urlsByBuildType.put("test", "http://test.portal.example/");
        urlsByBuildType.put("prd", "http://www.portal.example/");
        urlsByBuildType.put("uat", "http://uat.portal.example/");
    }
	static String baseUrl = "";
	public static String getApiBaseUrl(){
		return getBaseUrl() + "api";
	}
	public static String getBaseUrl() {
		return baseUrl;
	}
	public static String getBaseUrlText() {
		return "" + baseUrl;
	}
	public static String getWebappUrl() {
		// Only "prd", "uat" and "pre" derive the web app URL from the base URL. Any other type
		// gets a fixed web app address.
		if(buildType.equals("prd") || buildType.equals("uat") || buildType.equals("pre")){
			return getBaseUrl() + "hqlife-webapp";
		}else{
			return "https://uat.webapp.example/app/portal/web";
		}
	}
	static String buildType;
    public static void setBuildType(String buildType) {
    	ServerUrls.buildType = buildType;
        setBaseUrl(urlsByBuildType.get(buildType));
    }
    public static String getBuildType() {
    	return buildType;
    }
    /**
     * Returns a new copy, so removing "prd" leaves the static map unchanged and yields three
     * types.
     */
    public static Set<String> getBuildTypes() {
    	Set<String> types = new HashSet<String>(urlsByBuildType.keySet());
    	types.remove("prd");
    	return types;
    }
    public static String getFallbackBuildType(){
        return findBuildType(false);
    }
    /**
     * Returns the type that comes after the current one in the set's iteration order. If the
     * current type is last, the recursive call has useFallback already true and returns the first
     * element. Example: iterating [pre, test, uat], "test" gives "uat" and "uat" wraps to "pre".
     * "prd", or any type not in the set, gives null.
     */
    private static String findBuildType(boolean useFallback){
		String buildType = getBuildType();
		Set<String>buildTypes = getBuildTypes();
		if(buildTypes.contains(buildType)){
			Iterator<String> it = buildTypes.iterator();
			while(it.hasNext()){
				String s = it.next();
				if(useFallback){
					return s;
				}
				if(s.equals(buildType))
					useFallback = true;
			}
			//buildtype is the last one.
			if(useFallback)
				return findBuildType(useFallback);
			else
				return null;
		}else {
			return null;
		}
	}
    private static void setBaseUrl(String url) {
    	baseUrl = url;
    }
	/**
	 * Fixed at false here, so initAppConfigData always picks "prd".
	 */
	public static boolean isDebugBuild() {
		return false;
	}
	public static boolean isReleaseBuild() {
		return true;
	}

	public static String getInsureAddUserUrl() {
		return getBaseUrlText() + "insure/adduser";
	}

	public static String getUserUrl() {
		return getBaseUrlText() + "user";
	}

	public static String getProgressProcessUrl() {
		return getBaseUrlText() + "progressprocess";
	}

	public static String getOrderListUrl() {
		return getBaseUrlText() + "orderlist";
	}
	
	public static String getAddUserUrl(String custId){
		// custId is inserted as given, without URL encoding.
		return getBaseUrlText() + String.format("insure/adduser?custId=%1$s", custId);
	}

    public static String getProgressQueryUrl(String name, String genderCode, String startTime, String idnumber, String idcode) {
        return getBaseUrlText() + String.format("progressprocess?name=%1$s&genderCode=%2$s&startTime=%3$s&idnumber=%4$s&idcode=%5$s",
                encodeQueryValue(name), encodeQueryValue(genderCode), encodeQueryValue(startTime),
                encodeQueryValue(idnumber), encodeQueryValue(idcode));
    }

    /**
     * Null passes through, and String.format then writes it as "null". UTF-8 is always supported
     * by Java, so the catch only guards the checked exception.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getOrderQueryUrl(String name, String genderCode, String birthday, String idType, String idNo) {
        // Values are inserted as given, without encodeQueryValue.
        return getBaseUrlText() + String.format("orderlist?name=%1$s&genderCode=%2$s&birthday=%3$s&idType=%4$s&idNo=%5$s",
                name, genderCode, birthday, idType, idNo);
    }
	
	public static String getRecommendUrl(){
		return getBaseUrlText() + "recommend";
	}
	
	public static String getExtendToolsUrl(){
		return getBaseUrlText() + "extendBizTools/index";
	}
	
	public static String getReceiptsUrl(){
		return getBaseUrlText() + "receipts";
	}

	public static  String getGiftListUrl() {
		return getBaseUrlText() + "gift-insurance/gift-list";
	}

	public static String getAddUserPlanUrl(String planId, String step) {
		// Uses getBaseUrl, so on the same base it yields the same text as the getBaseUrlText-based
		// builders.
		return getBaseUrl() + String.format("adduser?planId=%1$s&step=%2$s", planId, step);
	}

	public static String getTaskCenterPageUrl() {
		// Both task-center and coin pages inherit getWebappUrl's choice between the base-derived
		// and fixed web app address.
		return getWebappUrl() + "/hqlife-webapp.html?type=taskcenter";
	}

	public static String getHqCoinDescUrl() {
		return getWebappUrl() + "/hqlife-single.html?type=hqcoin-desc";
	}

	public static String getExtendBizToolsUrl() {
		return getBaseUrlText() + "extendBizTools/index";
	}

	public static String getPosterUrl() {
		return getBaseUrlText() + "extendBizTools/poster";
	}

	public static String getInvitationUrl() {
		return getBaseUrlText() + "extendBizTools/invitation_activity_invitation";
	}

	public static String getManualAuditUrl() {
		return getBaseUrlText() + "manualaudit/list";
	}

	public static String getModulesIssueUrl() {
		return getBaseUrl() + "modules/issue";
	}

    public static String getPolicyUrl() {
        return getBaseUrlText() + "policy";
    }

}
