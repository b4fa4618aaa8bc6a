package com.dallelix.insurance.modules.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.dallelix.insurance.AppTest;
import com.dallelix.insurance.appbase.SecureCache;
import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.dallelix.insurance.modules.usercenter.activity.LoginActivity;
import com.dallelix.insurance.modules.usercenter.jsonbean.UserProfile;
import com.cybelor.fosunhealth.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

public class LoginTest extends AppTest {

	@Test
	public void theAppStartsAtTheLoginScreen() throws Exception {
		assertTrue(start() instanceof LoginActivity);
	}

	@Test
	public void loginChecksItsFieldsKeepsTheTokenAndASecondStartSkipsTheForm() throws Exception {
		Activity login = start();
		View button = login.findViewById(R.id.tv_login);
		assertFalse(button.isEnabled());
		type(login, R.id.etjobnumber, JOB_NO);
		assertFalse(button.isEnabled());
		type(login, R.id.etPassWord, "  ");
		assertTrue(button.isEnabled());
		click(login, R.id.tv_login);
		assertEquals("密码不能为空", toast());
		type(login, R.id.etjobnumber, " ");
		type(login, R.id.etPassWord, PASSWORD);
		click(login, R.id.tv_login);
		assertEquals("工号不能为空", toast());
		type(login, R.id.etjobnumber, JOB_NO);
		click(login, R.id.tv_login);
		assertTrue(host.awaitStart(5000));
		assertTrue(host.follow() instanceof MainActivity);
		String token = UserProfile.get().getUserToken();
		assertNotNull(server.store.account(token));
		UserProfile kept = SecureCache.instance.getCache("", UserProfile.class.getName());
		assertEquals(token, kept.getUserToken());

		// A second start finds the token and stays on the main screen.
		host.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		assertFalse(host.awaitStart(3000));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() throws Exception {
		Activity login = start();
		type(login, R.id.etjobnumber, JOB_NO);
		type(login, R.id.etPassWord, "wrong");
		assertEquals("工号或密码错误", reply(login, R.id.tv_login));
		assertNull(host.follow());
		assertNull(UserProfile.get().getUserToken());
	}

	@Test
	public void repeatedFailuresAskForTheImageCode() throws Exception {
		Activity login = start();
		type(login, R.id.etjobnumber, JOB_NO);
		type(login, R.id.etPassWord, "wrong");
		View codeInput = login.findViewById(R.id.et_imgCodevalue);
		ImageView codeImage = login.findViewById(R.id.sdv_imgCode);
		for (int i = 0; i < 3; i++) {
			assertEquals(View.GONE, codeInput.getVisibility());
			reply(login, R.id.tv_login);
		}
		assertEquals(View.VISIBLE, codeInput.getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.iv_ver).getVisibility());
		assertEquals(View.VISIBLE, codeImage.getVisibility());
		assertTrue(host.await(() -> codeImage.getDrawable() instanceof BitmapDrawable, 5000));

		type(login, R.id.etPassWord, PASSWORD);
		click(login, R.id.tv_login);
		assertEquals("图形验证码不能为空", toast());
		type(login, R.id.et_imgCodevalue, "abcd");
		assertEquals("请输入正确的图形验证码", reply(login, R.id.tv_login));
		assertNull(host.follow());

		// The wrong try used the code up; the screen fetched a new one.
		assertTrue(host.await(() -> !server.store.table("captchas").isEmpty(), 5000));
		JsonObject captcha = server.store.table("captchas").get(0);
		type(login, R.id.et_imgCodevalue, Store.text(captcha, "code"));
		click(login, R.id.tv_login);
		assertTrue(host.awaitStart(5000));
		assertTrue(host.follow() instanceof MainActivity);
	}

	/** Taps a view and returns the toast the server's reply brings. */
	private String reply(Activity activity, int id) {
		ShadowToast.reset();
		click(activity, id);
		return toast();
	}
}
