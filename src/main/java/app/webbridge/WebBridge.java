/*
 * Implements the native side of commands sent from a WebView page to its hosting activity. Most
 * methods read a message's values, do native work such as permission checks, launching apps,
 * reading treatment data or changing stored preferences, and then pass a JSON result to a named
 * JavaScript function through webView.loadUrl. The activity and WebView passed to the constructor
 * are shared by every method. Some commands change app-wide state as well: cookies, the stored
 * device UUID, the hospital code and the theme color.
 */
package app.webbridge;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.firebase.messaging.FirebaseMessaging;
import com.melvirio.mcare.MCareApplication;
import com.melvirio.mcare.cuh.R;
import com.melvirio.mcare.processor.MessageProcessor;

import app.beacon.BeaconViewModel;
import beacon.BeaconHelper;
import app.hospital.Hospital;
import com.melvirio.mcare.view.HostActivity;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.DateTime;
import app.permission.PermissionCallback;
import com.gun0912.tedpermission.normal.TedPermission;
import treatment.ResultFetcher;
import treatment.TreatmentRequest;
import app.state.AppState;
import lifecycle.LifecycleHelper;
import app.common.IntentFactory;
import repository.ConfigRepository;
import server.ServerConfig;
import app.config.AppConfig;
import app.config.AppConfig.ParamKey;
import app.message.CommandMessage;
import app.message.Message;
import app.util.AppUtil;
import app.util.IntentUtil;
import app.util.LogUtil;
import app.util.PreferenceStore;
import app.util.StringUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebBridge {

	private HostActivity activity;

	private WebView webView;


	public WebBridge(HostActivity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	/**
	 * Returns a one-field JSON object string. If JSONObject rejects the key, the string is built
	 * by hand instead.
	 */
	private String buildJson(String key, String value) {
		try {
			JSONObject json = new JSONObject();
			json.put(key, value);
			return json.toString();
		} catch (JSONException e) {
			return "{\"" + key + "\":\"" + value + "\"}";
		}
	}


	/**
	 * Runs one fetch and sends the page either {"success":"true","result":[...]} or an error
	 * object that uses the localized error_creating text. It is the observer path of
	 * fetchTreatmentData, so it runs again on every step-count update.
	 */
	private void sendArrayResult(ResultFetcher fetcher, String patientCode, String dtStart, String dtEnd, String callBackname, String s) {
		String result = "";
		try {
			JSONArray resultArray = fetcher.fetch(patientCode, dtStart, dtEnd);
			JSONObject resultJsonObject = new JSONObject();
			resultJsonObject.put("success", "true");
			resultJsonObject.put("result", resultArray);

			result = resultJsonObject.toString();
		} catch (Exception e) {
			result = "{\"error\" : \"callbackArgs " + activity.getString(R.string.error_creating) + "\"}";
		}

		LogUtil.debug(getClass(), "결과 : " + result);
		String callJs = StringUtil.buildJsCall(callBackname, result);
		webView.loadUrl(callJs);
	}

	public void requestLocationPermission(Message message) {
			// 위치 권한 설정
			TedPermission.create()
					.setPermissionListener(new PermissionCallback() {

						@Override
						public void onGranted() {
							activity.handleMessage(message);
						}

						@Override
						public void onDenied(List<String> deniedPermissions) {

							// On denial the callback gets {"success":false}, a boolean here, while
							// other callbacks send "true" as a string.
							JSONObject json = new JSONObject();
							try {
								json.put("success", false);
								Map<String, String> map = message.getValues();

								String callBackFunction =
										map.get(AppConfig.ParamKey.CALLBACK_FN.toString());

								String js = StringUtil.buildJsCall(callBackFunction, json.toString());
								webView.loadUrl(js);
							} catch (JSONException e) {
								throw new RuntimeException(e);
							}
						}
					})
					.setRationaleTitle(R.string.permission_require)
					.setRationaleMessage("해당 기능을 사용하기 위해서는 위치정보 권한이 필요합니다.\n\n" +
							"권한을 2번 이상 거절하였다면 [설정] > [권한] 에서 직접 권한을 허용할 수 있습니다.")
					.setDeniedTitle(R.string.permission_denied)
					.setDeniedMessage(R.string.permission_denied_message)
					.setGotoSettingButtonText(R.string.permission_go_to_setting)
					.setPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
					.check();
	}

	public void checkAppInstalled(Message message) {
		CommandMessage commandMessage = (CommandMessage) message;
		String target = commandMessage.getValues().get(ParamKey.TARGET.toString());
		String callbackname = commandMessage.getValues().get(ParamKey.CALLBACK_FN.toString());
		// Without both a package name and a callback there is nothing to report, so no JavaScript
		// is run.
		if (StringUtil.isBlank(target) || StringUtil.isBlank(callbackname)) {
			LogUtil.error(MessageProcessor.class, "비정상 파라미터 무시. target=" + target + ", callBackname=" + callbackname);
			return;
		}

		// The string concatenation turns the boolean into "true" or "false", giving for example
		// {"success":"true"}.
		String result = buildJson("success", AppUtil.isAppInstalled(activity.getApplicationContext(), target) + "");
		String callJs = StringUtil.buildJsCall(callbackname, result);
		LogUtil.debug(MessageProcessor.class, "응답 : " + callJs);

		webView.loadUrl(callJs);

	}

	public void exitApp(Message message) {
		MCareApplication mCareApplication = (MCareApplication) activity.getApplication();
		// Moving the task back and finishing before the home intent is started stops this screen
		// from showing while the app closes. finishAffinity then closes the task's other
		// activities.
		activity.moveTaskToBack(true);
		activity.finish();

		// Started from the application, because the activity has already been finished.
		mCareApplication.startActivity(IntentUtil.newHomeIntent());
		ActivityCompat.finishAffinity(activity);
	}

	public void openExternalApp(Message message) {
		CommandMessage commandMessage = (CommandMessage) message;
		Map<String, String> messageValueMap = commandMessage.getValues();

		String target = messageValueMap.get(ParamKey.TARGET.toString());

		if (StringUtil.isBlank(target)) {
			LogUtil.error(MessageProcessor.class, "설치대상 정보없음. ");
			return;
		}

		// Any target that starts with "market" goes to a store intent, and all other targets are
		// opened as a view-URL intent.
		if (target.startsWith("market")) {
			activity.startActivity(IntentUtil.newMarketIntent(target));
			return;
		}

		activity.startActivity(IntentUtil.newViewUrlIntent(target));
	}


	public void sendCurrentArea(Message message) {
		MCareApplication mCareApplication = (MCareApplication) activity.getApplication();
		CommandMessage commandMessage = (CommandMessage) message;
		Map<String, String> messageValueMap = commandMessage.getValues();
		String callBackFn = messageValueMap.get(ParamKey.CALLBACK_FN.toString());
		// The page always gets the beacon helper's unsupported message, whatever the message
		// holds.
		String returnValue = BeaconHelper.INSTANCE.getUnsupportedMessage();

		String formattedJsCall = StringUtil.buildJsCall(callBackFn, returnValue);
		webView.loadUrl(formattedJsCall);
	}

	public void logout(Message message) {
		CommandMessage commandMessage = (CommandMessage) message;
		Map<String, String> messageValueMap = commandMessage.getValues();
		String callBackname = messageValueMap.get(ParamKey.CALLBACK_FN.toString());

		CookieManager cookieManager = CookieManager.getInstance();
		// Passing null means no callback for the removal. flush then writes the cookie store to
		// persistent storage.
		cookieManager.removeAllCookies(null);
		cookieManager.flush();

		String callJs = StringUtil.buildJsCall(callBackname);
		PreferenceStore preference = PreferenceStore.getInstance(activity);
		// The stored UUID and login patient are cleared before the callback runs, so the page sees
		// a logged-out state. The callback is called with no arguments.
		preference.saveDeviceUuid("");
		preference.clearLoginPatient(null);
		webView.loadUrl(callJs);
	}

	public void openAppWithArgs(Message message) {
		LogUtil.debug(getClass(), "processOpenApp : " + message.toString());
		Map<String, String> messageValueMap = message.getValues();
		// A message with no values closes the activity instead of launching anything.
		if (messageValueMap.isEmpty()) {
			activity.finish();
			return;
		}
		String target = messageValueMap.get(ParamKey.TARGET.toString());
		String callbackArgs = messageValueMap.get(ParamKey.CALLBACK_ARGS.toString());

		JSONObject result = new JSONObject();

		// When the key is present, callbackArgs is parsed into result. If parsing fails, result
		// stays the empty object, so no extras are added and only the log shows the error.
		if (messageValueMap.containsKey(ParamKey.CALLBACK_ARGS.toString())) {
			String callResult = null;

			try {
				result = new JSONObject(callbackArgs);
				callResult = result.toString();
			} catch (Exception e) {
				callResult = "{\"error\" : \"callbackArgs " + activity.getString(R.string.error_creating) + "\"}";
			}

			if (callResult == null) {
				try {
					result.put("error", "callbackArgs " + activity.getString(R.string.error_creating));
				} catch (JSONException e) {
					System.out.println("exception");
				}
			}

			LogUtil.debug(getClass(), "결과 : " + callResult);
		}

		Intent startIntent = IntentFactory.newTargetIntent(activity, target);

		if ("com.dho.mobilefax".equals(target)) {
			startIntent.setAction(Intent.ACTION_SEND);
		}

		// Each top-level key of callbackArgs becomes an intent extra. For example,
		// {"notShowAd":"true","id":5} gives a boolean extra notShowAd=true and a string extra
		// id="5".
		Iterator<String> iterator = result.keys();

		try {
			while (iterator.hasNext()) {
				String key = iterator.next();
				if ("notShowAd".equals(key)) {
					startIntent.putExtra(key, Boolean.parseBoolean(String.valueOf(result.get(key))));
				} else {
					startIntent.putExtra(key, String.valueOf(result.get(key)));
				}
			}
		} catch (JSONException e) {
			startIntent.putExtra("error", e.toString());

		} finally {
			// The target is launched even when copying the extras failed. In that case the intent
			// carries an "error" extra.
			activity.startActivity(startIntent);

		}

	}

	public void showNoMapAlert(Message message) {
		Bundle extras = new Bundle();
		extras.putString("PARAM_ALERT_TEXT", activity.getString(R.string.error_no_map));
		// Shows the localized no-map text through the app's alert action, which is passed as
		// PARAM_ALERT_TEXT.
		Intent intent = IntentFactory.createIntent(activity, "MCARE_ACTION_ALERT", extras);
		activity.startActivity(intent);
	}

	public void fetchTreatmentData(Message message) {
		CommandMessage commandMessage = (CommandMessage) message;
		String callBackname = commandMessage.getValues().get(ParamKey.CALLBACK_FN.toString());
		String patientId = commandMessage.getValues().get(ParamKey.PATIENT_ID.toString());
		String dtStart = commandMessage.getValues().get(ParamKey.DTSTART.toString());
		String dtEnd = commandMessage.getValues().get(ParamKey.DTEND.toString());
		String connect = commandMessage.getValues().get(ParamKey.CONNECT.toString());

		// Start and end arrive as basic timestamps with a zone offset. A value that does not match
		// this pattern makes parseDateTime throw IllegalArgumentException.
		String formatter = "yyyyMMdd'T'HHmmssZ";
		DateTimeFormatter dateFormatter = DateTimeFormat.forPattern(formatter);
		DateTime startDate = dateFormatter.parseDateTime(dtStart);
		DateTime endDate = dateFormatter.parseDateTime(dtEnd);

		// Only the calendar day is passed on. The printed day comes from the parsed DateTime's
		// zone, which is the formatter's default zone and not the input offset.
		formatter = "yyyy-MM-dd";
		dateFormatter = DateTimeFormat.forPattern(formatter);
		String dtStartFormatted = dateFormatter.print(startDate);
		String dtEndFormatted = dateFormatter.print(endDate);

		// "true" keeps the page updated: every change to the app-wide step-count LiveData runs the
		// fetch again. Any other value fetches once and then closes the fetcher.
		if (connect.equals("true")) {
			ResultFetcher fetcher;
			try {
				// If the fetcher cannot be created, the method returns before any callback, so the
				// page gets no answer.
				fetcher = new ResultFetcher(activity, patientId);
			} catch (Exception e) {
				System.out.println("exception");
				return;
			}

			TreatmentRequest treatmentRequest = new TreatmentRequest(activity,
					patientId, fetcher, dtStartFormatted, dtEndFormatted);
			// The request shares the same step-count LiveData that the observer below watches.
			treatmentRequest.liveData = AppState.INSTANCE.getStepCountData();
			// 결과가 갱신되면 조회 결과를 콜백으로 전달
			Reference reference = new WeakReference<>(LifecycleHelper.INSTANCE.getOwner(activity));
			// The observer is tied to the lifecycle owner taken from LifecycleHelper for this
			// activity, so LiveData stops sending updates when that owner is destroyed.
			AppState.INSTANCE.getStepCountData().observe((LifecycleOwner) reference.get(), (s) -> {
				sendArrayResult(fetcher, patientId, dtStartFormatted, dtEndFormatted, callBackname, s);
			});
		} else {
			ResultFetcher fetcher;
			try {
				fetcher = new ResultFetcher(activity, patientId);
			} catch (Exception e) {
				System.out.println("exception");
				return;
			}

			String result = "";
			try {
				JSONArray resultArray = fetcher.fetch(patientId, dtStartFormatted, dtEndFormatted);
				JSONObject resultJsonObject = new JSONObject();
				resultJsonObject.put("success", "true");
				resultJsonObject.put("result", resultArray);

				result = resultJsonObject.toString();
			} catch (Exception e) {
				result = "{\"error\" : \"callbackArgs " + activity.getString(R.string.error_creating) + "\"}";
			}
			// The fetcher is closed only after the result string is built, so fetch errors are
			// still turned into the error object first.
			fetcher.close();

			LogUtil.debug(getClass(), "결과 : " + result);

			String callJs = StringUtil.buildJsCall(callBackname, result);
			webView.loadUrl(callJs);
		}
	}

	/** After a login (loginPushToken): fetches the device's push token again and stores it. */
	public void registerPushToken() {
		// Only success is handled. If getting the token fails, the stored token stays as it was.
		FirebaseMessaging.getInstance().getToken().addOnSuccessListener(
				token -> PreferenceStore.getInstance(activity).saveDeviceToken(token));
	}

	public void removeHospitalCode() {
		PreferenceStore preferenceStore = PreferenceStore.getInstance(activity.getApplicationContext());

		// The home page is reloaded only when saving the cleared code reports success.
		if(preferenceStore.saveStoreHospitalCode("")) {
			webView.loadUrl(ServerConfig.INSTANCE.getHomeUrl());
		}
	}

	public void setHospitalCode(Message message) {
		Map<String, String> commandMessage = ((CommandMessage) message).getValues();
		String hospitalCode = commandMessage.get(ParamKey.HOSPITAL_CD.toString());

		PreferenceStore preferenceStore = PreferenceStore.getInstance(activity.getApplicationContext());
		// The code is saved before the welcome flow starts, and saved again after the theme color
		// is set.
		preferenceStore.saveStoreHospitalCode(hospitalCode);

		MCareApplication mCareApplication = (MCareApplication) activity.getApplicationContext();

		BeaconViewModel beaconViewModel = new BeaconViewModel();
		beaconViewModel.startWelcome(activity, hospitalCode);
		// The color comes from the config value for this hospital code. Color.parseColor throws
		// IllegalArgumentException if that value is not a valid color string, and then the second
		// save is skipped.
		AppConfig.setThemeColor(Color.parseColor(ConfigRepository.INSTANCE.getConfig(hospitalCode).getValue()));

		preferenceStore.saveStoreHospitalCode(hospitalCode);

	}

	public void showHelpDialog() {
		// Reads the stored hospital code through AppState, with a literal code and false as the
		// other arguments, and passes it to Hospital.findByCode.
		Hospital.findByCode(AppState.INSTANCE.getStoredHospitalCode(activity, false, "35100010"));
	}
}
