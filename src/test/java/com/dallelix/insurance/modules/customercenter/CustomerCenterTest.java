/*
 * Walks the customer centre screens against the seeded server data, mostly starting from the
 * customer tab. Each test taps what a screen shows, picks up the screen that tap started with
 * next(), and waits for text with shows(), since data arrives from the server after a screen
 * opens. Some tests first change a record in server.store to steer the server's answer, and back()
 * hands a finished screen's result to its parent.
 */
package com.dallelix.insurance.modules.customercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.dallelix.insurance.modules.customercenter.activity.ActiveDetailActivity;
import com.dallelix.insurance.modules.customercenter.activity.ActiveDetailListActivity;
import com.dallelix.insurance.modules.customercenter.activity.ActivieCustomerListActivity;
import com.dallelix.insurance.modules.customercenter.activity.BirthdayManagerActivity;
import com.dallelix.insurance.modules.customercenter.activity.CustomerCenterActivity;
import com.dallelix.insurance.modules.customercenter.activity.CustomerDetailsActivity;
import com.dallelix.insurance.modules.customercenter.activity.CustomerSearchActivity;
import com.dallelix.insurance.modules.customercenter.activity.CustomerSearchResultActivity;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.cybelor.fosunhealth.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.Host;

/** The customer list, the picker, search, details, deleting, birthdays, guests and activities. */
public class CustomerCenterTest extends CustomerAppTest {

	@Test
	public void theListShowsTheCustomersByLetterWithBothCounters() throws Exception {
		List<String> texts = Host.texts(openCustomerTab());
		// Both counters show alongside the title's count of nine customers.
		assertTrue(texts.contains("客户中心(9)"));
		assertTrue(texts.contains("4位客户近期生日"));
		assertTrue(texts.contains("6人"));
		// Letter headers come before their customers in layout order: C before 陈静, and 陈静 before
		// the next header L.
		assertTrue(texts.indexOf("C") < texts.indexOf("陈静") && texts.indexOf("陈静") < texts.indexOf("L"));
		assertTrue(texts.indexOf("Z") < texts.indexOf("张伟"));
	}

	@Test
	public void thePickerReturnsTheTappedCustomer() throws Exception {
		startLoggedIn();
		// reached from a web page (the JS bridge asks for this action)
		Activity picker = host.launch(CustomerCenterActivity.class, new Intent("com.dallelix.insurance.customer.picker"));
		assertTrue(shows(picker, "王芳"));
		tap(picker, "王芳");
		// In picker mode a tap ends the screen with RESULT_OK and the chosen CustomerInfo under
		// data; 王芳 is id 1003.
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		CustomerInfo picked = (CustomerInfo) shadowOf(picker).getResultIntent().getSerializableExtra("data");
		assertEquals("1003", picked.getId());
	}

	@Test
	public void theSearchFormFiltersAndTellsWhenNothingMatches() throws Exception {
		MainActivity main = openCustomerTab();
		tap(main, "搜索客户");
		Activity form = next();
		assertTrue(form instanceof CustomerSearchActivity);
		tap(form, "请选择客户来源");
		ListView list = (ListView) dialog().findViewById(R.id.dialog_list);
		// Chooses the source at position 2 of the dialog's list.
		list.performItemClick(null, 2, 0);
		host.run(200);
		tap(form, "搜索");
		Activity result = next();
		assertTrue(result instanceof CustomerSearchResultActivity);
		// That source matches two customers, 王芳 and 吴敏, and 张伟 is not among them.
		assertTrue(shows(result, "搜索结果(2)"));
		assertTrue(Host.texts(result).contains("王芳") && Host.texts(result).contains("吴敏"));
		assertFalse(Host.texts(result).contains("张伟"));
		tap(result, "王芳");
		assertTrue(next() instanceof CustomerDetailsActivity);

		// a mobile no customer has
		tap(form, "重置");
		// 重置 clears the form first, so the mobile is the only filter.
		type(form, R.id.cs_tel_num, R.id.cse_value, "13800000000");
		tap(form, "搜索");
		Activity none = next();
		assertTrue(shows(none, "搜索结果(0)"));
		assertTrue(none.findViewById(R.id.curtomer_none_view).isShown());

		// born from 1990 to 1995
		tap(form, "重置");
		// DatePicker months count from 0, so 0 is January and 11 is December: the range is
		// 1990-01-01 to 1995-12-31, which matches 陈静 and 孙丽.
		pickDate(form, "开始日期", 1990, 0, 1);
		pickDate(form, "结束日期", 1995, 11, 31);
		tap(form, "搜索");
		Activity born = next();
		assertTrue(shows(born, "搜索结果(2)"));
		assertTrue(Host.texts(born).contains("陈静") && Host.texts(born).contains("孙丽"));

		// a range that ends before it begins is refused
		pickDate(form, "1990-01-01", 2000, 0, 1);
		// Earlier toasts are cleared so the check reads the one from this tap.
		ShadowToast.reset();
		tap(form, "搜索");
		assertEquals("开始日期不能在结束日期之后", toast());
		// The refused search starts no result screen.
		assertNull(host.follow());
	}

