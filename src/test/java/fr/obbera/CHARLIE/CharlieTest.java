/*
 * Checks how Charlie's JSON constructor reads its fields: id is read only when count is absent,
 * and a getter that fails stops the reading, so later fields keep their defaults.
 */
package fr.obbera.CHARLIE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class CharlieTest {

	@Test
	public void idIsReadOnlyWithoutCount() throws Exception {
		Charlie charlie = new Charlie( new JSONObject(
				"{latitude:1.5,longitude:2.5,count:3,id:4,noloc:true}" ) );
		assertEquals( 1.5, charlie.lat, 0 );
		assertEquals( 2.5, charlie.lng, 0 );
		assertEquals( 3, charlie.count );
		// count is present, so id stays -1 even though the JSON gives 4.
		assertEquals( -1, charlie.id );
		assertTrue( charlie.noloc );
		charlie = new Charlie( new JSONObject( "{id:4}" ) );
		assertEquals( -1, charlie.count );
		assertEquals( 4, charlie.id );
	}

	@Test
	public void failingGetterStopsParsing() throws Exception {
		Charlie charlie = new Charlie( new JSONObject(
				"{latitude:1.5,longitude:'east',id:4,noloc:true}" ) );
		assertEquals( 1.5, charlie.lat, 0 );
		// Reading longitude 'east' fails, so lng stays 0, and id and noloc, read after it, stay -1
		// and false.
		assertEquals( 0, charlie.lng, 0 );
		assertEquals( -1, charlie.id );
		assertEquals( false, charlie.noloc );
	}
}
