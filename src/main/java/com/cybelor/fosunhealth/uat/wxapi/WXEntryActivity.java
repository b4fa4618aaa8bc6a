/*
 * Handles the WeChat SDK's callback after a share. onCreate gives the launching intent to an
 * IWXAPI, which then calls onResp on this activity. On success, onResp takes the pending share
 * task id from the static BitmapCacheManager.shareTaskId, and it clears that field on every
 * outcome. When an id was taken, it asks the task-center module to complete the task. It then
 * sends the error code and message as JSON through ResultSender and finishes.
 */
package com.cybelor.fosunhealth.uat.wxapi;

import android.os.Bundle;

import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.taskcenter.control.TaskCenterDataControl;
import com.dallelix.insurance.util.BitmapCacheManager;
import com.dallelix.insurance.util.ResultSender;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.minofen.appbasemodule.utils.StringUtils;
import com.minofen.appbasemodule.utils.ZALog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WXEntryActivity extends ActivityBase implements IWXAPIEventHandler {
	TaskCenterDataControl taskCenterModule;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZALog.d("", "wx entry activity");
        // Looked up before handleIntent runs, because onResp calls completeShareTask on this
        // field.
        taskCenterModule = (TaskCenterDataControl) HQAppManager.getModuleDataControl("taskcenter");
		IWXAPI api = WXAPIFactory.createWXAPI(this, "",
				false);
		api.handleIntent(getIntent(), this);
	}
 	
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		ZALog.d("", "wx share result");
		String message = "";
		String taskId = "";
		switch (resp.errCode) {
	    case BaseResp.ErrCode.ERR_OK:
	    	message = "";
	    	taskId = BitmapCacheManager.shareTaskId;
            break;
	    case BaseResp.ErrCode.ERR_USER_CANCEL:
	    	message = "";
            break;
	    default:
	    	message = "";
	    	break;
	    }
		if(!StringUtils.isEmpty(message)){
			showMessage(message);
		}
		// Cleared whatever the outcome, so a later cancelled or failed share cannot complete a
		// task left over from an earlier share.
		BitmapCacheManager.shareTaskId = "";
		if (!StringUtils.isEmpty(taskId)) {
			taskCenterModule.completeShareTask(taskId);
		}
		postResult(resp.errCode, message);
		this.finish();
	}

	private void postResult(int result, String content) {
		Map<String,Object> map = new HashMap<>();
		map.put("resultCode", result);
		map.put("resultMessage", content);
		// The code is passed twice: once as the first argument and once as resultCode inside the
		// JSON string.
		ResultSender.send(result, new JSONObject(map).toString());
	}
}
