// The start command's host: it starts the API stand-in, then the app as Android would (the
// Application, then the launcher activity), follows the screens the app opens, and prints what
// the last one shows with a screenshot under target/.
package host;

import android.app.Activity;
import android.content.Intent;

import com.dallelix.insurance.modules.appmain.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		for (String text : Host.texts(screen)) {
			System.out.println("  " + text);
		}
		File png = Host.screenshot(screen, new File("target/screens/start.png"));
		System.out.println("Screenshot: " + png.getPath());
		server.stop();
	}
}
