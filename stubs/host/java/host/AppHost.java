// The start command's host: it starts the API stand-in, then the app as Android would (the
// Application, then the launcher activity), follows the screens the app opens, and prints what
// the last one shows with a screenshot under target/; given an account, it logs in on that screen;
// given a push's extras, it taps that notification.
package host;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.cybelor.fosunhealth.R;

import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.dallelix.insurance.modules.usercenter.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.startAsProxy();
		Host host = new Host();
		Host.grantAll();
		Activity screen = host.launch(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		host.awaitStart(10000);
		for (Activity next; (next = host.follow()) != null; ) {
			screen = next;
			host.awaitStart(1500);
		}
		show(screen, "start");
		// -Dlogin=<job number>:<password> types them into the login screen and taps 登录
		String login = System.getProperty("login");
		if (login != null && screen instanceof LoginActivity) {
			String[] account = login.split(":", 2);
			((TextView) screen.findViewById(R.id.etjobnumber)).setText(account[0]);
			((TextView) screen.findViewById(R.id.etPassWord)).setText(account[1]);
			screen.findViewById(R.id.tv_login).performClick();
			host.awaitStart(5000);
			Activity next = host.follow();
			host.run(4000);
			show(next != null ? next : screen, "login");
		}
		// -Dpush=<extraMap JSON> taps a push notification, as the push SDK tells the app
		String push = System.getProperty("push");
		if (push != null) {
			Host.app().sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED).putExtra("extraMap", push));
			host.run(500);
			Activity opened = host.follow();
			host.run(2000);
			if (opened != null) {
				show(opened, "push");
			} else {
				System.out.println("Push: nothing opened (logged out, it waits for the login)");
			}
		}
		server.stop();
	}

	/** Prints the screen's texts (and the latest toast) and saves its screenshot. */
	private static void show(Activity screen, String name) throws Exception {
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		for (String text : Host.texts(screen)) {
			System.out.println("  " + text);
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
		File png = Host.screenshot(screen, new File("target/screens/" + name + ".png"));
		System.out.println("Screenshot: " + png.getPath());
	}
}
