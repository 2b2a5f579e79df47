/*
 * Shows a title and message in an AlertDialog with a single OK button, and does nothing when no
 * context is given.
 */
package com.cyrozo.ixrodex.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogUtil {
    /** A message with one OK button; [onOk] may be null. */
    public static void showOKDialog(Context context, String title, String message, DialogInterface.OnClickListener onOk) {
        // With a null context no dialog is built, so onOk never runs.
        if (context == null) return;
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", onOk)
                .show();
    }
}
