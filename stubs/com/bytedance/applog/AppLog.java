package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Stand-in for the event-log SDK: in place of its analytics server, events and session changes
 * are reported to android.util.Log under the tag "AppLog", with the header last set.
 */
public class AppLog {
    private static final String TAG = "AppLog";
    private static HashMap<String, Object> header = new HashMap<>();

    public static void setHeaderInfo(HashMap<String, Object> headerInfo) {
        header = headerInfo;
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, "event " + event + " " + params + " header " + new JSONObject(header));
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getName() + " header " + new JSONObject(header));
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getName() + " header " + new JSONObject(header));
    }

    /** No experiment server gives values here, so the default is the answer. */
    public static <T> T getAbConfig(String key, T defaultValue) {
        return defaultValue;
    }
}
