package com.dallelix.insurance.appbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dallelix.insurance.AppTest;

import org.junit.Test;

public class HQAppManagerTest extends AppTest {

	@Test
	public void theApplicationRegistersEveryModuleAndEachAnswers() {
		String[] ids = {HQAppManager.MODULE_ID_APPMAIN, HQAppManager.MODULE_ID_MYDATA, HQAppManager.MODULE_ID_CUSTOMERCENTER,
				HQAppManager.MODULE_ID_KAOQIN, HQAppManager.MODULE_ID_USERCENTER, HQAppManager.MODULE_ID_WORKLOG,
				HQAppManager.MODULE_ID_INCOME, HQAppManager.MODULE_ID_TASKCENTER, HQAppManager.MODULE_ID_STUDY,
				HQAppManager.MODULE_ID_FOLDER, HQAppManager.MODULE_ID_DICT, HQAppManager.MODULE_ID_PROPOSAL,
				HQAppManager.MODULE_ID_PRODUCT};
		assertEquals(ids.length, HQAppManager.instance.getRegisterModules().length);
		for (String id : ids) {
			assertNotNull(id, HQAppManager.instance.getModuleByID(id));
			assertNotNull(id, HQAppManager.getModuleDataControl(id));
		}
	}
}
