/*
 * Exercises the all-features screen that the home grid's 全部 item opens: editing the common-menu
 * row with its add and delete marks and saving it to the server, showing a button again after a
 * long press ends without a drag, and where each row of the full list leads. open() logs in, waits
 * for the home grid, taps 全部 and waits until the saved common row shows four buttons. It drains
 * started intents before and after, so later peeks see only what a test triggers. The helpers walk
 * the view tree to find MenuViewWapper buttons by title, and inList scrolls the RecyclerView row
 * by row, because only bound rows exist as views.
 */
package com.dallelix.insurance.modules.appmain.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallelix.insurance.AppTest;
import com.dallelix.insurance.modules.appmain.fragment.HomeFragmentTest;
import com.dallelix.insurance.modules.customercenter.activity.ActiveDetailListActivity;
import com.dallelix.insurance.modules.income.activity.GroupIncomeActivity;
import com.dallelix.insurance.modules.income.activity.MonthlyIncomDetailActivity;
import com.dallelix.insurance.modules.mydata.activity.MainSignActivity;
import com.dallelix.insurance.modules.mydata.activity.MyListActivity;
import com.dallelix.insurance.modules.study.activity.ChannelActivity;
import com.dallelix.insurance.modules.study.activity.CollectionActivity;
import com.dallelix.insurance.modules.study.activity.CommonActivity;
import com.dallelix.insurance.modules.study.activity.SearchEngineActivity;
import com.dallelix.insurance.widget.MenuViewWapper;
import com.cybelor.fosunhealth.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.Store;
import host.Host;

/** All features and the common-menu editor, opened from the home grid's 全部. */
public class AllFeatureActivityTest extends AppTest {

	private AllFeatureActivity open() throws Exception {
		MainActivity main = startLoggedIn();
		assertTrue(host.await(() -> HomeFragmentTest.menuTitles(main).contains("全部"), 20000));
		while (shadowOf(Host.app()).getNextStartedActivity() != null) ;
		HomeFragmentTest.tapMenu(host, main, "全部");
		AllFeatureActivity screen = (AllFeatureActivity) host.follow();
		// Waiting for the four saved buttons makes sure the stored menu has loaded before a test
		// edits it.
		assertTrue(host.await(() -> ((ViewGroup) screen.findViewById(R.id.common_tools_view_layout)).getChildCount() == 4, 10000));
		while (shadowOf(Host.app()).getNextStartedActivity() != null) ;
		return screen;
	}

