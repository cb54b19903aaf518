package com.google.android.gms.maps;

/** Stand-in for the Maps SDK (play-services-maps), a host part: called with the map when it is ready. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
