/*
 * Shared constants: a default map position used when no location is given, server URLs derived
 * from urlBase, and keys for preferences and push registration.
 */
package fr.obbera.CHARLIE;

import com.google.android.gms.maps.model.LatLng;

public class CharlieData {

	public static LatLng charlieLoc = new LatLng( 48.8591693, 2.37016 );
	public static String urlBase = "https://app.example/api/";
	/**
	 * Built from urlBase once at class initialisation, so a later change to urlBase leaves these
	 * URLs unchanged.
	 */
	public static String urlGetCharlies = urlBase + "list";
	public static String urlIAm = urlBase + "i_am_charlie";
	public static String urlData = urlBase + "data/";
	public static String urlRegister = urlBase + "register/";
	public static String urlAlert = "http://app.example/Malert.html";

	public static String PREF_DEVICE_ID = "prefDeviceId";
	public static String fileName = "charlies";
	public static String GCM_SHARED_PREF = "gcm";
	public static String GCM_REGISTERED = "registered";
	public static String GCM_LAST_VERSION = "lastversion";
	public static String SENDER_ID = "YOUR_GCM_SENDER_ID";
}
