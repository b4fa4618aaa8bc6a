/*
 * Drives the customer forms through the running app and checks both the toasts and the fake
 * server's store, with each test starting on the customer tab from CustomerAppTest. openAddForm
 * and field reach the add form and fill its rows. save clears the toast record before tapping, so
 * the text it returns comes from that save alone. pickDate drives the date dialog. The Contacts
 * provider stands in for the device's contact list and has to be registered before the import
 * screen queries it.
 */
package com.dallelix.insurance.modules.customercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.dallelix.insurance.imagepicker.ImageSelectActivity;
import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.dallelix.insurance.modules.customercenter.activity.ImportContactsActivity;
import com.dallelix.insurance.modules.customercenter.activity.views.AddCustomersActivity;
import com.cybelor.fosunhealth.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import host.Host;

/** Adding, checking and editing a customer, and importing the device's contacts. */
public class CustomerFormTest extends CustomerAppTest {

	/**
	 * Taps the add button on the main screen and returns the activity it started, failing unless
	 * that activity is the add form.
	 */
	private Activity openAddForm(MainActivity main) throws Exception {
		tap(main, "添加");
		Activity form = next();
		assertTrue(form instanceof AddCustomersActivity);
		return form;
	}

	/**
	 * Every form row uses the same id for its text box, so the row id picks the row and
	 * customer_add_edit_value picks the box inside it.
	 */
	private void field(Activity form, int rowId, String text) {
		type(form, rowId, R.id.customer_add_edit_value, text);
	}

	/** Taps save and returns the toast it ends with. */
	private String save(Activity form) {
		// Without this reset, a toast from an earlier save could be returned when this save shows
		// none.
		ShadowToast.reset();
		tap(form, "保存");
		return toast();
	}

	@Test
	public void aNewCustomerIsSavedAndListed() throws Exception {
		MainActivity main = openCustomerTab();
		Activity form = openAddForm(main);
		field(form, R.id.customer_add_name, "黄磊");
		tap(form, "男");
		field(form, R.id.customer_add_mobile, "13912340010");
		field(form, R.id.customer_add_company, "杭州星河贸易有限公司");
		assertEquals("保存成功", save(form));
		JsonObject saved = server.store.find("customers", "name", "黄磊");
		assertEquals("13912340010", saved.get("mobile").getAsString());
		// The 男 choice is stored as genderCode M, and agentId is the logged-in agent's job number.
		assertEquals("M", saved.get("genderCode").getAsString());
		assertEquals(JOB_NO, saved.get("agentId").getAsString());
		back(form, main);
		// The store starts with nine customers (the next test asserts this), so after one save the
		// list title counts ten.
		assertTrue(shows(main, "客户中心(10)"));
		assertTrue(Host.texts(main).contains("黄磊"));
	}

