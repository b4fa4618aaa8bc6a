/*
 * Connects React Native JavaScript to native Android code through a base activity. The activity
 * registers itself with the shared BridgeManager while it is alive. JavaScript sends a JSON
 * command to handleJSCommand, which swaps the JS callback for an ID. The command then goes first
 * to the bridge's result listener and then to the built-in commands. Every reply goes back through
 * invokeJSCallback using that ID. The goBack command stores its ID in a field, and the next back
 * press reads that field.
 */
package io.minofen.tech.rnbaselib.reactnative.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.ReactFragmentActivity;
import com.facebook.react.bridge.Callback;

import io.minofen.tech.rnbaselib.network.ResultHolder;
import io.minofen.tech.rnbaselib.core.AppConfig;
import io.minofen.tech.rnbaselib.core.BridgeManager;
import io.minofen.tech.rnbaselib.core.RequestItem;
import io.minofen.tech.rnbaselib.reactnative.commands.RNRequestItem;
import io.minofen.tech.rnbaselib.reactnative.core.LocalStorage;
import io.minofen.tech.rnbaselib.utils.JsonUtils;
import io.minofen.tech.rnbaselib.utils.Logger2;
import io.minofen.tech.rnbaselib.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ZAKJReactActivityBase extends ReactFragmentActivity  {

    private BridgeManager zaReactNative = BridgeManager.instance;
    /**
     * Callback ID saved by the "gobacktrigger" command. While it is set, the next back press is
     * sent to JavaScript instead of closing the activity.
     */
    private String rnGobackCallbackID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroy clears this registration by passing null, so the bridge keeps no reference to
        // a destroyed activity.
        zaReactNative.setActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        zaReactNative.setActivity(null);
    }

    @Override
    public void onBackPressed() {
        Log.d("rnbase","ZAKJReactActivityBase on back pressed");
        // This works only once: the ID is cleared after use, so a second back press closes the
        // activity unless JavaScript registers the trigger again.
        if (rnGobackCallbackID != null){
            this.invokeJSCallback(this.rnGobackCallbackID,null);
            this.rnGobackCallbackID = null;
        } else {
            super.onBackPressed();
        }

    }


    /**************************************************************************************
     *                      react-native
     **************************************************************************************/

    protected void invokeJSCallback(String callbackID, String params) {
        // Replies are matched to the waiting JS callback by ID. params may be null, as on back
        // press or a failed HTTP parse.
        zaReactNative.invokeEventCallback(callbackID,params);
    }

    public final void handleJSCommand(String cmdJson,Callback callback) {
        // The callback is exchanged for an ID so a reply can be sent later, for example from the
        // HTTP response callback.
        String callbackID = zaReactNative.registerCallback(callback);
        handleEventFromJS(callbackID,cmdJson);
    }

    /**
     * Returns true when the command is consumed or ignored, such as empty JSON or a missing id. It
     * returns false only for an id that nothing here recognises.
     */
    protected boolean handleEventFromJS(String callbackID,String cmdJson) {
        if (StringUtils.isEmpty(cmdJson)) {
            return true;
        }
        String cmdID = "";
        String params = "";
        // getString throws when a key is missing. With {"params":"x"}, cmdID stays "" and the
        // method returns true. With {"id":"finishcurrent"}, cmdID is set and params stays "".
        try {
            JSONObject cmdJsonObj = new JSONObject(cmdJson);
            cmdID = cmdJsonObj.getString("id");
            params = cmdJsonObj.getString("params");
        } catch (JSONException e){
            e.printStackTrace();
        }
        if (StringUtils.isEmpty(cmdID)) {
            return true;
        }
        // The registered listener gets the first chance at every command. If it returns true, the
        // built-in handling below is skipped.
        BridgeManager.ResultListener resultListener = BridgeManager.instance.getResultListener();
        if (resultListener != null) {
            boolean handled = resultListener.handleEvent(callbackID,cmdID,params);
            if (handled){
                return true;
            }
        }

        if (cmdID.equals("finishcurrent")){
            Logger2.logWithTag("rn","finish current");
            finish();
            return true;
        } else if (cmdID.equals("gobacktrigger")){
            // No reply is sent now; the stored ID is answered on the next back press.
            this.rnGobackCallbackID = callbackID;
            return true;
        } else if (cmdID.equals("local_storage")){
            LocalStorage.instance.handleLocalStorage(callbackID,params);
            return true;
        } else if (cmdID.equals("requestappconfig")) {
            // The reply is the app config serialized to JSON with Gson.
            AppConfig appConfig = BridgeManager.instance.getStore();
            String rawData = JsonUtils.gson.toJson(appConfig.getConfig());
            this.invokeJSCallback(callbackID,rawData);
            return true;
        } else if (cmdID.equals("sendhttprequest")){
            try{
                //将字符串中的 \" 替换成 "
                params = params.replaceAll("\\\\\"","\"");
                // The unescaping lets params that arrive as {\"url\":\"a\"} parse as {"url":"a"}.
                JSONObject paramsObject = new JSONObject(params);
                // optString gives "" for missing keys. RNRequestItem then adds no body or headers
                // for those empty values.
                String url = paramsObject.optString("url");
                String body = paramsObject.optString("body");
                String headers = paramsObject.optString("headers");

                Logger2.logWithTag("RN", "url = " + url);
                Logger2.logWithTag("RN", "body = " + body);
                RNRequestItem item = new RNRequestItem();
                item.requestUrl = url;
                item.paramsJson = body;
                item.headers = headers;
                // The callback ID travels with the request as attach data and is read back in
                // requestItemCallback. This sends each raw response to the JS caller that issued
                // it.
                item.setAttachData(callbackID);
                item.setRequestCallback(new RequestItem.RequestCallback() {
                    @Override
                    public void requestItemCallback(long requestID, RequestItem requestItem, ResultHolder resultHolder) {
                        String rawData = requestItem.getRawHttpResponseData();
                        String callbackID = (String) requestItem.getAttachData();
                        invokeJSCallback(callbackID,rawData);
                    }
                });
                item.run();
            } catch (JSONException e){
                e.printStackTrace();
                // If params are not valid JSON, the caller still gets a reply, but it is null.
                this.invokeJSCallback(callbackID,null);
            }
            return true;
        } else if (cmdID.equals("sendbyemail")) {
            // An ACTION_SENDTO intent with a mailto: URI is answered by email apps.
            Uri uri = Uri.parse("mailto:");
            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
            try {
                JSONObject paramsObject = new JSONObject(params);
                String title = paramsObject.optString("title");
                String body = paramsObject.optString("body");
                i.putExtra(Intent.EXTRA_SUBJECT, title);
                i.putExtra(Intent.EXTRA_TEXT,body);
                // This path sends no reply to JavaScript. Bad JSON and a missing email app are
                // both only logged, and the command still counts as handled.
                startActivity(i);
            } catch (JSONException e){
                e.printStackTrace();
            } catch (ActivityNotFoundException e){
                e.printStackTrace();
            }
            return true;
        }
        // Unknown ids return false, which lets an overriding subclass see that the base did not
        // handle them.
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results follow the same pattern: a true result from the listener keeps the
        // result away from the default handling.
        BridgeManager.ResultListener resultListener = BridgeManager.instance.getResultListener();
        if (resultListener != null) {
            boolean handled = resultListener.onActivityResult(requestCode,resultCode,data);
            if (handled){
                return;
            }
        }
        super.onActivityResult(requestCode,resultCode,data);
    }
}
