package com.google.android.gms.maps.model;

/** Stand-in for a map position of the Maps SDK (play-services-maps), a host part. */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
