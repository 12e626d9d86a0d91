// Stand-in for AMap's AMapLocationClient, a device part: reports the fixes of Android's own
// LocationManager (the last known one, then each new one) with their address to the listener.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location last = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    // Only the option's interval is used and its accuracy mode is ignored, unlike
                    // AMap, where the mode chooses which sources locate the device.
                    manager.requestLocationUpdates(provider, option.interval, 0, updates, Looper.getMainLooper());
                }
            }
            if (last != null) {
                report(last);
            }
        } catch (SecurityException e) {
            // Without permission the listener hears nothing here, unlike AMap, which delivers a
            // location carrying a nonzero error code.
            Log.w("AMapLocationClient", "no location permission", e);
        }
    }

    /** Stops the updates and lets go of the listener. */
    public void onDestroy() {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
        listener = null;
    }

    private void report(final Location location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String address = "";
                try {
                    List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                        address = found.get(0).getAddressLine(0);
                    }
                } catch (Exception e) {
                    Log.w("AMapLocationClient", "no address for the fix", e);
                }
                final AMapLocation fix = new AMapLocation(location, address);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLocationChanged(fix);
                        }
                    }
                });
            }
        }).start();
    }
}
