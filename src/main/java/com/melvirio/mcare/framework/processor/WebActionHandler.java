/*
 * Carries out commands sent from the page in the WebView against the device, the app's encrypted
 * databases and stored preferences. Database actions look up a method named by the message on an
 * MCareDBWrapper and call it by reflection with the message's value map. Boolean or JSONArray
 * results are wrapped by JsonResponse and returned to the caller. Other handlers start system
 * intents, change window brightness or send a result back to the page by loading a script built by
 * StringUtil.buildJsCall. All handlers share the activity, WebView and processor given to the
 * constructor, and calls that touch the WebView or window must run on the UI thread.
 */
package com.melvirio.mcare.framework.processor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;
import android.webkit.WebView;

import app.message.ActionMessage;
import app.message.AlarmMessage;
import app.message.CommandMessage;
import app.message.Message;

import app.util.IntentUtil;
import app.util.JsonResponse;
import app.util.LogUtil;
import app.util.PreferenceStore;
import app.util.StringUtil;

import com.melvirio.mcare.framework.db.MCareDBWrapper;

import detector.variant.InvalidOwnerException;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.AppConfig;
import config.StringRes;

import dialog.DialogBuilder;

public  class WebActionHandler {

    private Activity activity;
    private WebView webView;
    /**
     * Receives errors from invokeDbAction only; invokeDbMethod logs and answers without notifying
     * it.
     */
    private MCareMessageProcessor messageProcessor;

    public WebActionHandler(Activity activity, WebView webView, MCareMessageProcessor messageProcessor) {
        this.activity = activity;
        this.webView = webView;
        this.messageProcessor = messageProcessor;
    }

    /**
     * Sorts newest first by comparing the regDt strings lexically, b against a. For example, a
     * with "5" and b with "3" gives "3".compareTo("5") < 0, so a comes first. A record without
     * regDt reads as "" and sorts after every non-empty value.
     */
    private static int compareByRegDate(JSONObject a, JSONObject b) {
        String aReg = a.optString("regDt");
        String bReg = b.optString("regDt");
        return bReg.compareTo(aReg);
    }

    /**
     * Returns result unchanged unless a second database can be read and yields a JSONArray.
     * Otherwise it returns that database's rows with result's rows appended, re-sorted newest
     * first. Any failure while opening or calling the second database falls back to the original
     * result, so a merge never makes the primary call fail.
     */
    private JSONArray mergeRecords(ActionMessage actionMessage, JSONArray result) {
        // Only for ".paik" packages with a pId prefixed by '0': merge in the records of that DB
        String packageName = activity.getPackageName();
        boolean isProvided = packageName.contains(".paik");
        String dbId = actionMessage.getValues().get("pId");
        if(!isProvided || (dbId == null || dbId.isEmpty()) || (dbId.charAt(0) != '0')) {
            return result;
        }

        // Drops the leading '0' to get the second database id, so a pId of "012" opens database
        // "12" with the same cipherKey.
        dbId = dbId.substring(1);

        JSONArray extras = null;
        try {
            String cipherKey = actionMessage.getValues().get("cipherKey");
            MCareDBWrapper dbWrapper = MCareDBWrapper.getInstance(activity, dbId, cipherKey);
            if(null == dbWrapper) {
                return result;
            }
            Class<? extends MCareDBWrapper> clazz = dbWrapper.getClass();
            // Calls the same action name as the primary query, so the second wrapper needs a
            // public method of that name taking a Map.
            Method method = clazz.getMethod(actionMessage.getActionName(), Map.class);
            Object ret = method.invoke(dbWrapper, actionMessage.getValues());
            if(ret instanceof JSONArray) {
                extras = (JSONArray)ret;
            } else {
                return result;
            }

            // The primary rows go after the second database's rows, which is the order equal regDt
            // values keep, since Collections.sort is stable.
            for(int i=0; i< result.length(); i++) {
                extras.put(result.get(i));
            }

        } catch (Exception e) {
            return result;
        }

        // 최근 순으로 정렬
        try {

            // getJSONObject throws if an element is not an object; the catch then returns the
            // combined array unsorted.
            List<JSONObject> jsonValues = new ArrayList<>();
            for (int i = 0; i < extras.length(); i++) {
                jsonValues.add(extras.getJSONObject(i));
            }

            Collections.sort(jsonValues, (a, b) -> compareByRegDate(a, b));

            JSONArray sorted = new JSONArray();
            for (JSONObject obj : jsonValues) {
                sorted.put(obj);
            }
            return sorted;
        }catch (Exception e) {
            return extras;
        }
    }

