/*
 * Stand-in for the device's step-count / health-data provider (an outside SDK that can't run here).
 * Its records come from a JSON file named by the system property "mcare.steps":
 * {"<patient id>": [{"date": "yyyy-MM-dd", "stepCount": 1234, ...}, ...]}. Without that file there
 * is no provider on the device, and the constructor throws.
 */
package treatment;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ResultFetcher {

    private JSONObject records;

    public ResultFetcher(Context context, String patientId) throws Exception {
        String path = System.getProperty("mcare.steps");
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException("no step-count provider (mcare.steps): " + path);
        }
        records = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    }

    /** The patient's records whose date lies between start and end (yyyy-MM-dd, both included). */
    public JSONArray fetch(String patientId, String start, String end) throws Exception {
        if (records == null) {
            throw new IllegalStateException("provider closed");
        }
        JSONArray all = records.optJSONArray(patientId);
        JSONArray result = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject record = all.getJSONObject(i);
            String date = record.getString("date");
            if (date.compareTo(start) >= 0 && date.compareTo(end) <= 0) {
                result.put(record);
            }
        }
        return result;
    }

    public void close() {
        records = null;
    }
}
