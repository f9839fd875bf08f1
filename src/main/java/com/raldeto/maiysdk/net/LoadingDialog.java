/*
 * Shares one static Dialog holding a spinner: showing replaces any open one, and cancelling closes
 * and forgets it.
 */
package com.raldeto.maiysdk.net;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.raldeto.maiysdk.util.ResourceUtil;

/** One loading dialog at a time, over the SDK's screens. */
public class LoadingDialog {
    private static Dialog mLoadingDialog;

    public static void showDialogForLoading(Activity context, String msg, boolean cancelable) {
        // Closes the previous dialog first, so two never stack and the old one is not left open
        // without a reference.
        cancelDialogForLoading();
        mLoadingDialog = new Dialog(context, ResourceUtil.getStyleId(context, "Dialog"));
        mLoadingDialog.setContentView(new ProgressBar(context));
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.show();
    }

    public static void cancelDialogForLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
            // Cleared after cancel, so a second cancel call does nothing.
            mLoadingDialog = null;
        }
    }
}
