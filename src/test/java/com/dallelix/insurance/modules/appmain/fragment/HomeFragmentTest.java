/*
 * Checks the main screen's home tab: the menu grid built from the server's reply, the grid without
 * the channel flag, and the banners and featured products. main() logs in, waits for the bottom
 * tabs and empties the queue of started activities, so each later look at that queue sees only
 * what the test's own taps started. collect feeds menuTitles and tapMenu, and tapBanner drives the
 * banner pager.
 */
package com.dallelix.insurance.modules.appmain.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dallelix.insurance.AppTest;
import com.dallelix.insurance.appbase.ServerUrls;
import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.dallelix.insurance.modules.customercenter.fragment.CustomerCenterFragment;
import com.dallelix.insurance.modules.proposal.activity.ProposalListActivity;
import com.dallelix.insurance.modules.worklog.activity.WorkLogActivity;
import com.dallelix.insurance.widget.MenuView;
import com.cybelor.fosunhealth.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

public class HomeFragmentTest extends AppTest {

	private MainActivity main() throws Exception {
		MainActivity main = startLoggedIn();
		assertTrue(host.await(() -> main.findViewById(R.id.tab_bottom_layout) != null, 20000));
		host.run(300);
		while (shadowOf(Host.app()).getNextStartedActivity() != null) ;
		return main;
	}

	/**
	 * Depth-first walk that adds each MenuView it meets and does not look inside one.
	 */
	private static void collect(View v, List<MenuView> out) {
		if (v instanceof MenuView) {
			out.add((MenuView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	public static List<String> menuTitles(Activity main) {
		List<MenuView> menus = new ArrayList<>();
		collect(main.findViewById(R.id.tabViewPager), menus);
		List<String> titles = new ArrayList<>();
		for (MenuView menu : menus) {
			titles.add(menu.getItem().getTitle());
		}
		return titles;
	}

	/**
	 * Peeks rather than pops the started intent, so the caller can still follow or pop it; the
	 * result is null if the tap started nothing.
	 */
	public static Intent tapMenu(Host host, Activity main, String title) {
		List<MenuView> menus = new ArrayList<>();
		collect(main.findViewById(R.id.tabViewPager), menus);
		for (MenuView menu : menus) {
			if (title.equals(menu.getItem().getTitle())) {
				assertTrue(menu.performClick());
				host.run(100);
				return shadowOf(Host.app()).peekNextStartedActivity();
			}
		}
		throw new AssertionError("no menu " + title);
	}

	@Test
	public void theMenuGridOpensNativeScreensTheCustomerTabAndWebPages() throws Exception {
		MainActivity main = main();
		// The grid fills in after the server replies, so the test waits for all nine entries
		// before reading them.
		assertTrue(host.await(() -> menuTitles(main).size() == 9, 10000));
		assertEquals(Arrays.asList("在线投保", "人工核保查询", "计划书", "计划书查询", "客户管理", "保单查询", "投保单查询", "活动管理", "全部"),
				menuTitles(main));
		tapMenu(host, main, "计划书查询");
		assertTrue(host.follow() instanceof ProposalListActivity);
		tapMenu(host, main, "活动管理");
		assertTrue(host.follow() instanceof WorkLogActivity);
		Intent web = tapMenu(host, main, "在线投保");
		assertEquals("com.dallelix.insurance.webview", web.getAction());
		assertEquals(ServerUrls.getInsureAddUserUrl(), web.getStringExtra("url"));
		// tapMenu only peeked, so the web intent is popped here; otherwise the next peek would
		// return it again instead of the tab intent.
		shadowOf(Host.app()).getNextStartedActivity();
		Intent tab = tapMenu(host, main, "客户管理");
		assertEquals(main.getPackageName() + ".MainTab", tab.getAction());
		assertEquals("2", tab.getStringExtra("tabIndex"));
		// The tab intent reaches the running main screen through its controller's newIntent, which
		// should switch it to tabIndex 2.
		for (ActivityController<?> c : host.started) {
			if (c.get() == main) {
				c.newIntent(tab);
			}
		}
		host.run(300);
		Fragment shown = null;
		// The last visible fragment in the manager's list is taken as the one on screen.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			shown = f.isVisible() ? f : shown;
		}
		assertTrue(shown instanceof CustomerCenterFragment);
	}

	@Test
	public void withoutTheChannelFlagTheGridHasNoActivityManagement() throws Exception {
		// The agent's channel is set to N on the server before login, so the grid is built without
		// 活动管理.
		server.store.find("agents", "jobNo", JOB_NO).addProperty("channel", "N");
		MainActivity main = main();
		assertTrue(host.await(() -> menuTitles(main).size() == 8, 10000));
		// After eight entries show, another 500 ms passes to check that the count does not grow to
		// nine later.
		host.run(500);
		assertEquals(8, menuTitles(main).size());
		assertTrue(!menuTitles(main).contains("活动管理"));
	}

	@Test
	public void bannersAndFeaturedProductsComeFromTheServer() throws Exception {
		MainActivity main = main();
		ViewPager banners = main.findViewById(R.id.bannerViewPager);
		assertTrue(host.await(() -> banners.getAdapter().getCount() == 4, 10000));
		assertTrue(host.await(() -> Host.texts(main).contains("康泰医疗"), 10000));
		List<String> texts = Host.texts(main);
		assertTrue(texts.containsAll(Arrays.asList("安康重疾", "悦享年金", "畅行意外", "康泰医疗")));
		tapBanner(host, main, 0);
		Intent page = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals("com.dallelix.insurance.webview", page.getAction());
		assertEquals(ServerUrls.getBaseUrl() + "product/detail?code=P1001", page.getStringExtra("url"));
	}

	/** Shows banner i as a swipe would and taps it. */
	public static void tapBanner(Host host, Activity main, int i) {
		// Sets the item until the pager reports i. The page on screen is the child whose left edge
		// equals the pager's scroll offset: with pages of width w and no margin, item 2 is laid
		// out at 2w and shown when scrollX is 2w. Its image is clicked, and no aligned child fails
		// the test.
		ViewPager pager = main.findViewById(R.id.bannerViewPager);
		do {
			pager.setCurrentItem(i, false);
			host.run(200);
		} while (pager.getCurrentItem() != i);
		for (int c = 0; c < pager.getChildCount(); c++) {
			View page = pager.getChildAt(c);
			if (page.getLeft() == pager.getScrollX()) {
				assertTrue(page.findViewById(R.id.image).performClick());
				host.run(100);
				return;
			}
		}
		fail("banner " + i + " is not shown");
	}
}
