/*
 * Builds the JSON objects handed back as results: a success flag plus an optional result holding
 * an array or a message. Both methods return null only when JSONObject.put throws, after logging
 * their inputs.
 */
package app.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 응답 Util
 */
public class JsonResponse {

	public static JSONObject buildArrayResult(Boolean ret, JSONArray array) {
		try {
			JSONObject json = new JSONObject();
			json.put("success", ret);
			
			// An empty array overwrites the boolean flag with the string noData and omits result,
			// giving {"success":"noData"}. A null array throws NullPointerException here, and that
			// exception is not caught.
			if (array.length() == 0) {
		    	json.put("success", "noData" );
			}
			else {
				json.put("result", array );
			}
			
			return json;
		}
		catch(JSONException e) {
			String retString = String.valueOf(ret);
			String arrayString = String.valueOf(array);
			LogUtil.errorWithThrowable(JsonResponse.class, "ret : " + retString + ", array : " + arrayString, e);
		}
		
		return null;
	}
	
	public static JSONObject buildMessageResult(Boolean ret, String msg) {
		try {
			JSONObject json = new JSONObject();
			json.put("success", ret);
			if (msg != null) {
				json.put("result", msg);
			}
			
			return json;
		}
		catch (JSONException e) {
			String retString = String.valueOf(ret);
			LogUtil.errorWithThrowable(JsonResponse.class, "ret : " + retString + ", msg : " + msg, e);
		}
		
		return null;
	}

}
