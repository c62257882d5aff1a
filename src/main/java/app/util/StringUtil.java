/*
 * Static helpers for strings: URL decoding, date formatting and parsing with shared
 * SimpleDateFormat instances, small JSON builders, a builder for javascript: call URLs, and
 * reflective lookups between the column and parameter names of an enum. isBlank and isToday drive
 * PreferenceStore's recent-message expiry.
 */
package app.util;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ConstantLocale")
public class StringUtil {
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	/**
	 * isToday compares against this pattern, so it matches the first 10 characters of a
	 * dateTimeFormat string, the yyyy-MM-dd part.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	private static final SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("hhmmss", Locale.getDefault());
	
	public static String urlDecode(String value) {
		try {
			// An unsupported charset gives the empty string. URLDecoder turns + into a space, and
			// a malformed % escape throws IllegalArgumentException, which is not caught.
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * Non-enum classes give null. Otherwise the loop returns on its first constant:
	 * getColumnName(colName) is invoked on it, then getParamName is invoked on the object that
	 * call returns. Reflection failures propagate as the declared Exception.
	 */
	public static String enumParamNameForColumn(Class<?> enumClass, String colName) throws Exception {

		if (!enumClass.isEnum()) {
			return null;
		}
		
		Object[] enumValues = enumClass.getEnumConstants();
		for (Object enumValue : enumValues) {
			Method method = enumClass.getMethod("getColumnName", String.class);
			if (method != null) {
				Object obj = method.invoke(enumValue, colName);
				method = enumClass.getMethod("getParamName");
				return (String) method.invoke(obj);
			}
			
		}
		
		return null;
	}
	
	/**
	 * Mirrors enumParamNameForColumn with the roles swapped. The one difference is that a failure
	 * of the final getColumnName call is logged and gives null instead of propagating.
	 */
	public static String enumColumnNameForParam(Class<?> enumClass, String paramName) throws Exception {

		if (!enumClass.isEnum()) {
			return null;
		}
		
		Object[] enumValues = enumClass.getEnumConstants();
		for (Object enumValue : enumValues) {
			Method method = enumClass.getMethod("getParamName", String.class);
			if (method != null) {
				Object obj = method.invoke(enumValue, paramName);
				method = enumClass.getMethod("getColumnName");
				String result = null;
				try {
					result = (String) method.invoke(obj);
				} catch(IllegalAccessException iae) {
					LogUtil.debug(StringUtil.class, "IllegalAccessException " + paramName + "은 컬럼명이 아님");
				} catch(IllegalArgumentException ile) {
					LogUtil.debug(StringUtil.class, "IllegalArgumentException " + paramName + "은 컬럼명이 아님");
				} catch(InvocationTargetException ite) {
					LogUtil.debug(StringUtil.class, "InvocationTargetException " + paramName + "은 컬럼명이 아님");
				} catch(Exception e) {
					LogUtil.debug(StringUtil.class, "Exception " + paramName + "은 컬럼명이 아님");
					return null;
				}
								
				return result;
			}
			
		}

		return null;
	}

	public static Date parseDateTime(String dateTime) {
		try {
			// Expects yyyy-MM-dd HH:mm:ss. Text that fails to parse is logged and gives null.
			return dateTimeFormat.parse(dateTime);
		}
		catch (ParseException e) {
			LogUtil.error(StringUtil.class, "fail to convert : convertStringtoDate(" + dateTime + ")");
		}
		
		return null;
	}
	
	public static String toJsonString(String key, String value) {
		
		try {
			JSONObject json = new JSONObject();
			json.put(key, value);
			
			return json.toString();
		}
		catch (JSONException e) {
			// Fallback when put throws, e.g. for a null key, giving {"null":"v"}. The string is
			// assembled without any escaping.
			return "{\"" + key + "\":\"" + value + "\"}";
		}
		
	}

	public static String mapToJson(Map<String, String> map) {
		// Null or empty maps short-circuit to {}. A failed put is logged and also ends as {}.
		if (map == null || map.isEmpty()) {
			return "{}";
		}
		
		Iterator<String> iter = map.keySet().iterator();
		try {
			JSONObject json = new JSONObject();
			while (iter.hasNext()) {
				String key = iter.next();
				json.put(key, map.get(key));
			}

			return json.toString();
		} catch (JSONException e) {
			LogUtil.errorWithThrowable(StringUtil.class, "JSON문자열 변환 실패", e);
		}
		
		return "{}";
	}

	/**
	 * Builds a javascript: URL. Strings are single-quoted, while other values, including
	 * JSONObject and null, are appended via their text form, so a JSONObject becomes an object
	 * literal. E.g. ("f", "it's", 3) gives javascript:f('it\'s', 3).
	 */
	public static String buildJsCall(String function, Object...params) {
	    StringBuilder js = new StringBuilder("javascript:").append(function).append("(");
	    
	    if (params != null) {
		    for (int i = 0, count = params.length; i < count; i++) {
		    	Object param = params[i];
		    	// Backslashes are doubled first, so the backslashes added by the quote and
		    	// line-break escapes are not doubled again.
		    	if (param instanceof String) {
		    		// 작은따옴표 문자열 리터럴이 깨지지 않도록 이스케이프
		    		String escaped = ((String) param).replace("\\", "\\\\").replace("'", "\\'")
		    				.replace("\n", "\\n").replace("\r", "\\r");
		    		js.append("'").append(escaped).append("'");
		    	} else if (param instanceof JSONObject) {
		    		js.append(param);
		    	} else {
		    		js.append(param);
		    	}
		    	if (i < params.length - 1)
		            js.append(", ");
		    }
	    }
	    js.append(")");
	    
	    return js.toString();
	}


	public static boolean isBlank(String s) {
		// Whitespace-only strings count as blank as well as null and empty ones.
		return s == null || "".equals(s.trim());
	}
	
	public static boolean isToday(String time) {
		if (isBlank(time)) {
			return false;
		}
		
		// Compares the first 10 characters with today's yyyy-MM-dd in the default time zone. A
		// non-blank string shorter than 10 characters throws StringIndexOutOfBoundsException.
		return time.substring(0, 10).equals(formatDate(new Date()));
	}

	/**
	 * hh is the 12-hour clock with no AM/PM marker, so 13:05:09 and 01:05:09 both format as
	 * 010509.
	 */
	public static String formatTime(Date date) { return timeFormat.format(date); }

	public static String formatDate(Date date) { return dateFormat.format(date); }

    public static String defaultIfNull(String str, String defaultVal) {
		return str == null ? defaultVal : str;
	}
}
