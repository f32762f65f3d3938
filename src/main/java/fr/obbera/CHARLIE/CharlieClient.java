/*
 * Sends HTTP requests through one shared asynchronous client. Each static method first sets the
 * Accept header, the Basic Authorization header and the timeout on that shared client, then hands
 * the request and its response handler to it. Because the client is shared, these settings stay in
 * place for every later request from any caller. Results reach the caller only through the handler
 * it passes in.
 */
package fr.obbera.CHARLIE;

import android.content.Context;
import android.util.Base64;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpEntity;

public class CharlieClient {

	private static final String user = "YOUR_API_USER";
	private static final String mdp = "YOUR_API_PASSWORD";
	/**
	 * Created once per class load and reused by every method, so headers and timeout set by one
	 * call apply to all later calls.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get( String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler ) {
		client.addHeader( "Accept", "*/*" );
		// Builds the Basic credentials by joining user and mdp with a colon and Base64-encoding
		// them. NO_WRAP keeps line breaks out of the header value.
		client.addHeader(
				"Authorization",
				"Basic "
						+ Base64.encodeToString( ( user + ":" + mdp )
								.getBytes(), Base64.NO_WRAP ) );
		// Set again on each call, so the shared client always carries this value.
		client.setTimeout( 10 );
		client.get( url, params, responseHandler );
	}

	public static void post( String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler ) {
		client.addHeader( "Accept", "*/*" );
		client.addHeader(
				"Authorization",
				"Basic "
						+ Base64.encodeToString( ( user + ":" + mdp )
								.getBytes(), Base64.NO_WRAP ) );
		client.setTimeout( 10 );
		client.post( url, params, responseHandler );
	}

	/**
	 * Posts a prebuilt entity with an explicit content type, for example a JSON body, instead of
	 * form parameters.
	 */
	public static void post( Context context, String url, HttpEntity entity,
			String contentType, AsyncHttpResponseHandler responseHandler ) {
		client.addHeader( "Accept", "*/*" );
		client.addHeader(
				"Authorization",
				"Basic "
						+ Base64.encodeToString( ( user + ":" + mdp )
								.getBytes(), Base64.NO_WRAP ) );
		client.setTimeout( 10 );
		client.post( context, url, entity, contentType, responseHandler );
	}

	public static void get( String url, AsyncHttpResponseHandler responseHandler ) {
		client.addHeader( "Accept", "*/*" );
		client.addHeader(
				"Authorization",
				"Basic "
						+ Base64.encodeToString( ( user + ":" + mdp )
								.getBytes(), Base64.NO_WRAP ) );
		client.setTimeout( 10 );
		client.get( url, responseHandler );
	}

	public static void post( String url,
			AsyncHttpResponseHandler responseHandler ) {
		client.addHeader( "Accept", "*/*" );
		client.addHeader(
				"Authorization",
				"Basic "
						+ Base64.encodeToString( ( user + ":" + mdp )
								.getBytes(), Base64.NO_WRAP ) );
		client.setTimeout( 10 );
		client.post( url, responseHandler );
	}

	/**
	 * Same header and timeout setup as the other methods, then issues a DELETE.
	 */
	public static void delete( String url,
			AsyncHttpResponseHandler responseHandler ) {
		client.addHeader( "Accept", "*/*" );
		client.addHeader(
				"Authorization",
				"Basic "
						+ Base64.encodeToString( ( user + ":" + mdp )
								.getBytes(), Base64.NO_WRAP ) );
		client.setTimeout( 10 );
		client.delete( url, responseHandler );
	}

}
