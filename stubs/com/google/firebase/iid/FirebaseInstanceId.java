/*
 * Stand-in for Firebase's instance id (com.google.firebase:firebase-iid), which no registry here
 * serves: the device's push token, made once per process and handed to success listeners at once.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = "push-" + UUID.randomUUID();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Result getInstanceId() {
        return new Result(token);
    }

    /** The token's result, in the form of the task the real call answers. */
    public static final class Result implements InstanceIdResult {
        private final String token;

        Result(String token) {
            this.token = token;
        }

        @Override
        public String getToken() {
            return token;
        }

        @Override
        public String getId() {
            return token;
        }

        public Result addOnSuccessListener(OnSuccessListener listener) {
            listener.onSuccess(this);
            return this;
        }
    }

    /** Gets the result of a successful call. */
    public interface OnSuccessListener {
        void onSuccess(InstanceIdResult result);
    }
}
