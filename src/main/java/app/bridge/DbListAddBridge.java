/*
 * Runs a health-data sync for a WebView page. It opens the DB wrapper with the page's pId and
 * cipherKey, asks it reflectively for the data to send, and starts a weight upload through
 * HealthDataUploader. As the uploader reports each table synced, the local data for that key is
 * cleared and the next upload is chained: weight, then blood pressure, then blood sugar. Outcomes
 * reach a JavaScript callback on the main thread, while setup and upload failures go to the
 * ErrorListener.
 */
package app.bridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.melvirio.mcare.framework.db.MCareDBWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.message.Message;
import app.util.JsonResponse;
import app.util.LogUtil;
import app.util.StringUtil;

import detector.variant.ParamCreationException;

import app.config.AppConfig;
import config.StringRes;

public class DbListAddBridge {

    private Activity activity;
    private WebView webView;
    private ErrorListener listener;
    /**
     * Request values shared by every step: start reads its ids from this map, and each add step
     * overwrites keyName in it before passing the same map to deleteAllHealth.
     */
    private Message params;


    /**
     * Receives failures from start and from uploads; a failed clear step is reported to the page
     * as success false instead.
     */
    public interface ErrorListener {
        void onError(Exception e);
    }


    public DbListAddBridge(Activity activity, WebView webView, ErrorListener listener, String healthDataUrl, String hospitalCode, Message params) {
        this.activity = activity;
        this.webView = webView;
        this.listener = listener;
        this.params = params;
        // Construction starts the sync at once, so every field must be assigned before this call.
        start(healthDataUrl, hospitalCode);
    }


    private void addBloodPressureList(MCareDBWrapper db,  String hospitalCode, HealthDataUploader uploader, JSONObject result, String lemonId, String pid, String callbackFunction, HealthDataUploader.Callback callback) {
        // 혈압 업데이트.
        boolean ret = false;
        // keyName must be set before clearing, because deleteAllHealth receives this map; once
        // cleared, the blood sugar upload is chained with the same callback.
        params.getValues().put("keyName", "bloodPressureListAdd");
        try {
            //데이터 삭제
            ret = clearHealthData(db, params);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // ret stays false if clearHealthData threw, so the finally block then reports failure
            // to the page.
            if (ret) {
                uploader.uploadBloodSugars(result, hospitalCode, lemonId, pid, callback);
            } else {
                postResult(callbackFunction, false);
            }
        }
    }

    private void addBloodSugarList(MCareDBWrapper db, String callbackFunction) {
        boolean ret = false;
        params.getValues().put("keyName", "bloodSugarListAdd");
        try {
            ret = clearHealthData(db, params);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Blood sugar is the last step in the chain, so a successful clear ends the sync with
            // success true.
            if (ret) {
                postResult(callbackFunction, true);
            } else {
                postResult(callbackFunction, false);
            }
        }
    }

    /**
     * Calls deleteAllHealth reflectively with the shared values map; any non-Boolean result,
     * including null, counts as failure, and reflection errors propagate to the caller's catch.
     */
    private Boolean clearHealthData(MCareDBWrapper db, Message params) throws Exception {
        Method method = db.getClass().getMethod("deleteAllHealth", Map.class);
        Object retObject = method.invoke(db, params.getValues());
        if(retObject instanceof Boolean) {
            return (Boolean) retObject;
        } else {
            return false;
        }
    }


    private void addWeightList (MCareDBWrapper db, String hospitalCode, HealthDataUploader uploader, JSONObject result, String lemonId, String pid, String callbackFunction, HealthDataUploader.Callback callback) {
        params.getValues().put("keyName", "weightListAdd");
        boolean ret = false;
        try {
            ret = clearHealthData(db, params);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ret) {
                // A cleared weight table leads on to the blood pressure upload.
                uploader.uploadBloodPressures(result, hospitalCode, lemonId, pid, callback);
            } else {
                postResult(callbackFunction, false);
            }
        }
    }


    private void sendResult(Boolean result, String callbackFunction) {
        JSONObject resultJson =  new JSONObject();
        try {
            // The flag is sent as a string, so the page sees "true" or "false" rather than a JSON
            // boolean.
            resultJson.put("success", result+"");
            String callScript =  StringUtil.buildJsCall(callbackFunction, resultJson.toString());
            webView.loadUrl(callScript);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void postResult(String callbackFn, Boolean success) {
        // WebView calls must run on the main thread and upload callbacks may arrive on another
        // one, so the result is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(() -> sendResult(success, callbackFn));
    }


    public void start(String healthDataUrl, String hospitalCode) {
        try {
            String pId = params.getValues().get("pId");
            String dbKey = params.getValues().get("cipherKey");
            String lemonId = params.getValues().get("lemonId");
            String callbackFunction = params.getValues().get(AppConfig.ParamKey.CALLBACK_FN.toString()); // js 만들어진 함수 호출 파라메터
            MCareDBWrapper db = MCareDBWrapper.getInstance(activity, pId, dbKey);
            // A missing wrapper goes to the listener, as the failures caught below do.
            if(db == null ) {
                listener.onError(new NullPointerException("DB 접속 오류"));
                return;
            }
            // healthDbCheck is looked up by name at run time and receives the whole values map;
            // only a JSONObject result starts the upload.
            Method method = db.getClass().getMethod("healthDbCheck", Map.class);
            Object methodResult = method.invoke(db, params.getValues());
            if(methodResult instanceof JSONObject) {
                HealthDataUploader uploader = new HealthDataUploader(healthDataUrl, hospitalCode);
                // The same callback object is passed down through each add step as this, so every
                // later table reports back here.
                uploader.uploadWeightsAsync((JSONObject) methodResult, hospitalCode, lemonId, pId, new HealthDataUploader.Callback() {
                    @Override
                    public void onSuccess() {
                        postResult(callbackFunction, true);
                    }


                    @Override
                    public void onTableSynced(JSONObject result, String type ) {
                        // type selects which local data to clear next; an unrecognised type is
                        // ignored and posts no result.
                        if (type.equals("bloodPressureListAdd")) {
                            addBloodPressureList(db, hospitalCode, uploader, result, lemonId, pId, callbackFunction, this);
                        } else if (type.equals("bloodSugarListAdd")) {
                            addBloodSugarList(db, callbackFunction);
                        } else if (type.equals("weightListAdd")) {
                            addWeightList(db, hospitalCode, uploader, result, lemonId, pId, callbackFunction, this);
                        }
                    }


                    @Override
                    public void onFailure(String failureScene, String errorMessage) {
                        // Failure scene and message are joined into one exception for the
                        // listener; the page callback is not called here.
                        listener.onError(new Exception("MCareDBListAddManager\n" + failureScene + ":::msg " + errorMessage));
                    }
                });
            } else {
                // Any other result, including null, is logged and reported to the listener with
                // the localized error message.
                LogUtil.error(getClass(), "예상하지 못한 결과. ret : " + methodResult);
                JSONObject result = JsonResponse.buildMessageResult(false, activity.getString(StringRes.error_message));
                listener.onError(new Exception(result.toString() + ":::ret " + methodResult));
            }
        } catch (ParamCreationException e) {
            e.printStackTrace();
            listener.onError(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            listener.onError(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            listener.onError(e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            listener.onError(e);
        }
    }
}
