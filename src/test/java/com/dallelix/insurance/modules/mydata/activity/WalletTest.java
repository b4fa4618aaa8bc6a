/*
 * Exercises the mine tab's wallet against the fake server's store, which tests change before or
 * during a run. wallet() logs in, opens the mine tab and enters the wallet; the tests then check
 * the balance screens and their filters, the card page, the SMS check that leads to setting a
 * trade password, and withdrawals with and without a fee. agent() returns the logged-in account's
 * record, which tests edit to give a trade password or a phone number and read back for the SMS
 * code and the saved password.
 */
package com.dallelix.insurance.modules.mydata.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dallelix.insurance.AppTest;
import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.cybelor.fosunhealth.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import apiserver.Store;
import host.Host;

/** The wallet of the mine tab: balance and its details, HQ coins, bank card, trade password, withdrawal. */
public class WalletTest extends AppTest {

	@Test
	public void theWalletShowsTheBalanceItsDetailsTheCoinsAndTheCard() throws Exception {
		Activity wallet = wallet();
		// The balance comes from the server, so each test waits for it before using the wallet.
		assertTrue(host.await(() -> text(wallet, R.id.yue_value).equals("3560.50"), 10000));
		assertEquals("1200.00", text(wallet, R.id.before_month));
		assertEquals("860.00", text(wallet, R.id.the_month));
		// The HQ entry shows the coin count of the same account, checked again as 35.00 on the
		// coin page.
		assertEquals("35个", text(wallet.findViewById(R.id.wallet_HQ), R.id.detail));

		tap(wallet, "余额明细");
		Activity details = host.follow();
		assertTrue(details instanceof YueDetailActivity);
		assertTrue(host.await(() -> Host.texts(details).contains("提现至银行卡"), 10000));
		List<String> texts = Host.texts(details);
		// Index order checks that the record for P2024052003 is listed before the one for
		// P2024051001.
		assertTrue(texts.indexOf("保单P2024052003初年度佣金生效") < texts.indexOf("保单P2024051001初年度佣金生效"));
		assertTrue(texts.contains("+2760.50") && texts.contains("-1000.00"));
		// only effective records link to their detail
		ViewGroup list = details.findViewById(R.id.detail);
		// The first row with a visible check_detail link is opened and the loop stops there, so
		// the detail shown is that record's.
		for (int i = 0; i < list.getChildCount(); i++) {
			View link = list.getChildAt(i).findViewById(R.id.check_detail);
			if (link != null && link.getVisibility() == View.VISIBLE) {
				link.performClick();
				break;
			}
		}
		Activity item = host.follow();
		assertTrue(item instanceof YueItemDetailActivity);
		assertTrue(Host.texts(item).contains("保单P2024052003初年度佣金生效"));
		// The detail repeats the record's title and its amount with 元 appended.
		assertTrue(Host.texts(item).contains("2760.50元"));

		click(wallet, R.id.wallet_HQ);
		Activity coins = host.follow();
		assertTrue(coins instanceof MyHqcionActivity);
		assertTrue(host.await(() -> Host.texts(coins).contains("兑换商品"), 10000));
		assertEquals("35.00", text(coins, R.id.hqb_tv));

		click(wallet, R.id.wallet_bank);
		Activity bank = host.follow();
		assertTrue(bank instanceof MyBankInformationActivity);
		assertTrue(Host.texts(bank).contains("建设银行"));
		// The card number is masked until the eye button is tapped.
		assertFalse(text(bank, R.id.card_code).contains("6217000010001234567"));
		click(bank, R.id.eye_btn);
		assertEquals("6217000010001234567", text(bank, R.id.card_code));
		// The account has no trade password yet, so the card page offers to set one.
		assertEquals("设置交易密码", text(bank, R.id.password));
	}