	/**
	 * Taps the field, takes the date dialog it opened as the latest dialog, sets the date and
	 * confirms with the positive button.
	 */
	private void pickDate(Activity form, String field, int year, int month, int day) {
		tap(form, field);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		host.run(100);
	}

	@Test
	public void theDetailsCallTextAndOpenThePolicyPages() throws Exception {
		MainActivity main = openCustomerTab();
		tap(main, "张伟");
		Activity details = next();
		assertTrue(shows(details, "13912340001"));
		// No 删除 action is shown for 张伟, unlike 陈静 in the next test.
		assertFalse(Host.texts(details).contains("删除"));
		// Joining the texts with newlines lets a label and the next field be checked as adjacent
		// lines, e.g. 证件类型：护照 directly above 证件号码：E12345678.
		String info = String.join("\n", Host.texts(details));
		assertTrue(info, info.contains("证件类型：护照\n证件号码：E12345678"));
		assertTrue(info.contains("地址：上海市") && info.contains("南京东路100号"));
		assertTrue(info.contains("婚姻状况：已婚\n学历：本科\n客户来源：自主开发"));
		assertTrue(info.contains("兴趣爱好：旅游、其他:钓鱼"));

		tap(details, "打电话");
		Intent dial = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13912340001", dial.getDataString());
		tap(details, "发短信");
		assertEquals("smsto:13912340001", shadowOf(Host.app()).getNextStartedActivity().getDataString());
		tap(details, "保单查询");
		Intent page = shadowOf(Host.app()).getNextStartedActivity();
		// The policy page gets the name and gender as query parameters, and an activity in the app
		// resolves that intent.
		assertTrue(page.getStringExtra("url").contains("orderlist?name=张伟&genderCode=M"));
		assertFalse(Host.app().getPackageManager().queryIntentActivities(page, 0).isEmpty());
		tap(details, "投保进度");
		// The progress page's name parameter is checked in percent-encoded form.
		assertTrue(shadowOf(Host.app()).getNextStartedActivity().getStringExtra("url").contains("progressprocess?name=%E5%BC%A0%E4%BC%9F"));
		tap(details, "制作建议书");
		assertTrue(shadowOf(Host.app()).getNextStartedActivity().getStringExtra("url").endsWith("insure/adduser?custId=1001"));
	}

	@Test
	public void onlyANewCustomerCanBeDeleted() throws Exception {
		MainActivity main = openCustomerTab();
		tap(main, "陈静");
		Activity details = next();
		assertTrue(shows(details, "13912340005"));
		// meanwhile the customer took out a policy: the server refuses and the screen stays
		server.store.find("customers", "id", "1005").addProperty("status", 1);
		ShadowToast.reset();
		// While status is 1 the server refuses: a toast appears, the screen stays and the record
		// is kept.
		tap(details, "删除");
		tap(dialog(), "确定");
		assertEquals("该客户已有保单，不能删除", toast());
		assertFalse(details.isFinishing());
		assertTrue(server.store.find("customers", "id", "1005") != null);

		// At status 0 the delete goes through; the screen finishes only after the server answers,
		// with result code 3000.
		server.store.find("customers", "id", "1005").addProperty("status", 0);
		tap(details, "删除");
		tap(dialog(), "确定");
		assertTrue(host.await(details::isFinishing, 10000));
		assertEquals(3000, shadowOf(details).getResultCode());
		assertNull(server.store.find("customers", "id", "1005"));
		// Deleting also removes every relation naming 1005 as the related customer.
		assertTrue(server.store.query("relations", "relationCustomerId", "1005").isEmpty());
		// back() hands the 3000 result to the main screen, which reloads: the title falls from 9
		// to 8 and 陈静 is gone.
		back(details, main);
		assertTrue(shows(main, "客户中心(8)"));
		assertFalse(Host.texts(main).contains("陈静"));
	}

