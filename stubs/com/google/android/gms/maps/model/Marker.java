/* Stand-in for the Google Maps Android API (see GoogleMap). */
package com.google.android.gms.maps.model;

/**
 * No methods here, unlike Google Maps' Marker.
 */
public final class Marker {
}
