/* Stand-in for Google Play services (maps), which needs the Google Play services app and its map renderer on the phone: see README. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
