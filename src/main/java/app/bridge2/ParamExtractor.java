/*
 * Offers three ways of copying named string entries from a JSON object into a new map; they differ
 * in how missing or empty values are handled. extractRequired throws on the first bad key,
 * extractOptional stores a placeholder, and extractIfPresent leaves the key out.
 */
package app.bridge2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.LogUtil;
import app.util.StringUtil;

public class ParamExtractor {

    /**
     * obj 파라미터에서 필수 값 추출
     * @return key-value
     * @throws JSONException
     */
    public Map<String, String> extractRequired(JSONObject value, String... key) throws JSONException {

        Map<String, String> map = new HashMap<>();

        for(String k : key){

            // getString throws for a missing key, so an absent or blank value ends the call and no
            // partial map is returned.
            String v = value.getString(k);

            if(StringUtil.isBlank(v)){
                throw new JSONException("invalid value : " + value);
            }
            else{
                map.put(k, v);
            }
        }

        return map;
    }

    /**
     * obj 파라미터에서 필수 아닌 값 추출
     */
    public Map<String, String> extractOptional(JSONObject value, String... key) {

        Map<String, String> map = new HashMap<>();

        for(String k : key){
            try {
                // optString yields an empty string for a missing key, so a missing value and an
                // empty one both map to the placeholder. Example: with keys a and b and input
                // {"a":"1"}, the result is {a=1, b=isEmpty}.
                if(!("".equals(value.optString(k)))){
                    map.put(k, value.getString(k));;
                }
                else{
                    map.put(k, "isEmpty");
                }
            } catch (JSONException e) {
                // A failing key is logged and skipped, and the loop continues with the next key.
                String msg = e.getMessage();
                LogUtil.errorWithThrowable(MessageParser.class, "JSONException 분석오류무시 - "+msg, e);
            } catch(Exception e) {
                String msg = e.getMessage();
                LogUtil.errorWithThrowable(MessageParser.class, "Exception 분석오류무시 - "+msg, e);
            }
        }
        return map;
    }

    /**
     * obj 파라미터에서 선택적으로 값 추출
     */
    public Map<String, String> extractIfPresent(JSONObject value, String... key) {

        Map<String, String> map = new HashMap<>();

        for(String k : key){
            try {
                // 해당 key가 있는 경우에만
                if(value.has(k)){

                    // A present key whose getString fails is logged at warn level and left out, so
                    // it looks the same as an absent key.
                    String v = value.getString(k);

                    if(v != null){
                        map.put(k, v);
                    }
                }
            } catch (JSONException e) {
                LogUtil.warnWithThrowable(MessageParser.class,"분석오류무시", e);
            }
        }

        return map;
    }
}
