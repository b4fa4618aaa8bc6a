/*
 * Robolectric tests of the proposal list screen. Each test logs in, opens the list from the home
 * menu and drives rows, dialogs and the search screen by clicks. It then checks both the titles on
 * screen and the rows of the fake server's proposals table. The static helpers find the
 * ProposalListFragment that both the list and the search screen host, and they read its
 * RecyclerView children. Because of this, tests can only read rows that are currently laid out.
 * Between steps, the tests run the host so that requests and reloads finish before the assertions.
 */
package com.dallelix.insurance.modules.proposal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dallelix.insurance.AppTest;
import com.dallelix.insurance.appbase.ServerUrls;
import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.dallelix.insurance.modules.proposal.activity.ProposalListActivity;
import com.dallelix.insurance.modules.proposal.activity.SearchActivity;
import com.dallelix.insurance.modules.proposal.fragment.ProposalListFragment;
import com.dallelix.insurance.receiver.PhoneStateReciver;
import com.cybelor.fosunhealth.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import host.Host;

public class ProposalTest extends AppTest {
	/**
	 * Titles in the order the list is expected to show the seeded plans. The tests compare the
	 * screen with this list at the start and again after changes that should restore it.
	 */
	private static final List<String> PLANS = List.of("张伟的安康重疾计划", "王芳的少儿保障计划", "刘洋的家庭保障计划", "孙丽的医疗保障计划");

	@Test
	public void plansAreListedOpenedCopiedAndAbolished() throws Exception {
		ProposalListActivity plans = openPlans();
		assertEquals(PLANS, titles(plans));

		// a tap and 编辑 open the plan's page
		row(plans, 1).performClick();
		// Row 1 is plan PL1002. Both a tap on the row and its edit button are expected to start an
		// activity whose url extra equals the add-plan URL built for that id with "2".
		String url = ServerUrls.getAddUserPlanUrl("PL1002", "2");
		assertEquals(url, shadowOf(Host.app()).getNextStartedActivity().getStringExtra("url"));
		row(plans, 1).findViewById(R.id.edit).performClick();
		assertEquals(url, shadowOf(Host.app()).getNextStartedActivity().getStringExtra("url"));

		// 复制 puts the server's copy on top
		row(plans, 1).findViewById(R.id.copy).performClick();
		// Lets the copy request and the list reload finish before the store and the rows are read.
		host.run(1500);
		// The store grows from 4 to 5 rows. The copy keeps the source's title and is listed first,
		// which pushes the former first plan to index 1.
		assertEquals(5, server.store.table("proposals").size());
		assertEquals(List.of("王芳的少儿保障计划", "张伟的安康重疾计划"), titles(plans).subList(0, 2));

		// 失效, once confirmed, abolishes the copy
		row(plans, 0).findViewById(R.id.disable).performClick();
		// The confirm dialog is read through Robolectric's shadow. Nothing is removed until its
		// positive button is pressed.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要废除计划书？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.run(1500);
		// Abolishing the copy brings both the list and the store back to the four seeded plans.
		assertEquals(PLANS, titles(plans));
		assertEquals(4, server.store.table("proposals").size());
	}

	@Test
	public void callingAnAppointmentMarksItCalledWhenTheCallEnds() throws Exception {
		// Registers a dialer activity with a tel ACTION_DIAL filter in the shadow package manager,
		// so the app's dial intent has an activity to resolve to in the test.
		ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity");
		shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(dialer);
		IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
		dial.addDataScheme("tel");
		shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(dialer, dial);
		ProposalListActivity plans = openPlans();

		// 李娜, the second appointment of the first plan
		((ViewGroup) row(plans, 0).findViewById(R.id.reservation_layout)).getChildAt(1).performClick();
		host.run(200);
		// The dial is started for a result, so it is read from the plans activity's
		// started-for-result queue rather than the application's.
		Intent call = shadowOf(plans).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13987654321", call.getDataString());

		// An idle phone state broadcast after the dial plays the end of the call. Only the tapped
		// appointment, index 1 of plan PL1001, should get callFlag 1 in the store, while index 0
		// keeps 0.
		Host.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		host.run(1000);
		JsonObject plan = server.store.find("proposals", "planId", "PL1001");
		assertEquals(1, plan.getAsJsonArray("appointmentList").get(1).getAsJsonObject().get("callFlag").getAsInt());
		assertEquals(0, plan.getAsJsonArray("appointmentList").get(0).getAsJsonObject().get("callFlag").getAsInt());

		// back from the dialer the call is no longer watched
		shadowOf(plans).receiveResult(call, Activity.RESULT_CANCELED, null);
		// Once the dial intent has a cancelled result, the loop fails if any registered receiver
		// is still a PhoneStateReciver.
		for (ShadowApplication.Wrapper wrapper : shadowOf(Host.app()).getRegisteredReceivers()) {
			assertTrue(!(wrapper.broadcastReceiver instanceof PhoneStateReciver));
		}
	}

