/*
 * Shows a progress dialog that cannot be cancelled by the user, so the caller must close it with
 * closeDialog. closeDialog accepts null and dialogs that are already dismissed.
 */
package com.example.administrator.poetryofarticle.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public abstract class DialogUtils {

    /**
     * 显示加载中对话框
     */
    public static Dialog createLoadingDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void closeDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
