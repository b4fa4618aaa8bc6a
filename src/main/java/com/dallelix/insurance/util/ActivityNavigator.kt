package com.dallelix.insurance.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

/**
 * Opens app pages by intent. Web pages go to WebViewActivity (action com.dallelix.insurance.webview),
 * which reads the extras "url", "webtype", "webview_title" and "showclose".
 */
object ActivityNavigator {

    private const val ACTION_WEBVIEW = "com.dallelix.insurance.webview"

    fun openWebPage(context: Context, url: String?, vararg extras: Pair<String, Any?>) {
        val intent = Intent(ACTION_WEBVIEW)
        intent.setPackage(context.packageName)
        intent.putExtra("url", url)
        putExtras(intent, *extras)
        // An application context (e.g. a push tap) has no task to start in.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    fun canHandle(context: Context, intent: Intent): Boolean {
        return intent.resolveActivity(context.packageManager) != null
    }

    /**
     * Each pair becomes an extra of the value's own type; a null value is put as a null String.
     */
    fun putExtras(intent: Intent, vararg extras: Pair<String, Any?>): Intent {
        for ((key, value) in extras) {
            when (value) {
                null -> intent.putExtra(key, null as String?)
                is String -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> intent.putExtra(key, value.toString())
            }
        }
        return intent
    }
}
