// Stand-in for Google Maps (a renderer that needs Google Play services and can't be had here).
package com.google.android.gms.maps.model;

public class Marker {
	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public String getSnippet() {
		return options.snippet;
	}
}
