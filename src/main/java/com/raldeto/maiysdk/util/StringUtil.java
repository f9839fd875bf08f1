/*
 * Two small helpers: an emptiness check that treats null as empty, and a copy that puts plain text
 * on the system clipboard under the label text and then shows the given message as a short toast.
 */
package com.raldeto.maiysdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class StringUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Puts content on the clipboard and shows toast. */
    public static void copyContents(Context context, String content, String toast) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", content));
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }
}
