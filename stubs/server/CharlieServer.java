/*
 * Stand-in for the app's server (CharlieData.urlGetCharlies), which can't be reached from here.
 * It serves on a loopback port the Charlies of a JSON file (an array of the entries it answers
 * with). Without an HTTP Basic Authorization header: 401. A POST of "list" with the JSON body
 * {latitude, longitude, dist in metres}: {"charlies":[...]}, the entries within dist of that
 * point; a body it can't read: 400. Anything else: 404.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CharlieServer {

	/** Starts serving the Charlies of the file on the port (0: any free one). */
	public static HttpServer start( int port, String file ) throws IOException {
		JSONArray charlies;
		try {
			charlies = new JSONArray( new String( Files.readAllBytes( Paths.get( file ) ),
					StandardCharsets.UTF_8 ) );
		} catch ( JSONException e ) {
			throw new IOException( file, e );
		}
		HttpServer server = HttpServer.create( new InetSocketAddress(
				InetAddress.getLoopbackAddress(), port ), 0 );
		server.createContext( "/", exchange -> {
			int status = 404;
			byte[] body = new byte[0];
			String auth = exchange.getRequestHeaders().getFirst( "Authorization" );
			if ( auth == null || !auth.startsWith( "Basic " ) )
				status = 401;
			else if ( exchange.getRequestMethod().equals( "POST" )
					&& exchange.getRequestURI().getPath().endsWith( "/list" ) )
				try {
					JSONObject query = new JSONObject( new String( exchange.getRequestBody()
							.readAllBytes(), StandardCharsets.UTF_8 ) );
					double lat = query.getDouble( "latitude" ), lng = query.getDouble( "longitude" ),
							dist = query.getDouble( "dist" );
					JSONArray found = new JSONArray();
					for ( int i = 0; i < charlies.length(); ++i ) {
						JSONObject charlie = charlies.getJSONObject( i );
						if ( distance( lat, lng, charlie.getDouble( "latitude" ),
								charlie.getDouble( "longitude" ) ) <= dist )
							found.put( charlie );
					}
					body = new JSONObject().put( "charlies", found ).toString()
							.getBytes( StandardCharsets.UTF_8 );
					status = 200;
				} catch ( JSONException e ) {
					status = 400;
				}
			exchange.sendResponseHeaders( status, body.length > 0 ? body.length : -1 );
			try ( OutputStream out = exchange.getResponseBody() ) {
				out.write( body );
			}
		} );
		server.start();
		return server;
	}

	/** Great-circle distance in metres. */
	private static double distance( double lat, double lng, double lat2, double lng2 ) {
		double a = Math.pow( Math.sin( Math.toRadians( lat2 - lat ) / 2 ), 2 )
				+ Math.cos( Math.toRadians( lat ) ) * Math.cos( Math.toRadians( lat2 ) )
				* Math.pow( Math.sin( Math.toRadians( lng2 - lng ) / 2 ), 2 );
		return 2 * 6371008.8 * Math.asin( Math.sqrt( a ) );
	}
}
