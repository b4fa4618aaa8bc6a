/*
 * Mutable response holder: the status code defaults to 400, the message to empty, and the data is
 * untyped. The message can be set but has no getter here.
 */
package io.minofen.tech.rnbaselib.network;

public class ResultHolder {
    private int statusCode = 400;
    private String message = "";
    private Object data;
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
