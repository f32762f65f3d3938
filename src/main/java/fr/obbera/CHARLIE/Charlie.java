/*
 * Holds one point as latitude and longitude plus a count, an id and a noloc flag, built either
 * from explicit values or from a JSON object whose missing keys leave the field defaults.
 */
package fr.obbera.CHARLIE;

import org.json.JSONObject;

public class Charlie {

	public double lat, lng;
	public int count = -1;
	public int id = -1;
	public boolean noloc = false;

	public Charlie( double lat, double lng, int count, int id ) {
		super();
		this.lat = lat;
		this.lng = lng;
		this.count = count;
		this.id = id;
	}

	public Charlie( JSONObject obj ) {
		try {
			if ( obj.has( "latitude" ) )
				lat = obj.getDouble( "latitude" );
			if ( obj.has( "longitude" ) )
				lng = obj.getDouble( "longitude" );
			// Only one of count and id is read: id is read only when count is absent, so the other
			// keeps -1.
			if ( obj.has( "count" ) )
				count = obj.getInt( "count" );
			else if ( obj.has( "id" ) )
				id = obj.getInt( "id" );
			if ( obj.has( "noloc" ) )
				noloc = obj.getBoolean( "noloc" );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

}
