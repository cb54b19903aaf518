package com.google.android.gms.maps.model;

/** Stand-in for a marker description of the Maps SDK (play-services-maps), a host part. */
public class MarkerOptions {

    private LatLng mPosition;

    public MarkerOptions position(LatLng latLng) {
        mPosition = latLng;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
