/*
 * Exercises the password flows on the seeded agent's account row, which agent() looks up in
 * server.store by job number. Tests edit that row before starting the app, for example by adding
 * firstLogin or a known password. Afterwards they read its password field back to prove whether
 * the server applied a change. Each flow feeds one bad input at a time and checks the toast it
 * brings. It then submits valid values and, where the app returns to the login screen, logs in
 * with the new password to reach MainActivity. row writes into the et_value field inside a titled
 * row layout, and reply clears ShadowToast before a tap so the returned toast is that tap's.
 */
package com.dallelix.insurance.modules.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallelix.insurance.AppTest;
import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.dallelix.insurance.modules.usercenter.activity.FindPwdActivity;
import com.dallelix.insurance.modules.usercenter.activity.LoginActivity;
import com.dallelix.insurance.modules.usercenter.activity.ResetPwdActivity;
import com.dallelix.insurance.modules.usercenter.activity.RevisePwdActivity;
import com.cybelor.fosunhealth.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

/** Password jobs: the change a first login demands, the change from the mine tab, forgot password. */
public class PasswordTest extends AppTest {

	@Test
	public void aFirstLoginChangesThePasswordAndTheNewOneWorks() throws Exception {
		// With firstLogin set on the account, a correct login lands on ResetPwdActivity instead of
		// the main screen.
		agent().addProperty("firstLogin", true);
		Activity login = start();
		Activity reset = login(login, PASSWORD);
		assertEquals(ResetPwdActivity.class, reset.getClass());

		// Both fields empty: the empty-password message comes first.
		assertEquals("密码不能为空", reply(reset, R.id.tv_confirm));
		row(reset, R.id.newPwd, "135790");
		row(reset, R.id.confirmPwd, "135791");
		assertEquals("两次密码不一致", reply(reset, R.id.tv_confirm));
		// Five characters, one below the 6-12 length range the message names.
		row(reset, R.id.newPwd, "13579");
		row(reset, R.id.confirmPwd, "13579");
		assertEquals("密码长度应为6-12位", reply(reset, R.id.tv_confirm));
		// A new password equal to the job number is refused on its own check.
		row(reset, R.id.newPwd, JOB_NO);
		row(reset, R.id.confirmPwd, JOB_NO);
		assertEquals("新密码不能与工号相同", reply(reset, R.id.tv_confirm));
		// None of the refused tries reached the server, so the stored password is still the seeded
		// one.
		assertEquals(PASSWORD, Store.text(agent(), "password"));

		row(reset, R.id.newPwd, "135790");
		row(reset, R.id.confirmPwd, "135790");
		reply(reset, R.id.tv_confirm);
		assertTrue(host.awaitStart(10000));
		login = host.follow();
		assertTrue(login instanceof LoginActivity);
		assertEquals("135790", Store.text(agent(), "password"));
		// The changed password must work for a fresh login.
		assertTrue(login(login, "135790") instanceof MainActivity);
	}

	@Test
	public void theMineTabChangesThePassword() throws Exception {
		// A known old password lets the old-password checks below be steered exactly.
		agent().addProperty("password", "246810");
		MainActivity main = (MainActivity) login(start(), "246810");
		mineTab(main);
		click(main, R.id.my_password);
		Activity revise = host.follow();
		assertTrue(revise instanceof RevisePwdActivity);
		// The revise screen shows the logged-in job number as a label.
		assertEquals(JOB_NO, ((TextView) revise.findViewById(R.id.tv_jobNo)).getText().toString());

		assertEquals("密码不能为空", reply(revise, R.id.tv_revisePwd));
		row(revise, R.id.oldPwd, "246810");
		row(revise, R.id.newPwd, "135790");
		row(revise, R.id.confirmPwd, "135791");
		assertEquals("两次密码不一致", reply(revise, R.id.tv_revisePwd));
		row(revise, R.id.newPwd, "246810");
		row(revise, R.id.confirmPwd, "246810");
		// New equal to old is refused even though it matches its confirmation and has a valid
		// length.
		assertEquals("新旧密码不能一致", reply(revise, R.id.tv_revisePwd));
		row(revise, R.id.newPwd, "13579");
		row(revise, R.id.confirmPwd, "13579");
		assertEquals("密码长度应为6-12位", reply(revise, R.id.tv_revisePwd));
		row(revise, R.id.oldPwd, "111111");
		row(revise, R.id.newPwd, "135790");
		row(revise, R.id.confirmPwd, "135790");
		// A wrong old password is reported by the server. The screen still closes, and the stored
		// password stays unchanged.
		assertEquals("原密码错误", reply(revise, R.id.tv_revisePwd));
		assertTrue(revise.isFinishing());
		assertEquals("246810", Store.text(agent(), "password"));

		// The last screen finished, so the change is started again from the mine tab.
		click(main, R.id.my_password);
		revise = host.follow();
		row(revise, R.id.oldPwd, "246810");
		row(revise, R.id.newPwd, "135790");
		row(revise, R.id.confirmPwd, "135790");
		reply(revise, R.id.tv_revisePwd);
		assertTrue(revise.isFinishing());
		// A successful change also finishes the screen and updates the stored password.
		assertEquals("135790", Store.text(agent(), "password"));
	}

