package com.dallelix.insurance.modules.worklog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.TextView;

import com.dallelix.insurance.AppTest;
import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.dallelix.insurance.modules.worklog.activity.WorkLogActivity;
import com.cybelor.fosunhealth.R;
import com.google.gson.JsonObject;
import com.minofen.appbasemodule.ui.ActionBarPanel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WorkLogTest extends AppTest {

	@Test
	public void theScheduleShowsThisWeeksLogsInTheirTypeColours() throws Exception {
		WorkLogActivity log = openSchedule();
		assertTrue(shows(log, "早会：本周业绩目标"));
		assertTrue(shows(log, "工作日程"));
		assertTrue(shows(log, "本周"));
		assertEquals(Color.rgb(0xb6, 0x8a, 0xff), colourOf(log, "早会：本周业绩目标"));
		scrollTo(log, R.id.work_log_recycler, "拜访张先生");
		assertEquals(Color.rgb(0xff, 0x99, 8), colourOf(log, "拜访张先生"));
		assertTrue(shows(log, "14:00"));
	}

	@Test
	public void aPickedSundayShowsItsOwnWeekWithLogsBeyondTheLoadedMonths() throws Exception {
		Calendar sunday = Calendar.getInstance();
		sunday.add(Calendar.MONTH, 7);
		while (sunday.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
			sunday.add(Calendar.DAY_OF_MONTH, 1);
		}
		sunday.set(Calendar.HOUR_OF_DAY, 10);
		seedNote("80001234", "周日客户答谢会", "3", sunday.getTimeInMillis());
		WorkLogActivity log = openSchedule();
		assertTrue(shows(log, "早会：本周业绩目标"));
		tap(log, "选择日期");
		Dialog calendar = ShadowDialog.getLatestDialog();
		((CalendarView.OnDateChangeListener) calendar).onSelectedDayChange(null,
				sunday.get(Calendar.YEAR), sunday.get(Calendar.MONTH), sunday.get(Calendar.DAY_OF_MONTH));
		Calendar monday = (Calendar) sunday.clone();
		monday.add(Calendar.DAY_OF_MONTH, -6);
		SimpleDateFormat md = new SimpleDateFormat("M/d");
		assertTrue(shows(log, monday.get(Calendar.YEAR) + "年 " + md.format(monday.getTime()) + "-" + md.format(sunday.getTime())));
		scrollTo(log, R.id.work_log_recycler, "周日客户答谢会");
		assertNotNull(find(log, "周日客户答谢会"));
	}

	@Test
	public void theTeamTabOpensAMembersScheduleReadOnly() throws Exception {
		WorkLogActivity log = openSchedule();
		tap(log, "团队日程");
		assertTrue(shows(log, "直属组员"));
		assertTrue(shows(log, "业务经理所辖团队"));
		tap(log, "张晓燕");
		Activity member = follow();
		assertTrue(shows(member, "张晓燕的工作日程"));
		assertTrue(shows(member, "拜访刘阿姨"));
		assertNull(find(member, "早会：本周业绩目标"));
		assertEquals(View.GONE, member.findViewById(R.id.add_work_log).getVisibility());
	}

	@Test
	public void searchFindsOwnLogsByTitle() throws Exception {
		WorkLogActivity log = openSchedule();
		assertTrue(shows(log, "早会：本周业绩目标"));
		Dialog search = openSearch(log);
		search(search, "拜访");
		assertTrue(shows(search, "拜访张先生"));
		assertNull(find(search, "拜访刘阿姨"));
		assertNull(find(search, "产品说明会"));
		search(search, "没有这个词");
		assertTrue(shows(search, "没有找到相关日程"));
	}

	@Test
	public void searchLoadsTheNextPageWhenScrolledToTheEnd() throws Exception {
		Calendar day = Calendar.getInstance();
		for (int i = 1; i <= 25; i++) {
			day.add(Calendar.DAY_OF_MONTH, -1);
			seedNote("80001234", "周报" + i, "5", day.getTimeInMillis());
		}
		WorkLogActivity log = openSchedule();
		assertTrue(shows(log, "早会：本周业绩目标"));
		Dialog search = openSearch(log);
		search(search, "周报");
		assertTrue(shows(search, "周报1"));
		RecyclerView list = search.findViewById(R.id.recyclerView);
		host.await(() -> list.getAdapter().getItemCount() >= 20, 5000);
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		host.await(() -> list.getAdapter().getItemCount() == 25, 5000);
		assertEquals(25, list.getAdapter().getItemCount());
		list.scrollToPosition(24);
		host.run(1000);
		assertEquals(25, list.getAdapter().getItemCount());
	}

	// ---- helpers

	private WorkLogActivity openSchedule() throws Exception {
		MainActivity main = startLoggedIn();
		assertTrue(host.await(() -> find(main, "活动管理") != null, 15000));
		tap(main, "活动管理");
		return (WorkLogActivity) follow();
	}

	private Dialog openSearch(Activity log) {
		for (View panel : all(log.getWindow().getDecorView(), ActionBarPanel.Panel.class)) {
			View item = ((ViewGroup) panel).getChildAt(0);
			if (item.isShown() && ((TextView) item).getText().length() == 0) {
				item.performClick();
			}
		}
		host.run(500);
		return ShadowDialog.getLatestDialog();
	}

	private void search(Dialog search, String keyword) {
		EditText edit = search.findViewById(R.id.search_edit);
		edit.setText(keyword);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		host.run(500);
	}

	private void seedNote(String owner, String title, String type, long start) {
		JsonObject note = new JsonObject();
		note.addProperty("owner", owner);
		note.addProperty("title", title);
		note.addProperty("noteType", type);
		note.addProperty("isFullDay", "N");
		note.addProperty("startDate", String.valueOf(start));
		note.addProperty("endDate", String.valueOf(start + 3600000L));
		server.store.save("notes", note);
	}

	private int colourOf(Activity activity, String title) {
		View row = (View) find(activity, title).getParent();
		while (row.findViewById(R.id.log_color) == null) {
			row = (View) row.getParent();
		}
		return ((ColorDrawable) row.findViewById(R.id.log_color).getBackground()).getColor();
	}

	private void scrollTo(Activity activity, int listId, String text) {
		RecyclerView list = activity.findViewById(listId);
		for (int i = 0; i < 40 && find(activity, text) == null; i++) {
			list.scrollBy(0, 200);
			host.run(100);
		}
	}

	private Activity follow() throws Exception {
		assertTrue(host.awaitStart(5000));
		Activity next = host.follow();
		host.run(500);
		return next;
	}

	private static View root(Object where) {
		return where instanceof Activity ? ((Activity) where).getWindow().getDecorView()
				: where instanceof Dialog ? ((Dialog) where).getWindow().getDecorView() : (View) where;
	}

	private static TextView find(Object where, String text) {
		for (View v : all(root(where), TextView.class)) {
			if (v.isShown() && text.equals(((TextView) v).getText().toString())) {
				return (TextView) v;
			}
		}
		return null;
	}

	private static java.util.List<View> all(View v, Class<?> type) {
		java.util.List<View> out = new java.util.ArrayList<>();
		if (type.isInstance(v)) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(all(((ViewGroup) v).getChildAt(i), type));
			}
		}
		return out;
	}

	private boolean shows(Object where, String text) {
		return host.await(() -> find(where, text) != null, 5000);
	}

	/** Taps the text as a user does: the list row or the clickable view holding it. */
	private void tap(Object where, String text) {
		assertTrue("no " + text, shows(where, text));
		View v = find(where, text);
		while (!v.isClickable()) {
			View parent = (View) v.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				host.run(300);
				return;
			}
			v = parent;
		}
		v.performClick();
		host.run(300);
	}
}
