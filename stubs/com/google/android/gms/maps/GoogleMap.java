/*
 * Stand-in for the Google Maps Android API, a renderer and location layer that can't be had here.
 * The map is a plain FrameLayout with each marker an ImageView at its projected point; the camera
 * moves at once; the "my location" layer listens to the LocationManager's GPS fixes.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick( Marker marker );
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange( Location location );
	}

	public interface OnCameraChangeListener {
		void onCameraChange( CameraPosition position );
	}

	private final FrameLayout view;
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition( new LatLng( 0, 0 ), 2 );
	private Location myLocation;
	private OnInfoWindowClickListener infoWindowClickListener;
	/**
	 * Never called here; Google Maps calls it once the map has rendered.
	 */
	private OnMapLoadedCallback mapLoadedCallback;
	private OnMyLocationChangeListener myLocationChangeListener;
	private OnCameraChangeListener cameraChangeListener;

	GoogleMap( FrameLayout view ) {
		this.view = view;
	}

	public void setOnInfoWindowClickListener( OnInfoWindowClickListener listener ) {
		infoWindowClickListener = listener;
	}

	public void setOnMapLoadedCallback( OnMapLoadedCallback callback ) {
		mapLoadedCallback = callback;
	}

	public void setOnMyLocationChangeListener( OnMyLocationChangeListener listener ) {
		myLocationChangeListener = listener;
	}

	public void setOnCameraChangeListener( OnCameraChangeListener listener ) {
		cameraChangeListener = listener;
	}

	public void setMyLocationEnabled( boolean enabled ) {
		if ( enabled )
			( (LocationManager) view.getContext().getSystemService( Context.LOCATION_SERVICE ) )
					.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, location -> {
						myLocation = location;
						if ( myLocationChangeListener != null )
							myLocationChangeListener.onMyLocationChange( location );
					} );
	}

	public Location getMyLocation() {
		return myLocation;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return new Projection( camera, view.getResources().getDisplayMetrics() );
	}

	/**
	 * Here the camera moves at once and the listener is called synchronously, unlike Google Maps,
	 * which animates and reports the final position later.
	 */
	public void animateCamera( CameraUpdate update ) {
		camera = update.position;
		if ( cameraChangeListener != null )
			cameraChangeListener.onCameraChange( camera );
	}

	/**
	 * These pins stay where they are placed when the camera moves, unlike Google Maps markers.
	 */
	public Marker addMarker( MarkerOptions options ) {
		ImageView pin = new ImageView( view.getContext() );
		pin.setImageResource( options.icon.resourceId );
		float[] point = getProjection().toScreen( options.position );
		pin.setX( point[0] );
		pin.setY( point[1] );
		view.addView( pin );
		return new Marker();
	}

	public void clear() {
		view.removeAllViews();
	}
}
