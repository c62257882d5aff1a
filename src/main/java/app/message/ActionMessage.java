/*
 * Immutable command message for an action request. It carries an action name, a version, a
 * callback name and a flat string map. Through the Message interface it reports itself as a
 * COMMAND of function ACTION, so callers can route it without knowing the class.
 */
package app.message;

import java.util.Map;

import app.config.AppConfig;

/**
 * see {@link AppConfig.FunctionType#ACTION}
 */
public class ActionMessage implements Message{

    private final String actionName;

    private final int  version;

    private final String callbackFn;

    private final Map<String, String> dataMap;

    public ActionMessage(String actionName, int version,  String callbackFn, Map<String, String> dataMap) {
        this.actionName = actionName;
        this.version = version;
        this.callbackFn = callbackFn;
        this.dataMap = dataMap;
    }

    @Override
    public AppConfig.MessageType getType() {
        return AppConfig.MessageType.COMMAND;
    }

    @Override
    public AppConfig.FunctionType getFunction() {
        return AppConfig.FunctionType.ACTION;
    }

    @Override
    public Map<String, String> getValues() {
        // Returns the constructor's map itself rather than a copy, so any later change the caller
        // makes to that map shows through here.
        return dataMap;
    }

    public String getActionName() {
        return actionName;
    }

    public String getCallbackFn() {
        return callbackFn;
    }

    @Override
    public String toString() {
        return "ActionMessage [actionName=" + actionName + ", version=" + version + ", callbackFn=" + callbackFn + ", dataMap=" + dataMap + "]";
    }

}
