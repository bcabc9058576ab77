/*
 * Shows a short toast and cancels it 2000 ms later.
 */
package co.alrotor.util;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtil {

    //Creates toast and hides it after 2 seconds
    public static void generateToast(Activity activity, String text) {
        final Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        toast.show();

        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(toast::cancel, 2 * 1000);
    }
}
