/*
 * Static wrappers over android.util.Log at debug, error and warn levels; each level has a
 * message-only form and one that also logs a Throwable's stack trace.
 */
package cn.cytarel.one.tool;

import android.util.Log;

/**
 * All levels log under the single tag "cytarel".
 */
public class Logger {
    public static void debug(String msg) {
        Log.d("cytarel", msg);
    }

    public static void debug(String msg, Throwable e) {
        Log.d("cytarel", msg, e);
    }

    public static void error(String msg) {
        Log.e("cytarel", msg);
    }

    public static void error(String msg, Throwable e) {
        Log.e("cytarel", msg, e);
    }

    public static void warn(String msg) {
        Log.w("cytarel", msg);
    }

    public static void warn(String msg, Throwable e) {
        Log.w("cytarel", msg, e);
    }

}
