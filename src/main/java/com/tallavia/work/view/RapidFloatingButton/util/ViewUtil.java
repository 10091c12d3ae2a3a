/*
 * Switches a view to a software rendering layer, but only on API levels above HONEYCOMB; on older
 * levels the call does nothing.
 */
package com.tallavia.work.view.RapidFloatingButton.util;

import android.os.Build;
import android.view.View;

public class ViewUtil {

    public static void typeSoftWare(View view) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
