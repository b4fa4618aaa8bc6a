/*
 * Launches the dictionary and occupation pickers directly with their extras after logging in, and
 * checks what each one returns. DictSelectActivity takes a title and a dictionary type. It filters
 * as text is typed into dict_search, steps into tree entries, and finishes with RESULT_OK and the
 * picked HQDataDicItem in the data extra.
 */
package com.dallelix.insurance.modules.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dallelix.insurance.modules.customercenter.CustomerAppTest;
import com.dallelix.insurance.modules.dict.activity.DictSelectActivity;
import com.dallelix.insurance.modules.dict.activity.OccupationActivity;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.datadictionary.HQDataDicItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import host.Host;

/** The dictionary pickers; no screen of the app opens them, so the tests start them. */
public class DictTest extends CustomerAppTest {

	@Test
	public void theDictionaryPickerFiltersAndReturnsTheTappedEntry() throws Exception {
		startLoggedIn();
		Activity picker = host.launch(DictSelectActivity.class, new Intent()
				.putExtra("title", "开户银行").putExtra("type", "BANK"));
		assertTrue(shows(picker, "工商银行"));
		assertTrue(Host.texts(picker).contains("开户银行"));
		((TextView) picker.findViewById(R.id.dict_search)).setText("建设");
		// Each host.run(200) gives the filter time to apply before the texts are read.
		host.run(200);
		assertFalse(Host.texts(picker).contains("工商银行"));
		((TextView) picker.findViewById(R.id.dict_search)).setText("花旗");
		host.run(200);
		assertFalse(Host.texts(picker).contains("建设银行"));
		((TextView) picker.findViewById(R.id.dict_search)).setText("建设");
		host.run(200);
		tap(picker, "建设银行");
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		HQDataDicItem item = (HQDataDicItem) shadowOf(picker).getResultIntent().getSerializableExtra("data");
		// 建设银行 is dictionary key 0104.
		assertEquals("0104", item.getKey());
	}

	@Test
	public void aTreeEntryShowsItsChildrenBackReturnsAndAChildComesBackWithItsParent() throws Exception {
		startLoggedIn();
		Activity picker = host.launch(DictSelectActivity.class, new Intent()
				.putExtra("title", "产品类别").putExtra("type", "PRODUCT"));
		assertTrue(shows(picker, "重疾险"));
		tap(picker, "重疾险");
		assertTrue(shows(picker, "少儿重疾险"));
		assertFalse(Host.texts(picker).contains("医疗险"));
		// Inside a tree entry, back returns to the top level instead of finishing the picker.
		tap(picker, "返回");
		assertFalse(picker.isFinishing());
		assertTrue(shows(picker, "医疗险"));
		assertFalse(Host.texts(picker).contains("少儿重疾险"));
		tap(picker, "重疾险");
		tap(picker, "多次赔付重疾险");
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		HQDataDicItem item = (HQDataDicItem) shadowOf(picker).getResultIntent().getSerializableExtra("data");
		assertEquals("12", item.getKey());
		// The child entry, key 12, comes back with its parent entry, key 1, attached.
		assertEquals("1", item.parent.getKey());
	}

	@Test
	public void backClosesThePickerWhenTheDictionaryFailedToLoad() throws Exception {
		startLoggedIn();
		// Every dictionary load fails with an API error, and the picker shows its message as a
		// toast.
		server.on("/dictionary/loadDictionary", false, req -> {
			throw new ApiServer.ApiError("500", "字典加载失败");
		});
		Activity picker = host.launch(DictSelectActivity.class, new Intent()
				.putExtra("title", "开户银行").putExtra("type", "BANK"));
		assertTrue(host.await(() -> "字典加载失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		tap(picker, "返回");
		// Even with nothing loaded, back finishes the picker.
		assertTrue(picker.isFinishing());
	}

	@Test
	public void theOccupationPickerReturnsTheTappedOccupation() throws Exception {
		startLoggedIn();
		// With data_picker set to true, the screen returns the tapped occupation as its result.
		Activity picker = host.launch(OccupationActivity.class, new Intent().putExtra("data_picker", true));
		assertTrue(shows(picker, "内勤人员"));
		assertTrue(Host.texts(picker).contains("出租车司机"));
		tap(picker, "教师");
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		HQDataDicItem item = (HQDataDicItem) shadowOf(picker).getResultIntent().getSerializableExtra("data");
		// 教师 is occupation key 0002001.
		assertEquals("0002001", item.getKey());
		assertEquals("教师", item.getValue());
	}
}
