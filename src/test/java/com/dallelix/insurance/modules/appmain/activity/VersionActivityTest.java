/*
 * Follows the mine tab's version item to the version screen, checks its title, the app name and
 * version 1.0.0, then taps the privacy policy and checks that it starts the web-screen action with
 * the policy URL.
 */
package com.dallelix.insurance.modules.appmain.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.dallelix.insurance.AppTest;
import com.dallelix.insurance.appbase.ServerUrls;
import com.cybelor.fosunhealth.R;

import org.junit.Test;

import java.util.List;

import host.Host;

public class VersionActivityTest extends AppTest {

	@Test
	public void theMineTabOpensTheVersionScreenWhichOpensThePrivacyPolicy() throws Exception {
		MainActivity main = startLoggedIn();
		assertTrue(host.await(() -> main.findViewById(R.id.tab_bottom_layout) != null, 20000));
		((ViewGroup) main.findViewById(R.id.tab_bottom_layout)).getChildAt(3).performClick();
		// Tab 3 is the mine tab, and its version item exists only once that tab's fragment is
		// shown.
		assertTrue(host.await(() -> main.findViewById(R.id.my_version) != null, 3000));
		while (shadowOf(Host.app()).getNextStartedActivity() != null) ;
		click(main, R.id.my_version);
		Activity version = host.follow();
		assertTrue(version instanceof VersionActivity);
		List<String> texts = Host.texts(version);
		assertTrue(texts.contains("版本信息"));
		assertTrue(texts.contains(version.getString(R.string.app_name)));
		assertTrue(texts.contains("1.0.0"));
		click(version, R.id.privacy_policy);
		// The policy page is started by an implicit action, so its intent is read from the app's
		// shadow instead of being followed.
		Intent policy = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals("com.dallelix.insurance.webview", policy.getAction());
		assertEquals(ServerUrls.getPolicyUrl(), policy.getStringExtra("url"));
	}
}
