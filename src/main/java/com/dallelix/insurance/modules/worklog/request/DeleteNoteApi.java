/*
 * Deletes a note by id at "/note/delete" under the base path, adding a "noteId" parameter before
 * the parameters the base class adds.
 */
package com.dallelix.insurance.modules.worklog.request;

import java.util.List;

import com.dallelix.insurance.modulebase.BaseHttpTask;
import com.minofen.appbasemodule.net.NameValuePair;

public class DeleteNoteApi extends BaseHttpTask {

  private String noteId;
  public DeleteNoteApi(String noteId) {
    this.noteId = noteId;
  }

  @Override
  protected String buildUrl(String path) {
    return path + "/note/delete";
  }

  @Override
  protected void addPagingParams(List<NameValuePair> params) {
    NameValuePair param = new NameValuePair("noteId", noteId);
    params.add(param);

    super.addPagingParams(params);
  }
}
