package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the map fragment of the Maps SDK (play-services-maps), a host part: its view is an
 * empty area that draws no map, and, as the SDK does once the map is ready, it hands a GoogleMap
 * stand-in to the callback on the main thread; that map stays readable as {@link #map}.
 */
public class SupportMapFragment extends Fragment {

    public GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null)
            map = new GoogleMap();
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
