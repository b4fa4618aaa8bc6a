package com.dallelix.insurance.modulebase;

import android.content.Context;

/**
 * The data side of a module: requests go out through it and results come back on the main thread.
 */
public interface ModuleDataControl {

	void init(Context context, AppModule appModule);

	interface RequestCallback {
		/**
		 * @param code    0 on success
		 * @param message the server's message
		 * @param data    the parsed reply value
		 * @param extra   the request's own result, see BaseHttpTask.setResult
		 */
		void onResult(int code, String message, Object data, Object extra);

		/**
		 * @return true when the caller is gone and the result must be dropped
		 */
		boolean isCancelled();
	}
}
