/*
 * Tests of the task centre bridge. taskCenter() logs in and walks from the mine tab through the
 * wallet and coin screens to the task web page. It keeps the coin and centre activities in fields
 * and returns the object the WebView registered as HQTaskCenterJSInterface. Tests call the
 * bridge's award methods with task JSON, then check the prompt and award screens, the toasts, the
 * fake server's tasks table and the coin balance.
 */
package com.dallelix.insurance.modules.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallelix.insurance.AppTest;
import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.dallelix.insurance.modules.mydata.activity.MyHqcionActivity;
import com.dallelix.insurance.modules.mydata.activity.WalletActivity;
import com.dallelix.insurance.modules.taskcenter.activity.TaskCenterPromptActivity;
import com.dallelix.insurance.modules.taskcenter.activity.TaskMainActivity;
import com.dallelix.insurance.webview.ZAJSTaskCenterInterface_native;
import com.cybelor.fosunhealth.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import host.Host;

/**
 * The task centre: mine tab → 我的钱包 → HQ币 → 赚HQ币 opens its web page (the home screen's old shortcut grid
 * with 任务中心, activity/home/HomeFragment, is reached by nothing). Robolectric runs no script, so the test
 * calls the page's bridge as the page would.
 */
public class TaskCenterTest extends AppTest {
	/**
	 * A finished daily task worth 5 coins whose parentCode is daily, passed to takeTaskAward as
	 * the page would send it.
	 */
	private static final String KAOQIN = "{\"code\":\"task.daily.kaoqin\",\"name\":\"查看本月出勤\",\"parentCode\":\"daily\","
			+ "\"entrySchema\":\"PAGE_KAOQIN\",\"finishState\":true,\"finishAward\":\"5\",\"finishAwardType\":\"HQ币\"}";

	/**
	 * Both fields are set by taskCenter(). coins is the screen whose balance is checked, and
	 * center is the web screen whose intent is used to hand coins a result.
	 */
	private Activity coins, center;

	/** Logs in and opens the task centre from the mine tab; returns its bridge. */
	private ZAJSTaskCenterInterface_native taskCenter() throws Exception {
		MainActivity main = startLoggedIn();
		assertTrue(host.await(() -> main.findViewById(R.id.tab_bottom_layout) != null, 20000));
		// After the tab bar appears and a short run, the loop below drains the activities started
		// so far, so the queue holds only starts made by the clicks.
		host.run(300);
		while (shadowOf(Host.app()).getNextStartedActivity() != null) ;
		((ViewGroup) main.findViewById(R.id.tab_bottom_layout)).getChildAt(MainActivity.TAB_SPACE).performClick();
		host.run(300);
		click(main, R.id.my_wallet);
		Activity wallet = host.follow();
		assertTrue(wallet instanceof WalletActivity);
		click(wallet, R.id.wallet_HQ);
		coins = host.follow();
		assertTrue(coins instanceof MyHqcionActivity);
		click(coins, R.id.earn_hq);
		center = host.follow();
		assertTrue(center instanceof TaskMainActivity);
		android.webkit.WebView web = center.findViewById(R.id.webview);
		// The assertion's message is the loaded URL, and the URL must carry the task centre type.
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("type=taskcenter&env="));
		return (ZAJSTaskCenterInterface_native) shadowOf(web).getJavascriptInterface("HQTaskCenterJSInterface");
	}

	@Test
	public void theTreasureBoxOfAFinishedTaskPaysItsAwardOnce() throws Exception {
		ZAJSTaskCenterInterface_native js = taskCenter();
		js.takeTaskAward(KAOQIN);
		host.run(100);
		Activity box = host.follow();
		assertTrue(box instanceof TaskCenterPromptActivity);
		assertTrue(((TextView) box.findViewById(R.id.treasurebox_finish_taskname)).getText().toString().contains("查看本月出勤"));
		// Tapping the box takes the award: the award screen opens, the box finishes and the server
		// marks awardTaken.
		click(box, R.id.treasurebox_image);
		assertTrue(host.awaitStart(10000));
		Activity award = host.follow();
		assertTrue(box.isFinishing());
		assertEquals("奖励 5 HQ币", ((TextView) award.findViewById(R.id.taskaward_hqcoin)).getText().toString());
		assertTrue(server.store.find("tasks", "code", "task.daily.kaoqin").get("awardTaken").getAsBoolean());
		// The coin screen keeps 35.00 until it gets a result from the centre. It then reloads to
		// 40.00, which is 35 plus the award of 5.
		assertEquals("35.00", ((TextView) coins.findViewById(R.id.hqb_tv)).getText().toString());
		shadowOf(coins).receiveResult(center.getIntent(), Activity.RESULT_CANCELED, null);
		assertTrue(host.await(() -> "40.00".equals(((TextView) coins.findViewById(R.id.hqb_tv)).getText().toString()), 10000));
		// More tasks opens the centre again on the task's parentCode, so the URL ends with
		// code=daily.
		click(award, R.id.see_more_task);
		Activity daily = host.follow();
		assertTrue(daily instanceof TaskMainActivity);
		assertTrue(shadowOf((android.webkit.WebView) daily.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("&code=daily"));

		ShadowToast.reset();
		// A second take of the same task still shows the box. A tap on it toasts that the award
		// was taken, finishes the box and starts nothing within 500 ms.
		js.takeTaskAward(KAOQIN);
		host.run(100);
		Activity again = host.follow();
		click(again, R.id.treasurebox_image);
		assertEquals("奖励已领取", toast());
		assertTrue(again.isFinishing());
		assertFalse(host.awaitStart(500));
	}

	@Test
	public void aMissionChangePaysTheAwardOfAFinishedTaskOnly() throws Exception {
		ZAJSTaskCenterInterface_native js = taskCenter();
		// The already taken task and the unfinished one only toast. Only the finished kaoqin task
		// starts the prompt screen, which shows its 5-coin award.
		js.changeMissionAward("{\"code\":\"task.growth.worklog\"}");
		assertEquals("奖励已领取", toast());
		ShadowToast.reset();
		js.changeMissionAward("{\"code\":\"task.daily.share\"}");
		assertEquals("任务尚未完成", toast());
		assertFalse(host.awaitStart(300));
		js.changeMissionAward("{\"code\":\"task.daily.kaoqin\"}");
		assertTrue(host.awaitStart(10000));
		Activity award = host.follow();
		assertTrue(award instanceof TaskCenterPromptActivity);
		assertEquals("奖励 5 HQ币", ((TextView) award.findViewById(R.id.taskaward_hqcoin)).getText().toString());
	}
}
