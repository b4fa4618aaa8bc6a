/*
 * Robolectric tests of the study module. Each test logs in and opens a native study screen through
 * MenuJumper with an action name and optional JSON params. It drives the screen with clicks and
 * keyboard search actions, then checks both the views and the rows the fake server keeps in its
 * studyContents, studyHistory and studyCollections tables. Static helpers read texts from lists,
 * fragments and the title bar, and search history is seeded through SecureCache before its screen
 * opens. Runs of the host between steps let requests finish before the assertions.
 */
package com.dallelix.insurance.modules.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dallelix.insurance.AppTest;
import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.dallelix.insurance.modules.appmain.jsonbean.MenuAction;
import com.dallelix.insurance.appbase.SecureCache;
import com.dallelix.insurance.modules.study.activity.ChannelActivity;
import com.dallelix.insurance.modules.study.activity.SearchEngineActivity;
import com.dallelix.insurance.modules.study.activity.CollectionActivity;
import com.dallelix.insurance.modules.study.activity.fragment.CollectionListFragment;
import com.dallelix.insurance.modules.study.activity.fragment.HistoryListFragment;
import com.dallelix.insurance.modules.study.activity.StudyAudioActivity;
import com.dallelix.insurance.modules.study.activity.StudyPDFActivity;
import com.dallelix.insurance.modules.study.activity.StudyVideoActivity;
import com.dallelix.insurance.util.MenuJumper;
import com.cybelor.fosunhealth.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import host.Host;

public class StudyTest extends AppTest {

	@Test
	public void aChannelShowsItsTabsAndOpensAnArticleToCollect() throws Exception {
		// The params JSON carries the channel's id and title, as a menu row would pass them.
		ChannelActivity channel = (ChannelActivity) menu("StudyChannel", "{\"id\":\"1\",\"title\":\"渠道研习\"}");
		assertEquals(List.of("银行保险", "团体保险", "服务支持"), List.of(tab(channel, R.id.bank_ins), tab(channel, R.id.group_ins), tab(channel, R.id.support)));
		// The bank tab's articles are listed first. Clicking the group tab reloads list_value with
		// that tab's articles.
		assertEquals(List.of("银保渠道销售指南", "如何在网点开展客户经营"), titles(channel.findViewById(R.id.list_value), R.id.news_title));
		channel.findViewById(R.id.group_ins).performClick();
		host.run(1000);
		assertEquals(List.of("团体保险基础知识", "团险方案设计实战"), titles(channel.findViewById(R.id.list_value), R.id.news_title));

		// an article is counted as read and opens as a PDF
		channel.findViewById(R.id.bank_ins).performClick();
		host.run(1000);
		((ListView) channel.findViewById(R.id.list_value)).getChildAt(0).performClick();
		assertTrue(host.awaitStart(10000));
		StudyPDFActivity pdf = (StudyPDFActivity) host.follow();
		// The bar title is expected to be the first six characters of the article's title followed
		// by "...".
		assertEquals("银保渠道销售...", ((TextView) pdf.findViewById(R.id.action_bar_title)).getText().toString());
		// Opening the article sets its stored reading count to 14, and a studyHistory row for
		// content 1 is appended at the end of the table.
		assertEquals(14, server.store.find("studyContents", "contentId", "1").get("reading").getAsInt());
		List<String> history = ids("studyHistory");
		assertEquals("1", history.get(history.size() - 1));

		// the right icon collects it, and again uncollects it
		rightIcon(pdf).performClick();
		assertEquals("成功添加至“我的收藏”", toast());
		assertNotNull(server.store.find("studyCollections", "contentId", "1"));
		// Clears the recorded toasts so the next check cannot match the add message.
		ShadowToast.reset();
		rightIcon(pdf).performClick();
		assertEquals("取消收藏成功~", toast());
		assertNull(server.store.find("studyCollections", "contentId", "1"));
	}

