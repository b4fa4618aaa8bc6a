// Stand-in for the X5 JsResult; unhandled dialogs fall back to the system WebView's own.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
}
