/*
 * Command message for an alarm request, reported as a COMMAND of function ALARM. Besides the
 * action and callback names, it holds schedule fields (start, end, count) as raw strings, an id, a
 * key string and a two-level map of values. getValues exposes none of these; callers reach the
 * nested payload through getDataMap and the other fields through their getters.
 */
package app.message;

import java.util.HashMap;
import java.util.Map;

import app.config.AppConfig;

/**
 * see {@link AppConfig.FunctionType#ALARM}
 */
public class AlarmMessage implements Message{

    private final String actionName;

    private final String callbackFn;

    private final String startDate;

    private final String endDate;

    private final String count;

    private final String pId;

    private final String cipherKey;

    /**
     * Keyed two levels deep: an outer key selects an inner map of string values.
     */
    private final Map<String, Map<String, String>> dataMap;

    private final int version;

    /**
     * The parameter order differs from the field order: version comes second, right after the
     * action name.
     */
    public AlarmMessage(String actionName, int version, String callbackFn, String startDate, String endDate, String count, String pId, String cipherKey, Map<String, Map<String, String>> dataMap) {
        this.actionName = actionName;
        this.callbackFn = callbackFn;
        this.startDate = startDate;
        this.endDate = endDate;
        this.count = count;
        this.pId = pId;
        this.cipherKey = cipherKey;
        this.dataMap = dataMap;
        this.version = version;
    }

    @Override
    public Map<String, String> getValues() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("hello", "robin~");
        return map;
    }

    @Override
    public AppConfig.MessageType getType() {
        return AppConfig.MessageType.COMMAND;
    }

    @Override
    public AppConfig.FunctionType getFunction() {
        return AppConfig.FunctionType.ALARM;
    }

    public String getActionName() {
        return actionName;
    }

    public String getCallbackFn() {
        return callbackFn;
    }

    public String getCipherKey() {
        return cipherKey;
    }

    /**
     * Exposes the nested payload, which getValues does not return.
     */
    public Map<String, Map<String, String>> getDataMap() {
        return dataMap;
    }

    public String getPId() {
        return pId;
    }

    @Override
    public String toString() {
        return "AlarmMessage{" +
                "actionName='" + actionName + '\'' +
                ", callbackFn='" + callbackFn + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", count='" + count + '\'' +
                ", pId='" + pId + '\'' +
                ", cipherKey='" + cipherKey + '\'' +
                ", dataMap=" + dataMap +
                '}';
    }

}
