/* Stand-in for the Google Maps Android API (see GoogleMap). */
package com.google.android.gms.maps;

import android.util.DisplayMetrics;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Web Mercator at the camera: the world is 256 dp wide at zoom 0 and doubles at each zoom level;
 * the screen, as big as the display, is centred on the camera's target.
 */
public final class Projection {

	private final double world, x0, y0, width, height;

	/**
	 * The screen here is the whole display, unlike Google Maps, whose projection covers only the
	 * map view.
	 */
	Projection( CameraPosition camera, DisplayMetrics metrics ) {
		world = 256 * metrics.density * Math.pow( 2, camera.zoom );
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		x0 = x( camera.target ) - width / 2;
		y0 = y( camera.target ) - height / 2;
	}

	public VisibleRegion getVisibleRegion() {
		return new VisibleRegion( at( 0, height ), at( width, height ), at( 0, 0 ), at( width, 0 ) );
	}

	/** Screen pixels of a position. */
	float[] toScreen( LatLng pos ) {
		return new float[] { (float) ( x( pos ) - x0 ), (float) ( y( pos ) - y0 ) };
	}

	private double x( LatLng pos ) {
		return ( pos.longitude + 180 ) / 360 * world;
	}

	private double y( LatLng pos ) {
		double sin = Math.sin( Math.toRadians( pos.latitude ) );
		return ( 0.5 - Math.log( ( 1 + sin ) / ( 1 - sin ) ) / ( 4 * Math.PI ) ) * world;
	}

	private LatLng at( double x, double y ) {
		x += x0;
		y += y0;
		return new LatLng( Math.toDegrees( Math.atan( Math.sinh( Math.PI * ( 1 - 2 * y / world ) ) ) ),
				x / world * 360 - 180 );
	}
}
