package app.arrival;

import app.arrivalcallback.ArrivalCallback;

import com.melvirio.mcare.new_framework.model.ArrivalParams;

/**
 * Satisfies ArrivalCallback without doing anything; getState returns null, so callers must accept
 * a null state.
 */
public class NoOpArrivalCallback implements ArrivalCallback {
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
}
