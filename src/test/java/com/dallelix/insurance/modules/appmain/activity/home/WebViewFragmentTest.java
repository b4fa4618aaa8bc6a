/*
 * Drives the web page screen by making the calls a page would make (setWebViewMenus,
 * takeUserImage, appLocalShare and the like), then acting on the native UI each call brings up and
 * checking what comes back to the page. Every test begins with openPage(), makes a call, lets the
 * app work with host.run or host.await, taps or picks in the screen that appears, and reads the
 * page's answer through reply or lastJs. Uploads land in server.store.files, keyed by the path
 * after the portal host, so a returned address can be checked against the stored bytes.
 */
package com.dallelix.insurance.modules.appmain.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cybelor.fosunhealth.R;
import com.dallelix.insurance.modules.appmain.activity.PDFActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.org.bjca.anysign.android.api.core.SignatureActivity;

import host.Host;

public class WebViewFragmentTest extends WebPageTest {

	@Test
	public void thePageSetsItsBarItemsAndBackItem() throws Exception {
		openPage();
		assertEquals("保险代理人助手", ((android.widget.TextView) web.findViewById(R.id.action_bar_title)).getText().toString());
		// Two bar items: the first names a function together with a params string, the second only
		// a url.
		js.setWebViewMenus("[{\"title\":\"说明\",\"javascript\":\"showHelp\",\"params\":\"{\\\"a\\\":1}\"},"
				+ "{\"title\":\"目录\",\"url\":\"http://www.portal.example/manualaudit/index\"}]");
		host.run(200);
		tap(web, "说明");
		// The function item is called with its params passed as one quoted string with its inner
		// quotes escaped, while the url item loads that url in the same web view.
		assertEquals("showHelp(\"{\\\"a\\\":1}\")", lastJs());
		tap(web, "目录");
		assertEquals("http://www.portal.example/manualaudit/index", shadowOf(webView).getLastLoadedUrl());

		js.showActionBarPanel("2", false);
		host.run(100);
		assertNull(find(web, "说明"));

		// A back item that names a function runs it on tap instead of leaving: goPrev() is called
		// with no arguments and the screen does not finish.
		js.setActionBarBackItem("{\"title\":\"上一步\",\"javascript\":\"goPrev\"}");
		host.run(100);
		tap(web, "上一步");
		assertEquals("goPrev()", lastJs());
		assertTrue(!web.isFinishing());

		js.showActionBar(false);
		host.run(100);
		assertEquals(View.GONE, web.findViewById(R.id.action_bar).getVisibility());
	}

	@Test
	public void theDictionaryAndTheAddressPickerAnswerThePage() throws Exception {
		openPage();
		// The dictionary call returns its answer directly as a JSON array string of key/value
		// pairs, and for marriage the four entries come back in key order 1 to 4.
		JsonArray marriage = new JsonParser().parse(js.getDicDataByType("marriage")).getAsJsonArray();
		assertEquals("[{\"key\":\"1\",\"value\":\"未婚\"},{\"key\":\"2\",\"value\":\"已婚\"},"
				+ "{\"key\":\"3\",\"value\":\"离异\"},{\"key\":\"4\",\"value\":\"丧偶\"}]", marriage.toString());

		js.popUpAddressChooseView();
		host.run(300);
		ListView list = web.findViewById(R.id.address_list);
		pickRow(list, "北京市");
		// 北京市 is picked twice, first as the province and then again as the city under it, which
		// the reply records as 110000 and 110100. The list is looked up again before each pick, so
		// each pick reads whatever address_list is then on screen.
		pickRow(web.findViewById(R.id.address_list), "北京市");
		pickRow(web.findViewById(R.id.address_list), "海淀区");
		// Each level comes back as code;name, e.g. 110108;海淀区 for the district.
		JsonObject area = reply("popUpAddressChooseView").getAsJsonObject();
		assertEquals("110000;北京市", area.get("province").getAsString());
		assertEquals("110100;北京市", area.get("city").getAsString());
		assertEquals("110108;海淀区", area.get("district").getAsString());
		// Once the district is chosen, the address list is no longer in the view tree.
		assertNull(web.findViewById(R.id.address_list));
	}

