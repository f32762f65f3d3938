/*
 * Runs FragmentMapTest's setup and teardown by hand, outside JUnit's Before and After hooks. The
 * map loads once, and its Charlies and pin count are printed before the server stops.
 */
package fr.obbera.CHARLIE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric against the server stand-in on stubs/charlies.json,
 * printing the Charlies the map shows. Run with mvn -q test -Dtest=Start.
 */
@RunWith( RobolectricTestRunner.class )
public class Start {

	@Test
	public void start() throws Exception {
		FragmentMapTest app = new FragmentMapTest();
		app.start();
		for ( Charlie charlie : App.charlies )
			System.out.println( "Charlie id " + charlie.id + ", count " + charlie.count + " at "
					+ charlie.lat + ", " + charlie.lng );
		System.out.println( "Pins on the map: "
				+ FragmentMapTest.pins( app.fragment ).getChildCount() );
		app.stop();
	}
}
