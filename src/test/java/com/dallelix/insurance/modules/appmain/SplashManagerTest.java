/*
 * Drives the app's launcher start through the splash screen and checks what comes after it: the
 * timed hand-over to the login screen, an update dialog when the server reports a newer version,
 * and a trip to the settings when a permission is denied. Each test launches MainActivity as the
 * launcher would. It then moves the simulated looper on with host.run, or waits with host.await or
 * awaitStart, and reads started intents from the application's shadow. No test logs in, so the
 * screen after the splash is the login screen.
 */
package com.dallelix.insurance.modules.appmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.dallelix.insurance.AppTest;
import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.dallelix.insurance.modules.usercenter.activity.LoginActivity;
import com.dallelix.insurance.widget.dialog.UpdateDialog;
import com.cybelor.fosunhealth.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

public class SplashManagerTest extends AppTest {

	private MainActivity launch() {
		// MAIN action with the LAUNCHER category, the same intent a home-screen tap sends, so the
		// splash path runs.
		return host.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	@Test
	public void theSplashStaysThreeSecondsThenTheLoginScreenOpens() throws Exception {
		long started = System.currentTimeMillis();
		MainActivity main = launch();
		// At 2000 ms the splash is still shown and nothing has been started yet.
		host.run(2000);
		assertNotNull(main.findViewById(R.id.splashImageView));
		assertNull(shadowOf(Host.app()).peekNextStartedActivity());
		assertTrue(host.awaitStart(6000));
		// Measured in real time from before the launch, so this holds only if the next start came
		// at least 3000 ms after it.
		assertTrue(System.currentTimeMillis() - started >= 3000);
		assertNull(main.findViewById(R.id.splashImageView));
		assertTrue(host.follow() instanceof LoginActivity);
	}

	@Test
	public void aNewerVersionShowsTheUpdateDialogInsteadOfGoingOn() throws Exception {
		// Sets the server's android targetVersion to 1.1.0, so the version check sees a version
		// newer than the app's.
		server.store.find("versions", "deviceType", "android").addProperty("targetVersion", "1.1.0");
		MainActivity main = launch();
		assertTrue(host.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 20000));
		UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
		assertTrue(((android.widget.TextView) dialog.findViewById(R.id.dialog_title)).getText().toString().contains("1.1.0"));
		assertEquals("修复已知问题", ((android.widget.TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		dialog.findViewById(R.id.dialog_confirm).performClick();
		// Confirming opens the download link as a VIEW intent with the apk URL as its data.
		Intent download = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://www.portal.example/download/app.apk", download.getDataString());
		host.run(1000);
		// After confirming, the splash stays and no further screen starts, so the start waits on
		// the dialog.
		assertNotNull(main.findViewById(R.id.splashImageView));
		assertNull(shadowOf(Host.app()).peekNextStartedActivity());
		// cancelling the update leaves the app
		dialog.cancel();
		// Cancelling starts an activity carrying isExit=true, and handing that intent to the first
		// started controller as a new intent is what finishes MainActivity.
		assertTrue(host.awaitStart(1000));
		Intent exit = shadowOf(Host.app()).getNextStartedActivity();
		assertTrue(exit.getBooleanExtra("isExit", false));
		host.started.get(0).newIntent(exit);
		assertTrue(main.isFinishing());
	}

	@Test
	public void deniedPermissionsSendTheUserToTheSettingsAndTheStartGoesOnAfter() throws Exception {
		// With CAMERA denied in the shadow app, the start has to ask for it.
		shadowOf(Host.app()).denyPermissions(Manifest.permission.CAMERA);
		MainActivity main = launch();
		android.app.Fragment ask = main.getFragmentManager().findFragmentByTag("RxPermissions");
		// The request runs through a headless fragment tagged RxPermissions, so calling its result
		// callback with PERMISSION_DENIED plays the user's refusal.
		ask.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
		assertTrue(host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(prompt).getMessage().toString().contains("请在设置中打开相关权限"));
		// The prompt's positive button leads to the app's settings page.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(200);
		// the latest request first
		ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
		// The settings page is started for a result with request code 2020, and receiveResult
		// answers that same request below.
		assertEquals(2020, settings.requestCode);
		host.run(500);
		// While the settings page is open, the splash stays and the start does not go on.
		assertNotNull(main.findViewById(R.id.splashImageView));
		while (shadowOf(Host.app()).getNextStartedActivity() != null) ;
		// the user allows the camera in the settings and comes back
		Host.grantAll();
		// All permissions are granted before the settings result arrives, so the start resumes and
		// reaches the login screen.
		shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
		assertTrue(host.awaitStart(10000));
		assertTrue(host.follow() instanceof LoginActivity);
	}
}
