/*
 * Exercises the occupation picker that a web page opens through its JavaScript bridge, on the page
 * set up by WebPageTest. requestOccupationDicItem opens a common-occupation list, whose bar search
 * icon opens the query screen; a keyword or category search opens a result screen, where a row's
 * next button opens the details and its select button picks. The pick travels back one screen at a
 * time: each returnResult hands a screen's result to the one beneath it, ending at the web view,
 * where reply reads what the page received.
 */
package com.dallelix.insurance.modules.mydata.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dallelix.insurance.modules.appmain.activity.home.WebPageTest;
import com.minofen.appbasemodule.ui.ActionBarPanel;
import com.cybelor.fosunhealth.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The occupation query a page's occupation picker offers: keyword search, details, the pick back to the page. */
public class OccupationQueryTest extends WebPageTest {

	@Test
	public void aKeywordSearchShowsDetailsAndItsPickReachesThePage() throws Exception {
		openPage();
		js.requestOccupationDicItem();
		host.run(200);
		Activity common = host.follow();
		assertTrue(host.await(() -> find(common, "内勤人员") != null, 10000));
		searchIcon(common);
		Activity query = host.follow();
		assertTrue(query instanceof OccupationQueryActivity);
		((ViewPager) query.findViewById(R.id.id_viewpager)).setCurrentItem(1, false);
		// Page 1 of the pager holds the keyword search; switching without animation lets the short
		// run settle it.
		host.run(300);
		ShadowToast.reset();
		// An empty keyword is refused with a toast.
		click(query, R.id.cs_search);
		assertEquals("职业名称或代码不能为空,请先输入", toast());
		type(query, R.id.etname, "司机");
		click(query, R.id.cs_search);
		Activity result = host.follow();
		assertTrue(host.await(() -> find(result, "出租车司机") != null, 10000));
		// Only matches for the keyword are listed, so an occupation from the common list is
		// absent.
		assertTrue(find(result, "内勤人员") == null);

		row(result, "出租车司机").findViewById(R.id.occu_next_group).performClick();
		host.run(200);
		Activity detail = host.follow();
		assertTrue(detail instanceof OccupationDetailActivity);
		assertEquals("0201001", text(detail, R.id.tv_code));
		assertEquals("3", text(detail, R.id.tv_life_level));
		assertEquals("4", text(detail, R.id.tv_medical_level));

		row(result, "出租车司机").findViewById(R.id.occu_select).performClick();
		host.run(200);
		// Results go back in reverse order of opening: result to query, query to common list,
		// common list to web view.
		returnResult(query, result);
		returnResult(common, query);
		returnResult(web, common);
		// The page receives the picked occupation as a JSON object whose code is the one shown in
		// the details.
		assertEquals("0201001", reply("requestOccupationDicItem").getAsJsonObject().get("code").getAsString());
	}

	@Test
	public void aCategorySearchNeedsABigCategoryAndListsItsOccupations() throws Exception {
		openPage();
		js.requestOccupationDicItem();
		host.run(200);
		Activity common = host.follow();
		assertTrue(host.await(() -> find(common, "内勤人员") != null, 10000));
		searchIcon(common);
		Activity query = host.follow();
		ShadowToast.reset();
		// Without any category the search toasts for a type, and opening the third level first
		// asks for the big category.
		click(query, R.id.occ_category_search);
		assertEquals("请选择职业类型", toast());
		ShadowToast.reset();
		click(query, R.id.rel_level3);
		assertEquals("请选择职业大类", toast());
		pick(query, R.id.rel_level1, "交通运输业");
		assertEquals("交通运输业", text(query, R.id.tv_occ_big));
		click(query, R.id.occ_category_search);
		Activity result = host.follow();
		assertTrue(host.await(() -> find(result, "出租车司机") != null, 10000));
		// The big-category search lists only that category's occupations, so one from another
		// category is absent.
		assertTrue(find(result, "农夫") == null);

		// a middle pick still searches the big category
		result.finish();
		pick(query, R.id.rel_level2, "陆运");
		assertEquals("陆运", text(query, R.id.tv_occ_middle));
		click(query, R.id.occ_category_search);
		Activity again = host.follow();
		// The inequality shows that a new result screen was opened rather than the finished one
		// being reused.
		assertTrue(again != result && host.await(() -> find(again, "出租车司机") != null, 10000));
	}

	private void pick(Activity query, int level, String name) {
		// The previous dialog is kept so the wait ends only when a new one is showing; then each
		// adapter item equal to name is clicked, none if absent.
		Dialog before = ShadowDialog.getLatestDialog();
		click(query, level);
		assertTrue(host.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 10000));
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
			}
		}
		host.run(300);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static View row(Activity activity, String name) {
		// Climbs from the view showing the name until a view contains an occu_next_group, which is
		// the occupation's row; a name not shown throws.
		View row = find(activity, name);
		while (row.findViewById(R.id.occu_next_group) == null) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** Taps the bar's search icon (the item without a word). */
	private void searchIcon(Activity activity) {
		// Clicks the first child of every shown panel whose text is empty, so each such icon is
		// tapped, not just the first.
		View bar = activity.getWindow().getDecorView();
		for (ActionBarPanel.Panel panel : panels(bar, new java.util.ArrayList<>())) {
			View item = panel.getChildAt(0);
			if (item.isShown() && ((TextView) item).getText().length() == 0) {
				item.performClick();
			}
		}
		host.run(300);
	}

	/**
	 * Walks the view tree depth-first, adding every ActionBarPanel.Panel it meets to out, parents
	 * before their children.
	 */
	private static java.util.List<ActionBarPanel.Panel> panels(View v, java.util.List<ActionBarPanel.Panel> out) {
		if (v instanceof ActionBarPanel.Panel) {
			out.add((ActionBarPanel.Panel) v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			panels(((ViewGroup) v).getChildAt(i), out);
		}
		return out;
	}
}
