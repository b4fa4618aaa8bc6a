package com.dallelix.insurance.modules.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dallelix.insurance.AppTest;
import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.dallelix.insurance.modules.usercenter.activity.LoginActivity;
import com.dallelix.insurance.modules.usercenter.jsonbean.UserProfile;
import com.cybelor.fosunhealth.R;

import org.junit.Test;

public class LoginTest extends AppTest {

	@Test
	public void theAppStartsAtTheLoginScreen() throws Exception {
		assertTrue(start() instanceof LoginActivity);
	}

	@Test
	public void loginKeepsTheTokenAndOpensTheMainScreen() throws Exception {
		MainActivity main = startLoggedIn();
		assertNotNull(main);
		String token = UserProfile.get().getUserToken();
		assertNotNull(server.store.account(token));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() throws Exception {
		Activity login = start();
		type(login, R.id.etjobnumber, JOB_NO);
		type(login, R.id.etPassWord, "wrong");
		click(login, R.id.tv_login);
		assertNotNull(toast());
		assertEquals(null, host.follow());
	}
}