	@Test
	public void aForgottenPasswordIsSetAgainWithTheSmsCode() throws Exception {
		Activity login = start();
		click(login, R.id.tv_forgetPwd);
		Activity find = host.follow();
		assertTrue(find instanceof FindPwdActivity);
		TextView jobNo = find.findViewById(R.id.jobnumber).findViewById(R.id.et_value);
		TextView phone = find.findViewById(R.id.phone).findViewById(R.id.et_value);
		TextView sms = find.findViewById(R.id.tv_identifyingCode);
		// Asking for the SMS code with no job number or phone gives the empty-fields message.
		assertEquals("工号、手机号码输入为空", reply(find, R.id.tv_identifyingCode));

		// Moving focus away from the job number field makes the screen look up the phone. The
		// await polls until it fills, and the number comes back masked.
		jobNo.requestFocus();
		jobNo.setText(JOB_NO);
		find.findViewById(R.id.et_msgCodevalue).requestFocus();
		assertTrue(host.await(() -> phone.getText().length() > 0, 10000));
		assertEquals("138****8000", phone.getText().toString());

		// Removing smsCode first means the await below sees only the code this tap issues.
		agent().remove("smsCode");
		// The tap locks the button for a 60 s countdown (its ticks sleep on SystemClock, which
		// Robolectric's clock passes at once, so the count is seen before the looper runs).
		assertTrue(sms.performClick());
		assertFalse(sms.isEnabled());
		assertEquals("60秒后重新获取", sms.getText().toString());
		assertTrue(host.await(() -> agent().has("smsCode"), 10000));
		String code = Store.text(agent(), "smsCode");

		row(find, R.id.newPwd, "135790");
		row(find, R.id.confirmPwd, "135790");
		assertEquals("短信验证码不能为空", reply(find, R.id.tv_confirm));
		// Picks a six-digit code that is sure to differ from the issued one.
		type(find, R.id.et_msgCodevalue, code.equals("000000") ? "000001" : "000000");
		assertEquals("验证码错误", reply(find, R.id.tv_confirm));
		type(find, R.id.et_msgCodevalue, code);
		// With the right code, a confirmation mismatch is still caught before submitting.
		row(find, R.id.confirmPwd, "135791");
		assertEquals("两次密码不一致", reply(find, R.id.tv_confirm));
		row(find, R.id.confirmPwd, "135790");
		reply(find, R.id.tv_confirm);
		assertTrue(host.awaitStart(10000));
		login = host.follow();
		assertTrue(login instanceof LoginActivity);
		assertEquals("135790", Store.text(agent(), "password"));
		assertTrue(login(login, "135790") instanceof MainActivity);
	}

	private JsonObject agent() {
		// Returns the account row for JOB_NO. Tests add fields to it for setup and read its
		// password field back for checks.
		return server.store.find("accounts", "jobNo", JOB_NO);
	}

	/** Logs the seeded agent in on the login screen and returns the screen the app goes to. */
	private Activity login(Activity login, String password) throws Exception {
		type(login, R.id.etjobnumber, JOB_NO);
		type(login, R.id.etPassWord, password);
		click(login, R.id.tv_login);
		// Waits up to 10 s for the screen the login leads to, whether main or reset.
		assertTrue(host.awaitStart(10000));
		Activity next = host.follow();
		// The main screen is let past its splash: a splash left running would reach the next test's app.
		assertTrue(host.await(() -> next.findViewById(R.id.tab_bottom_layout) != null || !(next instanceof MainActivity), 20000));
		return next;
	}

	/** Taps the "mine" tab. */
	private void mineTab(MainActivity main) {
		((ViewGroup) main.findViewById(R.id.tab_bottom_layout)).getChildAt(MainActivity.TAB_SPACE).performClick();
		// Lets the tab's view switch and requests run for 300 ms.
		host.run(300);
	}

	/** Types into the field of a titled row (item_pwd_row). */
	private void row(Activity activity, int rowId, String text) {
		((TextView) activity.findViewById(rowId).findViewById(R.id.et_value)).setText(text);
		// A short looper run so the screen's text listeners see the new text before the next step.
		host.run(50);
	}

	/**
	 * Same as LoginTest's reply: clears old toasts, taps, and returns the toast raised by the tap.
	 */
	private String reply(Activity activity, int id) {
		ShadowToast.reset();
		click(activity, id);
		return toast();
	}
}
