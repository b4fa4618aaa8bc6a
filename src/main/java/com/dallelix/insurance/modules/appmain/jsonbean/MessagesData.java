/*
 * Holds one notification message as sent by the server, with the time and the read state also kept
 * as strings. The same type carries a page of messages in messageData. setIsRead lets a caller
 * change the read state locally, and setMessageData fills the page list.
 */
package com.dallelix.insurance.modules.appmain.jsonbean;

import com.dallelix.insurance.modulebase.DataBaseItem;

import java.util.List;

/**
 * 消息通知: one message, and the page of messages that MessagesRequest wraps them in.
 */
public class MessagesData extends DataBaseItem {

  private String id;
  private String type;       // 消息类型 (dictionary message_type)
  private String title;
  private String insureTime; // epoch milliseconds
  private String isRead;     // "0" read, "1" unread
  private String detailUrl;

  private List<MessagesData> messageData;

  public String getId() {
    return id;
  }

  public String getType() {
    return type;
  }

  public String getTitle() {
    return title;
  }

  /**
   * Stays a string here, so callers must parse it to a long before treating it as a time.
   */
  public String getInsureTime() {
    return insureTime;
  }

  public String getIsRead() {
    return isRead;
  }

  public void setIsRead(String isRead) {
    this.isRead = isRead;
  }

  public String getDetailUrl() {
    return detailUrl;
  }

  public List<MessagesData> getMessageData() {
    return messageData;
  }

  public void setMessageData(List<MessagesData> messageData) {
    this.messageData = messageData;
  }
}
