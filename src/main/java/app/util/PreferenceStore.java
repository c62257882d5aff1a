/*
 * Wraps the private SharedPreferences file MCARE_PREF as a process-wide singleton that keeps the
 * first Context passed in. Getters return stored values or fixed defaults, and savers write with
 * commit, returning whether the write reached storage. Some values are consumed when read:
 * getStartPage clears the page it returns, and getRecentMessage clears a message not dated today.
 * The login patient is stored encrypted under newLoginPatient. migrateLegacyLogin moves a plain
 * value from the older loginPatient key into that entry.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import detector.variant.ParamCreationException;

/**
 * SharedPreferences 를 이용한 값 관리
 */
public class PreferenceStore {
	private static PreferenceStore instance = null;
	private static boolean initialized = false;

	private final Context context;

	private PreferenceStore(Context context) {
		this.context = context;
	}

	/**
	 * Only the first call creates the instance. Later calls return it unchanged, whatever Context
	 * they pass.
	 */
	public static PreferenceStore getInstance(Context context) {
		if (!initialized) {
			initialized = true;
			instance = new PreferenceStore(context);
		}
		
		return instance;
	}

	private String decryptLoginPatient() {
		SharedPreferences pref = context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE);
		String loginPatient = pref.getString("newLoginPatient", "");

		// An empty stored value is returned as is. If decryption throws one of the caught
		// exceptions, the stored, still-encrypted text is returned.
		if (!loginPatient.isEmpty()) {
			Encryptor encryptor;
			try {
				encryptor = new Encryptor("YOUR_16_BYTE_KEY");
				loginPatient = encryptor.decrypt(loginPatient);
			} catch (ParamCreationException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		return loginPatient;
	}

	private String getRecentMessageDate(String domain) {
		return context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE)
				.getString(domain + "_recent_msg_dt", null);
	}

