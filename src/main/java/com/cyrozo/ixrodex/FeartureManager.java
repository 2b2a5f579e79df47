package com.cyrozo.ixrodex;

import com.ixrodex.AppConfig;

/** Which optional features this build turns on. */
public class FeartureManager {
    /** Finding friends on the map, and so sharing one's location with them. */
    public static boolean isUseFindFriend() {
        return AppConfig.INSTANCE.getAllowLocation();
    }

    public static boolean isUseSocialMapping() {
        return AppConfig.INSTANCE.getIS_USE_SOCIAL_MAPPING();
    }
}