	@Test
	public void theBalanceDetailsFilterByTypeAndMonth() throws Exception {
		tap(wallet(), "余额明细");
		Activity details = host.follow();
		assertTrue(host.await(() -> Host.texts(details).contains("提现至银行卡"), 10000));
		// The type list opens on a tap; item 1 filters to 佣金收入, which drops the withdrawal.
		click(details, R.id.all_type);
		((ListView) details.findViewById(R.id.select_type)).performItemClick(null, 1, 1);
		assertTrue(host.await(() -> !Host.texts(details).contains("提现至银行卡"), 10000));
		assertTrue(Host.texts(details).contains("保单P2024052003初年度佣金生效"));
		assertEquals("佣金收入", text(details, R.id.all_type_tv));

		click(details, R.id.all_month);
		// The year index for 2024 grows with the current year, for example 2 when the current year
		// is one past 2024, and the month index 12 - 5 = 7 picks May, giving the 2024年5月 label
		// checked below.
		int year = Calendar.getInstance().get(Calendar.YEAR) - 2024 + 1;
		((ListView) details.findViewById(R.id.select_year)).performItemClick(null, year, year);
		((ListView) details.findViewById(R.id.select_month)).performItemClick(null, 12 - 5, 12 - 5);
		assertTrue(host.await(() -> !Host.texts(details).contains("保单P2024052003初年度佣金生效"), 10000));
		assertTrue(Host.texts(details).contains("保单P2024051001初年度佣金生效"));
		assertEquals("2024年5月", text(details, R.id.all_month_tv));

		click(details, R.id.all_type);
		((ListView) details.findViewById(R.id.select_type)).performItemClick(null, 2, 2);
		// With type 2 and that month selected no record matches and the empty view shows.
		assertTrue(host.await(() -> details.findViewById(R.id.no_data).getVisibility() == View.VISIBLE, 10000));
		assertFalse(Host.texts(details).contains("保单P2024051001初年度佣金生效"));
	}

	@Test
	public void withoutACardTheWalletSaysSo() throws Exception {
		// With no bound card, both the withdraw button and the card entry stop at the same toast.
		server.store.table("bankCards").clear();
		Activity wallet = wallet();
		assertTrue(host.await(() -> text(wallet, R.id.yue_value).equals("3560.50"), 10000));
		ShadowToast.reset();
		click(wallet, R.id.withdraw_btn);
		assertEquals("您还未绑定银行卡", toast());
		ShadowToast.reset();
		click(wallet, R.id.wallet_bank);
		assertEquals("您还未绑定银行卡", toast());
	}

	@Test
	public void theTradePasswordIsSetWithTheSmsCode() throws Exception {
		Activity wallet = wallet();
		assertTrue(host.await(() -> text(wallet, R.id.yue_value).equals("3560.50"), 10000));
		// no trade password yet: the withdraw button offers to set one
		click(wallet, R.id.withdraw_btn);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.dialog_confirm).performClick();
		Activity verify = host.follow();
		assertTrue(verify instanceof VerificationActivity);
		// The server writes the SMS code onto the account record, so the wait ends once it exists.
		assertTrue(host.await(() -> agent().has("walletSmsCode"), 10000));
		String code = Store.text(agent(), "walletSmsCode");
		// The typed code always differs from the stored one: 000001 when the stored code is
		// 000000, 000000 otherwise.
		type(verify, R.id.et, code.equals("000000") ? "000001" : "000000");
		ShadowToast.reset();
		click(verify, R.id.tv_next);
		assertEquals("短信验证码错误", toast());

		// a code is good for one check: the page opened again sends a new one
		verify.finish();
		click(wallet, R.id.withdraw_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		verify = host.follow();
		assertTrue(host.await(() -> agent().has("walletSmsCode"), 10000));
		type(verify, R.id.et, Store.text(agent(), "walletSmsCode"));
		click(verify, R.id.tv_next);
		// The correct code moves on to the first password page.
		assertTrue(host.awaitStart(10000));
		Activity first = host.follow();
		assertTrue(first instanceof PasswordActivity);
		// Filling all six digits moves on to the confirmation page without a tap.
		type(first, R.id.gpv_view, "135790");
		Activity affirm = host.follow();
		assertTrue(affirm instanceof AffirmPasswordActivity);
		type(affirm, R.id.gpv_view, "135791");
		ShadowToast.reset();
		click(affirm, R.id.tv_next);
		// A second entry that differs from the first is refused with this toast.
		assertEquals("两次密码不一致，请重输", toast());
		type(affirm, R.id.gpv_view, "135790");
		ShadowToast.reset();
		click(affirm, R.id.tv_next);
		assertEquals("设置成功", toast());
		assertTrue(affirm.isFinishing());
		// The password is saved on the account record as typed.
		assertEquals("135790", Store.text(agent(), "transPwd"));
	}