    public String getDeviceToken() {
    	return context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE)
    			.getString("device_token", null);
	}
	
	public String getDeviceUuid() {
		return context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE)
				.getString("deviceUUID", "");
	}
	
	public String getExternalUserId(String accountId) {
    	SharedPreferences pref = context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE);
    	
    	// With no account, the shared externalUserId key is read. Otherwise the per-account key
    	// externalUserId_<accountId> is read. Both default to the empty string.
    	if (accountId == null || accountId.equals(null)) {
    		return pref.getString("externalUserId", "");
    	}
    	
        return pref.getString("externalUserId_" + accountId, "");
	}
	
	public Boolean isFirstRun() {
		return context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE)
				.getBoolean("isFirst", true);
	}
	
	public String getLoginPatient() {
		return decryptLoginPatient();
	}
	
	public String getRecentMessage(String domain) {
		SharedPreferences pref = context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE); 
		String msg = pref.getString(domain + "_recent_msg", null);
		
		// A blank or null message is returned as stored, and a message dated today is returned.
		// Any other message is cleared by saving an empty date, which saveRecentMessage always
		// accepts, and null is returned.
		if (StringUtil.isBlank(msg) || StringUtil.isToday(getRecentMessageDate(domain))) {
			return msg;
		}
		else {
			saveRecentMessage(domain, "", "");
		}
		
		return null;
	}
	
	public String getStartPage(String defValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"MCARE_PREF", Context.MODE_PRIVATE);
		String startPage = sharedPreferences.getString("start_page", null);
		// With no saved page (null or empty), defValue is returned and nothing is written.
		if (startPage == null || "".equals(startPage)) {
			return defValue;
		}
		
		// Clearing before returning makes a saved start page one-shot: the next call falls back to
		// defValue.
		this.saveStartPage("");
		LogUtil.debug(getClass(), "저장된 페이지를 꺼내주고 초기화");
		LogUtil.debug(getClass(), "저장되었던 페이지 : " + startPage);
		LogUtil.debug(getClass(), "초기화된 페이지 : " + sharedPreferences.getString("start_page", null));
		
		return startPage;
	}

	public String getStoreHospitalCode() {
		return context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE)
				.getString("storeHospitalCd", "");
	}

	public String getStringValue(String key) {
		return context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE)
				.getString(key, "");
	}

	public long getWelcomeTime(String domain) {
		return context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE)
				.getLong("WELCOME_" + domain, 0);
	}

	public void migrateLegacyLogin() {
		SharedPreferences pref = context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE);
		String loginPatient = pref.getString("loginPatient", "");

		// Only a non-blank legacy value is moved. saveNewLoginPatient encrypts it under the new
		// key, then clearLoginPatient("") blanks the legacy key and leaves the new one as it is.
		if (!loginPatient.trim().isEmpty()) {
			this.saveNewLoginPatient(loginPatient);
			this.clearLoginPatient("");
		}
	}

	public boolean saveDeviceToken(String deviceToken) {
		SharedPreferences.Editor editor = context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE).edit();
		editor.putString("device_token", deviceToken);

		return editor.commit();
	}
	
	public boolean saveDeviceUuid(String uuid) {
		SharedPreferences.Editor editor = context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE).edit();
		editor.putString("deviceUUID", uuid);

		return editor.commit();
	}

	
	public boolean saveExternalUserId(String externalUserId) {
		SharedPreferences pref = context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE);
		// A non-null id is written under its own per-account key and as the current id. Null
		// blanks the current id and the per-account key of whichever id was current, e.g. with u1
		// saved, both externalUserId_u1 and externalUserId become empty.
		if (externalUserId != null) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("externalUserId_" + externalUserId, externalUserId);
			editor.putString("externalUserId", externalUserId);
			return editor.commit();
		}
		SharedPreferences.Editor editor = pref.edit();
		String savedId = getExternalUserId(null);
		LogUtil.debug(getClass(),"MCarePreferenceUtil.KEY_EXTERNAL_USER_ID + \"_\" + savedUserId :" + savedId);
		editor.putString("externalUserId_" + savedId, "");
		editor.putString("externalUserId", "");

		return editor.commit();
	}
	
	public boolean saveIsFirstRun(Boolean isFirst) {
		SharedPreferences.Editor editor = context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE).edit();
		editor.putBoolean("isFirst", isFirst);

		return editor.commit();
	}

	public boolean clearLoginPatient(String loginPatient) {
		SharedPreferences.Editor editor = context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE).edit();

		// Null clears the encrypted login patient, a non-empty value replaces it, and an empty
		// string leaves it unchanged. The legacy loginPatient key is blanked in every case, in its
		// own commit.
		if (loginPatient == null) {
			this.saveNewLoginPatient("");
		} else if (!loginPatient.isEmpty()) {
			this.saveNewLoginPatient(loginPatient);
		}

		editor.putString("loginPatient", "");
		return editor.commit();
	}

	public boolean saveNewLoginPatient(String loginPatient) {
		SharedPreferences.Editor editor = context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE).edit();

		// An empty value is stored as the empty string without encryption. If encryption throws,
		// the value is stored as given. A null loginPatient throws NullPointerException here.
		if (!loginPatient.isEmpty()) {
			try {
				Encryptor encryptor = new Encryptor("YOUR_16_BYTE_KEY");
				loginPatient = encryptor.encrypt(loginPatient);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		editor.putString("newLoginPatient", loginPatient);

		return editor.commit();
	}

	/**
	 * Whether the permission guide is still to be shown: true until it has been through.
	 */
	public boolean isShowPermissionGuide() {
		return context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE)
				.getBoolean("showPermissionGuide", true);
	}

	/**
	 * false once the permission guide has been through; it is then not shown again.
	 */
	public boolean setShowPermissionGuide(boolean show) {
		SharedPreferences.Editor editor = context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE).edit();
		editor.putBoolean("showPermissionGuide", show);
		return editor.commit();
	}

	public boolean saveRecentDomain(String domain) {
		SharedPreferences pref = context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE);

		// A null domain writes nothing and returns false.
		if (domain != null) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("recent_domain", domain);

			return editor.commit();
		}
		return false;
	}

	public boolean saveRecentMessage(String domain, String msg, String dt) {
		// A null domain or date writes nothing and returns false.
		if (domain == null || dt == null) {
			return false;
		}
		
		String previousMsgDate = getRecentMessageDate(domain);
		
		// Dates are compared as strings. This orders them correctly only for same-width formats
		// that put the most significant part first, such as yyyy-MM-dd HH:mm:ss. An empty date
		// (getRecentMessage clearing a stale message) always stores.
		if (previousMsgDate != null && !dt.isEmpty() && previousMsgDate.compareToIgnoreCase(dt) >= 0) {
			// 이전 메세지 날짜가 현재 메세지 날짜와 같거나 더 나중인 경우에는 무시한다.
			return false;
		}
		
		SharedPreferences.Editor editor = context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE).edit();
		// Date and message go in one commit, so getRecentMessage never reads a message paired with
		// another message's date.
		editor.putString(domain + "_recent_msg_dt", dt);
		editor.putString(domain + "_recent_msg", msg);

		return editor.commit();
	}

	public boolean saveStartPage(String startPage) {
		SharedPreferences.Editor editor = context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE).edit();
		editor.putString("start_page", startPage);

		return editor.commit();
	}
	
	public boolean saveStoreHospitalCode(String hospitalCode) {
		SharedPreferences.Editor editor = context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE).edit();
		editor.putString("storeHospitalCd", hospitalCode);

		return editor.commit();
	}
	
	public boolean saveValue(String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE).edit();
		editor.putString(key, value);

		return editor.commit();
	}
	
	public boolean saveWelcomeTime(String domain) {
		// Stores the current time in epoch milliseconds. getWelcomeTime returns 0 for a domain
		// that was never saved.
		long time = System.currentTimeMillis();
		
		SharedPreferences.Editor editor = context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE).edit();
		editor.putLong("WELCOME_" + domain, time);

		return editor.commit();
	}
}
