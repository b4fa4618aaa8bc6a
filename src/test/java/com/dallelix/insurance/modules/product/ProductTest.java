/*
 * Checks the product tab: productTab() logs in, opens the second bottom tab and waits for the type
 * tabs. The first test counts products per type, opens a row as a web page intent carrying the
 * product's detailUrl, searches by name, then returns home with the back icon; the second fills
 * one type with extra products and scrolls to load further pages. Rows are read through page(),
 * list() and names(), which see only the rows attached on screen.
 */
package com.dallelix.insurance.modules.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dallelix.insurance.AppTest;
import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.dallelix.insurance.modules.appmain.fragment.HomeFragment;
import com.dallelix.insurance.modules.proposal.activity.SearchActivity;
import com.cybelor.fosunhealth.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import host.Host;

public class ProductTest extends AppTest {

	@Test
	public void productsShowByTypeOpenAsPagesAndAreSearched() throws Exception {
		MainActivity main = productTab();
		View page = page(main, 0);
		assertTrue(Host.texts(main).containsAll(List.of("全部", "重疾险", "医疗险", "意外险", "寿险", "年金险")));
		// The 全部 tab lists seven products.
		assertEquals(7, list(page).getAdapter().getItemCount());

		// 寿险 shows the products of sort 4 only
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(4).performClick();
		// Tab index 4 is 寿险; a second of looper time lets its page load.
		host.run(1000);
		View life = page(main, 4);
		assertEquals(2, list(life).getAdapter().getItemCount());
		List<String> shown = names(list(life));
		// Filtering by sort keeps a product of another type out.
		assertTrue(shown.toString(), shown.contains("福寿终身") && !shown.contains("安康重疾"));

		// a row opens the product's page
		list(life).getChildAt(0).performClick();
		// A row starts the web page by action rather than by class, so the intent is read from the
		// start queue.
		Intent web = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals("com.dallelix.insurance.webview", web.getAction());
		// The url extra is the detailUrl of the store product whose abbr matches the first row's
		// name.
		assertEquals(server.store.find("products", "abbr", shown.get(0)).get("detailUrl").getAsString(), web.getStringExtra("url"));

		// the search icon opens the search; a name finds its products, an unknown one none
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.action_bar_right)).getChildAt(0)).getChildAt(0).performClick();
		Activity search = host.follow();
		assertTrue(search instanceof SearchActivity);
		host.run(1000);
		search(search, "重大疾病");
		View result = search.findViewById(R.id.result_layout);
		// Exactly the two products matching the keyword are listed, in this order.
		assertEquals(List.of("安康重疾", "守护少儿"), names(list(result)));
		search(search, "无此产品");
		assertEquals(View.VISIBLE, search.findViewById(R.id.emptyTextView).getVisibility());
		assertEquals("暂无产品", ((TextView) search.findViewById(R.id.emptyTextView)).getText().toString());
		search.findViewById(R.id.search_cancle).performClick();
		assertTrue(search.isFinishing());

		// the back icon returns to the home tab
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.action_bar_left)).getChildAt(0)).getChildAt(0).performClick();
		host.run(500);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).isVisible());
	}

	@Test
	public void aLongListLoadsItsNextPageAtTheEndAndStopsAtTheTotal() throws Exception {
		// 24 products of sort 5 are added; with the one product of that sort the store already
		// holds, the total reaches 25.
		for (int i = 1; i <= 24; i++) {
			JsonObject product = new JsonObject();
			product.addProperty("id", "1" + i);
			product.addProperty("abbr", "年金" + i);
			product.addProperty("name", "年金产品" + i);
			product.addProperty("sort", "5");
			product.addProperty("imgUrl", "img/product/5.png");
			server.store.save("products", product);
		}
		MainActivity main = productTab();
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(5).performClick();
		host.run(1000);
		RecyclerView list = list(page(main, 5));
		// The first load gives 20 rows.
		assertEquals(20, list.getAdapter().getItemCount());
		// Two scrolls to the end: the first loads the next page, the second shows that loading
		// stops at the total of 25.
		for (int round = 0; round < 2; round++) {
			list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
			host.run(1500);
		}
		assertEquals(25, list.getAdapter().getItemCount());
		// The last row on screen after scrolling is the last product added.
		assertEquals("年金24", names(list).get(list.getChildCount() - 1));
	}

	private MainActivity productTab() throws Exception {
		MainActivity main = startLoggedIn();
		assertTrue(host.await(() -> main.findViewById(R.id.tab_bottom_layout) != null, 20000));
		((ViewGroup) main.findViewById(R.id.tab_bottom_layout)).getChildAt(1).performClick();
		assertTrue(host.await(() -> Host.texts(main).contains("重疾险"), 20000));
		host.run(500);
		return main;
	}

	/** The view of the product type tab at index. */
	private View page(MainActivity main, int index) {
		ViewPager pager = main.findViewById(R.id.viewPager);
		assertEquals(index, pager.getCurrentItem());
		// instantiateItem on the pager's adapter yields the fragment at index, whose view holds
		// the list; the assertion first checks that the pager is on that index.
		return ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
	}

	private static RecyclerView list(View page) {
		return page.findViewById(R.id.recyclerView);
	}

	private void search(Activity search, String keyword) {
		EditText edit = search.findViewById(R.id.search_edit);
		edit.setText(keyword);
		// Sending the search action runs the search as the keyboard's search key would.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		host.run(1500);
	}

	/** The names of the rows on screen. */
	private static List<String> names(RecyclerView list) {
		// Only attached child views are read, so rows scrolled off screen are not included.
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(((TextView) list.getChildAt(i).findViewById(R.id.productNameTextView)).getText().toString());
		}
		return out;
	}
}
