/*
 * Drives the attendance screens under Robolectric against the fake server, whose store the tests
 * read and change directly. attendance() logs in and walks the mine tab, wallet and coin pages
 * into the task centre's web view, then calls its bridge to open the summary, where every test
 * starts. The summary figures are checked against counts taken from the store, the team button
 * against the subordinate list, and the remedy flow against the calendar and the record list.
 */
package com.dallelix.insurance.modules.kaoqin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallelix.insurance.AppTest;
import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.dallelix.insurance.modules.kaoqin.activity.RecordActivity;
import com.dallelix.insurance.modules.kaoqin.activity.SignRecordActivity;
import com.dallelix.insurance.modules.kaoqin.activity.SubordinateKaoqinActivity;
import com.dallelix.insurance.modules.kaoqin.activity.TotalWorkdayActivity;
import com.dallelix.insurance.webview.ZAJSTaskCenterInterface_native;
import com.cybelor.fosunhealth.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import apiserver.Store;
import host.Host;

/**
 * Attendance: reached from the task centre (mine tab → 我的钱包 → HQ币 → 赚HQ币), whose task 查看本月出勤 routes
 * PAGE_KAOQIN when the page calls gotoTaskEntry (Robolectric runs no script: the test calls the bridge).
 */
public class KaoqinTest extends AppTest {

	private Activity attendance() throws Exception {
		MainActivity main = startLoggedIn();
		assertTrue(host.await(() -> main.findViewById(R.id.tab_bottom_layout) != null, 20000));
		// Running the looper and then draining the started-intent queue clears the starts left
		// from login, so the queue holds only the screens opened by the clicks below.
		host.run(300);
		while (shadowOf(Host.app()).getNextStartedActivity() != null) ;
		((ViewGroup) main.findViewById(R.id.tab_bottom_layout)).getChildAt(MainActivity.TAB_SPACE).performClick();
		host.run(300);
		click(main, R.id.my_wallet);
		click(host.follow(), R.id.wallet_HQ);
		click(host.follow(), R.id.earn_hq);
		// The bridge object registered under that name is taken from the web view's shadow and
		// called with a task whose entrySchema is PAGE_KAOQIN, which routes to the summary screen.
		WebView web = host.follow().findViewById(R.id.webview);
		((ZAJSTaskCenterInterface_native) shadowOf(web).getJavascriptInterface("HQTaskCenterJSInterface"))
				.gotoTaskEntry("{\"code\":\"task.daily.kaoqin\",\"entrySchema\":\"PAGE_KAOQIN\"}");
		Activity total = host.follow();
		assertTrue(total instanceof TotalWorkdayActivity);
		host.run(500);
		return total;
	}

