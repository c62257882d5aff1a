/*
 * Builds the Intents the app fires: in-app browsing and permission screens, calendar inserts,
 * dialling, mail-to, market and plain view links, text sharing, the home screen, system settings
 * and a relaunch of the app itself. The browsing and permission intents name their purpose in a
 * MCARE_ACTION_KEY extra. newResolvedBrowsingIntent replaces the URL with a start page saved in
 * PreferenceStore and consumes it. describeIntent renders any Intent as text for logging.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.provider.Settings;

import java.util.Date;
import java.util.GregorianCalendar;

import app.config.AppConfig;

/**
 * Intent 관련 Util
 */
public class IntentUtil {

	public static Intent newBrowsingIntent(Context context, Class<?> activityClass, String url) {
		Intent i = new Intent(context, activityClass);
		i.putExtra("MCARE_ACTION_KEY", "MCARE_ACTION_BROWSING");
		i.putExtra(AppConfig.ParamKey.BROWSING_URL.toString(), url);
		return i;
	}

	/**
	 * begin and end are epoch milliseconds, stored under the calendar insert extras beginTime and
	 * endTime. FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-activity Context.
	 */
	public static Intent newCalendarEventIntent(String title, String loc, String desc, long begin,
			long end) {
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("title", title);
		intent.putExtra("eventLocation", loc);
		intent.putExtra("description", desc);
		intent.putExtra("beginTime", begin);
		intent.putExtra("endTime", end);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return intent;
	}
	
	public static Intent newCalendarEventIntentWithDate(String title, String loc, String desc, Date date) {
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("title", title);
		intent.putExtra("eventLocation", loc);
		intent.putExtra("description", desc);
        GregorianCalendar calDate = new GregorianCalendar();
        calDate.setTime(date);
 		// Begin and end are both date.getTime(), so the inserted event starts and ends at the same
 		// instant.
 		intent.putExtra("beginTime", date.getTime());
 		intent.putExtra("endTime", date.getTime());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return intent;
	}

	/**
	 * startPage로 url을 대체한 intent 생성
	 * @param context context
	 * @param activityClass 접속 할 activity class
	 * @param url 접속할 url
	 * @return 새로운 intent
	 */
	public static Intent newResolvedBrowsingIntent(Context context, Class<?> activityClass,
			String url) {
		Intent i = new Intent(context, activityClass);
		// getStartPage returns url unless a start page was saved. In that case it clears the saved
		// value, so a saved page replaces url for one intent only.
		String newUrl = PreferenceStore.getInstance(context).getStartPage(url);
		// CLEAR_TOP together with SINGLE_TOP delivers this intent to an existing instance of the
		// activity brought to the top, instead of stacking a new one.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.putExtra("MCARE_ACTION_KEY", "MCARE_ACTION_BROWSING");
		i.putExtra(AppConfig.ParamKey.BROWSING_URL.toString(), newUrl);
		return i;
	}

	public static Intent newHomeIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		return intent;
	}
	

	/**
	 * A null intent gives null. Otherwise the text is an action line, a data line, then each extra
	 * as key : value followed by a comma. The package name is appended only when the intent has
	 * extras.
	 */
	public static String describeIntent(Intent intent) {
		
		if (intent == null) {
			return null;
		}
		
		StringBuilder desc = new StringBuilder();
		BaseBundle params = intent.getExtras();
		desc.append("action : ").append(intent.getAction())
			.append("\n")
			.append("data : ").append(intent.getData())
			.append("\n");

		if (params != null) {
			for (String key : params.keySet()) {
				desc.append(key).append(" : ").append(params.get(key))
					.append(", ");
			}
			
			desc.append(", packageName : ").append(intent.getPackage());
		}
				
		return desc.toString();
	}

	public static Intent newSendToIntent(String sendTo) {
		Uri uri = null;
		try {
			// A parse failure, such as a null sendTo, is logged and gives null instead of an
			// Intent, so callers must check the result.
			uri = Uri.parse(sendTo);
		} catch (NullPointerException npe) {
			LogUtil.error(IntentUtil.class, "fail to parse url : " + sendTo);
			return null;
		} catch (Exception e) {
			LogUtil.error(IntentUtil.class, "UNKNOWN EXCEPTION: " + sendTo);
			return null;
		}

		return new Intent(Intent.ACTION_SENDTO, uri);
		
	}
	
	public static Intent newMarketIntent(String marketUrl) {
		Intent newIntent = new Intent(Intent.ACTION_VIEW);
		// Unlike newSendToIntent, a failed parse is logged and the intent is still returned,
		// flagged but with no data set.
		try {
			newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			newIntent.setData(Uri.parse(marketUrl));
		} catch (NullPointerException npe) {
			LogUtil.error(IntentUtil.class, "marketUrl : " + marketUrl);
		} catch (Exception e) {
			LogUtil.error(IntentUtil.class, "UNKNOWN EXCEPTION:" + marketUrl);
		}

		return newIntent;
	}

	public static Intent newViewUriIntent(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		return intent;
	}

	public static Intent newPermissionIntent(Context context, Class<?> activityClass) {
		Intent intent = new Intent(context, activityClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.putExtra("MCARE_ACTION_KEY", "MCARE_ACTION_PERMISSION");

		return intent;
	}
	
	public static Intent newDialIntent(String phoneNumber) {
		// phoneNumber is parsed as a whole URI, so it must already carry its scheme, e.g.
		// tel:0212345678.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		return intent;
	}

	public static Intent newLaunchAppIntent(Context context, String action, String startUrl) {
		
		PackageManager pm = context.getPackageManager();
		// Starts from this app's own launcher intent, then replaces its action with the given one
		// and adds the start URL as an extra.
		Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		intent.setAction(action);
		intent.putExtra("MCARE_PARAM_START_URL", startUrl);
		
		return intent;
	}

	public static Intent newViewUrlIntent(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		return intent;
	}

	public static Intent newShareTextIntent(String shareText) {
		// Null, empty or whitespace-only text gives null, not an intent.
		if (StringUtil.isBlank(shareText)) {
			return null;
		}
		
		Intent intent = new Intent();
    	intent.setAction(Intent.ACTION_SEND);
    	intent.putExtra(Intent.EXTRA_TEXT, shareText);
    	intent.setType("text/plain");
    	
    	return intent;
	
	}

	public static Intent newSettingsIntent() {
		return new Intent(Settings.ACTION_SETTINGS);
	}

}