	@Test
	public void searchFindsByNameKeepsTheHistoryAndClearsIt() throws Exception {
		ProposalListActivity plans = openPlans();
		SearchActivity search = openSearch(plans);
		// A search screen with no history yet shows only the empty-history hint.
		assertEquals(View.VISIBLE, search.findViewById(R.id.history_empty).getVisibility());
		assertEquals("输入投保人或被保人姓名(模糊查询)查询", ((TextView) search.findViewById(R.id.history_empty)).getText().toString());

		// An empty keyword only toasts a prompt. A name matching nobody shows the fragment's empty
		// layout instead of rows.
		search(search, "");
		assertEquals("请输入搜索投保人或被保人姓名", toast());
		search(search, "无此人");
		assertEquals(View.VISIBLE, result(search).findViewById(R.id.empty_layout).getVisibility());
		// an insured person's name finds the plan; a copy made here reloads the list behind
		search(search, "赵敏");
		assertEquals(List.of("刘洋的家庭保障计划"), titles(search));
		row(search, 0).findViewById(R.id.copy).performClick();
		host.run(1500);
		search.findViewById(R.id.search_cancle).performClick();
		// The finished search screen's result code and intent are handed to the plans activity
		// with receiveResult. The plans list is then expected to reload and show five titles,
		// including the copy.
		shadowOf(plans).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		host.run(1500);
		assertEquals(5, titles(plans).size());

		// the history, newest first; a tap searches again; 清空 clears it for good
		search = openSearch(plans);
		ViewGroup history = search.findViewById(R.id.history_item_layout);
		// History labels are children of history_item_layout with the newest first, so the later
		// search sits at index 0. Only the first two children are checked.
		assertEquals(List.of("赵敏", "无此人"), List.of(((TextView) history.getChildAt(0)).getText().toString(),
				((TextView) history.getChildAt(1)).getText().toString()));
		history.getChildAt(0).performClick();
		host.run(1500);
		// Searching the history word again finds the insured name in both the original plan and
		// the copy made earlier, so the same title shows twice.
		assertEquals(List.of("刘洋的家庭保障计划", "刘洋的家庭保障计划"), titles(search));
		search.findViewById(R.id.clear_history).performClick();
		// The clear button opens a custom dialog, and its dialog_confirm view is clicked directly.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		host.run(500);
		assertEquals(View.VISIBLE, search.findViewById(R.id.history_empty).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.history_layout).getVisibility());
		// A newly opened search screen still hides the history layout, which shows that the
		// clearing was stored and not just drawn.
		search = openSearch(plans);
		assertEquals(View.GONE, search.findViewById(R.id.history_layout).getVisibility());
	}

	@Test
	public void aLongListPagesToItsEndAndAFailedAbolishKeepsThePlan() throws Exception {
		for (int i = 1; i <= 17; i++) {
			// Adds 17 deep copies of plan PL1004, each with a new id, title and increasing
			// updateTime, so the store holds 4 + 17 = 21 plans. deepCopy keeps each added row from
			// sharing one JsonObject with the source.
			JsonObject plan = server.store.find("proposals", "planId", "PL1004").deepCopy();
			plan.addProperty("planId", "PL2" + i);
			plan.addProperty("title", "旧计划" + i);
			plan.addProperty("updateTime", "2023-01-" + (10 + i));
			server.store.table("proposals").add(plan);
		}
		ProposalListActivity plans = openPlans();
		RecyclerView rows = result(plans).findViewById(R.id.recyclerView);
		// Only the first 20 plans are loaded at first.
		assertEquals(20, rows.getAdapter().getItemCount());
		for (int round = 0; round < 2; round++) {
			// Each round scrolls proposal_layout down by the list's height and runs 1.5 s. After
			// two rounds all 21 plans are held, and the copy with i = 1, which has the earliest
			// updateTime, is expected last at index 20.
			result(plans).findViewById(R.id.proposal_layout).scrollTo(0, rows.getHeight());
			host.run(1500);
		}
		assertEquals(21, rows.getAdapter().getItemCount());
		assertEquals("旧计划1", titles(plans).get(20));

		// a plan the server no longer has: its message shows and the row stays
		server.store.table("proposals").remove(server.store.find("proposals", "planId", "PL1002"));
		row(plans, 1).findViewById(R.id.disable).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("计划书不存在", toast());
		assertEquals("王芳的少儿保障计划", titles(plans).get(1));
	}

	/** Logs in and opens 计划书查询 from the home menu. */
	private ProposalListActivity openPlans() throws Exception {
		MainActivity main = startLoggedIn();
		// Waits up to 20 s for the menu entry's text to appear before tapping it.
		assertTrue(host.await(() -> Host.texts(main).contains("计划书查询"), 20000));
		tap(main.getWindow().getDecorView(), "计划书查询");
		ProposalListActivity plans = (ProposalListActivity) host.follow();
		// Waits until the list shows rows, so callers can read titles right away.
		host.await(() -> !titles(plans).isEmpty(), 10000);
		return plans;
	}

	private SearchActivity openSearch(ProposalListActivity plans) throws Exception {
		((ViewGroup) ((ViewGroup) plans.findViewById(R.id.action_bar_right)).getChildAt(0)).getChildAt(0).performClick();
		SearchActivity search = (SearchActivity) host.follow();
		host.run(1000);
		return search;
	}

	private void search(Activity search, String keyword) {
		EditText edit = search.findViewById(R.id.search_edit);
		edit.setText(keyword);
		// Calling onEditorAction with IME_ACTION_SEARCH triggers the screen's editor listener, as
		// the keyboard's search key would.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		host.run(1500);
	}

	/** Clicks the nearest clickable holder of the text. */
	private void tap(View root, String text) {
		View view = Host.find(root, text);
		// Climbs from the view holding the text to the first ancestor with a click listener, since
		// the listener may be set on a container rather than on the text itself.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		host.run(200);
	}

	/** The view of the screen's plan list. */
	private static View result(Activity activity) {
		// Uses the support fragment manager, so the activity must be a FragmentActivity. The
		// method returns the first ProposalListFragment's view, or null when none is attached.
		for (Fragment fragment : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
			if (fragment instanceof ProposalListFragment) {
				return fragment.getView();
			}
		}
		return null;
	}

	private static View row(Activity activity, int index) {
		// The index is a child position of the RecyclerView, so it counts only rows currently laid
		// out, not adapter positions.
		return ((RecyclerView) result(activity).findViewById(R.id.recyclerView)).getChildAt(index);
	}

	private static List<String> titles(Activity activity) {
		List<String> out = new ArrayList<>();
		View list = result(activity);
		// A missing fragment or a hidden proposal_layout counts as no rows, which lets openPlans
		// wait for the list to appear.
		if (list == null || list.findViewById(R.id.proposal_layout).getVisibility() != View.VISIBLE) {
			return out;
		}
		RecyclerView rows = list.findViewById(R.id.recyclerView);
		// Reads only attached children, so a long list gives just the rows laid out on screen.
		for (int i = 0; i < rows.getChildCount(); i++) {
			out.add(((TextView) rows.getChildAt(i).findViewById(R.id.proposal_title)).getText().toString());
		}
		return out;
	}
}