	@Test
	public void theBirthdayListCountsTheDaysLeft() throws Exception {
		MainActivity main = openCustomerTab();
		tap(main, "4位客户近期生日");
		Activity birthdays = next();
		assertTrue(birthdays instanceof BirthdayManagerActivity);
		assertTrue(shows(birthdays, "今天生日"));
		List<String> texts = Host.texts(birthdays);
		// 今天生日 follows 张伟 and 还有3天 follows 李娜, and 41岁 sits between 张伟 and 李娜, so the age belongs
		// to 张伟's row.
		assertTrue(texts.indexOf("张伟") < texts.indexOf("今天生日"));
		assertTrue(texts.indexOf("李娜") < texts.indexOf("还有3天"));
		assertTrue(texts.contains("还有25天"));
		assertTrue(texts.indexOf("张伟") < texts.indexOf("41岁") && texts.indexOf("41岁") < texts.indexOf("李娜"));
		// 赵磊 is not among the listed recent birthdays.
		assertFalse(texts.contains("赵磊"));
		tap(birthdays, "李娜");
		Activity details = next();
		assertTrue(shows(details, "13912340002"));
	}

	@Test
	public void theActiveGuestsAreGroupedByActivityType() throws Exception {
		MainActivity main = openCustomerTab();
		tap(main, "6人");
		Activity guests = next();
		assertTrue(guests instanceof ActivieCustomerListActivity);
		assertTrue(shows(guests, "活动获客(6)"));
		List<String> texts = Host.texts(guests);
		// Guests appear under their activity type header: 周杰 under 产说会, and 赵磊 under the later
		// 答谢会.
		assertTrue(texts.indexOf("产说会") < texts.indexOf("周杰") && texts.indexOf("周杰") < texts.indexOf("答谢会"));
		assertTrue(texts.indexOf("答谢会") < texts.indexOf("赵磊"));
		tap(guests, "周杰");
		Activity details = next();
		assertTrue(details instanceof CustomerDetailsActivity);
		assertTrue(shows(details, "13912340008"));
	}

	@Test
	public void theActivitiesShowTheirGuestsAndFigures() throws Exception {
		startLoggedIn();
		// nothing in the app opens the activity list: it is started here
		Activity list = host.launch(ActiveDetailListActivity.class, new Intent());
		assertTrue(shows(list, "少儿教育金产品说明会"));
		List<String> texts = Host.texts(list);
		assertTrue(texts.indexOf("活动获客总数") < texts.indexOf("6"));
		assertTrue(texts.indexOf("少儿教育金产品说明会") < texts.indexOf("李娜"));
		tap(list, "活动详情");
		Activity detail = next();
		assertTrue(detail instanceof ActiveDetailActivity);
		assertTrue(shows(detail, "少儿教育金产品说明会"));
		texts = Host.texts(detail);
		// Each figure is the text right after its label in layout order: 3 signed up, 2 came, a
		// 50% sign rate and an average premium of 12000.
		assertEquals("3", texts.get(texts.indexOf("报名人数") + 1));
		assertEquals("2", texts.get(texts.indexOf("到场人数") + 1));
		assertEquals("50%", texts.get(texts.indexOf("签单率") + 1));
		assertEquals("12000", texts.get(texts.indexOf("件均保费(元)") + 1));
		// The list screen stays alive under the detail screen, so its 已签单 entry can still be
		// tapped; it opens the details of the customer with mobile 13912340002.
		tap(list, "已签单");
		Activity details = next();
		assertTrue(shows(details, "13912340002"));
		((RecyclerView) list.findViewById(R.id.active_recyclerView)).scrollToPosition(1);
		assertTrue(shows(list, "端午客户答谢会"));
		tap(list, "创建活动");
		// 创建活动 opens a web page whose url ends with extendBizTools/index.
		assertTrue(shadowOf(Host.app()).getNextStartedActivity().getStringExtra("url").endsWith("extendBizTools/index"));
	}
}
