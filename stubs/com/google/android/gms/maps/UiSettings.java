/* Stand-in for Google Play services (maps), which needs the Google Play services app and its map renderer on the phone: see README. */
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
