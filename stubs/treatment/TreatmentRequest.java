/*
 * Stand-in for the step-count provider's live connection: once the request is made, the provider
 * reports the patient's records for the period through liveData (set by the caller right after
 * construction), as the device SDK does when it connects.
 */
package treatment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

public class TreatmentRequest {

    public MutableLiveData<String> liveData;

    public TreatmentRequest(Context context, String patientId, ResultFetcher fetcher, String start, String end) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                String records = fetcher.fetch(patientId, start, end).toString();
                if (liveData != null) {
                    liveData.setValue(records);
                }
            } catch (Exception e) {
                // Provider closed or its data unreadable: nothing is reported.
            }
        });
    }
}
