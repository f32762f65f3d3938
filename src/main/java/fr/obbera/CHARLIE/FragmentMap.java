package fr.obbera.CHARLIE;

import android.content.res.Configuration;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedList;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows Charlies as pins. It re-queries the server on each camera move, using the visible map
 * width as the search distance.
 */
public class FragmentMap extends SupportMapFragment implements
		GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapLoadedCallback,
		GoogleMap.OnMyLocationChangeListener,
		GoogleMap.OnCameraChangeListener, View.OnClickListener {

	public GoogleMap map;
	private boolean userLocObtained;
	private boolean firstLaunch;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		firstLaunch = false;
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated( savedInstanceState );
		if ( map == null ) {
			map = getMap();
			// Null while the map is not available or Play Services is missing: nothing to set up.
			if ( map == null )
				return;
			map.setOnInfoWindowClickListener( this );
			map.setOnMapLoadedCallback( this );
			map.setOnMyLocationChangeListener( this );
			map.setMyLocationEnabled( true );
			map.setOnCameraChangeListener( this );
			map.getUiSettings().setMyLocationButtonEnabled( false );
			map.getUiSettings().setZoomControlsEnabled( false );
			map.getUiSettings().setRotateGesturesEnabled( false );
		}
		if ( map != null ) {
			// First query has no position, so it is centred on CharlieData.charlieLoc.
			loadCharlies( null, getDistancePortrait() );
		}
	}

	private void setMap() {
		try {
			// Only adds markers; callers clear the map first (see notifyDataChanged). On an error,
			// the pins added so far stay.
			for ( Charlie charlie : App.charlies )
				map.addMarker( new MarkerOptions()
						.icon( BitmapDescriptorFactory
								.fromResource( R.drawable.pin ) )
						.position( new LatLng( charlie.lat, charlie.lng ) ) );
		} catch ( Exception e ) {
			e.printStackTrace();
			Crashlytics.log( "setMapError " + e.getLocalizedMessage() );
		}
	}

	@Override
	public void onMyLocationChange( Location location ) {
		// Only the first fix moves the camera, so later location updates don't undo the user's
		// panning.
		if ( !userLocObtained ) {
			zoomOnLoc( location );
			userLocObtained = true;
		}
	}

	@Override
	public void onMapLoaded() {
	}

	@Override
	public void onInfoWindowClick( Marker marker ) {
	}

	/**
	 * Zooms on the given location on the map
	 * 
	 * @param loc
	 */
	private void zoomOnLoc( Location loc ) {
		LatLng userLatLng = new LatLng( loc.getLatitude(), loc.getLongitude() );
		// Loads a fixed 5000 m radius at once. The camera animation then fires onCameraChange,
		// which queries again with the visible width.
		loadCharlies( userLatLng, 5000 );
		map.animateCamera( CameraUpdateFactory.newLatLngZoom( userLatLng, 12 ) );
	}

	@Override
	public void onClick( View v ) {
		if ( map == null )
			return;
		switch ( v.getId() ) {
		case R.id.iv_map_user_loc:
			// App.me takes precedence over the device fix. With neither, or with no map, the tap
			// does nothing.
			if ( App.me != null ) {
				Location loc = new Location( "me" );
				loc.setLatitude( App.me.lat );
				loc.setLongitude( App.me.lng );
				zoomOnLoc( loc );
			} else if ( map.getMyLocation() != null ) {
				zoomOnLoc( map.getMyLocation() );
			}
			break;
		}
	}

	@Override
	public void onCameraChange( CameraPosition position ) {
		// getResources needs an attached fragment. Portrait measures the near edge, landscape the
		// far edge.
		if ( isAdded() )
			if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
				loadCharlies( position.target, getDistancePortrait() );
			else
				loadCharlies( position.target, getDistanceLandscape() );
	}

	/**
	 * 
	 * @return width of the near (bottom) edge of the displayed map, in meters
	 */
	public double getDistancePortrait() {
		VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
		LatLng nearLeft = visibleRegion.nearLeft;
		LatLng nearRight = visibleRegion.nearRight;
		return distanceFrom( nearLeft.latitude, nearLeft.longitude,
				nearRight.latitude, nearRight.longitude );
	}

	/**
	 * 
	 * @return width of the far (top) edge of the displayed map, in meters
	 */
	public double getDistanceLandscape() {
		VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
		LatLng farLeft = visibleRegion.farLeft;
		LatLng farRight = visibleRegion.farRight;
		return distanceFrom( farLeft.latitude, farLeft.longitude,
				farRight.latitude, farRight.longitude );
	}

	/**
	 * 
	 * @param lat
	 *            of first location
	 * @param lng
	 *            of first location
	 * @param lat2
	 *            of second location
	 * @param lng2
	 *            of second location
	 * @return distance in meters between two locations
	 */
	public double distanceFrom( double lat, double lng, double lat2, double lng2 ) {
		// Haversine with the radius in miles, converted at 1609 m per mile. For example, 1 degree
		// of longitude on the equator gives c ≈ 0.017453, about 69.09 mi, about 111,171 m.
		double EARTH_RADIUS = 3958.75;
		int METER_CONVERSION = 1609;
		double dLat = Math.toRadians( lat2 - lat );
		double dLng = Math.toRadians( lng2 - lng );
		double a = Math.sin( dLat / 2 ) * Math.sin( dLat / 2 )
				+ Math.cos( Math.toRadians( lat ) )
				* Math.cos( Math.toRadians( lat2 ) ) * Math.sin( dLng / 2 )
				* Math.sin( dLng / 2 );
		double c = 2 * Math.atan2( Math.sqrt( a ), Math.sqrt( 1 - a ) );
		double dist = EARTH_RADIUS * c;

		// The result is narrowed to float precision before being returned as a double.
		return Double.valueOf( dist * METER_CONVERSION ).floatValue();
	}

	public void notifyDataChanged() {
		// Removes every marker so the redraw reflects only the current App.charlies.
		map.clear();
		setMap();
	}

	/**
	 * Sends a request to the server to get Charlies within the given distance
	 * of the given position, or of the default location if none is given
	 * 
	 * @param pos
	 * @param distance
	 */
	private void loadCharlies( LatLng pos, double distance ) {
		try {
			JSONObject params = new JSONObject();
			if ( pos != null ) {
				// Coordinates are sent as strings; dist is sent as a number.
				params.put( "latitude", String.valueOf( pos.latitude ) );
				params.put( "longitude", String.valueOf( pos.longitude ) );
			} else {
				params.put( "latitude",
						String.valueOf( CharlieData.charlieLoc.latitude ) );
				params.put( "longitude",
						String.valueOf( CharlieData.charlieLoc.longitude ) );
			}
			params.put( "dist", distance );
			StringEntity entity = new StringEntity( params.toString() );
			entity.setContentType( new BasicHeader( HTTP.CONTENT_TYPE,
					"application/json" ) );
			CharlieClient.post(
					getActivity(),
					CharlieData.urlGetCharlies,
					entity,
					"application/json",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess( int statusCode, Header[] headers,
								byte[] responseBody ) {
							try {
								// The body must be an object holding a "charlies" array. Otherwise
								// the error is logged and the map keeps its old pins.
								JSONArray jsonCharlies = new JSONObject(
										new String( responseBody ) )
										.getJSONArray( "charlies" );
								// Parsing runs off the UI thread. The map is only touched in
								// onPostExecute.
								new SetCharliesTask().execute( jsonCharlies );
							} catch ( JSONException e ) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure( int statusCode, Header[] headers,
								byte[] responseBody, Throwable error ) {
							Log.d( "getCharlies",
									"fail : " + error.getLocalizedMessage() );
							error.printStackTrace();
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					} );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the Charlies returned by the server and refreshes the map
	 */
	private class SetCharliesTask extends AsyncTask<JSONArray, Void, Void> {

		@Override
		protected Void doInBackground( JSONArray... params ) {
			// Fills a new list, then replaces App.charlies with it, so a redraw on the UI thread
			// never walks a list being filled. Entries that fail to parse are skipped, and an empty
			// array leaves the map without pins.
			LinkedList<Charlie> charlies = new LinkedList<Charlie>();
			for ( int i = 0; i < params[0].length(); ++i ) {
				try {
					charlies.add( new Charlie( params[0].getJSONObject( i ) ) );
				} catch ( JSONException e ) {
					e.printStackTrace();
				}
			}
			App.charlies = charlies;
			Log.d( "charlies", String.valueOf( App.charlies.size() ) );
			return null;
		}

		@Override
		protected void onPostExecute( Void result ) {
			super.onPostExecute( result );
			notifyDataChanged();
		}
	}

}
