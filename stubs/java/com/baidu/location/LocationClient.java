// Stand-in for Baidu location's com.baidu.location.LocationClient (not served by any registry). A fix is the
// newest last-known location of the device's LocationManager (providers after the option's mode and GPS
// switch); its city comes from android.location.Geocoder when the option asks for the address. start(), and
// requestLocation() while started, ask for one fix; requests made while one is on its way share it. The fix
// reaches the listeners on the main thread, unless stop() came first.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final LocationClientOption option;
    private final Geocoder geocoder;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;
    private boolean pending;

    public LocationClient(Context context, LocationClientOption option) {
        this.context = context;
        this.option = option;
        geocoder = new Geocoder(context);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public synchronized void start() {
        started = true;
        requestLocation();
    }

    public synchronized void stop() {
        started = false;
    }

    public synchronized void requestLocation() {
        if (!started || pending) {
            return;
        }
        pending = true;
        new Thread(() -> {
            final BDLocation location = new BDLocation(findCity());
            mainHandler.post(() -> {
                synchronized (LocationClient.this) {
                    pending = false;
                    if (!started) {
                        return;
                    }
                }
                for (BDLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(location);
                }
            });
        }).start();
    }

    private String findCity() {
        Location fix = lastKnownLocation();
        if (fix == null || !option.needAddress || !Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
        } catch (Exception e) {
            return null;
        }
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        if (option.openGps && option.mode != LocationClientOption.LocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.mode != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        Location newest = null;
        for (String provider : providers) {
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (newest == null || l.getTime() > newest.getTime())) {
                    newest = l;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission for this provider, or no such provider on the device
            }
        }
        return newest;
    }
}
