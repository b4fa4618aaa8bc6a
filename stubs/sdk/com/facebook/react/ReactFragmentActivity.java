// Stand-in for React Native's ReactFragmentActivity: a plain FragmentActivity (React Native cannot run here).
package com.facebook.react;

import android.support.v4.app.FragmentActivity;

public class ReactFragmentActivity extends FragmentActivity {
}
