/*
 * Builds a simple AlertDialog with a message and one positive button.
 */
package com.minofen.appbasemodule.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * A plain message box with one confirm button.
 */
public class MessageDialog {

    public static Dialog create(Context context, String message) {
        // The dialog is returned unshown; the null listener means the button only closes it.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .create();
    }
}
