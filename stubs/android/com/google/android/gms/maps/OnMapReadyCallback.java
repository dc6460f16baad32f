// Stand-in for Google Maps (a renderer that needs Google Play services and can't be had here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
