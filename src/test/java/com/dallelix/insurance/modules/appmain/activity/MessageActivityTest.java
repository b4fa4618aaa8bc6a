/*
 * Checks the message list: a first page of ten, the unread counter, opening a message in the web
 * screen, which marks it read on the server, loading the next page at the end of the list until
 * the server has no more, and the ids of read messages handed back on finish.
 */
package com.dallelix.insurance.modules.appmain.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dallelix.insurance.AppTest;
import com.dallelix.insurance.appbase.ServerUrls;
import com.dallelix.insurance.modules.appmain.jsonbean.MessagesData;
import com.cybelor.fosunhealth.R;

import org.junit.Test;

import java.util.List;

import apiserver.Store;
import host.Host;

/** Messages: nothing in the app opens the screen, so the test launches it after logging in. */
public class MessageActivityTest extends AppTest {

	@SuppressWarnings("unchecked")
	private static List<MessagesData> items(RecyclerView list) {
		// Unchecked cast to the app's load-more adapter of MessagesData, to reach its item list.
		return ((com.dallelix.insurance.modules.appmain.activity.adapter.LoadMoreRecyclerAdapter<MessagesData>) list.getAdapter()).getItems();
	}

	@Test
	public void messagesComePageByPageAndATapMarksOneReadAndOpensIt() throws Exception {
		MainActivity main = startLoggedIn();
		assertTrue(host.await(() -> main.findViewById(R.id.tab_bottom_layout) != null, 20000));
		MessageActivity screen = host.launch(MessageActivity.class, new Intent());
		RecyclerView list = screen.findViewById(R.id.item_remove_recyclerview);
		// Ten items make the first page, and the counter shows 3 unread.
		assertTrue(host.await(() -> items(list).size() == 10, 10000));
		assertTrue(host.await(() -> Host.texts(screen).contains(screen.getString(R.string.unread_message_count, 3)), 10000));
		assertEquals("系统将于12月20日凌晨2点至4点升级维护，期间暂停服务", items(list).get(0).getTitle());
		assertTrue(Host.texts(screen).contains("系统通知"));
		while (shadowOf(Host.app()).getNextStartedActivity() != null) ;
		// the newest one is unread
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		host.run(100);
		Intent detail = shadowOf(Host.app()).getNextStartedActivity();
		// The detail URL joins the base URL text, notice/detail and the message id.
		assertEquals(ServerUrls.getBaseUrlText() + "notice/detail?id=1", detail.getStringExtra("url"));
		assertEquals("系统通知", detail.getStringExtra("webview_title"));
		// The server's isRead for message 1 becomes "0", and the counter drops from 3 to 2.
		assertTrue(host.await(() -> "0".equals(Store.text(server.store.find("messages", "id", "1"), "isRead")), 10000));
		assertTrue(Host.texts(screen).contains(screen.getString(R.string.unread_message_count, 2)));
		// the end of the list brings the next page, then no more
		list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
		// Scrolling to the end loads the second page, two more items for 12 in all.
		assertTrue(host.await(() -> items(list).size() == 12, 10000));
		list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
		assertTrue(host.await(() -> Host.texts(screen).contains("没有更多数据了"), 10000));
		// A further scroll shows the end text and adds nothing.
		assertEquals(12, items(list).size());
		screen.finish();
		// The result intent lists the id of the message read here, "1".
		assertEquals("1", shadowOf(screen).getResultIntent().getStringExtra("ids"));
	}
}
