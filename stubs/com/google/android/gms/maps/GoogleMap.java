// Stand-in for Google Maps' GoogleMap: writes the marker's title and position on a TextView.
package com.google.android.gms.maps;

import android.widget.TextView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.Locale;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final TextView view;
    private final UiSettings uiSettings = new UiSettings();

    public GoogleMap(TextView view) {
        this.view = view;
    }

    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void clear() {
        view.setText("");
    }

    /**
     * Replaces the text, so only the latest marker shows; Google Maps keeps all markers.
     */
    public void addMarker(MarkerOptions options) {
        LatLng position = options.getPosition();
        String text = options.getTitle() == null ? "" : options.getTitle();
        if (position != null) {
            text += String.format(Locale.US, " (%.2f, %.2f)", position.latitude, position.longitude);
        }
        view.setText(text.trim());
    }

    public void animateCamera(CameraUpdate update) {
    }
}
