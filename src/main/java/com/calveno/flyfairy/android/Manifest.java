/*
 * Holds the package's custom permission name as a compile-time string constant.
 */
package com.calveno.flyfairy.android;

public final class Manifest {

    public static final class permission {

        public static final String TT_PANGOLIN = "com.calveno.flyfairy.android.openadsdk.permission.TT_PANGOLIN";
    }
}
