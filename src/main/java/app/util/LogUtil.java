package app.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.config.AppConfig;

/**
 * 로그 출력을 위한 Util
 */
public class LogUtil {
	
	/**
	 * Formats only the time of day, e.g. 14:03:07.512. Every log call shares this one instance, so
	 * formatMessage, its only user, is synchronized (SimpleDateFormat is not thread-safe).
	 */
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());

	/**
	 * DEBUG 로그 출력
	 *
	 * @param clazz 로그 출력 할 클래스
	 * @param msg   로그 메시지
	 */
	public static void debug(Class<?> clazz, String msg) {
		// Nothing is logged at any level while AppConfig.isLogEnabled() is false, errors included.
		if (AppConfig.isLogEnabled()) {
			Log.d("MCARE", formatMessage(clazz, msg));
		}
	}

	/**
	 * DEBUG 로그 출력
	 *
	 * @param clazz     로그 출력 할 클래스
	 * @param msg       로그 메시지
	 * @param throwable 예외 Stack Trace
	 */
	public static void debugWithThrowable(Class<?> clazz, String msg, Throwable throwable) {
		if (AppConfig.isLogEnabled()) {
			Log.d("MCARE", formatMessage(clazz, msg), throwable);
		}
	}
	
	/**
	 * ERROR 로그 출력
	 *
	 * @param clazz 로그 출력 할 클래스
	 * @param msg   로그 메시지
	 */
	public static void error(Class<?> clazz, String msg) {
		if (AppConfig.isLogEnabled()) {
			Log.e("MCARE", formatMessage(clazz, msg));
		}
	}

	/**
	 * ERROR 로그 출력
	 *
	 * @param clazz     로그 출력 할 클래스
	 * @param msg       로그 메시지
	 * @param throwable 예외 Stack Trace
	 */
	public static void errorWithThrowable(Class<?> clazz, String msg, Throwable throwable) {
		if (AppConfig.isLogEnabled()) {
			Log.e("MCARE", formatMessage(clazz, msg), throwable);
		}
	}
	
	/**
	 * WARN 로그 출력
	 *
	 * @param clazz     로그 출력 할 클래스
	 * @param msg       로그 메시지
	 * @param throwable 예외 Stack Trace
	 */
	public static void warnWithThrowable(Class<?> clazz, String msg, Throwable throwable) {
		if (AppConfig.isLogEnabled()) {
			Log.w("MCARE", formatMessage(clazz, msg), throwable);
		}
	}

	/**
	 * INFO 로그 출력
	 *
	 * @param clazz 로그 출력 할 클래스
	 * @param msg   로그 메시지
	 */
	public static void info(Class<?> clazz, String msg) {
		if (AppConfig.isLogEnabled()) {
			Log.i("MCARE", formatMessage(clazz, msg));
		}
	}

	/**
	 * Produces e.g. "14:03:07.512 [IntentUtil] fail to parse url : x". A null message leaves only
	 * the prefix. clazz must not be null.
	 */
	private static synchronized String formatMessage(Class<?> clazz, String msg) {
		StringBuilder sb = new StringBuilder();
		sb.append(timeFormat.format(new Date()))
		.append(" ")
		.append("[")
		.append(clazz.getSimpleName())
		.append("] ");
		
		if (msg != null) {
			sb.append(msg);
		}
		
		return sb.toString();
	}

}
