/* Stand-in for the Google Maps Android API (see GoogleMap). */
package com.google.android.gms.maps;

public final class UiSettings {

	/**
	 * Only stored here; Google Maps applies them.
	 */
	boolean myLocationButton = true, zoomControls = true, rotateGestures = true;

	public void setMyLocationButtonEnabled( boolean enabled ) {
		myLocationButton = enabled;
	}

	public void setZoomControlsEnabled( boolean enabled ) {
		zoomControls = enabled;
	}

	public void setRotateGesturesEnabled( boolean enabled ) {
		rotateGestures = enabled;
	}
}
