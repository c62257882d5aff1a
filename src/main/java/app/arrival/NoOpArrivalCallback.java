/*
 * Gives any code that needs an ArrivalCallback or a BeaconService an implementation in which every
 * method returns at once, with no fields, listeners or side effects.
 */
package app.arrival;

import app.arrivalcallback.ArrivalCallback;

import com.melvirio.mcare.new_framework.model.ArrivalParams;

import service.BeaconService;

/**
 * Satisfies ArrivalCallback and BeaconService without doing anything; getState returns null, so
 * callers must accept a null state.
 */
public class NoOpArrivalCallback implements ArrivalCallback, BeaconService {
    @Override
    public void start(ArrivalParams arrivalParams) {
    }

    @Override
    public ArrivalCallback.State getState() {
        return null;
    }

    @Override
    public void setStatus(String status, boolean vibrate) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void updateBeaconSetting(String appId, boolean useScan) {
    }

    @Override
    public void reportArrival(ArrivalParams params) {
    }

    @Override
    public Object getCurrentBeacon() {
        // getCurrentBeacon also returns null, so callers must handle the case where there is no
        // beacon.
        return null;
    }

    @Override
    public void connect() {
    }
}
