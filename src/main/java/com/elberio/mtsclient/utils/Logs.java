/*
 * Thin wrappers over android.util.Log. Single-argument calls use the fixed tag "mtsclient", and
 * the other calls take the caller's class name as the tag. The debug and warning variants write at
 * info priority, and the Exception variants only print the stack trace.
 */
package com.elberio.mtsclient.utils;

import android.annotation.SuppressLint;
import android.util.Log;

public class Logs {

    public static final String LOGTAG = "mtsclient";

    public static void v(String context) {
        Log.i(LOGTAG, context);
    }

    public static void e(String context) {
        Log.e(LOGTAG, context);
    }

    public static void v(String classname, String context) {
        Log.i(classname, context);
    }

    public static void e(String classname, String context) {
        Log.e(classname, context);
    }

    @SuppressLint("SimpleDateFormat")
    public static void exiterror(String context) {
        Log.e("exit", context);

    }

    public static void d(String classname, String method, String context) {
        // Builds a combined tag such as "tag:FileUtils method:read".
        Log.i("tag:" + classname + " method:" + method, context);
    }

    public static void d(String classname, String context) {
        Log.i(classname, context);
    }

    public static void w(String classname, String context) {
        Log.i(classname, context);
    }

    public static void e(String classname, String method, Exception ex) {
        // classname and method are not used. The trace goes to standard error through
        // printStackTrace.
        ex.printStackTrace();
    }

    public static void e(String classname, Exception ex) {
        ex.printStackTrace();
    }

}
