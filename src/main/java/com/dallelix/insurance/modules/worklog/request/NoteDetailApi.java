/*
 * Requests one note's details at "/note/noteDetail", adding the given id as "noteId" before the
 * base class adds its own parameters.
 */
package com.dallelix.insurance.modules.worklog.request;

import java.util.List;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

public class NoteDetailApi extends BaseHttpTask {

  public String noteId;

  public NoteDetailApi(String noteId) {
    this.noteId = noteId;
  }

  @Override
  protected String buildUrl(String path) {
    return path + "/note/noteDetail";
  }

  @Override
  protected void addPagingParams(List<NameValuePair> params) {
    NameValuePair param = new NameValuePair("noteId", noteId);
    params.add(param);
    super.addPagingParams(params);
  }
}
