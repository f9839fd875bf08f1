package com.raldeto.maiysdk.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class DealViewUtil {

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Lays the panel, a child of a RelativeLayout, against the left or the right edge. */
    public static void setView(Activity activity, View panel, boolean left) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.getLayoutParams();
        params.removeRule(left ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(left ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        panel.setLayoutParams(params);
    }

    /** Lays the arrow on the panel's inner side: right of a left panel, left of a right one. */
    public static void setViewArrow(Activity activity, View panel, ImageView arrow, boolean left) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
        params.removeRule(left ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF);
        params.addRule(left ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, panel.getId());
        arrow.setLayoutParams(params);
    }
}
