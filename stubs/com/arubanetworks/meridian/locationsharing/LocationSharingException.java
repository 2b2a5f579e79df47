// Stand-in for the Aruba Meridian SDK's LocationSharingException (the SDK isn't public).
package com.arubanetworks.meridian.locationsharing;

public class LocationSharingException extends Exception {
    public LocationSharingException(String message) {
        super(message);
    }
}