    /**
     * Turns a DATETIME value into a calendar insert intent. It casts to CommandMessage, so other
     * message types fail with ClassCastException, and a missing DATETIME fails at trim with a
     * NullPointerException, not the parse fallback.
     */
    public void openAppointmentReminder(Message msg) {
        Map<String, String> values = ((CommandMessage) msg).getValues();
        String strDateTime = values.get(AppConfig.ParamKey.DATETIME.toString()).trim();
        strDateTime = strDateTime.replaceAll("  ", " ");
        strDateTime = strDateTime.replaceAll("\u00a0", "");
        // Any "--" placeholder becomes "00", so a minute given as "--" still parses.
        strDateTime = strDateTime.replaceAll("--", "00");

        Date dtStart = null;
        try {
            // Seconds are appended here, so the incoming text must stop at minutes; a value that
            // already has seconds fails to parse and falls back to the current time.
            dtStart = StringUtil.parseDateTime(strDateTime + ":00");
        } catch (Exception e) {
            String errMsg = "\ub0a0\uc790 \ubcc0\ud658 \uc2e4\ud328 : " + strDateTime;
            LogUtil.errorWithThrowable(getClass(), errMsg, e);
            // 예약시간을 정상적 파싱에 실패하면 현재 시간을 default 로 설정한다.
            dtStart = new Date();
        }
        String doctorName = values.get(AppConfig.ParamKey.DOCTOR_NAME.toString());
        String deptName = values.get(AppConfig.ParamKey.DEPT_NAME.toString());
        String hospitalName = values.get(AppConfig.ParamKey.HOSPITAL_NAME.toString());

        // The description is "dept, doctor", or just one part when the other is blank; with only a
        // department it keeps the trailing ", ".
        StringBuilder desc = new StringBuilder();
        if (!StringUtil.isBlank(deptName)) {
            desc.append(deptName).append(", ");
        }
        if (!StringUtil.isBlank(doctorName)) {
            desc.append(doctorName);
        }

        String title = null;
        if (StringUtil.isBlank(hospitalName)) {
            hospitalName = "M-Care";
        }
        // hospitalName is defaulted first, so the title and location always start with a non-blank
        // hospital name.
        title = hospitalName + " " + deptName;

        Intent i = IntentUtil.newCalendarEventIntentWithDate(title, hospitalName, desc.toString(), dtStart);
        activity.startActivity(i);
    }

    /**
     * Builds "V<versionCode><D|R>-<SDK_INT>", with " (<debug label>)" added in debug builds. For
     * versionCode 42 on a release build with SDK 33 the result is "V42R-33". If the package lookup
     * fails, the "V…" prefix is missing and the result starts with "-".
     */
    public String getAppVersion(Message m) {
        StringBuilder version = new StringBuilder();
        try {
            Context context = activity;
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            LogUtil.debug(getClass(), "name:" + pInfo.versionName + "(code:" + pInfo.versionCode + ")");
            version.append("V").append(pInfo.versionCode);
            if (AppConfig.isDebug()) {
                version.append("D");
            } else {
                version.append("R");
            }
        } catch (Exception e) {
            // pass;
        }

        version.append("-").append(Build.VERSION.SDK_INT);
        if (AppConfig.isDebug()) {
            version.append(" (").append(AppConfig.getDebugLabel()).append(")");
        }
        return version.toString();
    }

