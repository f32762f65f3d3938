/*
 * Drives MainActivity under Robolectric against a local CharlieServer, checking which Charlie ids
 * App.charlies holds and how many pins the map shows after startup, camera moves, location fixes,
 * button clicks and failed or empty answers. Every test begins with start(), which resets the
 * shared App state, starts the server, points the client at it, builds the activity and awaits the
 * first answer. HTTP answers arrive on the main looper, so await idles it until a condition holds.
 * answers() counts the log lines tagged charlies, and tests wait for it to reach exact totals.
 */
package fr.obbera.CHARLIE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.CharlieServer;

/** The map, from MainActivity's start against the server stand-in on stubs/charlies.json. */
@RunWith( RobolectricTestRunner.class )
public class FragmentMapTest {

	/**
	 * Expected id lists as List.toString prints them, where -1 is an entry whose id Charlie did
	 * not read.
	 */
	static final String PARIS = "[1, 2, 3, -1, 5]", NEAR_FIX = "[1, 2, 3, -1]";

	HttpServer server;
	MainActivity activity;
	FragmentMap fragment;

	/** Serves stubs/charlies.json on loopback and points the app at it. */
	static HttpServer serve() throws Exception {
		HttpServer server = CharlieServer.start( 0, "stubs/charlies.json" );
		// The URL is a static field, so it stays set for every later request until serve runs
		// again.
		CharlieData.urlGetCharlies = "http://127.0.0.1:" + server.getAddress().getPort() + "/list";
		// Parsing then runs as soon as an answer is handled on the main looper.
		ShadowPausedAsyncTask.overrideExecutor( Runnable::run );
		// android-async-http 1.4.8 runs every request in one shared HttpContext, where two at once
		// can take each other's pooled connection: here they run one after the other.
		Field client = CharlieClient.class.getDeclaredField( "client" );
		// getDeclaredField and setAccessible reach the field whatever its access, and get(null)
		// works only because client is static.
		client.setAccessible( true );
		( (AsyncHttpClient) client.get( null ) ).setThreadPool( Executors.newSingleThreadExecutor() );
		return server;
	}

	/** Idles the main looper until done, as the HTTP answers come in on it. */
	static void await( BooleanSupplier done ) throws InterruptedException {
		// The 10 s deadline makes a wait that never ends fail with "timed out" instead of hanging
		// the run.
		long end = System.currentTimeMillis() + 10000;
		while ( !done.getAsBoolean() ) {
			assertTrue( "timed out", System.currentTimeMillis() < end );
			shadowOf( Looper.getMainLooper() ).idle();
			// idle runs only what is already posted, so the short sleep gives the HTTP thread time
			// to post the next answer.
			Thread.sleep( 10 );
		}
	}

	/** The number of answers parsed so far. */
	static int answers() {
		// ShadowLog gathers logs across the whole test, so the count is cumulative: 1 after start,
		// 3 after the first fix.
		return ShadowLog.getLogsForTag( "charlies" ).size();
	}

	/** The pins on the map view, which support-v4 wraps in the fragment's view. */
	static ViewGroup pins( FragmentMap fragment ) {
		// Each child of the returned group is one ImageView added by addMarker, so its child count
		// is the pin count.
		return (ViewGroup) ( (ViewGroup) fragment.getView() ).getChildAt( 0 );
	}

	@Before
	public void start() throws Exception {
		// App's statics survive from one test to the next in the same JVM, so they are reset
		// before the activity reads them.
		App.charlies.clear();
		App.me = null;
		// The server must be up and the URL set before the activity is built, as the first load
		// starts with it.
		server = serve();
		activity = Robolectric.setupActivity( MainActivity.class );
		fragment = (FragmentMap) activity.getSupportFragmentManager().findFragmentById( R.id.map );
		// The activity's own first load, at the default camera of 0,0 and zoom 2, is parsed before
		// any test body runs, giving PARIS.
		await( () -> answers() == 1 );
	}

