/*
 * Covers three income screens against the fake server. main() logs in and drains the start queue
 * so that later starts are the only ones queued. The guide test points the newcomer-guide task at
 * page 9 and cycles the main screen through pause and resume so its routing opens the income page,
 * then changes the month; the wallet test walks the mine tab to the commissions not yet in force;
 * the ranking list is launched directly and switched between types and ranges.
 */
package com.dallelix.insurance.modules.mydata.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallelix.insurance.AppTest;
import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.cybelor.fosunhealth.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import host.Host;

/** The month's income (the newcomer guide's page 9), the commissions not yet in force (wallet) and the ranking list. */
public class IncomeTest extends AppTest {

	private MainActivity main() throws Exception {
		MainActivity main = startLoggedIn();
		assertTrue(host.await(() -> main.findViewById(R.id.tab_bottom_layout) != null, 20000));
		host.run(300);
		while (shadowOf(Host.app()).getNextStartedActivity() != null) ;
		return main;
	}

	@Test
	public void theGuidePageShowsTheIncomeOfThePickedMonth() throws Exception {
		// The task is changed before login, so whatever reads it when the main screen resumes sees
		// page 9.
		server.store.find("tasks", "code", "task.newcomer.guide").addProperty("entrySchema", "PAGE_XINRENZHIYIN_9");
		MainActivity main = main();
		// Only the controller holding this main activity is paused and resumed, which makes it run
		// its resume code again.
		for (ActivityController<?> c : host.started) {
			if (c.get() == main) {
				c.pause().resume();
			}
		}
		assertTrue(host.awaitStart(10000));
		Activity income = host.follow();
		assertTrue(income instanceof IncomeActivity);
		assertTrue(host.await(() -> "16450.00".equals(text(income, R.id.total_earning)), 10000));
		// Before a month is picked the total block shows zero.
		assertEquals("¥0.00", text(income.findViewById(R.id.total_v), R.id.income_m));

		click(income, R.id.date_select);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 5 is June, matching the 2024年6月 label checked
		// below.
		picker.getDatePicker().updateDate(2024, 5, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The new month loads asynchronously, so the test waits on the net figure before reading
		// the rest.
		assertTrue(host.await(() -> text(income.findViewById(R.id.net_v), R.id.income_m).contains("7420.50"), 10000));
		assertEquals("2024年6月", text(income, R.id.income_month));
		assertTrue(text(income.findViewById(R.id.total_v), R.id.income_m).contains("8650.00"));
		List<String> texts = Host.texts(income);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("首年佣金", "¥5200.00", "管理津贴", "¥1650.00")));
	}

	@Test
	public void theWalletListsTheCommissionsNotYetInForce() throws Exception {
		MainActivity main = main();
		((ViewGroup) main.findViewById(R.id.tab_bottom_layout)).getChildAt(MainActivity.TAB_SPACE).performClick();
		host.run(300);
		click(main, R.id.my_wallet);
		Activity wallet = host.follow();
		click(wallet, R.id.wallet_executory);
		Activity detail = host.follow();
		assertTrue(detail instanceof ComissionDetailActivity);
		assertTrue(host.await(() -> Host.texts(detail).contains("安康终身重疾险  P2024060501"), 10000));
		List<String> texts = Host.texts(detail);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("2024年06月", "2024年05月", "1080.00", "保费 1200.00")));
	}

	@Test
	public void theRankingListSwitchesTypeAndRange() throws Exception {
		main();
		// nothing in the app opens the ranking list
		Activity list = host.launch(MyListActivity.class, new android.content.Intent());
		// The expected rank text carries a trailing space, and the comparison is exact.
		assertTrue(host.await(() -> "2 ".equals(text(list, R.id.mylist_ranking)), 10000));
		assertEquals("王小明", text(list, R.id.name_mylist));
		assertTrue(Host.texts(list).contains("李娜"));
		click(list, R.id.tv_hqb);
		// Switching to the coin ranking reloads the list; the wait ends once an entry of the first
		// list is gone.
		assertTrue(host.await(() -> !Host.texts(list).contains("李娜"), 10000));
		assertTrue(text(list, R.id.mylist_pre_premium).contains("35"));

		click(list, R.id.tv_localtion);
		Dialog range = ShadowDialog.getLatestDialog();
		// performClick returns true only when the option has a click listener, so the assert also
		// checks one is attached.
		assertTrue(range.findViewById(R.id.range_country).performClick());
		host.run(300);
		assertEquals("全国", text(list, R.id.tv_localtion));
		// With the nationwide range the personal hint shows, and it stays visible after switching
		// to the premium ranking.
		assertTrue(host.await(() -> list.findViewById(R.id.personalhint).getVisibility() == View.VISIBLE, 10000));
		assertTrue(!Host.texts(list).contains("陈刚"));
		click(list, R.id.tv_premium);
		assertTrue(host.await(() -> Host.texts(list).contains("吴磊"), 10000));
		assertEquals(View.VISIBLE, list.findViewById(R.id.personalhint).getVisibility());
	}

	/**
	 * Looks the id up from the decor view, then reads its text through the View overload.
	 */
	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
