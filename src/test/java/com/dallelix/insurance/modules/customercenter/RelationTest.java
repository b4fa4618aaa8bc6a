/*
 * Checks a customer's relation screen in its list and network forms, and covers deleting a
 * relation, adding one and loading the list in pages. openFromDetails reaches any screen off a
 * customer's details once those details have loaded. row and nodes read the current list or
 * network, and touch sends a down-up pair for rows that need a touch rather than a click. Customer
 * 1001's relations come from the fake server's relations table, which the paging test grows before
 * it opens the screen.
 */
package com.dallelix.insurance.modules.customercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.dallelix.insurance.modules.customercenter.activity.AddRelationShipActivity;
import com.dallelix.insurance.modules.customercenter.activity.CustomerDetailsActivity;
import com.dallelix.insurance.modules.customercenter.activity.CustomerRelationActivity;
import com.dallelix.insurance.widget.RelationDraweeView;
import com.dallelix.insurance.widget.RelationItemView;
import com.dallelix.insurance.widget.RelationNetworkLayout;
import com.cybelor.fosunhealth.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.Host;

/** A customer's relations: the list and the network, removing one, adding one, paging. */
public class RelationTest extends CustomerAppTest {

	/** Opens the customer's details from the list, then the screen of the given action. */
	private Activity openFromDetails(MainActivity main, String name, String action) throws Exception {
		tap(main, name);
		Activity details = next();
		// Waits until the name field is filled, so the details have loaded before the action is
		// tapped.
		assertTrue(host.await(() -> ((TextView) details.findViewById(R.id.customer_detail_name)).getText().length() > 0, 10000));
		tap(details, action);
		return next();
	}

