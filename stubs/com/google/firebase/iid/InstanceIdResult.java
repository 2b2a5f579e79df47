/* Stand-in for Firebase's InstanceIdResult (see FirebaseInstanceId): the id and the push token. */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
