/*
 * Posts an Action to the main looper, so it runs later on the main thread, after the caller
 * returns and in posting order.
 */
package tv.dalvatix.stbapi.handler;

import android.os.Handler;
import android.os.Looper;

import tv.dalvatix.stbapi.handler.runable.Action;

/**
 * Hands callbacks to the app's main (UI) thread.
 */
public class Run {

    public static void onUiAsync(final Action action) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                action.call();
            }
        });
    }
}
