// Stand-in for the Aruba Meridian SDK's Friend (the SDK isn't public): a person sharing a location.
package com.arubanetworks.meridian.locationsharing;

public class Friend {
    private final String key;
    private final String fullName;

    public Friend(String key, String fullName) {
        this.key = key;
        this.fullName = fullName;
    }

    public String getKey() {
        return key;
    }

    public String getFullName() {
        return fullName;
    }
}
