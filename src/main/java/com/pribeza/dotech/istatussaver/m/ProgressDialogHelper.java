/*
 * Callers keep the returned dialog and pass it back on the next call, so one dialog is reused.
 * Passing null builds a new one with the scanning message that cannot be cancelled.
 */
package com.pribeza.dotech.istatussaver.m;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows the scan's progress dialog, creating it on first use, and returns it for dismissal.
 */
public class ProgressDialogHelper {
    public static ProgressDialog show(ProgressDialog dialog, Context context) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("Scanning WhatsApp folders...");
            dialog.setCancelable(false);
        }
        dialog.show();
        return dialog;
    }
}
