/* Stand-in for the Facebook SDK (a sign-in service, not rebuilt): see README. */
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {

    private AppEventsLogger() {
    }

    /** Nothing is logged: the stand-in talks to no server. */
    public static void activateApp(Context context) {
    }
}
