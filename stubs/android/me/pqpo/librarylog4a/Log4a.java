/*
 * Stand-in for the Log4a library (me.pqpo.librarylog4a.Log4a), which no registry here serves:
 * only what the app calls, written to the Android log.
 */
package me.pqpo.librarylog4a;

import android.util.Log;

public class Log4a {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