	@Test
	public void aCommonChannelOpensVideoAndAudioDetailsThatCountPlays() throws Exception {
		for (String media : new String[]{"video7.mp4", "audio8.mp3"}) {
			// Gives ShadowMediaPlayer a 60-second duration and a 10 ms preparation delay for each
			// media URL, so the players can prepare these sources in the test.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://www.portal.example/files/study/" + media),
					new ShadowMediaPlayer.MediaInfo(60000, 10));
		}
		Activity common = menu("StudyCommon", "{\"id\":\"201\",\"title\":\"新人必修\"}");
		ListView list = common.findViewById(R.id.list_value);
		assertEquals(List.of("新人入职第一课", "重疾险销售话术", "保险基础知识手册"), titles(list, R.id.news_title));
		// Each row's news_type label names its kind: video, audio and article, in list order.
		assertEquals(List.of("视频", "音频", "文章"), titles(list, R.id.news_type));

		// the video's detail; its controls collect it; playing counts a play
		list.getChildAt(0).performClick();
		Activity video = host.follow();
		assertTrue(video instanceof StudyVideoActivity);
		host.run(1000);
		// Before playing, the detail shows the title, the author name and the play count.
		assertEquals(List.of("新人入职第一课", "陈静", "73次播放"), List.of(text(video, R.id.about), text(video, R.id.name), text(video, R.id.reading)));
		video.findViewById(R.id.video_player).performClick();
		video.findViewById(R.id.video_collection).performClick();
		assertEquals("成功添加至“我的收藏”", toast());
		host.run(1000);
		assertNotNull(server.store.find("studyCollections", "contentId", "7"));
		// After the request, the collect control reads 已收藏 and the store holds a row for content
		// 7.
		assertEquals("已收藏", text(video, R.id.video_collection));
		video.findViewById(R.id.video_play).performClick();
		host.run(1500);
		// Playing counts one play, so 73 becomes 74 both on screen and in studyContents.
		assertEquals("74次播放", text(video, R.id.reading));
		assertEquals(74, server.store.find("studyContents", "contentId", "7").get("reading").getAsInt());
		// The video screen is finished before the audio row of the same list is tapped.
		video.finish();

