/*
 * Links Robolectric's MediaSession and MediaController inside one process. A session that sets a
 * callback registers itself in a static map under its token. A controller looks its session up by
 * that token to return the session's last metadata. Transport controls reach their enclosing
 * controller, then the session, and call onPause on its callback. Before setCallback a session is
 * not in the map, so controllers fall back to the default shadow and pause does nothing.
 */
package com.v6.ui.podcast;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Robolectric's media sessions and controllers don't reach each other: these shadows hand a controller its
 * session's metadata and its transport controls to the session's callback, as the system does between processes.
 */
@Implements(MediaSession.class)
public class LinkedMediaSession extends ShadowMediaSession {
    /**
     * Shared by every shadow instance and never cleared here; a later session with an equal token
     * replaces the earlier entry.
     */
    private static final Map<MediaSession.Token, LinkedMediaSession> SESSIONS = new ConcurrentHashMap<>();

    @RealObject private MediaSession session;
    private MediaSession.Callback callback;
    private MediaMetadata metadata;

    static LinkedMediaSession of(MediaController controller) {
        return SESSIONS.get(controller.getSessionToken());
    }

    @Implementation
    protected void setCallback(MediaSession.Callback callback, Handler handler) {
        // The handler is ignored, so the callback later runs synchronously on whichever thread
        // calls pause.
        this.callback = callback;
        SESSIONS.put(session.getSessionToken(), this);
    }

    @Implementation
    protected void setMetadata(MediaMetadata metadata) {
        this.metadata = metadata;
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject private MediaController controller;

        @Implementation
        @Override
        protected MediaMetadata getMetadata() {
            LinkedMediaSession linked = of(controller);
            return linked == null ? super.getMetadata() : linked.metadata;
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @RealObject private MediaController.TransportControls controls;

        @Implementation
        protected void pause() {
            // TransportControls is an inner class of MediaController, and this$0 is the field
            // holding its enclosing controller, whose token then finds the session.
            LinkedMediaSession linked = of(ReflectionHelpers.getField(controls, "this$0"));
            if (linked != null && linked.callback != null) linked.callback.onPause();
        }
    }
}
