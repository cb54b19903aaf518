package com.google.android.gms.maps;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the map fragment of the Maps SDK (play-services-maps), a host part: it draws no
 * map and hands a GoogleMap stand-in to the callback at once.
 */
public class SupportMapFragment extends Fragment {

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(new GoogleMap());
    }
}
