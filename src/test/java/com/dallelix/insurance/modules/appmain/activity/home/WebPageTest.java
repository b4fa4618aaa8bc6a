package com.dallelix.insurance.modules.appmain.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.dallelix.insurance.AppTest;
import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.dallelix.insurance.modules.appmain.activity.webview.WebViewActivity;
import com.dallelix.insurance.webview.ZAJSInterface;
import com.dallelix.insurance.webview.ZAWebView;
import com.cybelor.fosunhealth.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowActivity;

import host.Host;

/**
 * Opens a test page of the stand-in server in the app's web screen and plays the page's part: Robolectric's
 * WebView runs no script, so a test calls the bridge object the app registered, as the page's script would,
 * and reads the app's replies from the scripts it runs in the page (onDataResult(...)).
 */
public abstract class WebPageTest extends AppTest {
	/** The home grid's 人工核保查询 item opens this page of the web site. */
	protected static final String PAGE = "/manualaudit/list";
	protected static final String PAGE_URL = "http://www.portal.example" + PAGE;
	private static final String HTML = "<html><head><title>人工核保</title></head><body><script>"
			+ "function onDataResult(r) { document.body.innerText = r; }"
			+ "function notifyCommand(c, d) {}"
			+ "HQAppJSInterface.takeUserImage();"
			+ "</script></body></html>";

	protected WebViewActivity web;
	protected ZAWebView webView;
	protected ZAJSInterface js;

	/** Logs in and opens the page the way a user does: the home grid's 人工核保查询 item. */
	protected void openPage() throws Exception {
		server.store.files.put(PAGE, HTML.getBytes(StandardCharsets.UTF_8));
		MainActivity main = startLoggedIn();
		assertTrue(host.await(() -> find(main, "人工核保查询") != null, 20000));
		tap(main, "人工核保查询");
		web = (WebViewActivity) host.follow();
		webView = web.findViewById(R.id.webview);
		js = (ZAJSInterface) shadowOf(webView).getJavascriptInterface("HQAppJSInterface");
		assertEquals(PAGE_URL, shadowOf(webView).getLastLoadedUrl());
	}

	/** Taps the view that shows text (or its nearest clickable parent). */
	protected void tap(Activity activity, String text) {
		View view = find(activity, text);
		assertNotNull(text, view);
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		assertTrue(view.performClick());
		host.run(200);
	}

	protected static View find(Activity activity, String text) {
		return Host.find(activity.getWindow().getDecorView(), text);
	}

	/** The last script the app ran in the page. */
	protected String lastJs() {
		return shadowOf(webView).getLastEvaluatedJavascript();
	}

	/** Waits for the app's onDataResult of that type and returns its jsonData, parsed. */
	protected JsonElement reply(String type) {
		host.await(() -> lastJs() != null && lastJs().startsWith("onDataResult(")
				&& lastJs().contains("\\\"type\\\":\\\"" + type + "\\\""), 10000);
		String script = lastJs();
		assertNotNull("no reply " + type, script);
		assertTrue(script, script.startsWith("onDataResult("));
		String arg = new JsonParser().parse(script.substring("onDataResult(".length(), script.length() - 1)).getAsString();
		JsonObject result = new JsonParser().parse(arg).getAsJsonObject();
		assertEquals(type, result.get("type").getAsString());
		return new JsonParser().parse(result.get("jsonData").getAsString());
	}

	/** Hands the result the finished child set to the activity that started it, as Android would. */
	protected void returnResult(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// the latest request whose intent started child, as Android pairs a result with its request code
		for (ShadowActivity.IntentForResult request; (request = shadowOf(parent).getNextStartedActivityForResult()) != null; ) {
			if (request.intent.filterEquals(child.getIntent())) {
				shadowOf(parent).internalCallDispatchActivityResult(null, request.requestCode,
						shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
				break;
			}
		}
		host.run(200);
	}

	/**
	 * Plays the user in the picker the app just opened (ImageSelectActivity on the stand-in picker): the system
	 * chooser hands back the image; the picker's result goes back to parent.
	 */
	protected Activity pickImage(Activity parent, File image) throws Exception {
		Activity select = host.follow();
		Activity picker = chooseImage(image);
		returnResult(select, picker);
		returnResult(parent, select);
		return select;
	}

	/** Answers the system chooser the stand-in picker opened with image; returns the picker. */
	protected Activity chooseImage(File image) throws Exception {
		Activity picker = host.follow();
		Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
		shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		host.run(100);
		return picker;
	}

	/** A small picture file, as a camera or the gallery would give. */
	protected static File image(String name, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(Host.app().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	protected static File image(String name) throws Exception {
		return image(name, Color.BLUE);
	}
}