	/**
	 * Reads a TextView found below the given view, such as the p_value inside one of the summary's
	 * figure blocks; a missing id or a non-text view throws.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void theMonthsFiguresAreTheAgentsSigns() throws Exception {
		// The current month as yyyyMM is a prefix of every sign day stored as yyyyMMdd in that
		// month.
		String month = new SimpleDateFormat("yyyyMM").format(System.currentTimeMillis());
		int signs = 0, late = 0;
		for (JsonObject sign : server.store.query("signs", "jobNo", JOB_NO)) {
			if (Store.text(sign, "day").startsWith(month)) {
				signs++;
				// A signState of 2 counts as late, and the normal figure is total minus late: five
				// signs this month with one late give 5天, 4天 and 1天.
				late += sign.get("signState").getAsInt() == 2 ? 1 : 0;
			}
		}
		Activity total = attendance();
		assertEquals(signs + "天", text(total.findViewById(R.id.p_total), R.id.p_value));
		assertEquals(signs - late + "天", text(total.findViewById(R.id.p_normal), R.id.p_value));
		assertEquals(late + "天", text(total.findViewById(R.id.p_late), R.id.p_value));
		assertEquals(View.VISIBLE, total.findViewById(R.id.check_staff_attendance).getVisibility());
	}

	@Test
	public void aLeaderSeesHisTeamsAttendance() throws Exception {
		Activity total = attendance();
		click(total, R.id.check_staff_attendance);
		Activity team = host.follow();
		assertTrue(team instanceof SubordinateKaoqinActivity);
		// The team list loads asynchronously, so the test waits for one known entry before reading
		// all texts at once.
		assertTrue(host.await(() -> Host.texts(team).contains("孙丽"), 10000));
		List<String> texts = Host.texts(team);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("张晓燕", "刘伟", "陈静", "下级团队", "赵磊")));
	}

	@Test
	public void aMissedDayIsSignedAfterwardsAndListedAsARemedy() throws Exception {
		// Takes the first weekday of last month: if the 1st is a Saturday the loop steps twice to
		// Monday, if a Sunday once.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.MONTH, -1);
		day.set(Calendar.DAY_OF_MONTH, 1);
		while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		String yyyyMMdd = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
		List<JsonObject> signs = server.store.table("signs");
		// The test changes the signs table through this list, removing the agent's sign for that
		// day so the day shows as missed.
		signs.removeAll(server.store.query("signs", "jobNo", JOB_NO, "day", yyyyMMdd));

		Activity total = attendance();
		click(total, R.id.check_calendar);
		Activity calendar = host.follow();
		assertTrue(calendar instanceof SignRecordActivity);
		click(calendar, R.id.sign_calendar);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker is set to the 1st of that month, months being zero-based as in Calendar, so
		// the calendar lists the month holding the missed day.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String label = new SimpleDateFormat("yyyy年MM月dd日").format(day.getTime());
		assertTrue(host.await(() -> row(calendar, label) != null, 10000));
		row(calendar, label).findViewById(R.id.sign_item_remedy).performClick();
		host.run(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.sign_remark)).setText("拜访客户忘记签到");

		// signed meanwhile (another device): the server refuses and the dialog stays
		JsonObject other = new JsonObject();
		other.addProperty("jobNo", JOB_NO);
		other.addProperty("day", yyyyMMdd);
		other.addProperty("signState", 1);
		signs.add(other);
		dialog.findViewById(R.id.sign_submit).performClick();
		assertEquals("签到失败", toast());
		assertTrue(dialog.isShowing());

		// Removing the conflicting sign lets the retry pass, and resetting the toasts keeps the
		// earlier message out of the next check.
		signs.remove(other);
		ShadowToast.reset();
		dialog.findViewById(R.id.sign_submit).performClick();
		assertEquals("签到成功", toast());
		assertTrue(!dialog.isShowing());
		// The remedied sign is stored with signState 3, distinct from the 1 and 2 used above.
		assertEquals(3, server.store.query("signs", "jobNo", JOB_NO, "day", yyyyMMdd).get(0).get("signState").getAsInt());
		assertTrue(host.await(() -> row(calendar, label) == null, 3000));

		// Closing the calendar goes back to the summary, whose record button opens the list
		// showing the typed remark and its status.
		calendar.finish();
		click(total, R.id.check_record);
		Activity records = host.follow();
		assertTrue(records instanceof RecordActivity);
		assertTrue(host.await(() -> row(records, label) != null, 10000));
		View record = row(records, label);
		assertEquals("拜访客户忘记签到", text(record, R.id.record_item_comments));
		assertEquals("已通过", text(record, R.id.record_item_status));
	}

	/** The list row that shows the date label, or null. */
	private static View row(Activity activity, String label) {
		// Climbs from the view showing the label to the ancestor placed directly in a ListView,
		// which is the list row; when no view shows the label the result is null.
		View found = Host.find(activity.getWindow().getDecorView(), label);
		while (found != null && !(found.getParent() instanceof ListView)) {
			found = (View) found.getParent();
		}
		return found;
	}
}
