/*
 * Starts the income screens directly after logging in and opening the mine tab, and checks their
 * figures against the fake server. Each test has to call login first, because the group query
 * needs the account loaded on that tab. The monthly screen takes a Calendar extra and changes
 * month through a date dialog on its right menu. The group screen takes a month number and opens
 * the levels below it.
 */
package com.dallelix.insurance.modules.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallelix.insurance.AppTest;
import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.dallelix.insurance.modules.income.activity.AnnualCommissionDetailActivity;
import com.dallelix.insurance.modules.income.activity.GroupIncomeActivity;
import com.dallelix.insurance.modules.income.activity.MonthlyIncomDetailActivity;
import com.cybelor.fosunhealth.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

import host.Host;

/** The income module's screens; nothing in the app opens them, so each is started after logging in. */
public class IncomeModuleTest extends AppTest {

	private void login() throws Exception {
		MainActivity main = startLoggedIn();
		// Waits up to 20 s for the tab bar before clicking a tab in it.
		assertTrue(host.await(() -> main.findViewById(R.id.tab_bottom_layout) != null, 20000));
		// the mine tab loads the account (its mobile leads the group query)
		((ViewGroup) main.findViewById(R.id.tab_bottom_layout)).getChildAt(MainActivity.TAB_SPACE).performClick();
		host.run(1000);
		// follow opens whatever activity the tab started.
		host.follow();
	}

	@Test
	public void theMonthlyIncomeShowsEarningsRankingsAndTheMonthsCommissions() throws Exception {
		login();
		Calendar june = Calendar.getInstance();
		// Calendar months are zero-based, so (2024, 5, 15) is 15 June 2024.
		june.set(2024, 5, 15);
		Activity month = host.launch(MonthlyIncomDetailActivity.class, new Intent().putExtra("calendar", june));
		assertTrue(host.await(() -> Host.texts(month).contains("超过全市75%的代理人"), 10000));
		assertTrue(Host.texts(month).containsAll(Arrays.asList("8650.00", "7420.50", "首年佣金", "¥5200.00", "超过全国68%的代理人")));
		// For June, the next-month arrow is visible.
		assertEquals(View.VISIBLE, month.findViewById(R.id.nextView).getVisibility());
		click(month, R.id.detailLayout);
		Activity annual = host.follow();
		assertTrue(annual instanceof AnnualCommissionDetailActivity);
		assertTrue(host.await(() -> Host.texts(annual).contains("¥240.00"), 10000));
		// The annual detail lists ¥240.00 but not ¥2500.00.
		assertTrue(!Host.texts(annual).contains("¥2500.00"));

		click(month, R.id.rightMenuTextView);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// (2024, 3, 1) is 1 April; after this pick the next-month arrow becomes invisible.
		picker.getDatePicker().updateDate(2024, 3, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.await(() -> month.findViewById(R.id.nextView).getVisibility() == View.INVISIBLE, 10000));
	}

	@Test
	public void pickingAMonthFromTheLastDayOfALongerMonthShowsThePickedMonth() throws Exception {
		login();
		Calendar endOfMarch = Calendar.getInstance();
		// This is 31 March. February 2024 has 29 days, so a lenient Calendar that kept day 31 and
		// set February would roll over to 2 March; the title must still read February after 1
		// February is picked.
		endOfMarch.set(2024, 2, 31);
		Activity month = host.launch(MonthlyIncomDetailActivity.class, new Intent().putExtra("calendar", endOfMarch));
		click(month, R.id.rightMenuTextView);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.getDatePicker().updateDate(2024, 1, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(1000);
		assertEquals("2024年2月", ((TextView) month.findViewById(R.id.rightMenuTextView)).getText().toString());
	}

	@Test
	public void theGroupIncomeOpensTheGroupsBelow() throws Exception {
		login();
		Activity group = host.launch(GroupIncomeActivity.class, new Intent().putExtra("month", 6));
		assertTrue(host.await(() -> Host.texts(group).contains("徐汇区"), 10000));
		assertEquals("团队收益", ((TextView) group.findViewById(R.id.titleTextView)).getText().toString());
		assertTrue(Host.texts(group).contains("浦东区"));
		// current_item opens the level below the current group.
		click(group, R.id.current_item);
		Activity sub = host.follow();
		assertTrue(host.await(() -> Host.texts(sub).containsAll(Arrays.asList("陆家嘴部", "张江部")), 10000));
		// The back text names the parent group.
		assertEquals("浦东区", ((TextView) sub.findViewById(R.id.backTextView)).getText().toString());
		View row = Host.find(sub.findViewById(R.id.recyclerView), "陆家嘴部");
		// A row's text view is not clickable itself; climbing its parents reaches the view that
		// handles the tap.
		while (!row.isClickable()) {
			row = (View) row.getParent();
		}
		row.performClick();
		host.run(200);
		Activity team = host.follow();
		assertTrue(host.await(() -> Host.texts(team).containsAll(Arrays.asList("陆家嘴一组", "陆家嘴二组")), 10000));
	}
}
