/* Stand-in for Google Play services (maps), which needs the Google Play services app and its map renderer on the phone: see README. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A fragment whose view is a plain empty view: nothing renders the map here. */
public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    /** Hands the map to the callback on the main looper, as the real one does once the map is ready. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) map = new GoogleMap(getActivity());
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