	@Test
	public void whenTheFirstSmsFailsTheCodeCanBeSentAgain() throws Exception {
		Activity wallet = wallet();
		assertTrue(host.await(() -> text(wallet, R.id.yue_value).equals("3560.50"), 10000));
		// The account's phone is changed before the send, so the first SMS fails and the countdown
		// turns into an enabled resend button.
		agent().addProperty("phone", "13900000000");
		click(wallet, R.id.withdraw_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		Activity verify = host.follow();
		TextView resend = verify.findViewById(R.id.countdown);
		assertTrue(host.await(resend::isEnabled, 10000));
		assertEquals("重发验证码", resend.getText().toString());
		// With the other phone number the resend stores a code and the button is disabled again.
		agent().addProperty("phone", "13800138000");
		resend.performClick();
		assertTrue(host.await(() -> agent().has("walletSmsCode"), 10000));
		assertFalse(resend.isEnabled());
	}

	@Test
	public void aWithdrawalAsksForTheTradePasswordAndTakesTheAmount() throws Exception {
		// A preset trade password makes the withdraw button open the withdrawal page directly
		// instead of offering to set one.
		agent().addProperty("transPwd", "135790");
		Activity wallet = wallet();
		assertTrue(host.await(() -> text(wallet, R.id.yue_value).equals("3560.50"), 10000));
		click(wallet, R.id.withdraw_btn);
		Activity withdraw = host.follow();
		assertTrue(withdraw instanceof WithdrawActivity);
		assertTrue(host.await(() -> text(withdraw, R.id.bank_name).startsWith("建设银行"), 10000));
		// Both 0.5 and 5000, the latter above the 3560.50 balance, leave the confirm button
		// disabled; 500 enables it.
		type(withdraw, R.id.rmb_value, "0.5");
		assertFalse(withdraw.findViewById(R.id.tv_ensure).isEnabled());
		type(withdraw, R.id.rmb_value, "5000");
		assertFalse(withdraw.findViewById(R.id.tv_ensure).isEnabled());
		type(withdraw, R.id.rmb_value, "500");
		click(withdraw, R.id.tv_ensure);
		assertTrue(host.await(() -> ShadowDialog.getLatestDialog() != null, 10000));
		Dialog pay = ShadowDialog.getLatestDialog();
		TextView grid = pay.findViewById(R.id.pay_password);

		// A wrong password opens a message dialog counting 4次 and clears the grid for a new entry;
		// the await result is not checked.
		grid.setText("111111");
		host.await(() -> ShadowDialog.getLatestDialog() != pay, 10000);
		assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).contains("4次"));
		assertEquals("", grid.getText().toString());
		ShadowDialog.getLatestDialog().dismiss();
		// The correct six digits submit the withdrawal without a further tap and open the result
		// page.
		grid.setText("135790");
		assertTrue(host.awaitStart(10000));
		Activity result = host.follow();
		assertTrue(result instanceof WithdrawResultActivity);
		assertEquals("500元", text(result.findViewById(R.id.money), R.id.item_right));
		assertEquals("0元", text(result.findViewById(R.id.commission), R.id.item_right));
		assertTrue(text(result.findViewById(R.id.bank_no), R.id.item_right).startsWith("建设银行"));
		// The balance falls by the amount alone, 3560.50 - 500 = 3060.50, since the fee shown is
		// 0元.
		assertEquals("3060.50", Store.text(server.store.find("wallets", "jobNo", JOB_NO), "sumAmount"));
		assertEquals("done", Store.text(server.store.find("withdrawals", "jobNo", JOB_NO), "status"));
	}

	@Test
	public void pastTheFreeWithdrawalsTheFeeIsPaidInHqCoins() throws Exception {
		agent().addProperty("transPwd", "135790");
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// Three finished withdrawals stamped with the current time are stored for the agent, so
		// this one is charged a fee.
		for (int i = 0; i < 3; i++) {
			JsonObject done = new JsonObject();
			done.addProperty("jobNo", JOB_NO);
			done.addProperty("status", "done");
			done.addProperty("operationsTime", now);
			server.store.save("withdrawals", done);
		}
		Activity wallet = wallet();
		assertTrue(host.await(() -> text(wallet, R.id.yue_value).equals("3560.50"), 10000));
		click(wallet, R.id.withdraw_btn);
		Activity withdraw = host.follow();
		assertTrue(host.await(() -> withdraw.findViewById(R.id.fee_layout).getVisibility() == View.VISIBLE, 10000));
		// The fee is offered as 2元 from the balance or as 200 HQ coins.
		assertEquals("2元", text(withdraw.findViewById(R.id.yue), R.id.item_right));
		assertEquals("200个", text(withdraw.findViewById(R.id.hq), R.id.item_right));
		type(withdraw, R.id.rmb_value, "100");
		// the fee's way of payment is still to choose
		assertFalse(withdraw.findViewById(R.id.tv_ensure).isEnabled());
		// Picking the coin option enables confirmation, and the fee then comes from coins: the
		// balance falls only by 100 to 3460.50 and a coin record of -200 is written.
		click(withdraw, R.id.hq);
		click(withdraw, R.id.tv_ensure);
		assertTrue(host.await(() -> ShadowDialog.getLatestDialog() != null, 10000));
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pay_password)).setText("135790");
		assertTrue(host.awaitStart(10000));
		assertTrue(host.follow() instanceof WithdrawResultActivity);
		assertEquals("3460.50", Store.text(server.store.find("wallets", "jobNo", JOB_NO), "sumAmount"));
		assertEquals("-200", Store.text(server.store.find("hqbRecords", "remark", "提现手续费抵扣"), "amount"));
	}

	@Test
	public void theNewcomerGuideOpensTheNameCard() throws Exception {
		// The profile's name card path is expected back as the tail of the card screen's nameCard
		// extra.
		server.store.find("profiles", "jobNo", JOB_NO).addProperty("nameCard", "/img/namecard.png");
		MainActivity main = mine();
		// the guide step on the name card, routed when the main screen comes back
		server.store.find("tasks", "code", "task.newcomer.guide").addProperty("entrySchema", "PAGE_XINRENZHIYIN_12");
		while (shadowOf(Host.app()).getNextStartedActivity() != null) ;
		// With the start queue drained, only the main activity's controller is paused and resumed,
		// which sends it through its resume routing to the guide step.
		for (ActivityController<?> c : host.started) {
			if (c.get() == main) {
				c.pause().resume();
			}
		}
		assertTrue(host.awaitStart(10000));
		Activity card = host.follow();
		assertTrue(card instanceof MyCardActivity);
		assertTrue(card.getIntent().getStringExtra("nameCard").endsWith("/img/namecard.png"));
		assertTrue(Host.texts(card).contains("我的名片"));
		ViewGroup root = card.findViewById(R.id.activity_root_view);
		// The wait ends once the last child of the root view has a background set.
		assertTrue(host.await(() -> root.getChildAt(root.getChildCount() - 1).getBackground() != null, 3000));
	}

	/**
	 * Each call looks up the account record for JOB_NO; tests edit it to set a phone or trade
	 * password and read the SMS code and saved password back from it.
	 */
	private JsonObject agent() {
		return server.store.find("accounts", "jobNo", JOB_NO);
	}

	/** Logs in, opens the mine tab past the splash and taps "my wallet". */
	private Activity wallet() throws Exception {
		MainActivity main = mine();
		click(main, R.id.my_wallet);
		Activity wallet = host.follow();
		assertTrue(wallet instanceof WalletActivity);
		return wallet;
	}

	/**
	 * This helper does not drain the start queue; the name card test drains it itself before its
	 * routing check.
	 */
	private MainActivity mine() throws Exception {
		MainActivity main = startLoggedIn();
		assertTrue(host.await(() -> main.findViewById(R.id.tab_bottom_layout) != null, 20000));
		((ViewGroup) main.findViewById(R.id.tab_bottom_layout)).getChildAt(MainActivity.TAB_SPACE).performClick();
		host.run(300);
		return main;
	}

	private static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	private static String text(View row, int id) {
		return text(row.findViewById(id));
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Taps the view showing the given text (an action bar item). */
	private void tap(Activity activity, String label) {
		assertTrue(tap(activity.getWindow().getDecorView(), label));
		host.run(100);
	}

	/**
	 * Searches depth-first for a TextView with exactly this text and clicks the first one; a match
	 * with no click listener returns false and the search goes on among its siblings.
	 */
	private static boolean tap(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (tap(((ViewGroup) v).getChildAt(i), label)) {
					return true;
				}
			}
		}
		return false;
	}
}
