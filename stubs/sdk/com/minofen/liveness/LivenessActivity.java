// Stand-in for the liveness SDK's camera screen: with no camera it returns a failed result in "key_bean".
package com.minofen.liveness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.minofen.liveness.model.LivenessBean;

public class LivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LivenessBean bean = getIntent().getParcelableExtra("key_bean");
        if (bean == null) {
            bean = new LivenessBean();
        }
        bean.result = CheckConstants.CODE_FAILURE;
        bean.resultMsg = "no camera";
        setResult(RESULT_OK, new Intent().putExtra("key_bean", bean));
        finish();
    }
}
