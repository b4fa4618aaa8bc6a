// Stand-in for the liveness SDK's check reply: {"success", "token", "message"}.
package com.minofen.liveness.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckResponse {
    private boolean success;
    private String token;
    private String message;

    // null when the reply is not JSON
    public CheckResponse parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            CheckResponse response = new CheckResponse();
            response.success = object.optBoolean("success");
            response.token = object.optString("token");
            response.message = object.optString("message");
            return response;
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public String getToken() {
        return token;
    }

    public String getMessage() {
        return message;
    }
}
