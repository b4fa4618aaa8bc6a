// Stand-in for the liveness SDK: there is no camera here, so every run ends without a live face.
package com.minofen.liveness;

import android.app.Activity;
import android.content.Intent;

import com.minofen.liveness.model.LivenessBean;

public class LivenessSdk {
    public static final int RESULT_SUCCESS = 0;
    private static final LivenessSdk instance = new LivenessSdk();

    public static LivenessSdk getInstance() {
        return instance;
    }

    public void startLiveness(Activity activity, LivenessBean bean, String appKey, String appSecret, String grantType, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LivenessActivity.class).putExtra("key_bean", bean), requestCode);
    }
}
