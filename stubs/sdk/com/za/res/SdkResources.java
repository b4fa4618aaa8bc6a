// Stand-in for the analytics SDK's resource table: its log screen's layout and buttons.
package com.za.res;

import com.cybelor.fosunhealth.R;

public class SdkResources {

    public static class LayoutIds {
        public static final int sdkLogLayout = R.layout.sdk_log;
    }

    public static class ViewIds {
        public static final int backButtonId = R.id.sdk_log_back;
        public static final int logButton1Id = R.id.sdk_log_1;
        public static final int logButton2Id = R.id.sdk_log_2;
        public static final int logButton3Id = R.id.sdk_log_3;
        public static final int dirButtonId = R.id.sdk_log_dir;
    }
}
