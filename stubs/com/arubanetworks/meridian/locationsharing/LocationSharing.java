// Stand-in for the Aruba Meridian SDK's LocationSharing (the SDK isn't public): one shared instance
// per app key, keeping the friends who share their location with the user (none until added).
package com.arubanetworks.meridian.locationsharing;

import com.arubanetworks.meridian.editor.EditorKey;

import java.util.ArrayList;
import java.util.List;

public class LocationSharing {
    public interface Listener {
        void onFriendsUpdated(List<Friend> friends);

        void onPostingLocationUpdatesStarted();

        void onFetchingFriendsUpdatesStarted();

        void onPostingLocationUpdatesStopped();

        void onFetchingFriendsUpdatesStopped();
    }

    public interface Callback<T> {
        void onSuccess(T result);

        void onError(LocationSharingException e);
    }

    private static LocationSharing shared;
    private final EditorKey appKey;
    private final List<Friend> friends = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();

    private LocationSharing(EditorKey appKey) {
        this.appKey = appKey;
    }

    public static synchronized void initWithAppKey(EditorKey key) {
        shared = new LocationSharing(key);
    }

    /** The instance set up by initWithAppKey; fails before it. */
    public static synchronized LocationSharing shared() {
        if (shared == null) throw new IllegalStateException("LocationSharing is not initialised");
        return shared;
    }

    public EditorKey getAppKey() {
        return appKey;
    }

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public synchronized void getFriends(Callback<List<Friend>> callback) {
        callback.onSuccess(new ArrayList<>(friends));
    }

    /** A friend starts sharing; the listeners hear of it. */
    public synchronized void addFriend(Friend friend) {
        friends.add(friend);
        for (Listener listener : new ArrayList<>(listeners)) listener.onFriendsUpdated(new ArrayList<>(friends));
    }
}
