package com.dallelix.insurance.modules.appmain.jsonbean;

import com.dallelix.insurance.modulebase.DataBaseItem;

/**
 * 智能鉴别结果: resultCode "0" means the person was verified.
 */
public class LivenessVerifyResult extends DataBaseItem {

  public String resultCode;
}
