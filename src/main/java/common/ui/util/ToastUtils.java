/*
 * showToast resolves a string resource and passes it to show, so both paths share one set of
 * guards.
 */
package common.ui.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. A null context or an empty text shows nothing.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, String text) {
        if (context == null || text == null || text.isEmpty()) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        // A resource that resolves to empty text still reaches show's guard and shows nothing.
        show(context, context.getString(resId));
    }
}
