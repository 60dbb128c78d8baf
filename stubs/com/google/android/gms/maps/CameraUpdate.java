/* Stand-in for Google Play services (maps), which needs the Google Play services app and its map renderer on the phone: see README. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Where to move the camera; a zoom of NaN keeps the zoom the camera has. */
public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
