/*
 * Shows three stock AlertDialogs, each returning the user's choice through a callback or by
 * filling a field; none keeps state between calls. ConfirmPopup calls back only on OK. The
 * language chooser passes back the chosen label's text rather than its index. The email list
 * writes the chosen domain into the given EditText.
 */
package com.raldeto.maiysdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.raldeto.maiysdk.interfaces.CeateAltCallBack;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.ui.adapter.EmailsListAdapter;

import java.util.Arrays;
import java.util.List;

public class DialogUtil {

    /** OK calls back; cancel only closes the dialog. */
    public static void ConfirmPopup(Context context, String title, String text, final CeateAltCallBack callBack) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.getCallBack();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Offers simplified and traditional Chinese, labelled in the current language; calls back with the label. */
    public static void showChooseLanguageView(Context context, final ObjectCallBack callBack) {
        // Code 2 means a traditional-Chinese locale, whose labels come from the names with "_fan"
        // added, such as ml_main_jianti_fan. If either name is missing, getStringId returns 0 and
        // getString throws.
        String suffix = LanguageUtils.getLanguage(context) == 2 ? "_fan" : "";
        final String[] labels = {
                context.getString(ResourceUtil.getStringId(context, "ml_main_jianti" + suffix)),
                context.getString(ResourceUtil.getStringId(context, "ml_main_fanti" + suffix))};
        new AlertDialog.Builder(context)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The label text is passed rather than which, so the caller must compare
                        // it against the same localized strings.
                        callBack.getCallBack(labels[which]);
                    }
                })
                .show();
    }

    /** Offers common mail domains; the one chosen fills suffix. */
    public static void showEmailListDialog(Activity activity, final EditText suffix) {
        // The list order sets which index maps to which domain, both in the adapter and in the
        // click handler.
        final List<String> emails = Arrays.asList("gmail.com", "yahoo.com", "hotmail.com", "outlook.com",
                "icloud.com", "qq.com", "163.com");
        new AlertDialog.Builder(activity)
                .setAdapter(new EmailsListAdapter(activity, emails), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the domain is written, and it replaces whatever the suffix field
                        // held.
                        suffix.setText(emails.get(which));
                    }
                })
                .show();
    }
}
