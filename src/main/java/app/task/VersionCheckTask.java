/*
 * Asks a version service whether a newer build exists. The request carries the cert type, an
 * optional app name, the app signature hash and the package name. The background result is one of
 * three things: null when the installed version code is at least the server's version, a
 * JSONObject with storeUrl and version when an update exists, or a Throwable describing the
 * failure. Callers must check the result's type.
 */
package app.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;

import com.melvirio.mcare.new_framework.model.VersionCheckReqV1;
import com.melvirio.mcare.new_framework.model.VersionCheckResV1;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import resources.ResourceIds;
import app.util.AppUtil;
import app.util.AppVersionUtil;
import app.api.ApiFactory;
import api.ApiInterface;

@SuppressLint("StaticFieldLeak") public class VersionCheckTask extends AsyncTask<Void, Void, Object> {

  private Activity activity;
  private String baseUrl;
  private String certType;
  private String appName;
  private String serviceKey;

  public VersionCheckTask(Activity activity, String baseUrl, String certType, String appName, String serviceKey) {
    this.activity = activity;
    this.baseUrl = baseUrl;
    this.certType = certType;
    this.appName = appName;
    this.serviceKey = serviceKey;
  }

  /** The in-house build's check: no app name is sent. */
  public VersionCheckTask(Activity activity, String baseUrl, String certType, String serviceKey) {
    this(activity, baseUrl, certType, null, serviceKey);
  }

  @Override protected Object doInBackground(Void... values) {

    // execute() below blocks this background thread until the response arrives.
    ApiInterface service = ApiFactory.create(baseUrl, serviceKey).create(ApiInterface.class);

    try {
      String appHashKey = AppUtil.getAppSignature(activity);
      String packageName = activity.getPackageName();
      String os = "ANDROID";
      VersionCheckResV1 v = service.checkVersion(new VersionCheckReqV1("A", certType, appName, appHashKey, packageName, os)).execute().body();
      Object newV;
      // A missing response body is reported as the localized version-check error.
      if (v == null) {
        newV = new Exception(activity.getString(ResourceIds.versionCheckError));
      } else {
        newV = new JSONObject();
        if ("OK".equals(v.status)) {
          ((JSONObject) newV).put("storeUrl", v.body.storeUrl);
          ((JSONObject) newV).put("version", v.body.version);

          // Example: installed code 42 with server version "43" returns the JSON, while "42"
          // returns null. A non-numeric version throws NumberFormatException, which the last catch
          // turns into an Exception.
          if (AppVersionUtil.getVersionCode(activity) >= Integer.parseInt(v.body.version)) {
            return null;
          }
        } else {
          // Only the first server error message is kept.
          return new Exception(v.errors.get(0));
        }
      }
      return newV;
    } catch (JSONException e) {
      return new JSONException(e.getMessage());
    } catch (IOException e) {
      return new IOException(e.getMessage());
    } catch (Exception e) {
      return new Exception(e.getMessage());
    }
  }
}
