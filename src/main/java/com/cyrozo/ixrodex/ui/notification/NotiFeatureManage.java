package com.cyrozo.ixrodex.ui.notification;

/** Which notification features this build turns on. */
public class NotiFeatureManage {
    /** Promotions sent by beacons need the beacon network's SDK, which this build doesn't have. */
    public static boolean isUsePromosAndBeaconFearure() {
        return false;
    }
}
