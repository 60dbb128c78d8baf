/* Stand-in for the Facebook SDK (a sign-in service, not rebuilt): see README. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /** Nothing to set up: the stand-in talks to no server. */
    public static void sdkInitialize(Context applicationContext) {
    }
}
