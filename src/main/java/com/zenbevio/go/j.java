package com.zenbevio.go;

import android.app.Activity;

import com.zenbevio.exit.ExitHelper;

public class j {

    /**
     * Called first when the launcher activity is created; hands it to ExitHelper's start.
     */
    public static void r(Activity activity) {
        // The activity goes straight to ExitHelper.initialize; nothing else happens here.
        ExitHelper.initialize(activity);
    }
}
