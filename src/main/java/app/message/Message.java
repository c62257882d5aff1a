/*
 * Contract each app message implements: a type, a function and string values.
 */
package app.message;

import java.util.Map;

import app.config.AppConfig;

public interface Message {
    AppConfig.MessageType getType();

    AppConfig.FunctionType getFunction();

    Map<String,String> getValues();
}
