/*
 * Requests "/junior/hasJunior" under the base path without adding any parameters of its own.
 */
package com.dallelix.insurance.modules.worklog.request;

import com.dallelix.insurance.modulebase.BaseHttpTask;

public class HasJuniorApi extends BaseHttpTask {
  @Override
  protected String buildUrl(String path) {
    return path + "/junior/hasJunior";
  }
}
