package com.dallelix.insurance.modules.appmain.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.cybelor.fosunhealth.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

public class WebViewFragmentTest extends WebPageTest {

	@Test
	public void thePageSetsItsBarItemsAndBackItem() throws Exception {
		openPage();
		assertEquals("保险代理人助手", ((android.widget.TextView) web.findViewById(R.id.action_bar_title)).getText().toString());
		js.setWebViewMenus("[{\"title\":\"说明\",\"javascript\":\"showHelp\",\"params\":\"{\\\"a\\\":1}\"},"
				+ "{\"title\":\"目录\",\"url\":\"http://www.portal.example/manualaudit/index\"}]");
		host.run(200);
		tap(web, "说明");
		assertEquals("showHelp(\"{\\\"a\\\":1}\")", lastJs());
		tap(web, "目录");
		assertEquals("http://www.portal.example/manualaudit/index", shadowOf(webView).getLastLoadedUrl());

		js.showActionBarPanel("2", false);
		host.run(100);
		assertNull(find(web, "说明"));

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
		JsonArray marriage = new JsonParser().parse(js.getDicDataByType("marriage")).getAsJsonArray();
		assertTrue(marriage.size() > 0);
		System.out.println("DIC " + marriage);

		js.popUpAddressChooseView();
		host.run(300);
		ListView list = web.findViewById(R.id.address_list);
		pickRow(list, "北京市");
		pickRow(web.findViewById(R.id.address_list), "北京市");
		pickRow(web.findViewById(R.id.address_list), "海淀区");
		JsonObject area = reply("popUpAddressChooseView").getAsJsonObject();
		assertEquals("110000;北京市", area.get("province").getAsString());
		assertEquals("110100;北京市", area.get("city").getAsString());
		assertEquals("110108;海淀区", area.get("district").getAsString());
		assertNull(web.findViewById(R.id.address_list));
	}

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
		System.out.println("IMG " + result);
		String url = result.get("url").getAsString();
		assertTrue(url, url.startsWith("http://www.portal.example/upload/"));
		assertNotNull(server.store.files.get(url.substring("http://www.portal.example".length())));

		js.takeUserImageMultiple(3);
		host.run(200);
		pickImage(web, image("second.png"));
		JsonArray results = reply("takeUserImageMultiple").getAsJsonArray();
		System.out.println("IMGS " + results);
	}
}
