/*
 * Builds the typed messages for the three function types that carry an actionValue payload, from
 * the parsed bridge object, a sequence number and the value map ValueMapper produced. buildAction
 * and buildAlarm rename payload keys through StringUtil.enumColumnNameForParam, using the enum
 * class that ACTION_ENUM_MAP holds for the action name; buildPayment copies payload keys
 * unchanged. In buildAction and buildAlarm, any failure while reading or renaming a key is
 * rethrown as a JSONException. The class has no fields, so calls share no state.
 */
package app.bridge2;

import com.melvirio.mcare.framework.db.MCareDBConstants;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.message.ActionMessage;
import app.message.AlarmMessage;
import app.message.Message;
import app.message.PaymentMessage;

import app.util.LogUtil;
import app.util.StringUtil;

import app.config.AppConfig.ParamKey;
import app.config.AppConfig.PaymentMethod;

public class CommandBuilder {
    /**
     * Copies every key of the actionValue object into a flat map. Each key is stored under the
     * name enumColumnNameForParam returns for it, or under its raw name when that result is blank.
     * If two keys convert to the same name, only the one iterated last survives, because the map
     * is a HashMap.
     */
    public Message buildAction(JSONObject obj, int msgSeq, Map<String, String> valueMap) throws JSONException {
        JSONObject aObj = obj.getJSONObject("actionValue");
        Iterator<String> iterator = aObj.keys();

        String actionName = valueMap.get(ParamKey.ACTION_NAME.toString());

        Map<String, String> dataMap = new HashMap<>();
        // Declared outside the loop so the catch blocks can report which key failed.
        String key = null;
        while (iterator.hasNext()) {
            try {
                key = iterator.next();

                // The enum class is looked up again for each key. actionName is non-blank whenever
                // the command carried a value object, because ValueMapper requires ACTION_NAME for
                // ACTION.
                String convertedKey = StringUtil.enumColumnNameForParam(MCareDBConstants.ACTION_ENUM_MAP.get(actionName), key);

                if (StringUtil.isBlank(convertedKey)) {
                    dataMap.put(key, aObj.getString(key));
                } else {
                    dataMap.put(convertedKey, aObj.getString(key));
                }

            } catch (InvocationTargetException e1) {
                // Reports the exception thrown inside the reflective call rather than the
                // InvocationTargetException that wraps it.
                throw new JSONException("invalid name : " + e1.getTargetException().toString());

            } catch (Exception e1) {
                // Any other failure, including a JSONException from getString, is logged with the
                // entries gathered so far. It is then rethrown with the failing key.
                LogUtil.errorWithThrowable(MessageParser.class, "dataMap : " + dataMap.toString(), e1);
                throw new JSONException("invalid name : paramName=" + key + ", " + e1.toString());
            }
        }
        String callbackFn = valueMap.get(ParamKey.CALLBACK_FN.toString());

        return new ActionMessage(actionName, msgSeq, callbackFn,dataMap);
    }

    /**
     * Only the insertAlarm action reads the actionValue array. For any other action name, dataMap
     * stays empty and the message is built from value-map fields alone. Each of those fields may
     * be null, since ValueMapper reads ALARM keys with extractIfPresent.
     */
    public Message buildAlarm(JSONObject obj, int msgSeq, Map<String, String> valueMap) throws JSONException {
        LogUtil.debug(MessageParser.class,"object : " + obj.toString());
        LogUtil.debug(MessageParser.class,"valueMap : " + valueMap.toString());

        String actionName = valueMap.get(ParamKey.ACTION_NAME.toString());
        String callbackFn = valueMap.get(ParamKey.CALLBACK_FN.toString());
        String patientId = valueMap.get(ParamKey.P_ID.toString());
        String cipherKey = valueMap.get(ParamKey.CIPHER_KEY.toString());
        Class<?> aEnumClass = MCareDBConstants.ACTION_ENUM_MAP.get(actionName);

        String alarmCount = valueMap.get(ParamKey.ALARM_COUNT.toString());
        String startDt = valueMap.get(ParamKey.START_DATE.toString());
        String endDt = valueMap.get(ParamKey.END_DATE.toString());

        Map<String, Map<String, String>> dataMap = new HashMap<>();

        LogUtil.debug(MessageParser.class,"actionName : " + actionName);

        // insertAlarm 타입인 경우
        if ("insertAlarm".equals(actionName)) {

            Iterator<String> aIter;
            JSONObject obj2;

            // The array is serialized and parsed again, so arr is a separate JSONArray built from
            // the same content.
            String str = obj.getJSONArray("actionValue").toString();
            LogUtil.debug(MessageParser.class,"alarmData : " + str);

            JSONArray arr = new JSONArray(str);
            int arrCnt = arr.length();

            String jsonKeyName = null;

            // Each element becomes an inner map keyed by its index as a string; for example, an
            // array of two objects yields dataMap keys "0" and "1".
            for (int i = 0; i < arrCnt; i++) {

                obj2 = arr.getJSONObject(i);
                aIter = obj2.keys();

                Map<String, String> tmpMap = new HashMap<>();

                try {

                    // The dates are put first, so an element key that converts to start_dt or
                    // end_dt overwrites them. They hold null when the value map lacked the dates.
                    tmpMap.put("start_dt", startDt);
                    tmpMap.put("end_dt", endDt);

                    while (aIter.hasNext()) {
                        jsonKeyName = aIter.next();
                        // Unlike buildAction, there is no fallback to the raw key here: the
                        // converted name is used as returned.
                        tmpMap.put(StringUtil.enumColumnNameForParam(aEnumClass, jsonKeyName), obj2.getString(jsonKeyName));
                    }
                    // An element is stored only after all its keys convert; one failure aborts the
                    // whole build, and no partial map is returned.
                    dataMap.put(String.valueOf(i), tmpMap);

                } catch (InvocationTargetException e1) {
                    throw new JSONException("invalid name : " + e1.getTargetException().toString());

                } catch (Exception e1) {
                    LogUtil.errorWithThrowable(MessageParser.class, "dataMap : " + tmpMap.toString(), e1);
                    throw new JSONException("invalid name : jsonKeyName=" + jsonKeyName + ", " + e1.toString());
                }
            }
        }

        return new AlarmMessage(actionName, msgSeq, callbackFn, startDt, endDt, alarmCount, patientId, cipherKey, dataMap);
    }

    /**
     * Copies the actionValue entries under their original names, with no renaming. A getString
     * failure propagates as the JSONException itself, unwrapped.
     */
    public Message buildPayment(JSONObject obj, int msgSeq, Map<String, String> valueMap) throws JSONException {
        JSONObject aObj = obj.getJSONObject("actionValue");
        LogUtil.debug(MessageParser.class,"aObj : " + aObj.toString());
        LogUtil.debug(MessageParser.class,"valueMap : " + valueMap.toString());

        String actionName = valueMap.get(ParamKey.ACTION_NAME.toString());
        PaymentMethod paymentType = PaymentMethod.fromValue(valueMap.get(ParamKey.PAYMENT_TYPE.toString()));
        String callbackFn = valueMap.get(ParamKey.CALLBACK_FN.toString());

        Iterator<String> iterator = aObj.keys();

        Map<String, String> dataMap = new HashMap<>();

        String key = null;

        while (iterator.hasNext()) {
            key = iterator.next();
            dataMap.put(key, aObj.getString(key));
        }

        return new PaymentMessage(actionName, msgSeq, paymentType, callbackFn, dataMap);
    }
}
