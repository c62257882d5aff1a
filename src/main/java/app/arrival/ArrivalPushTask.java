/*
 * Reads the stored hospital code and logged-in patient into a JSON body and sends it to the
 * server's /arrival path on the task's background thread, attaching the mobile web's cookie so the
 * request shares that session; the raw response text becomes the task's result.
 */
package app.arrival;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.webkit.CookieManager;

import org.json.JSONObject;

import app.util.PreferenceStore;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.ServerConfig;

/**
 * Tells the server that the logged-in patient has arrived at the stored hospital (sent with the
 * mobile web's cookie); the result is the server's JSON answer, {"body":[{returnCd, returnMsg}, ...]}.
 */
@SuppressLint("StaticFieldLeak") public class ArrivalPushTask extends AsyncTask<Void, Void, String> {

  private final Context context;
  /**
   * Passed to OkHttp together with a body, so it must be a verb that allows one, such as POST or
   * PUT.
   */
  private final String method;

  public ArrivalPushTask(Context context, String method) {
    this.context = context;
    this.method = method;
  }

  @Override protected String doInBackground(Void... values) {
    try {
      PreferenceStore store = PreferenceStore.getInstance(context);
      JSONObject json = new JSONObject();
      json.put("hospitalCd", store.getStoreHospitalCode());
      json.put("patientId", store.getLoginPatient());
      Request.Builder request = new Request.Builder()
          .url(ServerConfig.INSTANCE.getBaseUrl() + "/arrival")
          .method(method, RequestBody.create(json.toString(), MediaType.get("application/json; charset=utf-8")));
      // The cookie is looked up for the mobile UI's URL, not the API URL; when none is stored the
      // header is left out.
      String cookie = CookieManager.getInstance().getCookie(ServerConfig.INSTANCE.getMobileUiUrl());
      if (cookie != null) {
        request.header("Cookie", cookie);
      }
      try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
        return response.body().string();
      }
    } catch (Exception e) {
      // Any failure, from building the JSON to the network call, is rethrown unchecked instead of
      // becoming a result.
      throw new RuntimeException(e);
    }
  }
}
