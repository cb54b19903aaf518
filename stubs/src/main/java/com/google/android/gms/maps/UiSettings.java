package com.google.android.gms.maps;

/** Stand-in for the map's UI settings of the Maps SDK (play-services-maps), a host part. */
public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