		// the audio's detail counts its plays too
		list.getChildAt(1).performClick();
		Activity audio = host.follow();
		assertTrue(audio instanceof StudyAudioActivity);
		host.run(1000);
		assertEquals(List.of("重疾险销售话术", "83次播放"), List.of(text(audio, R.id.about), text(audio, R.id.reading)));
		audio.findViewById(R.id.video_play).performClick();
		host.run(1500);
		// The audio count goes from 83 to 84 in the same way.
		assertEquals("84次播放", text(audio, R.id.reading));
	}

	@Test
	public void collectionsAreSearchedAndCollectionsAndHistoryDeleted() throws Exception {
		CollectionActivity collection = (CollectionActivity) menu("StudyCollection", null);
		// page() returns the view of the collection list fragment hosted by the collection screen.
		View collected = page(collection, CollectionListFragment.class);
		assertEquals("收藏（3）", ((TextView) collected.findViewById(R.id.fragment_str)).getText().toString());
		// Rows come in three time sections, each a TextView header followed by one record, so
		// rows() gives six strings for three collections.
		assertEquals(List.of("最近一周收藏", "如何在网点开展客户经营", "近3个月收藏", "理赔服务流程讲解", "3个月以前收藏", "保险基础知识手册"),
				rows(collected.findViewById(R.id.list)));

		// the search finds collected titles, or shows that none holds the word
		collection.findViewById(R.id.collection_search).performClick();
		Activity search = host.follow();
		// Only collected titles are searched. 流程 matches one title, listed under its section
		// header, while 团险 matches none and shows no_data.
		typeAndSearch(search, "流程");
		assertEquals(List.of("近3个月收藏", "理赔服务流程讲解"), rows(search.findViewById(R.id.list)));
		typeAndSearch(search, "团险");
		assertEquals(View.VISIBLE, search.findViewById(R.id.no_data).getVisibility());
		search.finish();

		// in edit mode: nothing selected asks for a choice; two selected are deleted once confirmed
		collected.findViewById(R.id.btn_edit).performClick();
		// In edit mode the title bar reads 编辑收藏.
		assertEquals("编辑收藏", ((TextView) collection.findViewById(R.id.action_bar_title)).getText().toString());
		collected.findViewById(R.id.del_collection).performClick();
		assertEquals("您还没有选择内容哦~", toast());
		ListView list = collected.findViewById(R.id.list);
		// List indexes 1 and 5 are the records of the first and third sections, since 0, 2 and 4
		// are headers. Deleting them leaves content 5 as the only collection, so the count label
		// drops from 3 to 1.
		list.getChildAt(1).performClick();
		list.getChildAt(5).performClick();
		collected.findViewById(R.id.del_collection).performClick();
		host.run(300);
		// The confirm dialog's message counts the selection. Nothing is deleted before
		// dialog_confirm is clicked.
		assertEquals("确定删除2个收藏吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		host.run(1500);
		assertEquals(List.of("5"), ids("studyCollections"));
		assertEquals("收藏（1）", ((TextView) collected.findViewById(R.id.fragment_str)).getText().toString());
		// collection_title is expected to be visible after the delete.
		assertEquals(View.VISIBLE, collection.findViewById(R.id.collection_title).getVisibility());

		// the history: all selected and deleted
		collection.findViewById(R.id.btn_history).performClick();
		host.run(1500);
		// The history page is a HistoryListFragment, grouped into viewing-time sections the same
		// way as the collections.
		View history = page(collection, HistoryListFragment.class);
		assertEquals(List.of("今天浏览", "新人入职第一课", "最近一周浏览", "团体保险基础知识", "最近两个月浏览", "银保渠道销售指南"),
				rows(history.findViewById(R.id.list)));
		history.findViewById(R.id.btn_edit).performClick();
		// select_all picks all three records. Confirming empties the studyHistory table and shows
		// no_data.
		history.findViewById(R.id.select_all).performClick();
		history.findViewById(R.id.del_collection).performClick();
		host.run(300);
		assertEquals("确定删除3个历史吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		host.run(1500);
		assertTrue(ids("studyHistory").isEmpty());
		assertEquals(View.VISIBLE, history.findViewById(R.id.no_data).getVisibility());
	}

	@Test
	public void theSearchFindsContentsAndKeepsTheLast32Words() throws Exception {
		MainActivity main = home();
		// Thirty-one seeded words leave room for one more before the history holds 32.
		ArrayList<String> words = new ArrayList<>();
		for (int i = 1; i <= 31; i++) {
			words.add("词" + i);
		}
		// the words searched before
		SecureCache.instance.putCache("", SearchEngineActivity.class.getName(), words);
		Activity search = open(main, "StudySearch", null);
		// All 31 seeded words show as labels in flowlayout.
		assertEquals(31, ((ViewGroup) search.findViewById(R.id.flowlayout)).getChildCount());

		// a word finds the contents whose title holds it
		typeAndSearch(search, "保险");
		// A search opens a separate results screen. Its tv shows the word, and it lists only
		// contents whose titles hold that word.
		Activity results = host.follow();
		host.run(1000);
		assertEquals("保险", text(results, R.id.tv));
		assertEquals(List.of("团体保险基础知识", "保险基础知识手册"), titles(results.findViewById(R.id.result_list), R.id.news_title));
		((ListView) results.findViewById(R.id.result_list)).getChildAt(1).performClick();
		assertTrue(host.awaitStart(10000));
		assertTrue(host.follow() instanceof StudyPDFActivity);

		// the title bar searches again; a word found nowhere shows that; the oldest of 33 words goes
		results.findViewById(R.id.search).performClick();
		search = host.follow();
		typeAndSearch(search, "无此内容");
		results = host.follow();
		host.run(1000);
		assertEquals(View.VISIBLE, results.findViewById(R.id.none).getVisibility());
		results.findViewById(R.id.search).performClick();
		search = host.follow();
		ViewGroup labels = search.findViewById(R.id.flowlayout);
		// Trace: 31 seeded words plus 保险 plus 无此内容 makes 33, which is over the limit of 32, so 词1
		// is dropped. The newest word sits at index 0, and the seeded words follow from 词31 down
		// to 词2 at index 31.
		assertEquals(32, labels.getChildCount());
		assertEquals("无此内容", ((TextView) labels.getChildAt(0)).getText().toString());
		assertEquals("保险", ((TextView) labels.getChildAt(1)).getText().toString());
		assertEquals("词2", ((TextView) labels.getChildAt(31)).getText().toString());

		// a word of the history searches it again; clearing empties it for good
		labels.getChildAt(1).performClick();
		results = host.follow();
		host.run(1000);
		assertEquals("保险", text(results, R.id.tv));
		results.findViewById(R.id.search).performClick();
		search = host.follow();
		assertEquals(32, ((ViewGroup) search.findViewById(R.id.flowlayout)).getChildCount());
		// Clearing asks for confirmation through the custom dialog, then hides the history
		// section.
		search.findViewById(R.id.btn_clear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		assertEquals(View.GONE, search.findViewById(R.id.history).getVisibility());
		search.findViewById(R.id.search_cancle).performClick();
		assertTrue(search.isFinishing());
		// A newly launched search screen shows the ahistorical view, so the cleared history was
		// stored and not just hidden.
		search = host.launch(SearchEngineActivity.class, new Intent());
		assertEquals(View.VISIBLE, search.findViewById(R.id.ahistorical).getVisibility());
	}

	/** Logs in and opens the native screen a menu row of this action and params opens. */
	private Activity menu(String action, String params) throws Exception {
		return open(home(), action, params);
	}

	private MainActivity home() throws Exception {
		MainActivity main = startLoggedIn();
		// Waits up to 20 s for the bottom tab bar, which marks the home screen as ready.
		assertTrue(host.await(() -> main.findViewById(R.id.tab_bottom_layout) != null, 20000));
		return main;
	}

	private Activity open(MainActivity main, String action, String params) throws Exception {
		// Jumps straight to the native page of a menu action without tapping a menu row. It then
		// follows the started activity and runs 1.5 s so the first load can finish.
		MenuJumper.jumpToNativePage(main, new MenuAction(action, params));
		Activity screen = host.follow();
		host.run(1500);
		return screen;
	}

	private void typeAndSearch(Activity activity, String keyword) {
		EditText edit = activity.findViewById(R.id.search_value);
		edit.setText(keyword);
		// Fires the search action on search_value as the keyboard's search key would, then runs
		// 1.5 s for the results.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		host.run(1500);
	}

	private List<String> ids(String table) {
		List<String> out = new ArrayList<>();
		// Collects the contentId of each row in table order, used to check which history and
		// collection rows remain.
		for (JsonObject row : server.store.table(table)) {
			out.add(row.get("contentId").getAsString());
		}
		return out;
	}

	private static View page(FragmentActivity activity, Class<?> type) {
		// Returns the view of the first fragment of the given type, or null if there is none.
		// Fragments of other types on the same screen are skipped.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return fragment.getView();
			}
		}
		return null;
	}

	/** Section titles and record titles as listed. */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Section headers are plain TextView rows, while record rows carry their title in
			// record_title.
			out.add(((TextView) (row instanceof TextView ? row : row.findViewById(R.id.record_title))).getText().toString());
		}
		return out;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String tab(Activity channel, int id) {
		return ((TextView) channel.findViewById(id).findViewById(R.id.title)).getText().toString();
	}

	private static View rightIcon(Activity activity) {
		// The first view nested two levels inside the title bar's right area, which the PDF test
		// clicks to collect.
		return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.action_bar_right)).getChildAt(0)).getChildAt(0);
	}

	/** The texts of the rows' views of that id on screen. */
	private static List<String> titles(View list, int id) {
		List<String> out = new ArrayList<>();
		// Rows without a view of that id, such as headers, are skipped, and only children
		// currently laid out are read.
		for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
			View title = ((ViewGroup) list).getChildAt(i).findViewById(id);
			if (title != null) {
				out.add(((TextView) title).getText().toString());
			}
		}
		return out;
	}
}