    /**
     * Returns a JSON object with appVersion (the same "V42R" prefix as getAppVersion, without the
     * SDK suffix), the app's label as appName, and osVersion such as "Android(33)". A failed
     * package lookup leaves appVersion as an empty string. The keys come from a HashMap, so their
     * order in the text is not fixed.
     */
    public String getAppInfo(Message m) {
        StringBuilder version = new StringBuilder();
        StringBuilder appName = new StringBuilder();
        StringBuilder osVersion = new StringBuilder();
        
        // App Version Info
        try {
            Context context = activity;
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            LogUtil.debug(getClass(), "name:" + pInfo.versionName + "(code:" + pInfo.versionCode + ")");
            version.append("V").append(pInfo.versionCode);
            if (AppConfig.isDebug()) {
                version.append("D");
            } else {
                version.append("R");
            }
        } catch (Exception e) {
            // pass;
        }
        
        // App Name Info
        appName.append(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        
        // OS Version Info
        osVersion.append("Android(").append(Build.VERSION.SDK_INT).append(")");

        Map<String, String> values = new HashMap<>();
        values.put("appVersion", String.valueOf(version));
        values.put("appName", String.valueOf(appName));
        values.put("osVersion", String.valueOf(osVersion));

        return StringUtil.mapToJson(values);
    }
    
    /**
     * Opens the wrapper for pId and cipherKey and calls the public method named by the action with
     * the message's value map. A Boolean result becomes a message result, and a JSONArray is first
     * passed through mergeRecords. Any other return value becomes a failure carrying the localized
     * unexpected-result string. Each catch logs the action name, answers with a fixed text naming
     * the exception class and passes the exception to messageProcessor.onError, so every path
     * assigns result.
     */
    public JSONObject invokeDbAction(ActionMessage message) {
        Object ret = null;
        JSONObject result = null;
        String actionName = message.getActionName();
        try {
            String dbId = message.getValues().get("pId");
            String cipherKey = message.getValues().get("cipherKey");
            // dbWrapper 생성.
            MCareDBWrapper dbWrapper = MCareDBWrapper.getInstance(activity, dbId, cipherKey);
            if(null == dbWrapper) {
                // A missing wrapper is turned into a NullPointerException so it is answered by the
                // NullPointerException branch below.
                throw new NullPointerException("DB \uc811\uc18d \uc624\ub958");
            }
            // 메소드 실행
            Class<? extends MCareDBWrapper> clazz = dbWrapper.getClass();
            // getMethod finds only public methods, inherited ones included, and needs a parameter
            // declared exactly as Map.
            Method method = clazz.getMethod(message.getActionName(), Map.class);
            ret = method.invoke(dbWrapper, message.getValues());
            JSONArray arrayRet = null;
            // 실행 결과에 따른 결과 객체 작성
            if (ret instanceof Boolean) {
                result = JsonResponse.buildMessageResult((boolean) ret, null);
            } else if (ret instanceof JSONArray) {
                arrayRet = mergeRecords(message, (JSONArray)ret);
                result = JsonResponse.buildArrayResult(true, arrayRet);
            } else {
                String msg = "\uc608\uc0c1\ud558\uc9c0 \ubabb\ud55c \uacb0\uacfc. ret : " + ret;
                LogUtil.error(getClass(), msg);
                result = JsonResponse.buildMessageResult(false, activity.getString(StringRes.unexpected_result));
            }
        } catch (InvocationTargetException ite) {
            String msg = "actionName : " + actionName;
            // The cause thrown inside the DB method is logged, while onError receives the wrapping
            // InvocationTargetException.
            LogUtil.errorWithThrowable(getClass(), msg, ite.getTargetException());
            String exceptionMessage = String.format("%s", "DB InvocationTargetException");
            result = JsonResponse.buildMessageResult(false, exceptionMessage);
            messageProcessor.onError(ite);
        } catch (NoSuchMethodException nsme) {
            String msg = "actionName : " + actionName;
            LogUtil.errorWithThrowable(getClass(), msg, nsme);
            String exceptionMessage = String.format("%s", "DB NoSuchMethodException");
            result = JsonResponse.buildMessageResult(false, exceptionMessage);
            messageProcessor.onError(nsme);
        } catch (IllegalAccessException iae) {
            String msg = "actionName : " + actionName;
            LogUtil.errorWithThrowable(getClass(), msg, iae);
            String exceptionMessage = String.format("%s", "DB IllegalAccessException");
            result = JsonResponse.buildMessageResult(false, exceptionMessage);
            messageProcessor.onError(iae);
        } catch (InvalidOwnerException ioe) {
            String msg = "actionName : " + actionName;
            LogUtil.errorWithThrowable(getClass(), msg, ioe);
            String exceptionMessage = String.format("%s", "DB InvalidOwnerException");
            result = JsonResponse.buildMessageResult(false, exceptionMessage);
            messageProcessor.onError(ioe);
        } catch (NullPointerException npe) {
            String msg = "actionName : " + actionName;
            LogUtil.errorWithThrowable(getClass(), msg, npe);
            String exceptionMessage = String.format("%s", "DB NullPointerException");
            result = JsonResponse.buildMessageResult(false, exceptionMessage);
            messageProcessor.onError(npe);
        } catch (Exception ex) {
            String msg = "actionName : " + actionName;
            LogUtil.errorWithThrowable(getClass(), msg, ex);
            String exceptionMessage = String.format("%s", "DB Exception");
            result = JsonResponse.buildMessageResult(false, exceptionMessage);
            messageProcessor.onError(ex);
        }

        LogUtil.info(getClass(), result.toString());

        return result;
    }

    /**
     * No-op click handler for the calendar error dialog's OK button; whatever dismissal happens
     * comes from DialogBuilder.
     */
    private static void onDialogClick(DialogInterface dialog, int which) {
        // pass;
    }

    /**
     * Reads DTSTART and DTEND in compact ISO form and opens a calendar insert intent. Colons are
     * stripped first, so a time like 09:30:00 with offset +09:00 becomes 093000 and +0900, which
     * the yyyyMMdd'T'HHmmssZ pattern with Z accepts. Any failure, such as a missing key,
     * unparsable text or no activity to handle the intent, is logged and shown in an error dialog.
     */
    public void addCalendarEvent(Message message) {
        try {
            Map<String, String> values = ((CommandMessage) message).getValues();
            String summary = values.get(AppConfig.ParamKey.SUMMARY.toString());
            DateTimeFormatter spec = DateTimeFormat.forPattern("yyyyMMdd'T'HHmmssZ");
            String dtStartStr = values.get(AppConfig.ParamKey.DTSTART.toString()).replaceAll(":", "");
            String dtEndStr = values.get(AppConfig.ParamKey.DTEND.toString()).replaceAll(":", "");

            DateTime dtStart = spec.parseDateTime(dtStartStr);
            DateTime dtEnd = spec.parseDateTime(dtEndStr);

            // toDateTime with a zone keeps the same instant, so getMillis gives the same value as
            // before conversion; the fixed +9 zone does not shift the event.
            DateTime zStart = dtStart.toDateTime(DateTimeZone.forOffsetHours(9));
            DateTime zEnd = dtEnd.toDateTime(DateTimeZone.forOffsetHours(9));
            Intent intent = IntentUtil.newCalendarEventIntent(
                    summary, values.get(AppConfig.ParamKey.LOCATION.toString()), values.get(AppConfig.ParamKey.DESCRIPTION.toString()),
                    zStart.getMillis(), zEnd.getMillis());
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtil.errorWithThrowable(getClass(), e.getMessage(), e);
            Context context = activity;
            DialogBuilder.create(
                    context,
                    context.getString(StringRes.calendar_error_title),
                    activity.getString(StringRes.calendar_error_message),
                    activity.getString(android.R.string.ok),
                    (dialog, which) -> onDialogClick(dialog, which)).show();
        }
    }

    /**
     * Alarm variant of invokeDbAction: pId and cipherKey come from the message's own getters and
     * no mergeRecords step runs. insertAlarm receives getDataMap(), and every other action
     * receives getValues(). Failures do not reach messageProcessor. They answer with the DB
     * method's own exception message, the InvalidOwnerException message, or the localized
     * db_action_failed string. A null wrapper fails at getClass and lands in that last branch.
     */
    public JSONObject invokeDbMethod(AlarmMessage message) {
        JSONObject result;
        String actionName = message.getActionName();
        try {
            String pId = message.getPId();
            String cipherKey = message.getCipherKey();
            MCareDBWrapper dbWrapper = MCareDBWrapper.getInstance(activity, pId, cipherKey);
            Class<? extends MCareDBWrapper> clazz = dbWrapper.getClass();
            Method method = clazz.getMethod(message.getActionName(), Map.class);
            LogUtil.debug(getClass(), "target method : " + method);
            Object ret;
            if(actionName.equals("insertAlarm")){
                ret = method.invoke(dbWrapper, message.getDataMap());
            } else {
                ret = method.invoke(dbWrapper, message.getValues());
            }
            if (ret instanceof Boolean) {
                result = JsonResponse.buildMessageResult((boolean) ret, null);
            } else if (ret instanceof JSONArray) {
                result = JsonResponse.buildArrayResult(true, (JSONArray) ret);
            } else {
                String msg = "\uc608\uc0c1\ud558\uc9c0 \ubabb\ud55c \uacb0\uacfc. ret : " + ret;
                LogUtil.error(getClass(), msg);
                result = JsonResponse.buildMessageResult(false, activity.getString(StringRes.unexpected_result));
            }
        } catch (InvocationTargetException ite) {
            String msg = "actionName : " + actionName;
            LogUtil.errorWithThrowable(getClass(), msg, ite.getTargetException());
            result = JsonResponse.buildMessageResult(false, ite.getTargetException().getMessage());
        } catch (InvalidOwnerException ioe) {
            String msg = "actionName : " + actionName;
            LogUtil.errorWithThrowable(getClass(), msg, ioe);
            result = JsonResponse.buildMessageResult(false, ioe.getMessage());
        } catch (Exception e) {
            String msg = "actionName : " + actionName;
            LogUtil.errorWithThrowable(getClass(), msg, e);
            result = JsonResponse.buildMessageResult(false, activity.getString(StringRes.db_action_failed));
        }

        LogUtil.info(getClass(), result.toString());

        return result;
    }

    /**
     * The preference under userId holds a JSON object with one nested object per biometric type.
     * Each nested object gets switchValue "true" if its key equals bioType and "false" otherwise,
     * so at most one type stays enabled. For example, stored keys "finger" and "face" with bioType
     * "face" end with face true and finger false.
     */
    public void updateBioSwitch(Message m) {
        String userId = m.getValues().get(AppConfig.ParamKey.FIDO_ID.toString());
        String bioType = m.getValues().get(AppConfig.ParamKey.BIO_TYPE_ENABLE.toString());
        String callBackFn = m.getValues().get(AppConfig.ParamKey.CALLBACK_FN.toString());

        String saveVal;
        PreferenceStore instance = PreferenceStore.getInstance(activity.getApplicationContext());
        saveVal = instance.getStringValue(userId);

        String success = "true";
        try {
            // Only JSONException is caught, so a null stored value or missing bioType throws out
            // of this method and the page callback is never called.
            JSONObject bioObject = new JSONObject(saveVal);

            Iterator<String> keys = bioObject.keys();
            while (keys.hasNext() ) {
                String key = keys.next();
                JSONObject valueMap = bioObject.getJSONObject(key);

                if(bioType.equals(key)) {
                    valueMap.put("switchValue", "true");
                } else {
                    valueMap.put("switchValue", "false");
                }

                // valueMap is the object already held under key, so this put stores the same
                // instance again.
                bioObject.put(key, valueMap);
            }

            instance.saveValue(userId, bioObject.toString());

        } catch (JSONException e) {
            LogUtil.errorWithThrowable(getClass(), e.getMessage(), e);
            success = "false";
        }

        // success is sent as the string "true" or "false", not a JSON boolean.
        String jsCall = StringUtil.buildJsCall(callBackFn, "{\"success\":\"" + success + "\"}");
        this.webView.loadUrl(jsCall);

    }

    /** 보안 설정 화면으로 이동 */
    public void openSecuritySettings(Message m) {
        // The callback is triggered right after the settings screen is launched, not when the user
        // returns, and carries an empty argument.
        Intent securityIntent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        activity.startActivity(securityIntent);
        // js 콜백 호출
        String callback_fn = m.getValues().get(AppConfig.ParamKey.CALLBACK_FN.toString());
        String jsCall = StringUtil.buildJsCall(callback_fn, "");
        this.webView.loadUrl(jsCall);
    }

    public void handleSnsType(Message m) {
        String strKind = m.getValues().get(AppConfig.ParamKey.SNS_TYPE.toString());
        // No SNS type is handled; a missing type still fails here.
        strKind.hashCode();
    }

    /* 화면밝기 설정 */
    public void setScreenBrightness(Message m) {
        // VIEW_RESTORE "true" hands brightness back to the system setting, and "false" forces this
        // window to full brightness. Any other or missing value leaves the window untouched. The
        // change applies only to this activity's window.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        String viewRestore = m.getValues().get(AppConfig.ParamKey.VIEW_RESTORE.toString());
        if("true".equals(viewRestore)) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            activity.getWindow().setAttributes(lp);
        } else if("false".equals(viewRestore)) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
            activity.getWindow().setAttributes(lp);
        }

    }

    public void sendAppVersion(Message m) {
        String callback_fn = m.getValues().get(AppConfig.ParamKey.CALLBACK_FN.toString());
        // Sends the plain version string from getAppVersion, such as "V42R-33", to the page's
        // callback.
        String appVersion = getAppVersion(m);
        String jsCall = StringUtil.buildJsCall(callback_fn, appVersion);
        this.webView.loadUrl(jsCall);
    }

    public void sendAppInfo(Message m) {
        String callback_fn = m.getValues().get(AppConfig.ParamKey.CALLBACK_FN.toString());
        // Unlike sendAppVersion, the argument here is the JSON text from getAppInfo.
        String appInfo = getAppInfo(m);
        String jsCall = StringUtil.buildJsCall(callback_fn, appInfo);
        this.webView.loadUrl(jsCall);
    }
}
