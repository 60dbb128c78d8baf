/* Stand-in for Google Play services (app indexing and its API client), which needs the Google Play services app on the phone: see README. */
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
