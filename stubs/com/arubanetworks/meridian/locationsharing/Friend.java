// Stand-in for the Aruba Meridian SDK's Friend (the SDK isn't public): a person sharing a location
// (the placemark they are at, or null while they post none).
package com.arubanetworks.meridian.locationsharing;

public class Friend {
    private final String key;
    private final String fullName;
    private final String location;

    public Friend(String key, String fullName, String location) {
        this.key = key;
        this.fullName = fullName;
        this.location = location;
    }

    public String getKey() {
        return key;
    }

    public String getFullName() {
        return fullName;
    }

    public String getLocation() {
        return location;
    }
}