	/**
	 * Depth-first walk that adds each MenuViewWapper it meets; it stops at a found button and does
	 * not look inside it.
	 */
	private static void collect(View v, List<MenuViewWapper> out) {
		if (v instanceof MenuViewWapper) {
			out.add((MenuViewWapper) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/**
	 * Titles in depth-first view order, which the tests compare against the expected menu order.
	 */
	private static List<String> titles(View root) {
		List<MenuViewWapper> found = new ArrayList<>();
		collect(root, found);
		List<String> titles = new ArrayList<>();
		for (MenuViewWapper w : found) {
			titles.add(w.getItem().getTitle());
		}
		return titles;
	}

	/** The button of that title in the list of all modules, scrolled into view. */
	private MenuViewWapper inList(Activity screen, String title) {
		RecyclerView list = screen.findViewById(R.id.recyclerView);
		for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
			// Scrolling to each adapter position and running the looper 100 ms lets that row bind,
			// because a button can be found only while its row is attached; with n rows this takes
			// up to n scrolls before the AssertionError.
			list.scrollToPosition(row);
			host.run(100);
			MenuViewWapper found = find(list, title);
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no button " + title);
	}

	/**
	 * Returns the first button under root whose item title equals title, or null if none does.
	 */
	private static MenuViewWapper find(View root, String title) {
		List<MenuViewWapper> found = new ArrayList<>();
		collect(root, found);
		for (MenuViewWapper w : found) {
			if (title.equals(w.getItem().getTitle())) {
				return w;
			}
		}
		return null;
	}

	/**
	 * part is one of a button's views (menu, menu_add or menu_del). It must be visible, because a
	 * mark hidden in the current mode is not something a user could tap, and performClick
	 * returning true shows that a listener handled the click.
	 */
	private void tap(MenuViewWapper button, int part) {
		View view = button.findViewById(part);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertTrue(view.performClick());
		host.run(100);
	}

	private static void collectTexts(View v, String text, List<TextView> out) {
		// contentEquals compares against the CharSequence, so styled text with the same characters
		// matches too.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			out.add((TextView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), text, out);
			}
		}
	}

	@Test
	public void theCommonMenuIsEditedWithinSevenButtonsAndSaved() throws Exception {
		AllFeatureActivity screen = open();
		ViewGroup common = screen.findViewById(R.id.common_tools_layout);
		click(screen, R.id.common_tools_edit);
		// The edit button shows the editable common row, starting with the four saved buttons.
		assertEquals(View.VISIBLE, common.getVisibility());
		assertEquals(Arrays.asList("在线投保", "客户管理", "工作日程", "积分商城"), titles(common));
		tap(inList(screen, "计划书查询"), R.id.menu_add);
		tap(inList(screen, "回执签收"), R.id.menu_add);
		tap(inList(screen, "渠道研习"), R.id.menu_add);
		// Three adds bring the row to seven, the limit.
		assertEquals(7, titles(common).size());
		tap(inList(screen, "展业夹"), R.id.menu_add);
		// An eighth add is refused with a toast and leaves the count at seven.
		assertEquals("最多添加7个菜单", toast());
		assertEquals(7, titles(common).size());
		// out of the common row, and out of the list of all modules
		tap(find(common, "积分商城"), R.id.menu_del);
		tap(inList(screen, "在线投保"), R.id.menu_del);
		// 积分商城 is removed with its mark in the row and 在线投保 with its mark in the full list,
		// leaving five, and the full list then offers the add mark for 在线投保 again.
		assertEquals(Arrays.asList("客户管理", "工作日程", "计划书查询", "回执签收", "渠道研习"), titles(common));
		assertEquals(View.VISIBLE, inList(screen, "在线投保").findViewById(R.id.menu_add).getVisibility());
		List<TextView> done = new ArrayList<>();
		// 完成 is found by its text anywhere in the window, and the first match is tapped to save.
		collectTexts(screen.getWindow().getDecorView(), "完成", done);
		assertTrue(done.get(0).performClick());
		// The editable row hides once the save has finished.
		assertTrue(host.await(() -> common.getVisibility() == View.GONE, 10000));
		List<JsonObject> saved = server.store.query("customMenus", "jobNo", JOB_NO);
		// The stored rows are sorted by their order field, compared as strings, before their
		// menuBtnId values are read.
		saved.sort((a, b) -> Store.text(a, "order").compareTo(Store.text(b, "order")));
		List<String> ids = new ArrayList<>();
		for (JsonObject row : saved) {
			ids.add(Store.text(row, "menuBtnId"));
		}
		// The saved ids follow the edited row's order: the two kept buttons first, then the three
		// added ones.
		assertEquals(Arrays.asList("m05", "m08", "m07", "m10", "m14"), ids);
		// The read-only row now shows the five saved buttons.
		assertEquals(5, ((ViewGroup) screen.findViewById(R.id.common_tools_view_layout)).getChildCount());
	}

	@Test
	public void aButtonShowsAgainWhenItsPressIsLetGoOrCancelledWithoutAMove() throws Exception {
		AllFeatureActivity screen = open();
		ViewGroup common = screen.findViewById(R.id.common_tools_layout);
		click(screen, R.id.common_tools_edit);
		host.run(100);
		View button = find(common, "客户管理");
		int[] at = new int[2];
		button.getLocationOnScreen(at);
		// The press lands on the button's centre in screen coordinates; a 200×120 button at (100,
		// 400) is pressed at (200, 460).
		float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
		// a press that a scrolling parent takes over before the timeout starts no drag
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_CANCEL, x, y, 0));
		// Waiting past the long-press timeout after the early cancel shows that no delayed drag
		// fires later.
		host.run(ViewConfiguration.getLongPressTimeout() + 100);
		assertEquals(View.VISIBLE, button.getVisibility());
		// Once with a release and once with a cancel: holding past the timeout starts a drag that
		// makes the button INVISIBLE, keeping its space, and the ending event with no move before
		// it must make it VISIBLE again.
		for (int action : new int[] {MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
			screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
			host.run(ViewConfiguration.getLongPressTimeout() + 100);
			assertEquals(View.INVISIBLE, button.getVisibility());
			screen.dispatchTouchEvent(MotionEvent.obtain(0, 1000, action, x, y, 0));
			assertEquals(View.VISIBLE, button.getVisibility());
		}
	}

	@Test
	public void everyNativeRowOpensItsScreenAndTheShopRowItsWebPage() throws Exception {
		AllFeatureActivity screen = open();
		tap(inList(screen, "渠道研习"), R.id.menu);
		Intent channel = shadowOf(Host.app()).peekNextStartedActivity();
		// Study rows start by an implicit action, with the channel id and title as extras.
		assertEquals("com.cybelor.fosunhealth.StudyChannel", channel.getAction());
		assertEquals("1", channel.getStringExtra("id"));
		assertEquals("渠道研习", channel.getStringExtra("title"));
		assertTrue(host.follow() instanceof ChannelActivity);
		tap(inList(screen, "新人必修"), R.id.menu);
		// 新人必修 carries id 201 and leads to CommonActivity rather than ChannelActivity.
		assertEquals("201", shadowOf(Host.app()).peekNextStartedActivity().getStringExtra("id"));
		assertTrue(host.follow() instanceof CommonActivity);
		tap(inList(screen, "我的收藏"), R.id.menu);
		assertTrue(host.follow() instanceof CollectionActivity);
		tap(inList(screen, "研习搜索"), R.id.menu);
		assertTrue(host.follow() instanceof SearchEngineActivity);
		Class<?>[] screens = {FeedbackActivity.class, MessageActivity.class, MainSignActivity.class, MyListActivity.class,
				MonthlyIncomDetailActivity.class, GroupIncomeActivity.class, ActiveDetailListActivity.class};
		String[] rows = {"意见反馈", "消息中心", "每日签到", "排行榜", "月度收入", "团队收益", "活动列表"};
		// rows and screens are paired by index, and each row must open exactly that activity
		// class.
		for (int i = 0; i < rows.length; i++) {
			tap(inList(screen, rows[i]), R.id.menu);
			assertEquals(screens[i], host.follow().getClass());
		}
		tap(inList(screen, "积分商城"), R.id.menu);
		// The shop row's page starts later than the tap, hence awaitStart; the intent carries the
		// shop URL, and the list screen stays open behind it.
		assertTrue(host.awaitStart(10000));
		assertEquals("http://www.portal.example/shop/index", shadowOf(Host.app()).getNextStartedActivity().getStringExtra("url"));
		assertFalse(screen.isFinishing());
	}
}
