/*
 * Fetches work log summaries for a period. The whole RequestWorkListRequest is turned into JSON
 * with Gson and sent as a single "id" parameter to "/note/getNotesByPeriod". After the base class
 * has parsed the response, parseResponse reads the data as a JSON string and replaces it with a
 * List<WorkLogProfile>, so callers read a typed list from the same ApiResponse.
 */
package com.dallelix.insurance.modules.worklog.request;

import com.google.gson.reflect.TypeToken;
import com.dallelix.insurance.modules.worklog.bean.RequestWorkListRequest;
import com.dallelix.insurance.modules.worklog.bean.WorkLogProfile;
import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.ApiResponse;
import com.minofen.appbasemodule.net.NameValuePair;
import com.minofen.appbasemodule.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

public class NotesByPeriodApi extends BaseHttpTask {

  private RequestWorkListRequest request;

  public NotesByPeriodApi(RequestWorkListRequest request) {
    this.request = request;
  }

  @Override
  protected String buildUrl(String path) {
    return path + "/note/getNotesByPeriod";
  }

  @Override
  protected void addPagingParams(List<NameValuePair> params) {
    // The request is serialized when parameters are built, not in the constructor, so changes made
    // to it before sending are included.
    String requestJson = JsonUtils.gson.toJson(request);
    NameValuePair param = new NameValuePair("id", requestJson, 3);
    params.add(param);
    super.addPagingParams(params);
  }

  @Override
  protected void parseResponse(ApiResponse apiResponse) throws JSONException {
    super.parseResponse(apiResponse);
    // An anonymous TypeToken subclass keeps the generic element type at runtime, so Gson builds
    // WorkLogProfile objects rather than maps.
    Type type = new TypeToken<List<WorkLogProfile>>(){}.getType();
    // The cast requires the base parsing to leave the data as a String; any other type throws
    // ClassCastException.
    List<WorkLogProfile> workList = JsonUtils.fromJson((String) apiResponse.getData(), type);
    apiResponse.setData(workList);
  }
}
