// Stand-in for Google Maps' SupportMapFragment: the "map" is a TextView that lists the marker.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private TextView mapView;
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<OnMapReadyCallback>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new TextView(inflater.getContext());
        return mapView;
    }

    /** The map is ready once the fragment is on screen. */
    @Override
    public void onResume() {
        super.onResume();
        for (OnMapReadyCallback callback : pendingCallbacks) {
            callback.onMapReady(new GoogleMap(mapView));
        }
        pendingCallbacks.clear();
    }

    /**
     * Runs at once when resumed; real getMapAsync always posts it later.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (!isResumed()) {
            pendingCallbacks.add(callback);
        } else {
            callback.onMapReady(new GoogleMap(mapView));
        }
    }
}