	/**
	 * Clicks the row whose adapter item equals text, comparing with equals against the String, so
	 * a row holding any other object never matches. host.run after the click lets the next list or
	 * the reply appear before the caller goes on, and a text with no row fails the test with that
	 * text as its message.
	 */
	private void pickRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(list.getAdapter().getItem(i))) {
				shadowOf(list).performItemClick(i);
				host.run(100);
				return;
			}
		}
		throw new AssertionError(text);
	}

	@Test
	public void aTakenImageIsUploadedAndItsAddressGoesToThePage() throws Exception {
		openPage();
		js.takeUserImage();
		host.run(200);
		pickImage(web, image("photo.png"));
		JsonObject result = reply("takeUserImage").getAsJsonObject();
		String url = result.get("url").getAsString();
		assertTrue(url, url.startsWith("http://www.portal.example/upload/"));
		assertNotNull(server.store.files.get(url.substring("http://www.portal.example".length())));

		// Asking for up to 3 but picking a single image yields a one-element array, and that
		// upload gets an address of its own.
		js.takeUserImageMultiple(3);
		host.run(200);
		pickImage(web, image("second.png"));
		JsonArray results = reply("takeUserImageMultiple").getAsJsonArray();
		assertEquals(1, results.size());
		String second = results.get(0).getAsJsonObject().get("url").getAsString();
		assertTrue(second, !second.equals(url) && second.startsWith("http://www.portal.example/upload/"));
		assertNotNull(server.store.files.get(second.substring("http://www.portal.example".length())));
	}

	@Test
	public void aBankCardThatIsNotRecognisedIsToldAndNotSentToThePage() throws Exception {
		openPage();
		js.requestScanBankCard();
		host.run(200);
		pickImage(web, image("card.png"));
		// An image the OCR step does not read as a bank card ends in this toast, and the last
		// script run on the page is not requestImportbankItem.
		assertEquals("OCR识别信息失败，请确保使用银行卡照片进行识别", toast());
		assertTrue(lastJs() == null || !lastJs().contains("requestImportbankItem"));
	}

	@Test
	public void sharingOpensTheShareSheetAndWeChatsAnswerReachesThePage() throws Exception {
		openPage();
		js.appLocalShare("http://www.portal.example/img/a.png", "http://www.portal.example/paper/1", "保险方案", "", "0", "给您的方案");
		host.run(200);
		// The share sheet is the latest dialog; for this call only the chat target is shown and
		// the timeline target is GONE.
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.share_session).getVisibility());
		assertEquals(View.GONE, sheet.findViewById(R.id.share_timeline).getVisibility());
		assertTrue(sheet.findViewById(R.id.share_session).performClick());
		// Tapping the chat target shows the 未安装微信 toast; weChatAnswers then injects a cancel so
		// the page's reply can still be checked.
		assertEquals("未安装微信", toast());
		weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
		// The page gets the WeChat error code unchanged as resultCode.
		assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, reply("appLocalShare").getAsJsonObject().get("resultCode").getAsInt());

		// a share the page only sets up: the bar's 分享 item, and the page's own callback told
		js.setAppLocalShareData("", "http://www.portal.example/paper/2", "养老规划", "shareDone", "", "");
		host.run(200);
		// A share set up by setAppLocalShareData starts only from the bar's 分享 item, and this time
		// the timeline target is shown too.
		tap(web, "分享");
		sheet = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.share_timeline).getVisibility());
		weChatAnswers(BaseResp.ErrCode.ERR_OK);
		// The named callback arrives later, so the test waits up to 10 s for it; it carries
		// resultCode 0 and an empty resultMessage as a JSON string.
		host.await(() -> lastJs().startsWith("shareDone("), 10000);
		assertEquals("shareDone(\"{\\\"resultCode\\\":0,\\\"resultMessage\\\":\\\"\\\"}\")", lastJs());
	}

	/** WeChat answers the share: it calls the app's WXEntryActivity with its response. */
	private void weChatAnswers(int errCode) throws Exception {
		// The response is written into a Bundle with toBundle and sent to this app's own package
		// through the SDK's MMessageActV2 channel.
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = errCode;
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = web.getPackageName();
		args.content = "weixin://sendresp?appid=";
		args.bundle = bundle;
		assertTrue(MMessageActV2.send(web, args));
		// host.follow picks up the entry screen that send started; it must finish by itself once
		// it has passed the answer on, and host.run then lets the answer reach the page.
		Activity entry = host.follow();
		assertTrue(entry.isFinishing());
		host.run(200);
	}

	@Test
	public void theOccupationPickerAnswersThePage() throws Exception {
		openPage();
		js.requestOccupationDicItem();
		host.run(200);
		Activity picker = host.follow();
		// The occupation list fills in after the picker opens, so the test waits up to 10 s for
		// the 内勤人员 row.
		assertTrue(host.await(() -> find(picker, "内勤人员") != null, 10000));
		View row = find(picker, "内勤人员");
		// The text sits inside a row, and this loop climbs its parents until it reaches the view
		// that holds the occu_select control, which takes the choice.
		while (row.findViewById(R.id.occu_select) == null) {
			row = (View) row.getParent();
		}
		assertTrue(row.findViewById(R.id.occu_select).performClick());
		// returnResult hands the picker's result back to the web screen, and the page's reply
		// carries occupation code 0001001.
		returnResult(web, picker);
		JsonObject occupation = reply("requestOccupationDicItem").getAsJsonObject();
		assertEquals("0001001", occupation.get("code").getAsString());
	}

	@Test
	public void theCustomerPickerAnswersThePage() throws Exception {
		openPage();
		js.requestImportCustomerItem();
		host.run(200);
		Activity picker = host.follow();
		assertTrue(host.await(() -> find(picker, "张伟") != null, 10000));
		// After returnResult, the page gets custId, name and mobile from the seeded 张伟 record.
		tap(picker, "张伟");
		returnResult(web, picker);
		JsonObject customer = reply("requestImportCustomerItem").getAsJsonObject();
		assertEquals("1001", customer.get("custId").getAsString());
		assertEquals("张伟", customer.get("name").getAsString());
		assertEquals("13912340001", customer.get("mobile").getAsString());
	}

	@Test
	public void aPageOpensArticlesPagesAndClosesItself() throws Exception {
		openPage();
		// The article opens as a PDF screen titled by the third argument; awaitStart waits up to 8
		// s because that screen starts later.
		js.studyArticleDetail("files/study/guide.pdf", "", "代理人培训手册");
		assertTrue(host.awaitStart(8000));
		Activity pdf = host.follow();
		assertTrue(pdf instanceof PDFActivity);
		assertNotNull(find(pdf, "代理人培训手册"));
		// Backing out of the PDF marks the article read, so the reply's isread is "1".
		pdf.onBackPressed();
		returnResult(web, pdf);
		assertEquals("1", reply("studyArticleDetail").getAsJsonObject().get("isread").getAsString());

		js.openNewWindow("http://www.portal.example/manualaudit/detail?id=7");
		host.run(200);
		Activity second = host.follow();
		assertEquals("http://www.portal.example/manualaudit/detail?id=7", shadowOf((android.webkit.WebView) second.findViewById(R.id.webview)).getLastLoadedUrl());
		// Numbers joined by ; go into a single smsto: address, and the text goes into the sms_body
		// extra.
		js.sendSms("13800138000;13900139000", "您好");
		host.run(200);
		Intent sms = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800138000;13900139000", sms.getDataString());
		assertEquals("您好", sms.getStringExtra("sms_body"));

		// closeWebview("2") finishes the screen and starts nothing, unlike "1" in the next test.
		js.closeWebview("2");
		host.run(200);
		assertTrue(web.isFinishing());
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
	}

	@Test
	public void closingToTheHomeTabOpensTheMainScreen() throws Exception {
		openPage();
		js.closeWebview("1");
		host.run(200);
		assertTrue(web.isFinishing());
		Intent home = shadowOf(Host.app()).getNextStartedActivity();
		// With "1", the screen finishes and also starts the main screen through the package's
		// .MainTab action with tabIndex "0".
		assertEquals(Host.app().getPackageName() + ".MainTab", home.getAction());
		assertEquals("0", home.getStringExtra("tabIndex"));
	}

	@Test
	public void aHandwrittenSignatureAndItsDatagramAreUploadedForThePage() throws Exception {
		openPage();
		// Arguments are the signer's name, the sign type and a JSON placement rule; the pad's
		// prompt is built from the name, here 请张三签字.
		js.requestCAGestureSignData("张三", "1", "{\"keyword\":\"投保人签名\",\"alignMethod\":1}");
		host.run(200);
		Activity pad = host.follow();
		assertTrue(pad instanceof SignatureActivity);
		assertNotNull(find(pad, "请张三签字"));
		// Confirming an empty pad only toasts and keeps the pad open.
		tap(pad, "确定");
		assertEquals("请输入签名信息", ShadowToast.getTextOfLatestToast());
		assertTrue(!pad.isFinishing());

		// The drawing board is the second child of the content root's first child, so this path
		// depends on the pad's layout.
		View board = ((ViewGroup) ((ViewGroup) pad.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		long t = SystemClock.uptimeMillis();
		// A single stroke from (10,10) through (60,40) to (120,30) over 100 ms, sent as down, move
		// and up, gives the pad ink to confirm.
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 30, 0));
		tap(pad, "确定");
		assertTrue(pad.isFinishing());
		JsonObject signed = reply("requestCAGestureSignData").getAsJsonObject();
		assertEquals("1", signed.get("type").getAsString());
		String image = signed.get("gestureImage").getAsString();
		assertTrue(image, image.startsWith("http://www.portal.example/upload/") && image.endsWith(".jpg"));
		assertNotNull(server.store.files.get(image.substring("http://www.portal.example".length())));
		// The datagram's bytes are read back from the store by the same host-stripped path as the
		// image and parsed as UTF-8 JSON, which must hold PROModel MSPS and a single
		// SignatureArray entry.
		byte[] data = server.store.files.get(signed.get("signData").getAsString().substring("http://www.portal.example".length()));
		JsonObject datagram = new JsonParser().parse(new String(data, "UTF-8")).getAsJsonObject();
		assertEquals("MSPS", datagram.get("PROModel").getAsString());
		assertEquals(1, datagram.get("SignatureArray").getAsJsonArray().size());
	}
}
