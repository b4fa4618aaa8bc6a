/*
 * Runs the work-log module end to end from the logged-in main screen. The tests cover the weekly
 * schedule and its colours, picking another week, a team member's read-only schedule, search with
 * paging, adding, checking, editing and deleting logs, photos, contacts import and comments on a
 * member's log. The default time zone is moved before each test so local time reads late morning,
 * and it is put back after. Views are found by their shown text: all walks the view tree, find
 * matches text or hint, shows polls for it, and tap climbs to a clickable parent or list row.
 * answer passes a finished child screen's result to its parent through Robolectric shadows, and
 * closeScreens destroys every started screen after each test.
 */
package com.dallelix.insurance.modules.worklog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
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
import com.dallelix.insurance.widget.ImageItem;
import com.cybelor.fosunhealth.R;
import com.google.gson.JsonObject;
import com.minofen.appbasemodule.ui.ActionBarPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import host.Host;

import static apiserver.Store.text;

public class WorkLogTest extends AppTest {

	/**
	 * Read when the test object is built, before startServer moves the default, so restoreClock
	 * can put the real zone back.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	/**
	 * A new log runs from now to an hour later, which after 23:00 ends on the next day; the
	 * tests' clock reads late morning, so the times they pick fall on one day.
	 */
	@Before
	@Override
	public void startServer() throws Exception {
		// Picks the whole-hour offset that makes local time 11:xx. For example, at UTC hour 3 the
		// offset is (11-3+24)%24 = 8; at UTC hour 20 it is (11-20+24)%24 = 15.
		int offset = (11 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
		// Offsets above 12 are folded to negative ones, so 15 becomes -9. %+03d writes a sign and
		// two digits, giving GMT+08:00 or GMT-09:00.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
		// The zone is changed before the server is started.
		super.startServer();
	}

	@After
	public void restoreClock() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void theScheduleShowsThisWeeksLogsInTheirTypeColours() throws Exception {
		WorkLogActivity log = openSchedule();
		assertTrue(shows(log, "早会：本周业绩目标"));
		assertTrue(shows(log, "工作日程"));
		assertTrue(shows(log, "本周"));
		// The colour is read from the log_color view of the row holding the title. Each log type
		// has its own colour.
		assertEquals(Color.rgb(0xb6, 0x8a, 0xff), colourOf(log, "早会：本周业绩目标"));
		// This log sits lower in the list, so the list is scrolled until its title is shown.
		scrollTo(log, R.id.work_log_recycler, "拜访张先生");
		assertEquals(Color.rgb(0xff, 0x99, 8), colourOf(log, "拜访张先生"));
		assertTrue(shows(log, "14:00"));
	}

	@Test
	public void aPickedSundayShowsItsOwnWeekWithLogsBeyondTheLoadedMonths() throws Exception {
		Calendar sunday = Calendar.getInstance();
		// Moves seven months ahead, then forward to the next Sunday at 10:00, so the log lies
		// outside the months the schedule loads at first.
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
		// The week header runs Monday to Sunday, so Monday is six days before the picked Sunday.
		// The header shows the year, a space, and the two days as M/d-M/d.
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
		// The member's schedule shows their logs only, and the add button is hidden.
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
		// Only the user's own logs are searched, so a member's log with the same word is absent.
		assertNull(find(search, "拜访刘阿姨"));
		assertNull(find(search, "产品说明会"));
		search(search, "没有这个词");
		assertTrue(shows(search, "没有找到相关日程"));
	}

	@Test
	public void searchLoadsTheNextPageWhenScrolledToTheEnd() throws Exception {
		Calendar day = Calendar.getInstance();
		// Seeds 25 notes titled 周报1 to 周报25, one on each of the 25 days before today.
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
		// The first page holds at least 20 rows. Scrolling to the last row loads the rest, for 25
		// in all.
		host.await(() -> list.getAdapter().getItemCount() >= 20, 10000);
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		host.await(() -> list.getAdapter().getItemCount() == 25, 10000);
		assertEquals(25, list.getAdapter().getItemCount());
		// Scrolling to the end again must not add rows, since every result is already loaded.
		list.scrollToPosition(24);
		host.run(1000);
		assertEquals(25, list.getAdapter().getItemCount());
	}


	@Test
	@Config(shadows = Places.class)
	public void aNewLogWithTypeTimesPlaceAndPhotoIsSavedAndListed() throws Exception {
		// Enables the GPS provider and feeds it a fixed point, which the Places shadow turns into
		// one street address.
		LocationManager locations = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2304);
		here.setLongitude(121.4737);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);

