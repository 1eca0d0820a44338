// Stand-in for Google Maps' CameraUpdate: an opaque camera move.
package com.google.android.gms.maps;

public class CameraUpdate {
}
