/* Stand-in for the Facebook SDK (a sign-in service, not rebuilt): see README. */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/** Hears every change of the current token from its creation on. */
public abstract class AccessTokenTracker {

    private static final List<AccessTokenTracker> trackers = new ArrayList<>();

    public AccessTokenTracker() {
        trackers.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    static void changed(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        for (AccessTokenTracker tracker : new ArrayList<>(trackers))
            tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
    }
}
