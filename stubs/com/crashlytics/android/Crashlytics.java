/* Stand-in for Crashlytics, the crash-report service: the message goes to Android's log. */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

	public static void log( String msg ) {
		Log.d( "Crashlytics", msg );
	}
}
