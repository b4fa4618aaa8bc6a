/*
 * Runs the app under Robolectric against the API server from AppTest. One test checks that every
 * module id is registered and resolves to a module and its data control. The other sends a tapped
 * push notification through the push SDK's broadcast and checks that it is held until login, then
 * opens the web page it names, and that once logged in a push with another action starts its own
 * intent at once.
 */
package com.dallelix.insurance.appbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.cybelor.fosunhealth.R;
import com.dallelix.insurance.AppTest;
import com.dallelix.insurance.modules.appmain.activity.webview.WebViewActivity;
import com.dallelix.insurance.modules.usercenter.activity.LoginActivity;

import org.junit.Test;

import host.Host;

public class HQAppManagerTest extends AppTest {

	@Test
	public void theApplicationRegistersEveryModuleAndEachAnswers() {
		String[] ids = {HQAppManager.MODULE_ID_APPMAIN, HQAppManager.MODULE_ID_MYDATA, HQAppManager.MODULE_ID_CUSTOMERCENTER,
				HQAppManager.MODULE_ID_KAOQIN, HQAppManager.MODULE_ID_USERCENTER, HQAppManager.MODULE_ID_WORKLOG,
				HQAppManager.MODULE_ID_INCOME, HQAppManager.MODULE_ID_TASKCENTER, HQAppManager.MODULE_ID_STUDY,
				HQAppManager.MODULE_ID_FOLDER, HQAppManager.MODULE_ID_DICT, HQAppManager.MODULE_ID_PROPOSAL,
				HQAppManager.MODULE_ID_PRODUCT};
		// The count must match, so a module registered without being listed here fails the test.
		assertEquals(ids.length, HQAppManager.instance.getRegisterModules().length);
		for (String id : ids) {
			assertNotNull(id, HQAppManager.instance.getModuleByID(id));
			assertNotNull(id, HQAppManager.getModuleDataControl(id));
		}
	}

	/** Taps a push notification, as the push SDK tells the app. */
	private void tapNotification(String extraMap) {
		// The extras mimic what the push SDK puts on its notification-opened broadcast; extraMap
		// carries the JSON the app acts on.
		Host.app().sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED)
				.putExtra("title", "新消息").putExtra("summary", "点击查看").putExtra("extraMap", extraMap));
		host.run(200);
	}

	private Intent started(String action) {
		// Drains the started-activity queue, discarding intents with other actions; it returns
		// null when none match.
		for (Intent next; (next = shadowOf(Host.app()).getNextStartedActivity()) != null; ) {
			if (action.equals(next.getAction())) {
				return next;
			}
		}
		return null;
	}

	@Test
	public void aTappedPushWaitsForTheLoginThenOpensItsPageOrItsIntent() throws Exception {
		Activity login = start();
		assertTrue(login instanceof LoginActivity);
		String page = "http://www.portal.example/paper/1";
		tapNotification("{\"action\":\"com.dallelix.insurance.webview\",\"value\":\"" + page + "\"}");
		// While the login screen is showing, the tapped push starts nothing.
		assertNull(shadowOf(Host.app()).peekNextStartedActivity());

		type(login, R.id.etjobnumber, JOB_NO);
		type(login, R.id.etPassWord, PASSWORD);
		click(login, R.id.tv_login);
		assertTrue(host.awaitStart(10000));
		Intent web = started("com.dallelix.insurance.webview");
		assertNotNull(web);
		WebViewActivity opened = host.launch(WebViewActivity.class, web);
		// The page URL from the push's value must be what the web view loads.
		assertEquals(page, shadowOf((android.webkit.WebView) opened.findViewById(R.id.webview)).getLastLoadedUrl());

		// logged in, a push opens at once; an action other than the web page's starts its own intent
		tapNotification("{\"action\":\"com.cybelor.fosunhealth.HQWorkDiaryViewController\",\"scheme\":\"hq\",\"value\":\"worklog\"}");
		Intent other = started("com.cybelor.fosunhealth.HQWorkDiaryViewController");
		assertNotNull(other);
		assertEquals("hq://worklog", other.getDataString());
	}
}