	@Test
	public void theFormChecksRequiredFieldsIdCardsAndDuplicates() throws Exception {
		Activity form = openAddForm(openCustomerTab());
		// Each save stops at the first missing field, in the order name, mobile, company, so
		// filling one field at a time walks through the toasts in turn.
		assertEquals("请输入姓名", save(form));
		field(form, R.id.customer_add_name, "张伟");
		assertEquals("请输入手机号码", save(form));
		field(form, R.id.customer_add_mobile, "13912340001");
		assertEquals("请输入工作单位", save(form));
		field(form, R.id.customer_add_company, "上海华信科技有限公司");

		tap(form, "请选择证件类型");
		((ListView) dialog().findViewById(R.id.dialog_list)).performItemClick(null, 0, 0);
		host.run(200);
		field(form, R.id.customer_add_cert_no, "110101199003071234");
		// The two numbers differ only in their last character: the form rejects the one ending
		// 1234 on its check digit and accepts the one ending 1233, which is later saved.
		assertEquals("身份证号码校验位有误", save(form));
		field(form, R.id.customer_add_cert_no, "110101199003071233");
		// The picker month is zero-based, so (1991, 2, 7) is 7 March 1991. The field then shows
		// 1991-03-07, which is why the next pickDate taps that text.
		pickDate(form, "请选择出生日期", 1991, 2, 7);
		assertEquals("出生日期与身份证号码不一致", save(form));
		// Moving the year to 1990 clears the birth-date mismatch and leaves gender as the next
		// check.
		pickDate(form, "1991-03-07", 1990, 2, 7);
		tap(form, "女");
		assertEquals("性别与身份证号码不一致", save(form));
		// None of the failed saves reached the server, so the store still holds its nine
		// customers.
		assertEquals(9, server.store.table("customers").size());

		// the same name and mobile as 张伟: saved only once the agent confirms
		tap(form, "男");
		// This is a plain tap rather than save(), because this save opens a confirm dialog instead
		// of a toast; the test waits up to ten seconds for the dialog to show.
		tap(form, "保存");
		assertTrue(host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
		assertTrue(Host.texts(form).size() > 0);
		assertEquals(9, server.store.table("customers").size());
		ShadowToast.reset();
		tap(dialog(), "确定");
		assertEquals("保存成功", toast());
		List<JsonObject> same = server.store.query("customers", "name", "张伟");
		// Two rows now share the name. The second is the one this form added, carrying the
		// certificate entered above.
		assertEquals(2, same.size());
		assertEquals("110101199003071233", same.get(1).get("certNo").getAsString());
		assertEquals("01", same.get(1).get("certType").getAsString());
	}

	/**
	 * Taps the field to open its DatePickerDialog, sets the date and presses OK. The month is
	 * zero-based, as in DatePicker.
	 */
	private void pickDate(Activity form, String field, int year, int month, int day) {
		tap(form, field);
		// The latest dialog has to be the date picker, or the cast fails.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		host.run(100);
	}

	@Test
	public void anEditedCustomerKeepsItsNewMobileAndAvatar() throws Exception {
		MainActivity main = openCustomerTab();
		tap(main, "张伟");
		Activity details = next();
		assertTrue(shows(details, "13912340001"));
		tap(details, "编辑 >");
		Activity form = next();
		assertTrue(form instanceof AddCustomersActivity);
		assertTrue(shows(form, "上海华信科技有限公司"));
		// The save below updates customer 1001, the row whose details showed 13912340001.
		field(form, R.id.customer_add_mobile, "13912349999");

		// the avatar comes through the app's image picker
		tap(form, "添加头像");
		Activity chooser = next();
		assertTrue(chooser instanceof ImageSelectActivity);
		// ImageSelectActivity starts a picker of its own. That intent is taken off the
		// started-activity queue so the result can be delivered against it.
		Intent picker = shadowOf(Host.app()).getNextStartedActivity();
		File photo = new File(Host.app().getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A small 40×30 JPEG is written to the cache directory, so the path handed back names
			// a real file to upload.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ArrayList<String> files = new ArrayList<>();
		files.add(photo.getPath());
		// The chooser receives the picked path list under EXTRA_RESULT_SELECTION, as if the picker
		// it started had returned OK.
		shadowOf(chooser).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_RESULT_SELECTION", files));
		back(chooser, form);

		assertEquals("保存成功", save(form));
		JsonObject saved = server.store.find("customers", "id", "1001");
		assertEquals("13912349999", saved.get("mobile").getAsString());
		String avatar = saved.get("headerImg").getAsString();
		assertTrue(avatar, avatar.contains("upload/"));
		// The avatar URL's path, from /upload/ on, is the key under which the fake server stored
		// the uploaded bytes.
		assertNotNull(server.store.files.get(avatar.substring(avatar.indexOf("/upload/"))));
		// what the form did not touch stays as it was
		assertEquals("上海华信科技有限公司", saved.get("companyName").getAsString());
		assertEquals("[\"旅游\",\"其他:钓鱼\"]", saved.get("hobbies").toString());
		assertEquals("[\"自有住房\"]", saved.get("housingSituation").toString());
		assertEquals("2", saved.get("marrige").getAsString());
		assertEquals("3", saved.get("degree").getAsString());
		assertEquals("0001001", saved.get("occupation").getAsString());
		assertEquals("310101", saved.getAsJsonObject("addr").get("district").getAsString());
		assertEquals("E12345678", saved.get("certNo").getAsString());
		assertEquals("02", saved.get("certType").getAsString());
		back(form, details);
		assertTrue(shows(details, "13912349999"));
	}

	/** The device's contacts, as the contacts provider gives them. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes its columns from the caller's projection, and addRow throws unless
			// each row has exactly that many values. So the screen must ask for two columns, read
			// here as name then number. The uri, selection and order are ignored.
			MatrixCursor cursor = new MatrixCursor(projection);
			// Numbers come with spaces and dashes; the import screen shows 139 1234 0011 as
			// 13912340011.
			cursor.addRow(new Object[]{"黄磊", "139 1234 0011"});
			cursor.addRow(new Object[]{"林峰", "139-1234-0012"});
			// 张伟 repeats the name and mobile of an existing customer.
			cursor.addRow(new Object[]{"张伟", "13912340001"});
			return cursor;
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

	@Test
	public void theTickedContactsBecomeCustomers() throws Exception {
		// Registers the provider under the contacts authority so the import screen's queries reach
		// it.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		MainActivity main = openCustomerTab();
		tap(main, "导入");
		Activity contacts = next();
		assertTrue(contacts instanceof ImportContactsActivity);
		assertTrue(shows(contacts, "13912340011"));
		ShadowToast.reset();
		tap(contacts, "导入");
		// Importing with nothing ticked shows a toast and keeps the screen open.
		assertEquals("请选择一位联系人", toast());
		assertFalse(contacts.isFinishing());

		tap(contacts, "黄磊");
		tap(contacts, "张伟");
		tap(contacts, "导入");
		assertTrue(host.await(contacts::isFinishing, 10000));
		// The screen finishes with result code 3000, the same code the add-relation screen in
		// RelationTest ends with.
		assertEquals(3000, shadowOf(contacts).getResultCode());
		assertEquals("13912340011", server.store.find("customers", "name", "黄磊").get("mobile").getAsString());
		// Ticking 张伟 adds no second row for the existing customer, and the unticked 林峰 is not
		// imported.
		assertEquals(1, server.store.query("customers", "name", "张伟").size());
		assertEquals(null, server.store.find("customers", "name", "林峰"));
		back(contacts, main);
		// The nine customers plus 黄磊 give ten.
		assertTrue(shows(main, "客户中心(10)"));
	}
}