		WorkLogActivity log = openSchedule();
		assertTrue(shows(log, "早会：本周业绩目标"));
		click(log, R.id.add_work_log);
		Activity add = follow();
		assertTrue(shows(add, "新增日程"));
		type(add, R.id.work_log_add_title, "拜访王女士");
		tap(add, "请选择日志类型");
		tap(ShadowDialog.getLatestDialog(), "客户拜访");
		pickTime(add, R.id.work_log_add_start_time, 9, 0);
		pickTime(add, R.id.work_log_add_end_time, 10, 30);
		type(add, R.id.work_log_add_customer_name, "王女士");
		type(add, R.id.work_log_add_branch, "黄浦营业部");
		type(add, R.id.work_log_add_financial_manager, "周敏");

		click(add, R.id.work_log_add_location);
		Activity place = follow();
		assertTrue(shows(place, "上海市黄浦区人民大道200号"));
		tap(place, "保存");
		tap(ShadowDialog.getLatestDialog(), "确定");
		answer(add, place);
		assertTrue(shows(add, "上海市黄浦区人民大道200号"));

		ViewGroup photos = add.findViewById(R.id.work_log_add_image_layout);
		((ImageItem) photos.getChildAt(0)).draweeView.performClick();
		Activity select = follow();
		Activity picker = follow();
		// The picker's request is answered with a file URI to an 8x8 PNG written to the cache
		// directory.
		Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
		File png = new File(Host.app().getCacheDir(), "photo.png");
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
		shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		answer(select, picker);
		answer(add, select);
		// One picked photo fills the first slot and a new empty slot follows, giving two children.
		assertEquals(2, photos.getChildCount());

