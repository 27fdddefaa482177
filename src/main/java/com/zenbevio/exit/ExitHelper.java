/*
 * Exposes a static initialize hook that ignores its Context argument and returns immediately.
 */
package com.zenbevio.exit;

import android.content.Context;

public class ExitHelper {

    public static void initialize(Context context) {
        // Do nothing.
    }
}
