/*
 * Each call-state broadcast's EXTRA_STATE string is matched against the three TelephonyManager
 * state strings and passed on as one int, with the incoming number, to the single listener fixed
 * at construction. The class keeps no other state and never registers itself.
 */
package com.dallelix.insurance.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Turns the PHONE_STATE broadcast into a TelephonyManager.CALL_STATE_* callback.
 */
public class PhoneStateReciver extends BroadcastReceiver {

    private final PhoneStateListener listener;

    public PhoneStateReciver(PhoneStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        int callState;
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            callState = TelephonyManager.CALL_STATE_RINGING;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            callState = TelephonyManager.CALL_STATE_OFFHOOK;
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            callState = TelephonyManager.CALL_STATE_IDLE;
        } else {
            // A missing or unknown state string ends the call with no callback. A null state is
            // handled here too, because equals is called on the constants.
            return;
        }
        // The number is read from the same intent and is null when the intent carries no number
        // extra.
        listener.onCallStateChanged(callState, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
    }

    public interface PhoneStateListener {
        void onCallStateChanged(int callState, String incomingNumber);
    }
}
