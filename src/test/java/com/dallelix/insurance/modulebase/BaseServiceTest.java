package com.dallelix.insurance.modulebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dallelix.insurance.AppTest;
import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.dallelix.insurance.modules.usercenter.activity.LoginActivity;
import com.dallelix.insurance.modules.usercenter.jsonbean.UserProfile;
import com.cybelor.fosunhealth.R;

import org.junit.Test;

import host.Host;

public class BaseServiceTest extends AppTest {

	@Test
	public void aSavedTokenTheServerNoLongerTakesLeadsBackToTheLoginScreen() throws Exception {
		// a login kept from an earlier run, unknown to the server by now
		UserProfile.get().setUserToken("expired-token");
		MainActivity main = host.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		assertTrue(host.await(() -> main.findViewById(R.id.tab_bottom_layout) != null, 20000));
		// the home tab asks for its content; each refusal (code 1) clears the login and opens the login screen
		assertTrue(host.awaitStart(10000));
		host.run(1000);
		assertNull(UserProfile.get().getUserToken());
		Intent login = shadowOf(Host.app()).peekNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		Activity screen = host.follow();
		assertTrue(screen instanceof LoginActivity);
		// logging in again works from there
		type(screen, R.id.etjobnumber, JOB_NO);
		type(screen, R.id.etPassWord, PASSWORD);
		click(screen, R.id.tv_login);
		assertTrue(host.awaitStart(10000));
		assertTrue(host.follow() instanceof MainActivity);
		assertTrue(server.store.account(UserProfile.get().getUserToken()) != null);
	}
}