	@After
	public void stop() {
		server.stop( 0 );
	}

	/**
	 * Ids in App.charlies order, so an empty list gives "[]".
	 */
	String ids() {
		List<Integer> ids = new ArrayList<Integer>();
		for ( Charlie charlie : App.charlies )
			ids.add( charlie.id );
		return ids.toString();
	}

	void moveCamera( double lat, double lng, int zoom ) throws InterruptedException {
		// The count is taken before the move, because the map calls its camera listener at once
		// and the answer can follow quickly.
		int before = answers();
		fragment.map.animateCamera( CameraUpdateFactory.newLatLngZoom( new LatLng( lat, lng ), zoom ) );
		// Waits for exactly one more parsed answer.
		await( () -> answers() == before + 1 );
	}

	void fix( double lat, double lng ) {
		Location location = new Location( LocationManager.GPS_PROVIDER );
		location.setLatitude( lat );
		location.setLongitude( lng );
		// Fixes simulated on the GPS provider reach the listener the map's my-location layer
		// registered for that provider.
		shadowOf( (LocationManager) activity.getSystemService( Context.LOCATION_SERVICE ) )
				.simulateLocation( location );
	}

	void assertCamera( double lat, double lng, int zoom ) {
		VisibleRegion region = fragment.map.getProjection().getVisibleRegion();
		// The latitude is the mean of the near and far left corners. That mean is exact on a span
		// symmetric about the equator and only close elsewhere, hence the 0.001 tolerance.
		assertEquals( lat, ( region.nearLeft.latitude + region.farLeft.latitude ) / 2, 0.001 );
		assertEquals( lng, ( region.nearLeft.longitude + region.nearRight.longitude ) / 2, 1e-9 );
		// The width assumes a display 320 dp wide, as the projection's world is 256 dp × 2^zoom.
		// At zoom 12 the span is 360 × 320 / 1048576 ≈ 0.1099 degrees, and at zoom 2 it is 112.5
		// degrees.
		assertEquals( 360.0 * 320 / ( 256 << zoom ),
				region.nearRight.longitude - region.nearLeft.longitude, 1e-9 );
	}

	@Test
	public void startShowsThePinsAroundCharlieLoc() {
		// Near edge at zoom 2 on 0,0: some 4860 km, which New York lies past.
		assertEquals( PARIS, ids() );
		assertEquals( 5, pins( fragment ).getChildCount() );
		ImageView pin = (ImageView) pins( fragment ).getChildAt( 0 );
		assertEquals( R.drawable.pin, shadowOf( pin.getDrawable() ).getCreatedFromResId() );
	}

	@Test
	public void cameraMoveInPortraitUsesTheNearEdge() throws Exception {
		// At 30,0 zoom 2 the near edge spans some 7930 km, the far edge 2860 km.
		moveCamera( 30, 0, 2 );
		assertEquals( "[1, 2, 3, -1, 5, 6, 7]", ids() );
		assertEquals( 7, pins( fragment ).getChildCount() );
	}

	@Test
	@Config( qualifiers = "land" )
	public void cameraMoveInLandscapeUsesTheFarEdge() throws Exception {
		// Landscape: the far edge spans some 5380 km, the near edge 14430 km.
		moveCamera( 30, 0, 2 );
		// The same move as in portrait, but the shorter far edge leaves the list at PARIS.
		assertEquals( PARIS, ids() );
		assertEquals( 5, pins( fragment ).getChildCount() );
	}

	@Test
	public void firstFixZoomsAndLoadsLaterFixesDoNot() throws Exception {
		fix( 48.8566, 2.3522 );
		// The 5000 m query, then the camera move's.
		await( () -> answers() == 3 );
		assertCamera( 48.8566, 2.3522, 12 );
		assertEquals( NEAR_FIX, ids() );
		assertEquals( 4, pins( fragment ).getChildCount() );

		fix( 40.7128, -74.0060 );
		// Idling delivers the second fix without awaiting any answer, since no load is expected
		// from it.
		shadowOf( Looper.getMainLooper() ).idle();
		assertCamera( 48.8566, 2.3522, 12 );
		// The fix did arrive.
		assertEquals( 40.7128, fragment.map.getMyLocation().getLatitude(), 0 );
	}

