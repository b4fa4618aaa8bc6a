/*
 * Wraps one Baidu LocationClient per instance: the constructor creates it with the cached default
 * options, listeners are registered directly on the client, and startLocation and stopLocation
 * switch updates on and off. setOption stops a running client, so startLocation must be called
 * again afterwards.
 */
package com.dallelix.insurance.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {

    private LocationClientOption defaultOption;
    private LocationClientOption customOption;
    private LocationClient client = null;
    private Object lock = new Object();

    public LocationHelper(Context context) {
        synchronized (lock) {
            if (client == null) {
                client = new LocationClient(context);
                client.setLocOption(getDefaultOption());
            }
        }
    }

    /**
     * A null listener is rejected with false instead of being passed to the client.
     */
    public boolean addListener(BDLocationListener listener) {
        if (listener != null) {
            client.registerLocationListener(listener);
            return true;
        }
        return false;
    }

    public void removeListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    public boolean setOption(LocationClientOption option) {
        boolean isSuccess = false;
        if (option != null) {
            // The client is stopped before the new option is applied and is not restarted here;
            // updates stay off until startLocation runs again.
            if (client.isStarted()) {
                client.stop();
            }
            customOption = option;
            client.setLocOption(option);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Returns only an option set through setOption; it stays null while the client uses the
     * default option.
     */
    public LocationClientOption getOption() {
        return customOption;
    }

    /***
     * @return DefaultLocationClientOption 默认定位参数设置
     */
    public LocationClientOption getDefaultOption() {
        // Built once and cached, so every call returns the same object and any change to it
        // affects the default for this helper.
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
            defaultOption.setCoorType("bd09ll"); //设置返回的定位结果坐标系
            defaultOption.setScanSpan(3000);//设置发起定位请求的间隔，单位ms
            defaultOption.setIsNeedAddress(true);//设置需要地址信息
            defaultOption.setIsNeedLocationDescribe(true);
            defaultOption.setNeedDeviceDirect(false);//设置是否需要设备方向结果
            defaultOption.setLocationNotify(false);//设置是否当gps有效时按照1S1次频率输出GPS结果
            defaultOption.setIgnoreKillProcess(true);//定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程
            defaultOption.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
            defaultOption.setIsNeedLocationPoiList(true);//设置是否需要POI结果，可以在BDLocation.getPoiList里得到
            defaultOption.SetIgnoreCacheException(false);//设置是否收集CRASH信息
            defaultOption.setIsNeedAltitude(false);//设置是否需要海拔高度
        }
        return defaultOption;
    }

    public void startLocation() {
        synchronized (lock) {
            // Both start and stop check isStarted first, so repeated calls do nothing.
            if (client != null && !client.isStarted()) {
                client.start();
            }

        }
    }

    public void stopLocation() {
        synchronized (lock) {
            if (client != null && client.isStarted()) {
                client.stop();
            }

        }
    }

}
