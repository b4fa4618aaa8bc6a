/*
 * Launches the daily sign-in prompt directly after login, taps sign and checks that the streak
 * goes from 0 to 1 days, that the sign button gives way to the signed mark and that the store
 * holds one sign for today; the jump button then opens the task centre and closes the prompt.
 */
package com.dallelix.insurance.modules.mydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dallelix.insurance.AppTest;
import com.dallelix.insurance.modules.mydata.activity.MainSignActivity;
import com.dallelix.insurance.modules.taskcenter.activity.TaskMainActivity;
import com.cybelor.fosunhealth.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import host.Host;

/** The daily sign-in prompt: nothing in the app opens it, so the test launches it after logging in. */
public class MainSignTest extends AppTest {

	@Test
	public void todaysSignInIsRecordedAndTheTaskCentreFollows() throws Exception {
		startLoggedIn();
		Activity sign = host.launch(MainSignActivity.class, new Intent(Host.app(), MainSignActivity.class));
		// Waiting for the sign button to show gives the prompt time to load before the streak is
		// read.
		assertTrue(host.await(() -> sign.findViewById(R.id.sign_m).getVisibility() == View.VISIBLE, 10000));
		assertEquals("已连续签到0天", ((TextView) sign.findViewById(R.id.main_sign_reminder)).getText().toString());
		click(sign, R.id.sign_m);
		assertTrue(host.await(() -> sign.findViewById(R.id.signed_m).getVisibility() == View.VISIBLE, 10000));
		assertEquals(View.GONE, sign.findViewById(R.id.sign_m).getVisibility());
		assertEquals("已连续签到1天", ((TextView) sign.findViewById(R.id.main_sign_reminder)).getText().toString());
		assertEquals("明日签到可领取5活跃度", ((TextView) sign.findViewById(R.id.sign_reminder_str)).getText().toString());
		// These sign records are matched on a date field in yyyy-MM-dd form.
		assertEquals(1, server.store.query("signs", "jobNo", JOB_NO, "date", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).size());

		click(sign, R.id.immediately);
		assertTrue(host.follow() instanceof TaskMainActivity);
		assertTrue(sign.isFinishing());
	}
}
