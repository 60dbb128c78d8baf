/* Stand-in for Google Play services (app indexing and its API client), which needs the Google Play services app on the phone: see README. */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

/** Nothing indexes the app here: starting and ending a view does nothing, connected or not. */
public final class AppIndexApi {

    AppIndexApi() {
    }

    public void start(GoogleApiClient client, Action action) {
    }

    public void end(GoogleApiClient client, Action action) {
    }
}
