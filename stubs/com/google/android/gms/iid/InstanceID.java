/*
 * Stand-in for Play Services' instance id (play-services-iid), which no registry here serves:
 * a token per sender and scope, kept in memory.
 */
package com.google.android.gms.iid;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class InstanceID {
    private static final InstanceID INSTANCE = new InstanceID();
    private final Map<String, String> tokens = new HashMap<>();

    public static InstanceID getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized String getToken(String authorizedEntity, String scope) {
        return tokens.computeIfAbsent(authorizedEntity + "/" + scope, k -> UUID.randomUUID().toString());
    }

    public synchronized void deleteToken(String authorizedEntity, String scope) {
        tokens.remove(authorizedEntity + "/" + scope);
    }
}
