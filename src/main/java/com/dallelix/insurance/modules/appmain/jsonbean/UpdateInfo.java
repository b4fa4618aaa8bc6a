/*
 * Update-check result whose getters turn null strings into empty ones. getTargetVersion also puts
 * a "v" in front of a non-null target version.
 */
package com.dallelix.insurance.modules.appmain.jsonbean;

import com.dallelix.insurance.modulebase.DataBaseItem;

public class UpdateInfo extends DataBaseItem {

  public String targetVersion;
  public String downloadURL;
  public String updateMessage;
  public boolean isUpdate;

  public String getTargetVersion() {
    return targetVersion == null ? "" : "v" + targetVersion;
  }

  public String getDownloadURL() {
    return downloadURL == null ? "" : downloadURL;
  }

  public String getUpdateMessage() {
    return updateMessage == null ? "" : updateMessage;
  }
}
