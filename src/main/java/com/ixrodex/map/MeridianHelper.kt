/*
 * Gives callers the Meridian LocationSharing singleton bound to a given app key, a single
 * friends-update listener, and friend lists as an RxJava Single. getLocationSharing re-initializes
 * the shared instance when its key differs from the requested one, unless onDiff returns true.
 * getFriends keeps each successful result per app ID in a soft-referenced map and serves it when
 * refresh is false.
 */
package com.ixrodex.map

import com.arubanetworks.meridian.editor.EditorKey
import com.arubanetworks.meridian.locationsharing.Friend
import com.arubanetworks.meridian.locationsharing.LocationSharing
import com.arubanetworks.meridian.locationsharing.LocationSharingException

import io.reactivex.Single

import java.lang.ref.SoftReference

object MeridianHelper {

    // Friends per app ID, kept softly so they can be reclaimed under memory pressure
    private var mFriends: SoftReference<HashMap<String, List<Friend>>>? = null
    private var mFriendsListener: LocationSharing.Listener? = null

    /**
     * Returns null for an empty appId or when shared() throws. onDiff is only evaluated when the
     * IDs differ. Example: shared key "A", request "B", onDiff returns false, so the instance is
     * re-initialized with "B".
     */
    fun getLocationSharing(appId: String, onDiff: () -> Boolean = { false }): LocationSharing? {
        if (appId.isEmpty()) return null

        val locationSharing = try { LocationSharing.shared() } catch (e: Exception) { null }
        val locationSharingId = try { locationSharing?.appKey?.id } catch (e: Exception) { null }

        if (locationSharingId != appId && !onDiff()) {
            LocationSharing.initWithAppKey(EditorKey(appId))
        }

        return try { LocationSharing.shared() } catch (e: Exception) { null }
    }

    /**
     * The listener only forwards onFriendsUpdated to onUpdated and ignores the other four
     * callbacks.
     */
    fun onFriendsUpdate(onUpdated: (List<Friend>) -> Unit, appId: String = CXMap.mAppId) {
        // Each call's listener replaces the one before, so they don't pile up on the shared instance.
        mFriendsListener?.let { getLocationSharing(appId)?.removeListener(it) }
        getLocationSharing(appId)?.addListener(object : LocationSharing.Listener {
            override fun onFriendsUpdated(friends: List<Friend>) {
                onUpdated(friends)
            }

            override fun onPostingLocationUpdatesStarted() {}

            override fun onFetchingFriendsUpdatesStarted() {}

            override fun onPostingLocationUpdatesStopped() {}

            override fun onFetchingFriendsUpdatesStopped() {}
        }.also { mFriendsListener = it })
    }

    /**
     * If getLocationSharing yields null, such as for an empty appId, an error Single is returned
     * instead.
     */
    fun getFriends(appId: String = CXMap.mAppId, refresh: Boolean = false): Single<List<Friend>> {
        val sharing = getLocationSharing(appId)

        return sharing?.let { locationSharing ->
            Single.create<List<Friend>> { emitter ->
                val cached = mFriends?.get()?.get(appId)
                // On a cache hit no request is made. If the map was reclaimed, get() gives null
                // and a fresh fetch follows.
                if (!refresh && cached != null) {
                    emitter.onSuccess(cached)
                    return@create
                }
                locationSharing.getFriends(object : LocationSharing.Callback<List<Friend>> {
                    override fun onSuccess(result: List<Friend>) {
                        // The map is rebuilt here when it was never created or has been reclaimed.
                        val friends = mFriends?.get()
                                ?: HashMap<String, List<Friend>>().also { mFriends = SoftReference(it) }
                        friends[appId] = result
                        emitter.onSuccess(result)
                    }

                    override fun onError(e: LocationSharingException) {
                        emitter.onError(e)
                    }
                })
            }
        } ?: Single.error(Exception("appId can not be null."))
    }

}
