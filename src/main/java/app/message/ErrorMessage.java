/*
 * Error message carrying only a version and a string map; its type is always ERROR.
 */
package app.message;

import java.util.Map;

import app.config.AppConfig;

public class ErrorMessage implements Message{

    private final Map<String, String> valueMap;
    private final int version;

    public ErrorMessage(int version, Map<String, String> valueMap) {
        this.valueMap = valueMap;
        this.version = version;
    }

    @Override
    public AppConfig.MessageType getType() {
        return AppConfig.MessageType.ERROR;
    }

    @Override
    public AppConfig.FunctionType getFunction() {
        // Errors have no function, so callers that branch on getFunction must handle null for this
        // type.
        return null;
    }

    @Override
    public Map<String, String> getValues() {
        return valueMap;
    }

    @Override
    public String toString() {
        return "ErrorMessage {" +
                "value : " + valueMap +
                '}';
    }

}
