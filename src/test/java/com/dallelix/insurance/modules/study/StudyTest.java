package com.dallelix.insurance.modules.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dallelix.insurance.AppTest;
import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.dallelix.insurance.modules.appmain.jsonbean.MenuAction;
import com.dallelix.insurance.modules.study.activity.ChannelActivity;
import com.dallelix.insurance.modules.study.activity.StudyPDFActivity;
import com.dallelix.insurance.util.MenuJumper;
import com.cybelor.fosunhealth.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.Host;

public class StudyTest extends AppTest {

	@Test
	public void aChannelShowsItsTabsAndOpensAnArticleToCollect() throws Exception {
		ChannelActivity channel = (ChannelActivity) menu("StudyChannel", "{\"id\":\"1\",\"title\":\"渠道研习\"}");
		assertEquals(List.of("银行保险", "团体保险", "服务支持"), List.of(tab(channel, R.id.bank_ins), tab(channel, R.id.group_ins), tab(channel, R.id.support)));
		assertEquals(List.of("银保渠道销售指南", "如何在网点开展客户经营"), titles(channel.findViewById(R.id.list_value), R.id.news_title));
		channel.findViewById(R.id.group_ins).performClick();
		host.run(1000);
		assertEquals(List.of("团体保险基础知识", "团险方案设计实战"), titles(channel.findViewById(R.id.list_value), R.id.news_title));

		// an article is counted as read and opens as a PDF
		channel.findViewById(R.id.bank_ins).performClick();
		host.run(1000);
		((ListView) channel.findViewById(R.id.list_value)).getChildAt(0).performClick();
		assertTrue(host.awaitStart(5000));
		StudyPDFActivity pdf = (StudyPDFActivity) host.follow();
		assertEquals("银保渠道销售...", ((TextView) pdf.findViewById(R.id.action_bar_title)).getText().toString());
		assertEquals(14, server.store.find("studyContents", "contentId", "1").get("reading").getAsInt());
		List<?> history = server.store.table("studyHistory");
		assertEquals("1", ((com.google.gson.JsonObject) history.get(history.size() - 1)).get("contentId").getAsString());

		// the right icon collects it, and again uncollects it
		rightIcon(pdf).performClick();
		assertEquals("成功添加至“我的收藏”", toast());
		assertNotNull(server.store.find("studyCollections", "contentId", "1"));
		ShadowToast.reset();
		rightIcon(pdf).performClick();
		assertEquals("取消收藏成功~", toast());
		assertNull(server.store.find("studyCollections", "contentId", "1"));
	}

	/** Logs in and opens the native screen a menu row of this action and params opens. */
	private Activity menu(String action, String params) throws Exception {
		MainActivity main = startLoggedIn();
		assertTrue(host.await(() -> main.findViewById(R.id.tab_bottom_layout) != null, 8000));
		MenuJumper.jumpToNativePage(main, new MenuAction(action, params));
		Activity screen = host.follow();
		host.run(1500);
		return screen;
	}

	private static String tab(Activity channel, int id) {
		return ((TextView) channel.findViewById(id).findViewById(R.id.title)).getText().toString();
	}

	private static View rightIcon(Activity activity) {
		return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.action_bar_right)).getChildAt(0)).getChildAt(0);
	}

	/** The texts of the rows' views of that id on screen. */
	private static List<String> titles(View list, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
			View title = ((ViewGroup) list).getChildAt(i).findViewById(id);
			if (title != null) {
				out.add(((TextView) title).getText().toString());
			}
		}
		return out;
	}
}
