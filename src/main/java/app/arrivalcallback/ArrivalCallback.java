package app.arrivalcallback;

import com.melvirio.mcare.new_framework.model.ArrivalParams;

/**
 * The arrival process at the hospital (welcome on arrival, reception at the department).
 */
public interface ArrivalCallback {

    enum State {
    }

    void start(ArrivalParams arrivalParams);

    State getState();

    void setStatus(String status, boolean vibrate);

    void reset();
}
