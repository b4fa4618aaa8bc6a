package com.minofen.appbasemodule.net;

/**
 * One HTTP reply: the code (0 = success, -99 = no connection), the server's message and the data,
 * first the raw body, then the parsed value.
 */
public class ApiResponse {
	private int code;
	private String message;
	private Object data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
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

	/**
	 * Requests that parse their own reply store the parsed value here; it is the data.
	 */
	public void setResult(Object result) {
		setData(result);
	}
}
