package fr.obbera.CHARLIE.locationLibs;

/**
 * This interface must be implemented by any observer who want to get
 * connection and providers controls feedback.
 *
 */
public interface LocationServiceObserver {

    /**
     * Called when the location service is successfully connected.
     */
    void onConnected();

    /**
     * Called when Geolocation providers controls failed.
     */
    void onProvidersControlsFailed();

    /**
     * Called when the location service failed to connect.
     */
    void onConnectionFailed();
}
