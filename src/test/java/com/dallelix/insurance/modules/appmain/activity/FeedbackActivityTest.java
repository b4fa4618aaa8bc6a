/*
 * Tests the feedback form: picking pictures through the image picker, removing them, and sending
 * text with them to the server, plus the messages for empty or blank text and for a lost
 * connection. open() logs in, waits for the main tabs, then launches FeedbackActivity directly.
 * pick() answers the picker request that a slot tap raises, using files written to the cache, and
 * submit() clears earlier toasts so toast() reads this submit's message. Stored feedback is read
 * back from the server's store by job number.
 */
package com.dallelix.insurance.modules.appmain.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.dallelix.insurance.AppTest;
import com.dallelix.insurance.widget.ImageItem;
import com.cybelor.fosunhealth.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.Store;
import host.Host;

/** Feedback: nothing in the app opens the screen, so the test launches it after logging in. */
public class FeedbackActivityTest extends AppTest {

	private FeedbackActivity open() throws Exception {
		MainActivity main = startLoggedIn();
		assertTrue(host.await(() -> main.findViewById(R.id.tab_bottom_layout) != null, 20000));
		return host.launch(FeedbackActivity.class, new Intent());
	}

	/** Taps an image slot and answers the picker with the given pictures, as a user picking them would. */
	private void pick(FeedbackActivity screen, int slot, String... names) throws Exception {
		// slot indexes the ImageItem children of feedbackStr.
		ImageItem item = (ImageItem) ((ViewGroup) screen.findViewById(R.id.feedbackStr)).getChildAt(slot);
		item.findViewById(R.id.imageview).performClick();
		host.run(100);
		ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
		// The tap must start the picker for a result with the app's all-images action; the request
		// is answered below.
		assertEquals("com.dallelix.insurance.imageselect.all", picker.intent.getAction());
		ArrayList<String> files = new ArrayList<>();
		for (String name : names) {
			File file = new File(screen.getCacheDir(), name);
			try (FileOutputStream out = new FileOutputStream(file)) {
				// A short byte run that opens with the PNG signature, so each path names an
				// existing file.
				out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
			}
			files.add(file.getPath());
		}
		// The picker hands the paths back in the "file" string-list extra, with RESULT_OK.
		shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("file", files));
		host.run(100);
	}

	private void submit(FeedbackActivity screen, String text) {
		// Reset first, so a toast from an earlier step can't pass the check after this submit.
		ShadowToast.reset();
		type(screen, R.id.feedback_value, text);
		click(screen, R.id.feedback_submit);
	}

	@Test
	public void feedbackWithPicturesIsUploadedAndStored() throws Exception {
		FeedbackActivity screen = open();
		assertTrue(Host.texts(screen).contains("上传图片(0/5)"));
		pick(screen, 0, "a.png", "b.png");
		assertTrue(Host.texts(screen).contains("上传图片(2/5)"));
		ViewGroup slots = screen.findViewById(R.id.feedbackStr);
		// With two of five picked there are three slots, the two pictures plus one for adding.
		assertEquals(3, slots.getChildCount());
		// the second picture is taken out again
		slots.getChildAt(1).findViewById(R.id.picture_delete).performClick();
		host.run(100);
		// Deleting the second picture brings the counter down to 1/5.
		assertTrue(Host.texts(screen).contains("上传图片(1/5)"));
		submit(screen, "首页加载有点慢");
		assertEquals("提交成功，感谢你的反馈！", toast());
		List<JsonObject> stored = server.store.query("feedbacks", "jobNo", JOB_NO);
		assertEquals(1, stored.size());
		assertEquals("首页加载有点慢", Store.text(stored.get(0), "detail"));
		String url = stored.get(0).getAsJsonArray("images").get(0).getAsString();
		// The stored image is a URL whose part from "upload/" on, with a leading slash, must be a
		// key of the server's uploaded files; a URL ending in upload/x.png maps to /upload/x.png.
		assertTrue(server.store.files.containsKey("/" + url.substring(url.indexOf("upload/"))));
		// Only the kept picture was uploaded.
		assertEquals(1, stored.get(0).getAsJsonArray("images").size());
		// the form starts over
		assertTrue(Host.texts(screen).contains("上传图片(0/5)"));
		assertEquals("", ((android.widget.TextView) screen.findViewById(R.id.feedback_value)).getText().toString());
	}

	@Test
	public void closingOneOfFivePicturesLeavesAnAddSlotToPickAgain() throws Exception {
		FeedbackActivity screen = open();
		pick(screen, 0, "a.png", "b.png", "c.png", "d.png", "e.png");
		assertTrue(Host.texts(screen).contains("上传图片(5/5)"));
		ViewGroup slots = screen.findViewById(R.id.feedbackStr);
		// At five of five no add slot is shown, so there are exactly five children.
		assertEquals(5, slots.getChildCount());
		slots.getChildAt(0).findViewById(R.id.picture_delete).performClick();
		host.run(100);
		assertTrue(Host.texts(screen).contains("上传图片(4/5)"));
		// Deleting one brings back an add slot in its place, keeping five children, so slot 4 can
		// pick again.
		assertEquals(5, slots.getChildCount());
		pick(screen, 4, "f.png");
		assertTrue(Host.texts(screen).contains("上传图片(5/5)"));
	}

	@Test
	public void anEmptyTextTheServersRefusalAndNoConnectionAreShown() throws Exception {
		FeedbackActivity screen = open();
		submit(screen, "");
		// Empty text and whitespace-only text get different messages, and neither is sent to the
		// server.
		assertEquals("请写下您的建议反馈", toast());
		submit(screen, "   ");
		assertEquals("请填写反馈内容", toast());
		assertTrue(server.store.query("feedbacks", "jobNo", JOB_NO).isEmpty());
		// With the server stopped, the submit fails with the app's connection-failed text and
		// nothing is stored.
		server.stop();
		submit(screen, "没有网络时提交");
		assertEquals(screen.getString(R.string.http_connect_failed_prompt), toast());
		assertEquals(Arrays.asList(), server.store.query("feedbacks", "jobNo", JOB_NO));
	}
}
