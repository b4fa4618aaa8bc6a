/*
 * Links a location service, taken from the app manager, to a location view. The constructor
 * registers this object as the service's listener and binds the view. loadCurrentLocation and
 * start begin a request. onReceiveLocation counts results until a GPS, offline or network fix
 * arrives, or until ten results have come in. It then stops the service and hands the fix, or
 * null, to handleLocation, which records it and updates the view. getSelectedLocation combines
 * that recorded fix with the chosen POI.
 */
package com.dallelix.insurance.modules.worklog.presenter;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.Poi;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.location.LocationHelper;
import com.dallelix.insurance.modules.worklog.WorkLogContract;
import com.dallelix.insurance.modules.worklog.bean.Location;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LocationPresenter implements BDLocationListener, WorkLogContract.LocationPresenter {

    private static final String TAG = LocationPresenter.class.getSimpleName();
    private WorkLogContract.LocationView view;
    private LocationHelper locationService;
    /**
     * Counts callbacks since the last request began; both start and loadCurrentLocation set it
     * back to zero.
     */
    private int receiveCount = 0;
    /**
     * Stays null until a result arrives, and is set back to null when a request fails, so
     * getSelectedLocation returns null in both cases.
     */
    private BDLocation lastLocation;

    /**
     * Set to the first POI of each fix or by onLocationSelected, and cleared when a fix carries no
     * POIs.
     */
    private Poi currentPoi;

    public LocationPresenter(WorkLogContract.LocationView view) {
        this.view = view;
        locationService = HQAppManager.instance.locationService;
        locationService.addListener(this);
        // Passes the service's own current option back to it before any request starts.
        locationService.setOption(locationService.getOption());
        view.setPresenter(this);
    }

    @Override public void loadCurrentLocation() {
        receiveCount = 0;
        // Stopping before starting makes a request already in progress begin again, with its
        // result count reset above.
        locationService.stopLocation();
        locationService.startLocation();
    }

    @Override public void onLocationSelected(Poi location) {
        this.currentPoi = location;
    }

    @Override public Location getSelectedLocation() {
        if (lastLocation == null) return null;
        Location selectedLocation = new Location();
        selectedLocation.latitude = lastLocation.getLatitude();
        selectedLocation.longitude = lastLocation.getLongitude();
        // The place name comes from the chosen POI, while the coordinates and address always come
        // from the last fix.
        selectedLocation.location = currentPoi != null ? currentPoi.getName() : null;
        selectedLocation.address = lastLocation.getAddrStr();
        return selectedLocation;
    }

    @Override public void start() {
        receiveCount = 0;
        locationService.startLocation();
    }

    @Override public void stop() {
        // Only unregisters the listener; the service itself is not stopped here.
        locationService.removeListener(this);
    }


    @Override public void onReceiveLocation(BDLocation result) {
        // The count is reset whenever a request is started, so each request allows ten results.
        receiveCount++;
        // A GPS, offline or network type is checked before the limit. For example, if nine results
        // of other types arrive and the tenth is a GPS fix, that tenth result still succeeds.
        if (result.getLocType() == BDLocation.TypeGpsLocation
                || result.getLocType() == BDLocation.TypeOffLineLocation
                || result.getLocType() == BDLocation.TypeNetWorkLocation)
        {
            locationService.stopLocation();
            handleLocation(result);
            return;
        }
        // give up after ten unsuccessful results
        if (receiveCount >= 10) {
            locationService.stopLocation();
            // Passing null stores null as lastLocation and makes the view show the location error.
            handleLocation((BDLocation) null);
            return;
        }
    }

    @Override public void onConnectHotSpotMessage(String s, int i) {
        Log.i(TAG, "onConnectHotSpotMessage:"+s);
    }

    private void handleLocation(final BDLocation bdLocation) {
        lastLocation = bdLocation;
        // Routes the single emission through the Android main-thread scheduler so that the view
        // calls below run on the UI thread.
        Observable.just(bdLocation)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BDLocation>() {
                    @Override public void call(BDLocation location) { onLocationResult(location); }
                    public void onLocationResult(BDLocation result) {
                        if (result == null) { view.locationError("定位失败，请重新定位!"); return ;}
                        String currentLocation = bdLocation.getAddrStr();
                        List<Poi> poiList = bdLocation.getPoiList();
                        if (poiList == null || poiList.isEmpty()) {
                            currentPoi = null;
                            view.setCurrentLocation(null, currentLocation);
                            view.hideOtherLocation();
                        } else {
                            // The first POI becomes the default selection, and the whole list is
                            // offered as alternatives.
                            currentPoi = poiList.get(0);
                            view.setCurrentLocation(currentPoi, currentLocation);
                            view.setOtherLocation(currentLocation, poiList);
                        }
                    }
                });
    }


}
