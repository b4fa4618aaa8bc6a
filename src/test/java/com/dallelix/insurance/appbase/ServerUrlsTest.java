/*
 * With the build type set to prd, checks that the API base, add-user, policy and task-center page
 * URLs each join the portal host and their path with exactly one slash.
 */
package com.dallelix.insurance.appbase;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ServerUrlsTest {

	@Test
	public void pageUrlsJoinTheBaseWithOneSlash() {
		ServerUrls.setBuildType("prd");
		assertEquals("http://www.portal.example/api", ServerUrls.getApiBaseUrl());
		assertEquals("http://www.portal.example/insure/adduser?custId=7", ServerUrls.getAddUserUrl("7"));
		assertEquals("http://www.portal.example/policy", ServerUrls.getPolicyUrl());
		assertEquals("http://www.portal.example/hqlife-webapp/hqlife-webapp.html?type=taskcenter",
				ServerUrls.getTaskCenterPageUrl());
	}
}
