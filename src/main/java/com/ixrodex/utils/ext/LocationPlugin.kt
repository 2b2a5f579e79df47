/*
 * Extensions on BasicActivity for getting a device location. permissions gates on the
 * AppConfig.allowLocation flag and a runtime permission request. LocationServiceEnable reports
 * whether a GPS or network provider is on. requestLocationUpdate registers a high-accuracy
 * fused-provider request whose callback hands the locations to the caller once.
 * requestLocationUpdateExample shows the order of calls: permissions, then the service check, then
 * the update request; LocationSettingIntent opens the system location settings screen.
 */
package com.ixrodex.utils.ext

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.ixrodex.AppConfig
import com.ixrodex.R
import com.esotericsoftware.minlog.Log
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.common.ext.string
import com.infrastructure.common.ext.toast
import com.infrastructure.common.permissions.PermissionsBuilder

fun BasicActivity.requestLocationUpdate(receiver: (List<Location>) -> Unit) {
    val fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

    // Intervals are in milliseconds: 10 s preferred and 5 s fastest. Because the callback
    // unregisters after one result, only the first delivery reaches the receiver.
    val locationRequest = LocationRequest().apply {
        interval = 10000
        fastestInterval = 5000
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    // Delivers the first result only, then stops listening
    val locationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            result?.let {
                receiver(it.locations)
                fusedLocationClient.removeLocationUpdates(this)
            }
        }
    }

    // If neither fine nor coarse permission is held, this returns without registering, so receiver
    // is never called. This path matters because permissions still runs its next block after a
    // denial.
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        return
    }
    fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, mainLooper)
}

fun BasicActivity.LocationServiceEnable(): Boolean{
    // Check operation location service is available or not ,if not should be enable it first
    val manager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    val statusOfGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    val statusOfNetwork = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    return (statusOfGPS || statusOfNetwork)
}

fun LocationSettingIntent(): Intent{
    return Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
}

fun BasicActivity.permissions(next :()->Unit){

    // When location is turned off in AppConfig, next runs at once with no permission prompt.
    if(!AppConfig.allowLocation){
        next()
        return
    }

    // Both permissions must already be granted to skip the prompt. next runs whether the user
    // grants or denies, so the code it runs cannot assume access was given.
    PermissionsBuilder.instance(this).let {
        if(it.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
            it.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION))
            next()
        else {
            it.permissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                .rationale(string(R.string.mec_ask_need_the_location,string(
                    R.string.mec_ask_need_location_permissions)))
                .onItemDenied { next() }
                .onItemGranted { next() }
                .access()
        }
    }
}

fun BasicActivity.requestLocationUpdateExample() : Unit{
    permissions {
        if(LocationServiceEnable()) {
            requestLocationUpdate {
                toast(it.joinToString() { locationToString(it) })
            }
        } else{
            Log.debug("LocationService Disable ")
        }
    }
}
