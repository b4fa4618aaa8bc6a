// Stand-in for the Baidu location client: reports what Android's LocationManager knows, once per scan span.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private final LocationManager manager;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private HandlerThread thread;
    private Handler handler;
    private volatile boolean started;
    private volatile Location latest;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            latest = location;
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

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            // A report goes out even with no fix, with locType 0 and zero coordinates, while the
            // Baidu SDK reports its own error codes in that case.
            BDLocation result = new BDLocation();
            Location location = latest;
            if (location != null) {
                result.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                        ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
                // Coordinates stay in Android's WGS-84 whatever coordinate type the option names,
                // since setCoorType is ignored, while the Baidu SDK converts to the requested type
                // such as bd09ll.
                result.latitude = location.getLatitude();
                result.longitude = location.getLongitude();
                if (option.needAddress) {
                    result.addrStr = addressOf(location);
                }
            }
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(result);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        thread = new HandlerThread("LocationClient");
        thread.start();
        handler = new Handler(thread.getLooper());
        try {
            for (String provider : manager.getProviders(true)) {
                manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0, updates, thread.getLooper());
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (latest == null || last.getTime() > latest.getTime())) {
                    latest = last;
                }
            }
        } catch (SecurityException e) {
            // no location permission: every report comes without a fix
        }
        handler.post(report);
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        manager.removeUpdates(updates);
        handler.removeCallbacks(report);
        thread.quitSafely();
    }

    private String addressOf(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return list == null || list.isEmpty() ? null : list.get(0).getAddressLine(0);
        } catch (Exception e) {
            return null;
        }
    }
}
