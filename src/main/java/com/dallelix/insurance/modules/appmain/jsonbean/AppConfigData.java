/*
 * Reply bean for the app configuration; carries the unread message count, read through
 * getUnReadMsg.
 */
package com.dallelix.insurance.modules.appmain.jsonbean;

import com.dallelix.insurance.modulebase.DataBaseItem;

/**
 * app配置
 */
public class AppConfigData extends DataBaseItem {

  private int unReadMsg; // 未读消息数

  public int getUnReadMsg() {
    return unReadMsg;
  }
}
