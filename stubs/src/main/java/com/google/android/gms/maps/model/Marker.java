package com.google.android.gms.maps.model;

/** Stand-in for a marker on the map of the Maps SDK (play-services-maps), a host part. */
public class Marker {
}
