package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for the remote-config SDK's common setup: keeps the application context that the
 * config reads its defaults with.
 */
public class UMConfigure {
    public static Context context;

    public static void preInit(Context ctx, String appkey, String channel) {
        // Appkey and channel are ignored in this stub, unlike the SDK, which uses them.
        context = ctx.getApplicationContext();
    }
}
