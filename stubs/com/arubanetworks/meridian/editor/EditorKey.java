// Stand-in for the Aruba Meridian SDK's EditorKey (the SDK isn't public): an app's key by its id.
package com.arubanetworks.meridian.editor;

public class EditorKey {
    private final String id;

    public EditorKey(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
