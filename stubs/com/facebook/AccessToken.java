/* Stand-in for the Facebook SDK (a sign-in service, not rebuilt): see README. */
package com.facebook;

import android.os.Bundle;

/**
 * The signed-in user's token: the user's fields as the sign-in screen returned them ("id", "name", "email", ...)
 * and, in "expires", when it expires (milliseconds since 1970; never when absent).
 */
public final class AccessToken {

    private static AccessToken current;

    private final Bundle user;

    public AccessToken(Bundle user) {
        this.user = user;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Sets the current token and tells each tracker when it changed. */
    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        if (old != token) AccessTokenTracker.changed(old, token);
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= user.getLong("expires", Long.MAX_VALUE);
    }

    String getUserField(String field) {
        return user.getString(field);
    }
}
