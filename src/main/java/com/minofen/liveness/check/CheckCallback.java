package com.minofen.liveness.check;

/**
 * Receives the result of RemoteCheckManager.start2: code "0" passed, "1" failed, else unknown.
 */
public interface CheckCallback {
    void onGetCheckResult(String code, String message);
}
