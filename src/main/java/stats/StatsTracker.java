/*
 * Writes each lifecycle, page and event call to the debug log under one tag and sends nothing
 * anywhere else.
 */
package stats;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service, which can't be had here: it only logs what would be
 * reported.
 */
public class StatsTracker {

    private static final String TAG = "StatsTracker";

    public static void onResume(Context context) {
        // Only the simple class name of the context is logged.
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }

    public static void onEvent(Context context, String event) {
        // The context is not used; only the event name is logged.
        Log.d(TAG, "event " + event);
    }
}
