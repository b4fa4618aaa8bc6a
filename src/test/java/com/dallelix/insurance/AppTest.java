package com.dallelix.insurance;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.dallelix.insurance.modules.usercenter.activity.LoginActivity;
import com.cybelor.fosunhealth.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import host.Host;

/**
 * Starts each test the way the app starts: the API stand-in, then the launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	public static final String JOB_NO = "80001234";
	public static final String PASSWORD = "Agent1234";

	protected ApiServer server;
	protected Host host;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.startAsProxy();
		host = new Host();
		Host.grantAll();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Launches the app and returns the screen it shows after the splash. */
	protected Activity start() throws Exception {
		Activity main = host.launch(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		return host.awaitStart(20000) ? host.follow() : main;
	}

	/** Launches the app and logs in with the seeded agent through the login screen. */
	protected MainActivity startLoggedIn() throws Exception {
		Activity login = start();
		assertTrue(login instanceof LoginActivity);
		type(login, R.id.etjobnumber, JOB_NO);
		type(login, R.id.etPassWord, PASSWORD);
		click(login, R.id.tv_login);
		assertTrue(host.awaitStart(10000));
		MainActivity main = (MainActivity) host.follow();
		assertNotNull(main);
		return main;
	}

	protected void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
		host.run(50);
	}

	protected void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue(view.performClick());
		host.run(100);
	}

	/** Waits for the app to show a toast and returns its text. */
	protected String toast() {
		host.await(() -> ShadowToast.getLatestToast() != null, 10000);
		return ShadowToast.getTextOfLatestToast();
	}
}
