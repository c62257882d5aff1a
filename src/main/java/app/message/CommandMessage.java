/*
 * General command message whose function is chosen by the caller rather than fixed by the class.
 * Its type is always COMMAND, and its values are the map given at construction.
 */
package app.message;

import java.util.Map;

import app.config.AppConfig;

public class CommandMessage implements Message {

    private final AppConfig.FunctionType function;
    private final Map<String, String> valueMap;
    private final int version;

    public CommandMessage(AppConfig.FunctionType function, int version, Map<String, String> valueMap) {
        this.function = function;
        this.valueMap = valueMap;
        this.version = version;
    }

    @Override
    public AppConfig.MessageType getType() {
        return AppConfig.MessageType.COMMAND;
    }

    @Override
    public AppConfig.FunctionType getFunction() {
        // Returns whatever function was passed in, null included, since the constructor does not
        // check it.
        return function;
    }

    @Override
    public Map<String, String> getValues() {
        return valueMap;
    }

    @Override
    public String toString() {
        return "CommandMessage{" +
                "function : " + function +
                ", valueMap : " + valueMap +
                '}';
    }

}