	@Test
	public void userLocButtonZoomsOnMeElseOnTheFixElseDoesNothing() throws Exception {
		activity.findViewById( R.id.iv_map_user_loc ).performClick();
		Thread.sleep( 200 );
		// With no fix and no me, the click must neither load nor move. The sleep gives a stray
		// request time to come back before the count is checked to still be 1.
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( 1, answers() );
		assertCamera( 0, 0, 2 );

		fix( 48.8566, 2.3522 );
		await( () -> answers() == 3 );
		moveCamera( 30, 0, 2 );
		activity.findViewById( R.id.iv_map_user_loc ).performClick();
		// After the move the count is 4. The click brings two more answers, the query near the fix
		// and then the camera move's, taking it to 6.
		await( () -> answers() == 6 );
		assertCamera( 48.8566, 2.3522, 12 );
		assertEquals( NEAR_FIX, ids() );

		// Once me is known, it wins over the fix: the click zooms on me at zoom 12, and two more
		// answers leave App.charlies as [8].
		App.me = new Charlie( 35.6762, 139.6503, -1, 8 );
		activity.findViewById( R.id.iv_map_user_loc ).performClick();
		await( () -> answers() == 8 );
		assertCamera( 35.6762, 139.6503, 12 );
		assertEquals( "[8]", ids() );
	}

	@Test
	public void clientRequestsPassTheAuthCheck() throws Exception {
		String base = CharlieData.urlGetCharlies.replace( "list", "" );
		int[] status = new int[3];
		CharlieClient.get( base + "data/", handler( status, 0 ) );
		CharlieClient.post( CharlieData.urlGetCharlies, handler( status, 1 ) );
		CharlieClient.delete( base + "data/1", handler( status, 2 ) );
		// Each slot starts at 0 and is filled by its handler, so the product is non-zero only once
		// all three requests have answered.
		await( () -> status[0] * status[1] * status[2] != 0 );
		// Past the 401: no such page, and a list query without its body.
		assertEquals( "[404, 400, 404]", java.util.Arrays.toString( status ) );
	}

	static AsyncHttpResponseHandler handler( int[] status, int i ) {
		// Records the status on both paths, since the library reports non-2xx codes through
		// onFailure.
		return new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess( int statusCode, Header[] headers, byte[] responseBody ) {
				status[i] = statusCode;
			}

			@Override
			public void onFailure( int statusCode, Header[] headers, byte[] responseBody,
					Throwable error ) {
				status[i] = statusCode;
			}
		};
	}

	@Test
	public void failedRequestKeepsThePinsAndAnEmptyAnswerClearsThem() throws Exception {
		String url = CharlieData.urlGetCharlies;
		// The path then ends in /list/missing rather than /list, so the server answers 404.
		CharlieData.urlGetCharlies = url + "/missing";
		// The camera is moved directly because a failed request adds no charlies log line, so the
		// wait is on the getCharlies tag instead.
		fragment.map.animateCamera( CameraUpdateFactory.newLatLngZoom( new LatLng( 0, -140 ), 12 ) );
		await( () -> !ShadowLog.getLogsForTag( "getCharlies" ).isEmpty() );
		assertEquals( PARIS, ids() );
		assertEquals( 5, pins( fragment ).getChildCount() );

		CharlieData.urlGetCharlies = url;
		// The same camera again, now with the right URL: an answer with no Charlies empties both
		// the list and the pins.
		moveCamera( 0, -140, 12 );
		assertEquals( "[]", ids() );
		assertEquals( 0, pins( fragment ).getChildCount() );
	}
}
