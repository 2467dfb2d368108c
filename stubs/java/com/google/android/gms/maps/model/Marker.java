// Stand-in for Google Maps' Marker (play-services-maps is not served here): no info window is drawn.
package com.google.android.gms.maps.model;

public final class Marker {
    public void showInfoWindow() {
    }
}
