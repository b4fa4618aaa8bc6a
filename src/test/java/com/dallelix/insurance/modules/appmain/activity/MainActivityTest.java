/*
 * Covers the main screen after login: switching its bottom tabs by tap, by a TabEvent posted on
 * RxBus, by a MainTab new intent and by back, the double back that leaves, starting on a requested
 * tab, and the newcomer guide overlay. main() logs in and waits for the tab bar. controller()
 * finds the ActivityController that host keeps for an activity, so a test can deliver new intents
 * to it or pause and resume it. shown() takes the first visible fragment as the current tab.
 */
package com.dallelix.insurance.modules.appmain.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dallelix.insurance.AppTest;
import com.dallelix.insurance.modules.appmain.fragment.HomeFragment;
import com.dallelix.insurance.modules.customercenter.fragment.CustomerCenterFragment;
import com.dallelix.insurance.modules.mydata.activity.occupation.MyDataFragment;
import com.dallelix.insurance.modules.product.list.ProductCenterFragment;
import com.dallelix.insurance.util.RxBus;
import com.cybelor.fosunhealth.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import host.Host;

public class MainActivityTest extends AppTest {

	/** Logs in and waits for the main screen behind the splash. */
	private MainActivity main() throws Exception {
		MainActivity main = startLoggedIn();
		assertTrue(host.await(() -> main.findViewById(R.id.tab_bottom_layout) != null, 20000));
		// A further 300 ms lets the first tab's fragment attach before tests read it.
		host.run(300);
		return main;
	}

	private ActivityController<?> controller(Activity activity) {
		for (ActivityController<?> c : host.started) {
			if (c.get() == activity) {
				return c;
			}
		}
		return null;
	}

	/**
	 * First visible fragment in the manager's list, or null while none is visible; the tests rely
	 * on one tab's fragment being visible at a time.
	 */
	private static Fragment shown(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				return f;
			}
		}
		return null;
	}

	private void back(MainActivity main) {
		// Only a key-down is sent; the tests rely on that alone reaching the screen's back
		// handling.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.run(200);
	}

	@Test
	public void theTabsSwitchByTapEventIntentAndBackAndASecondBackLeaves() throws Exception {
		MainActivity main = main();
		assertTrue(shown(main) instanceof HomeFragment);
		ViewGroup tabs = main.findViewById(R.id.tab_bottom_layout);
		tabs.getChildAt(1).performClick();
		host.run(300);
		// Tab bar child 1 selects the product tab, and child 3 below selects the mine tab.
		assertTrue(shown(main) instanceof ProductCenterFragment);
		tabs.getChildAt(3).performClick();
		host.run(300);
		assertTrue(shown(main) instanceof MyDataFragment);
		RxBus.getInstance().post(new MainActivity.TabEvent(2));
		host.run(300);
		assertTrue(shown(main) instanceof CustomerCenterFragment);
		// the singleTask screen gets the MainTab action as a new intent
		controller(main).newIntent(new Intent(main.getPackageName() + ".MainTab").putExtra("tabIndex", "1"));
		host.run(300);
		assertTrue(shown(main) instanceof ProductCenterFragment);
		ShadowToast.reset();
		back(main);
		// Back from a tab other than home returns home without a toast.
		assertTrue(shown(main) instanceof HomeFragment);
		assertNull(ShadowToast.getLatestToast());
		back(main);
		// On the home tab the first back only shows the quit prompt, and the second finishes the
		// screen.
		assertEquals(main.getString(R.string.onkeydown_quit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aLoggedInStartOpensTheTargetTab() throws Exception {
		main();
		// A second launch while logged in, carrying KEY_TARGET_PAGE 3, opens the mine tab directly
		// and starts no other screen.
		MainActivity again = host.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).putExtra(MainActivity.KEY_TARGET_PAGE, 3));
		assertTrue(host.await(() -> shown(again) != null, 20000));
		assertTrue(shown(again) instanceof MyDataFragment);
		assertNull(shadowOf(Host.app()).peekNextStartedActivity());
	}

	@Test
	public void theNewcomerGuideLaysItsPictureOverTheMainScreen() throws Exception {
		MainActivity main = main();
		ActivityController<?> c = controller(main);
		while (shadowOf(Host.app()).getNextStartedActivity() != null) ;
		// back on the main screen after the splash, the open newcomer task routes its guide page
		c.pause().resume();
		// Resuming makes the app route the guide: it starts an intent with the overrideview
		// action, which the test hands back as a new intent.
		assertTrue(host.awaitStart(10000));
		Intent guide = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals("com.dallelix.insurance.main.overrideview", guide.getAction());
		c.newIntent(guide);
		host.run(300);
		ViewGroup root = main.findViewById(R.id.activity_root_view);
		// The overlay is the root's last child and carries the guide picture as its background;
		// tapping it removes it from the root.
		View overlay = root.getChildAt(root.getChildCount() - 1);
		assertNotNull(overlay.getBackground());
		assertTrue(shown(main) instanceof HomeFragment);
		overlay.performClick();
		assertEquals(-1, root.indexOfChild(overlay));
		// the last guide page sits over the mine tab
		server.store.find("tasks", "code", "task.newcomer.guide").addProperty("entrySchema", "PAGE_XINRENZHIYIN_3");
		c.pause().resume();
		assertTrue(host.awaitStart(10000));
		c.newIntent(shadowOf(Host.app()).getNextStartedActivity());
		host.run(300);
		assertTrue(shown(main) instanceof MyDataFragment);
		assertNotNull(root.getChildAt(root.getChildCount() - 1).getBackground());
	}
}
