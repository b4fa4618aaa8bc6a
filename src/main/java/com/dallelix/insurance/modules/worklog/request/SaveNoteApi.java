/*
 * Creates or updates a note at "/note/createOrUpdateNote". The WorkLog is serialized with Gson
 * when parameters are built and sent as a single "id" parameter ahead of the base class's own
 * parameters. The response is left as the base class parses it.
 */
package com.dallelix.insurance.modules.worklog.request;

import com.dallelix.insurance.modules.worklog.bean.WorkLog;
import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;
import com.minofen.appbasemodule.utils.JsonUtils;

import java.util.List;

public class SaveNoteApi extends BaseHttpTask {

  private WorkLog workLog;
  public SaveNoteApi(WorkLog workLog) {
    this.workLog = workLog;
  }

  @Override
  protected String buildUrl(String path) {
    return path + "/note/createOrUpdateNote";
  }

  @Override
  protected void addPagingParams(List<NameValuePair> params) {

    String requestJson = JsonUtils.gson.toJson(workLog);
    NameValuePair param = new NameValuePair("id", requestJson, 3);
    params.add(param);

    super.addPagingParams(params);
  }
}
