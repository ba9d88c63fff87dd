package tv.athena.util.toast;

import android.widget.Toast;

import com.yy.mobile.config.BasicConfig;

public class ToastUtil {

    /** Shows a short toast in the application context. */
    public static void showToast(String text) {
        // Uses the application context, so no activity is needed. Android requires a thread with a
        // Looper to create a Toast.
        Toast.makeText(BasicConfig.getInstance().getAppContext(), text, Toast.LENGTH_SHORT).show();
    }
}