		tap(add, "保存");
		assertTrue(host.await(add::isFinishing, 10000));
		JsonObject note = server.store.find("notes", "title", "拜访王女士");
		assertEquals("1", text(note, "noteType"));
		assertEquals("王女士", text(note, "customer"));
		// The location is stored as longitude, a semicolon, then latitude.
		assertEquals("121.4737;31.2304", text(note, "location"));
		assertEquals("上海市黄浦区人民大道200号", text(note, "locationDesc2"));
		assertEquals(1, note.getAsJsonArray("imageUrl").size());
		// The uploaded file must be in the store's files map under the returned path with a
		// leading slash.
		assertTrue(server.store.files.containsKey("/" + note.getAsJsonArray("imageUrl").get(0).getAsString()));
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(Long.parseLong(text(note, "startDate")));
		assertEquals(9, start.get(Calendar.HOUR_OF_DAY));
		// 09:00 to 10:30 is 90 minutes, which is 5,400,000 ms.
		assertEquals(90 * 60000L, Long.parseLong(text(note, "endDate")) - start.getTimeInMillis());
		scrollTo(log, R.id.work_log_recycler, "拜访王女士");
		assertNotNull(find(log, "拜访王女士"));
	}

	@Test
	public void savingNeedsTitleTypeOrderedTimesAndTheChannelFields() throws Exception {
		WorkLogActivity log = openSchedule();
		assertTrue(shows(log, "早会：本周业绩目标"));
		click(log, R.id.add_work_log);
		Activity add = follow();
		assertTrue(shows(add, "新增日程"));
		// The note count is kept so the refused saves can be shown to write nothing.
		int notes = server.store.table("notes").size();
		// An empty form and a title without a type are both refused without closing the screen.
		tap(add, "保存");
		type(add, R.id.work_log_add_title, "整理保单");
		tap(add, "保存");
		assertFalse(add.isFinishing());
		tap(add, "请选择日志类型");
		tap(ShadowDialog.getLatestDialog(), "其他");
		pickTime(add, R.id.work_log_add_start_time, 15, 0);
		// An end before the start is refused with the ordering message.
		pickTime(add, R.id.work_log_add_end_time, 14, 0);
		tap(add, "保存");
		assertEquals("开始时间不能在结束时间之后！", toast());
		pickTime(add, R.id.work_log_add_end_time, 16, 0);
		tap(add, "保存");
		assertEquals("网点和理财经理不能为空！", toast());
		// Every refused save so far left the notes table unchanged.
		assertEquals(notes, server.store.table("notes").size());
		type(add, R.id.work_log_add_branch, "黄浦营业部");
		type(add, R.id.work_log_add_financial_manager, "周敏");
		tap(add, "保存");
		assertTrue(host.await(add::isFinishing, 10000));
		assertNotNull(server.store.find("notes", "title", "整理保单"));
	}

	@Test
	public void pickingTheFirstPhotoAgainOnTheSecondLeavesJustThatPhoto() throws Exception {
		WorkLogActivity log = openSchedule();
		assertTrue(shows(log, "早会：本周业绩目标"));
		click(log, R.id.add_work_log);
		Activity add = follow();
		File a = new File(Host.app().getCacheDir(), "a.png");
		File b = new File(Host.app().getCacheDir(), "b.png");
		for (File png : new File[]{a, b}) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
		}
		ViewGroup photos = add.findViewById(R.id.work_log_add_image_layout);
		// Picking a and b from the first slot fills it and adds a second slot, leaving two
		// children.
		pickPhotos(add, photos.getChildAt(0), a, b);
		assertEquals(2, photos.getChildCount());
		// Picking only a again from the second slot leaves a in the first slot and the second slot
		// empty.
		pickPhotos(add, photos.getChildAt(1), a);
		assertEquals(Uri.fromFile(a), ((ImageItem) photos.getChildAt(0)).getImageUri());
		assertNull(((ImageItem) photos.getChildAt(1)).getImageUri());
	}

	@Test
	public void aCustomerIsImportedFromTheContacts() throws Exception {
		// Registers Phones under the contacts authority, so the contacts screen reads its single
		// row.
		Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
		WorkLogActivity log = openSchedule();
		assertTrue(shows(log, "早会：本周业绩目标"));
		click(log, R.id.add_work_log);
		Activity add = follow();
		click(add, R.id.work_log_add_contacts);
		Activity contacts = follow();
		tap(contacts, "赵先生");
		tap(contacts, "确定");
		answer(add, contacts);
		assertEquals("赵先生", ((TextView) add.findViewById(R.id.work_log_add_customer_name)).getText().toString());
		// The stored number 137-0000-1111 appears without its dashes.
		assertEquals("13700001111", ((TextView) add.findViewById(R.id.work_log_add_phone)).getText().toString());
	}

	@Test
	public void editingOwnLogSavesItAndMarksItsReviewsRead() throws Exception {
		WorkLogActivity log = openSchedule();
		scrollTo(log, R.id.work_log_recycler, "拜访张先生");
		tap(log, "拜访张先生");
		Activity edit = follow();
		assertTrue(shows(edit, "编辑日程"));
		assertTrue(shows(edit, "方案讲解要突出保障责任"));
		// Opening the edit screen marks review r1 as read on the server.
		assertEquals("Y", text(server.store.find("reviews", "id", "r1"), "status"));
		type(edit, R.id.work_log_add_title, "拜访张先生（改期）");
		tap(edit, "保存");
		assertTrue(host.await(edit::isFinishing, 10000));
		assertEquals("拜访张先生（改期）", text(server.store.find("notes", "id", "n2"), "title"));
		// Fields left alone, such as the customer, keep their values after the save.
		assertEquals("张先生", text(server.store.find("notes", "id", "n2"), "customer"));
		assertTrue(shows(log, "拜访张先生（改期）"));
	}

	@Test
	public void deletingOwnLogRemovesItFromTheSchedule() throws Exception {
		WorkLogActivity log = openSchedule();
		scrollTo(log, R.id.work_log_recycler, "电话回访老客户");
		tap(log, "电话回访老客户");
		Activity edit = follow();
		assertTrue(shows(edit, "编辑日程"));
		tap(edit, "删除");
		tap(ShadowDialog.getLatestDialog(), "确认");
		assertTrue(host.await(edit::isFinishing, 10000));
		assertNull(server.store.find("notes", "id", "n3"));
		// The schedule drops the row once the deletion is reloaded, so the test polls for it to
		// vanish.
		assertTrue(host.await(() -> find(log, "电话回访老客户") == null, 10000));
	}

	@Test
	public void aMembersLogTakesUpToThreeComments() throws Exception {
		Activity review = openMembersLog();
		assertTrue(shows(review, "查看日程"));
		// A member's log opens read-only: the title field is disabled and there is no save button.
		assertFalse(review.findViewById(R.id.work_log_add_title).isEnabled());
		assertNull(find(review, "保存"));
		comment(review, "下次带上理赔申请书");
		assertTrue(shows(review, "下次带上理赔申请书"));
		// The log already has one review, so one new comment makes two for note n6.
		assertEquals(2, server.store.query("reviews", "noteId", "n6").size());
		assertEquals("下次带上理赔申请书", text(server.store.find("reviews", "reviewInfo", "下次带上理赔申请书"), "reviewInfo"));
		comment(review, "辛苦了");
		assertTrue(shows(review, "辛苦了"));
		// After the third comment, the comment button is hidden.
		assertEquals(View.GONE, review.findViewById(R.id.comment_button).getVisibility());
	}

	@Test
	public void ownCommentOnAMembersLogCanBeDeleted() throws Exception {
		Activity review = openMembersLog();
		assertTrue(shows(review, "理赔材料提前准备好"));
		tap(review, "删除");
		tap(ShadowDialog.getLatestDialog(), "确定");
		assertTrue(host.await(() -> find(review, "理赔材料提前准备好") == null, 10000));
		assertNull(server.store.find("reviews", "id", "r3"));
	}

	// ---- helpers

	/** Screens left open would go on hearing the app's events in the next test. */
	@After
	public void closeScreens() {
		// host.started holds a controller for each screen started. Each one is paused, stopped and
		// destroyed, and a RuntimeException from a screen already ended is ignored.
		for (ActivityController<? extends Activity> screen : host.started) {
			try {
				screen.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already gone
			}
		}
	}

	/**
	 * Team tab, then the member, then their log: returns the read-only log screen.
	 */
	private Activity openMembersLog() throws Exception {
		WorkLogActivity log = openSchedule();
		tap(log, "团队日程");
		tap(log, "张晓燕");
		Activity member = follow();
		tap(member, "拜访刘阿姨");
		return follow();
	}

	private void comment(Activity review, String text) throws Exception {
		click(review, R.id.comment_button);
		Activity sheet = follow();
		type(sheet, R.id.comment_edit, text);
		click(sheet, R.id.comment_send);
		// Lets the comment request finish and the log screen refresh.
		host.run(500);
	}

	private void pickTime(Activity add, int id, int hour, int minute) {
		click(add, id);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Sets the picker's time, then presses its positive button as a user would.
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(100);
	}

	/** Taps the photo slot and picks the files in the app's image picker, whose own screen is left unopened. */
	private void pickPhotos(Activity add, View slot, File... files) throws Exception {
		((ImageItem) slot).draweeView.performClick();
		Activity select = follow();
		ArrayList<String> paths = new ArrayList<>();
		for (File file : files) {
			paths.add(file.getPath());
		}
		// Takes the app-level request for the picker, which is never opened, and uses it as the
		// request being answered.
		Intent picker = shadowOf(Host.app()).getNextStartedActivity();
		// Drops the select screen's pending for-result record before the result is delivered.
		shadowOf(select).getNextStartedActivityForResult();
		// Hands the chosen file paths back under EXTRA_RESULT_SELECTION, as the picker would.
		shadowOf(select).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_RESULT_SELECTION", paths));
		answer(add, select);
	}

	/** Hands the finished screen's result to the screen that started it, as Android does. */
	private void answer(Activity parent, Activity child) {
		// The child must have finished, otherwise it has no result yet.
		assertTrue(host.await(child::isFinishing, 10000));
		// Takes the parent's pending for-result request so the result is matched to it.
		Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
		if (request.getAction() != null) {
			request.setComponent(null); // the host wrote the resolved screen into an implicit request
		}
		// Delivers the child's result code and data to the parent, then runs the looper so the
		// parent can act on it.
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		host.run(300);
	}

	/** The phone's geocoder: it knows one street. */
	@Implements(Geocoder.class)
	public static class Places {
		@Implementation
		protected static boolean isPresent() {
			// Reports a geocoder as present, so the app asks it for addresses.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// Any coordinates give the same single address.
			Address address = new Address(Locale.CHINA);
			address.setAddressLine(0, "上海市黄浦区人民大道200号");
			return Collections.singletonList(address);
		}
	}

	/** The phone's contacts: one person. */
	public static class Phones extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Columns follow the caller's projection. The row has two values, name then number, so
			// the projection must list exactly two columns in that order.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[]{"赵先生", "137-0000-1111"});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private WorkLogActivity openSchedule() throws Exception {
		MainActivity main = startLoggedIn();
		// The activity management entry appears only after the main screen has loaded, hence the
		// 20 s wait.
		assertTrue(host.await(() -> find(main, "活动管理") != null, 20000));
		tap(main, "活动管理");
		return (WorkLogActivity) follow();
	}

	private Dialog openSearch(Activity log) {
		// Clicks each shown action bar item that has no text, which is the icon item that opens
		// the search dialog.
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
		// Fires the search key action, as pressing search on the keyboard would.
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
		// Each seeded note lasts one hour and is not all-day.
		note.addProperty("endDate", String.valueOf(start + 3600000L));
		server.store.save("notes", note);
	}

	private int colourOf(Activity activity, String title) {
		View row = (View) find(activity, title).getParent();
		// Climbs from the title's parent until an ancestor contains a log_color view.
		while (row.findViewById(R.id.log_color) == null) {
			row = (View) row.getParent();
		}
		return ((ColorDrawable) row.findViewById(R.id.log_color).getBackground()).getColor();
	}

	private void scrollTo(Activity activity, int listId, String text) {
		RecyclerView list = activity.findViewById(listId);
		// Scrolls up to 40 steps of 200 px, 100 ms each, stopping as soon as the text is shown.
		for (int i = 0; i < 40 && find(activity, text) == null; i++) {
			list.scrollBy(0, 200);
			host.run(100);
		}
	}

	private Activity follow() throws Exception {
		assertTrue(host.awaitStart(10000));
		Activity next = host.follow();
		// Gives the new screen 500 ms to load before it is used.
		host.run(500);
		return next;
	}

	private static View root(Object where) {
		// Activities and dialogs are searched from their window's decor view, and any other object
		// is taken as a view.
		return where instanceof Activity ? ((Activity) where).getWindow().getDecorView()
				: where instanceof Dialog ? ((Dialog) where).getWindow().getDecorView() : (View) where;
	}

	private static TextView find(Object where, String text) {
		for (View v : all(root(where), TextView.class)) {
			TextView t = (TextView) v;
			// Matches the text, or the hint when the text is empty. A missing hint becomes the
			// string "null".
			if (v.isShown() && text.equals((t.getText().length() > 0 ? t.getText() : String.valueOf(t.getHint())).toString())) {
				return (TextView) v;
			}
		}
		return null;
	}

	/**
	 * Collects matching views depth-first, with each parent before its children.
	 */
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
		// Polls up to 10 s for the text to be shown.
		return host.await(() -> find(where, text) != null, 10000);
	}

	/** Taps the text as a user does: the list row or the clickable view holding it. */
	private void tap(Object where, String text) {
		assertTrue("no " + text, shows(where, text));
		View v = find(where, text);
		// Climbs to a clickable ancestor. If a list is met on the way, it clicks that list row by
		// position instead.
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
