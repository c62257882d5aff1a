/*
 * parse reads the top-level type and dispatches. COMMAND goes to parseCommand, which resolves
 * functionType and has ValueMapper turn the optional value object into a string map. parseCommand
 * then hands ACTION, ALARM and PAYMENT to CommandBuilder and wraps every other function type in a
 * CommandMessage. ERROR goes to parseError. The three helpers are created once per parser and kept
 * in its fields.
 */
package app.bridge2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.message.CommandMessage;
import app.message.ErrorMessage;
import app.message.Message;

import app.config.AppConfig;
import app.config.AppConfig.MessageType;
import app.config.AppConfig.ParamKey;

/**
 * Turns a bridge JSON string into a Message. Every malformed or unknown input surfaces as a
 * JSONException.
 */
public class MessageParser {

    /**
     * This ParamExtractor serves parseError only; ValueMapper creates its own instance.
     */
    private CommandBuilder commandBuilder = new CommandBuilder();
    private ParamExtractor paramExtractor = new ParamExtractor();
    private ValueMapper valueMapper = new ValueMapper();

    private Message parseCommand(JSONObject obj, int msgSeq) throws JSONException {

        String strFn = obj.getString("functionType");
        AppConfig.FunctionType fn = AppConfig.FunctionType.fromValue(strFn);

        if(fn == null){
            throw new JSONException("invalid function type : " + strFn);
        }

        // value 매핑
        Map<String, String> valueMap = null;

        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // leaves valueMap null.
        if(!obj.isNull("value")){
            JSONObject value = obj.getJSONObject("value");
            valueMap = valueMapper.buildValueMap(fn, value);
        }

        // 아무 파라미터도 없는 경우
        if (valueMap == null) {
            // Also covers function types for which buildValueMap returns null, so every builder
            // and CommandMessage receives a non-null map.
            valueMap = new HashMap<>();
        }

        switch(fn){

            case ACTION:
                return commandBuilder.buildAction(obj, msgSeq, valueMap);

            case ALARM:
                return commandBuilder.buildAlarm(obj, msgSeq, valueMap);

            case PAYMENT:
                return commandBuilder.buildPayment(obj, msgSeq, valueMap);

            default:
                return new CommandMessage(fn, msgSeq, valueMap);
        }
    }

    private Message parseError(JSONObject obj, int msgSeq) throws JSONException {

        // Unlike a command, an error message must carry a value object, and its ERROR_MSG entry
        // must be non-blank.
        JSONObject value = obj.getJSONObject("value");

        Map<String, String> paramMap = paramExtractor.extractRequired(value,
                ParamKey.ERROR_MSG.toString());

        return new ErrorMessage(msgSeq, paramMap);
    }

    public Message parse(String jsonStr) throws JSONException {

        JSONObject obj = new JSONObject(jsonStr);

        String strType = obj.getString("type");
        MessageType type = MessageType.fromValue(strType);

        if(type == null){
            throw new JSONException("invalid message type : " + strType);
        }

        // The sequence number is 0 for every message this parser builds.
        int msgSeq = 0;

        switch (type){

            case COMMAND:
                return parseCommand(obj, msgSeq);

            case ERROR:
                return parseError(obj, msgSeq);

            default:
                // Reached by any MessageType constant other than COMMAND and ERROR.
                throw new JSONException("invalid message type : " + strType);
        }
    }
}