	/** The relation row showing the name. */
	private RelationItemView row(Activity relations, String name) {
		RecyclerView list = relations.findViewById(R.id.recyclerView);
		// Only rows the RecyclerView has laid out are its children, so a row scrolled off screen
		// is not found and null is returned.
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (child instanceof RelationItemView && textsOf(child).contains(name)) {
				return (RelationItemView) child;
			}
		}
		return null;
	}

	/** The nodes the network shows, the customer's own included. */
	private int nodes(Activity relations) {
		RelationNetworkLayout network = relations.findViewById(R.id.reationNetworkLayout);
		// Returns zero when the network view is absent or hidden, so a wait on a node count cannot
		// pass while the list is showing.
		return network == null || !network.isShown() ? 0 : network.getChildCount();
	}

	/** A short touch, as a finger taps a row. */
	private void touch(View view) {
		long now = SystemClock.uptimeMillis();
		// A down and an up at (10, 10) in the view's own coordinates, 50 ms apart, is well under
		// the long-press timeout, so the view sees a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// Gives the resulting click and any activity start time to run.
		host.run(200);
	}

	@Test
	public void theRelationsShowAsAListAndAsANetwork() throws Exception {
		Activity relations = openFromDetails(openCustomerTab(), "张伟", "关系网");
		assertTrue(relations instanceof CustomerRelationActivity);
		assertTrue(shows(relations, "配偶"));
		List<String> texts = Host.texts(relations);
		assertTrue(texts.contains("张伟的关系网"));
		// Each row shows the name before its relation label, so the name comes first in the text
		// list.
		assertTrue(texts.indexOf("李娜") < texts.indexOf("配偶"));
		assertTrue(texts.indexOf("陈静") < texts.indexOf("同事"));
		assertTrue(texts.contains("刘洋"));

		relations.findViewById(R.id.transform).performClick();
		host.run(200);
		RelationNetworkLayout network = relations.findViewById(R.id.reationNetworkLayout);
		// Four nodes: the customer's own, plus 李娜, 陈静 and 刘洋.
		assertTrue(host.await(() -> network.isShown() && network.getChildCount() == 4, 10000));
		List<String> names = new ArrayList<>();
		RelationDraweeView node = null;
		for (int i = 0; i < network.getChildCount(); i++) {
			RelationDraweeView.RelationModel model = ((RelationDraweeView) network.getChildAt(i)).getModel();
			names.add(model.subtitle + ":" + model.info.text);
			if ("刘洋".equals(model.subtitle)) {
				node = (RelationDraweeView) network.getChildAt(i);
			}
		}
		// The customer's own node has no subtitle, so its entry reads null:客户.
		assertTrue(names.toString(), names.contains("李娜:配偶") && names.contains("刘洋:朋友") && names.contains("null:客户"));
		node.performClick();
		Activity details = next();
		assertTrue(details instanceof CustomerDetailsActivity);
		// Tapping a node opens that relation's details; 13912340004 is 刘洋's mobile.
		assertTrue(shows(details, "13912340004"));

		relations.findViewById(R.id.transform).performClick();
		host.run(200);
		// Back on the list, the row needs a touch to open 陈静's details.
		touch(row(relations, "陈静"));
		assertTrue(shows(next(), "13912340005"));
	}

	@Test
	public void aRemovedRelationLeavesTheListAndTheServer() throws Exception {
		Activity relations = openFromDetails(openCustomerTab(), "张伟", "关系网");
		assertTrue(shows(relations, "陈静"));
		// the network, once shown, is reloaded when next shown
		relations.findViewById(R.id.transform).performClick();
		assertTrue(host.await(() -> nodes(relations) == 4, 10000));
		relations.findViewById(R.id.transform).performClick();
		host.run(200);
		ShadowToast.reset();
		// Taps the delete button inside the 陈静 row, then confirms in the dialog.
		tap(row(relations, "陈静"), "删除");
		tap(dialog(), "确定");
		assertEquals("删除成功", toast());
		// Relation 2002 is the link to 陈静. It is gone from the store, and 1001 keeps its other two
		// relations.
		assertNull(server.store.find("relations", "id", "2002"));
		assertTrue(shows(relations, "李娜"));
		assertFalse(Host.texts(relations).contains("陈静"));
		assertEquals(2, server.store.query("relations", "customerId", "1001").size());
		relations.findViewById(R.id.transform).performClick();
		// After the reload, the network has three nodes: the customer and its two remaining
		// relations.
		assertTrue(host.await(() -> nodes(relations) == 3, 10000));
	}

	@Test
	public void aRelationAddedToACustomerWithoutAnyShowsInTheList() throws Exception {
		Activity relations = openFromDetails(openCustomerTab(), "王芳", "关系网");
		// 王芳 has no relations, so the empty text shows and the switch between list and network is
		// hidden.
		assertTrue(shows(relations, "暂无关系人"));
		assertFalse(relations.findViewById(R.id.transform).isShown());
		tap(relations, "添加关系人");
		Activity add = next();
		assertTrue(add instanceof AddRelationShipActivity);
		assertTrue(shows(add, "周杰"));
		assertTrue(Host.texts(add).contains("选择关系人"));
		// The add screen lists customers to link but leaves out 王芳 herself.
		assertFalse(Host.texts(add).contains("王芳"));

		// the search form narrows the list in place
		tap(add, "搜索客户");
		Activity form = next();
		// cs_name is the name row of the search form and cse_value is its text box.
		type(form, R.id.cs_name, R.id.cse_value, "周");
		tap(form, "搜索");
		back(form, add);
		// Going back applies the search to the add list, which drops 张伟 once the results load.
		assertTrue(host.await(() -> !Host.texts(add).contains("张伟"), 10000));
		assertTrue(Host.texts(add).contains("周杰"));

		tap(add, "周杰");
		// Tapping a customer opens a dialog asking what that customer is to the current one.
		assertTrue(host.await(() -> textsOf(dialog()).contains("周杰是王芳的："), 10000));
		ShadowToast.reset();
		tap(dialog(), "同学");
		assertEquals("添加成功", toast());
		assertEquals(3000, shadowOf(add).getResultCode());
		List<JsonObject> saved = server.store.query("relations", "customerId", "1003", "relationCustomerId", "1008");
		// 同学 is stored as relationCode 22 on the link from 1003 to 1008.
		assertEquals("22", saved.get(0).get("relationCode").getAsString());
		back(add, relations);
		assertTrue(shows(relations, "同学"));
		assertTrue(Host.texts(relations).indexOf("周杰") < Host.texts(relations).indexOf("同学"));
		// With one relation, the switch shows again.
		assertTrue(relations.findViewById(R.id.transform).isShown());
	}

	@Test
	public void theRelationPickerMarksTheRelationAlreadySet() throws Exception {
		Activity add = openFromDetails(openCustomerTab(), "张伟", "添加关系");
		assertTrue(shows(add, "李娜"));
		tap(add, "李娜");
		assertTrue(host.await(() -> textsOf(dialog()).contains("李娜是张伟的："), 10000));
		// The dialog preselects the relation already set between the two customers, 配偶 for 李娜.
		assertTrue(find(dialog(), "配偶").isSelected());
		assertFalse(find(dialog(), "同事").isSelected());
	}

	@Test
	public void theRelationListLoadsTenAtATime() throws Exception {
		// Adds twelve relations to 1001. The linked customers are 1100 to 1111, named 亲友A to 亲友L
		// ('A' + 11 is 'L'), with mobiles 13912341100 to 13912341111.
		for (int i = 0; i < 12; i++) {
			JsonObject c = new JsonObject();
			c.addProperty("id", String.valueOf(1100 + i));
			c.addProperty("agentId", JOB_NO);
			c.addProperty("name", "亲友" + (char) ('A' + i));
			c.addProperty("mobile", "1391234" + (1100 + i));
			c.addProperty("status", 2);
			server.store.save("customers", c);
			JsonObject r = new JsonObject();
			r.addProperty("customerId", "1001");
			r.addProperty("relationCustomerId", String.valueOf(1100 + i));
			r.addProperty("relationCode", "23");
			server.store.save("relations", r);
		}
		Activity relations = openFromDetails(openCustomerTab(), "张伟", "关系网");
		RecyclerView list = relations.findViewById(R.id.recyclerView);
		// Customer 1001 now has 3 + 12 = 15 relations, and the first load holds 11 items.
		assertTrue(host.await(() -> list.getAdapter().getItemCount() == 11, 10000));
		// Scrolling to position 10 brings in the next page, after which the count reaches 15.
		list.smoothScrollToPosition(10);
		assertTrue(host.await(() -> list.getAdapter().getItemCount() == 15, 10000));
		list.scrollToPosition(14);
		host.run(200);
		assertTrue(Host.texts(relations).contains("亲友L"));
		// 亲友L, the last one added, shows after scrolling to the end, and the load-more text is
		// gone.
		assertFalse(Host.texts(relations).contains("正在加载更多…"));
	}
}
