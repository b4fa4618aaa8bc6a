/*
 * Drives the login screen under Robolectric against the in-process API server, covering field
 * checks, token storage, the image code after failed tries, an ended session and logout. Each test
 * starts the app with start() or startLoggedIn() and acts on views with type and click. It then
 * waits for the next screen with host.awaitStart, takes it with host.follow, and checks the toast
 * text, visible views and rows in server.store. Toasts are read through ShadowToast, so reply
 * clears it before each tap and the message it returns belongs to that tap.
 */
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
		// The button stays disabled until both fields hold text. A password of two spaces already
		// enables it, so blank input is only caught at tap time, by the toast checked next.
		assertFalse(button.isEnabled());
		type(login, R.id.etjobnumber, JOB_NO);
		assertFalse(button.isEnabled());
		type(login, R.id.etPassWord, "  ");
		assertTrue(button.isEnabled());
		click(login, R.id.tv_login);
		assertEquals("密码不能为空", toast());
		// A job number of one space with a real password is refused, so that check also treats
		// whitespace as empty.
		type(login, R.id.etjobnumber, " ");
		type(login, R.id.etPassWord, PASSWORD);
		click(login, R.id.tv_login);
		assertEquals("工号不能为空", toast());
		type(login, R.id.etjobnumber, JOB_NO);
		click(login, R.id.tv_login);
		// awaitStart waits up to 10 s for a new screen to be started, and follow hands that screen
		// back.
		assertTrue(host.awaitStart(10000));
		assertTrue(host.follow() instanceof MainActivity);
		String token = UserProfile.get().getUserToken();
		// The token now held in UserProfile must match an account row in the server's store.
		assertNotNull(server.store.account(token));
		// The profile is also kept in SecureCache under the profile class name, with the same
		// token as the live profile.
		UserProfile kept = SecureCache.instance.getCache("", UserProfile.class.getName());
		assertEquals(token, kept.getUserToken());

		// A second start finds the token and stays on the main screen.
		shown(host.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
		// follow returns null here, meaning the second launch started no other screen and never
		// went back to login.
		assertNull(host.follow());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() throws Exception {
		Activity login = start();
		type(login, R.id.etjobnumber, JOB_NO);
		type(login, R.id.etPassWord, "wrong");
		// The server's rejection comes back as a toast. No screen follows and no token is kept.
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
		// The code field stays hidden for each of the first three refused tries and is checked
		// before every tap.
		for (int i = 0; i < 3; i++) {
			assertEquals(View.GONE, codeInput.getVisibility());
			reply(login, R.id.tv_login);
		}
		assertEquals(View.VISIBLE, codeInput.getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.iv_ver).getVisibility());
		assertEquals(View.VISIBLE, codeImage.getVisibility());
		// The code image arrives asynchronously, so the test polls until the ImageView holds a
		// bitmap.
		assertTrue(host.await(() -> codeImage.getDrawable() instanceof BitmapDrawable, 10000));

		type(login, R.id.etPassWord, PASSWORD);
		click(login, R.id.tv_login);
		// Once the code field is visible, an empty code stops the tap before any request is sent.
		assertEquals("图形验证码不能为空", toast());
		type(login, R.id.et_imgCodevalue, "abcd");
		assertEquals("请输入正确的图形验证码", reply(login, R.id.tv_login));
		assertNull(host.follow());

		// The wrong try used the code up; the screen fetched a new one.
		assertTrue(host.await(() -> !server.store.table("captchas").isEmpty(), 10000));
		// get(0) takes the first stored captcha. Its code field is typed in so the next login
		// passes.
		JsonObject captcha = server.store.table("captchas").get(0);
		type(login, R.id.et_imgCodevalue, Store.text(captcha, "code"));
		click(login, R.id.tv_login);
		assertTrue(host.awaitStart(10000));
		shown((MainActivity) host.follow());
	}

	@Test
	public void anEndedSessionAndTheLogoutButtonReturnToTheLoginScreen() throws Exception {
		MainActivity main = startLoggedIn();
		shown(main);
		// The server no longer knows the token: the mine tab's request gets code 1.
		server.store.delete("sessions", "id", UserProfile.get().getUserToken());
		mineTab(main);
		// The refused request makes the app start a screen. The looper run below lets every
		// refused request of the tab finish before follow takes the screen.
		assertTrue(host.awaitStart(10000));
		host.run(1000); // each refused request of the tab opens the login screen
		Activity login = host.follow();
		assertTrue(login instanceof LoginActivity);
		// The refused token has been dropped from the profile.
		assertNull(UserProfile.get().getUserToken());

		type(login, R.id.etjobnumber, JOB_NO);
		type(login, R.id.etPassWord, PASSWORD);
		click(login, R.id.tv_login);
		assertTrue(host.awaitStart(10000));
		main = (MainActivity) host.follow();
		shown(main);
		mineTab(main);
		TextView name = main.findViewById(R.id.my_name);
		// The name on the mine tab fills in only when the profile request returns, so the test
		// waits for text before opening the detail screen.
		assertTrue(host.await(() -> name.length() > 0, 10000));
		click(main, R.id.my_detail);
		Activity detail = host.follow();
		click(detail, R.id.exit_btn);
		assertTrue(host.awaitStart(10000));
		assertTrue(host.follow() instanceof LoginActivity);
		// Logout finishes the detail screen, removes the session row on the server and clears the
		// local token.
		assertTrue(detail.isFinishing());
		assertTrue(server.store.table("sessions").isEmpty());
		assertNull(UserProfile.get().getUserToken());
	}

	/** Waits for the main screen to be past its splash (a splash left running would reach the next test's app). */
	private void shown(MainActivity main) {
		// The bottom tab bar exists only after the splash, so its presence is the sign. The wait
		// is 20 s, longer than the other waits.
		assertTrue(host.await(() -> main.findViewById(R.id.tab_bottom_layout) != null, 20000));
	}

	/**
	 * Clicks the bottom bar child at index MainActivity.TAB_SPACE, then runs the looper 300 ms so
	 * the tab's requests go out.
	 */
	private void mineTab(MainActivity main) {
		((ViewGroup) main.findViewById(R.id.tab_bottom_layout)).getChildAt(MainActivity.TAB_SPACE).performClick();
		host.run(300);
	}

	/** Taps a view and returns the toast the server's reply brings. */
	private String reply(Activity activity, int id) {
		// Clearing ShadowToast first keeps an older toast from being read as this tap's answer.
		ShadowToast.reset();
		click(activity, id);
		return toast();
	}
}
