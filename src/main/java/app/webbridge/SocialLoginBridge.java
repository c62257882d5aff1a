/*
 * Connects a WebView page to Kakao, Naver and Google sign-in. socialLogin, socialLogout and
 * socialDisconnect read the SNS type and callback name from a bridge message and hand the callback
 * name to the matching provider object. Each call creates a new SocialLoginListener. Providers
 * report back through that listener's onResult, which turns the result map into a JSON object and
 * runs the named JavaScript callback in the same WebView.
 */
package app.webbridge;

import android.app.Activity;
import android.webkit.WebView;

import com.melvirio.mcare.auth.social.kakao.KakaoLogin;
import com.melvirio.mcare.new_framework.model.social.OnSocialLoginResponseListener;
import com.melvirio.mcare.new_framework.model.social.SocialLoginType;
import com.melvirio.mcare.new_framework.model.social.SocialResultItem;
import com.melvirio.mcare.new_framework.model.social.SocialResultType;

import app.message.Message;
import app.social.google.GoogleLoginHandler;
import app.util.LogUtil;
import app.util.StringUtil;
import naverlogin.NaverLogin;
import app.config.AppConfig.ParamKey;

import java.util.Map;

import org.json.JSONObject;

public class SocialLoginBridge {
	private Activity activity;
	private WebView webView;

	public SocialLoginBridge(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	/**
	 * Inner class so that provider results can reach this bridge's webView.
	 */
	private class SocialLoginListener implements OnSocialLoginResponseListener {

		/**
		 * Copies the login type and success value into a JSON object. It then walks the result
		 * map: the FUNCTION_NAME entry becomes the callback name and every other entry is stored
		 * under its lowercased key. For example, FUNCTION_NAME=onLogin plus ID=abc gives a call to
		 * onLogin with a JSON object holding "id":"abc" beside signupType and success.
		 */
		@Override
		public void onResult(SocialLoginType signupType, SocialResultType type, Map<SocialResultItem, String> resultDataMap) {

			JSONObject obj = new JSONObject();
			// Stays empty if the map has no FUNCTION_NAME entry or an exception stops the loop
			// first, and it is still passed to buildJsCall.
			String callBackname = "";

			try {
				obj.put("signupType", signupType.toString());
				obj.put("success", type.getVlaue());

				for (Object key : resultDataMap.keySet()) {
					String param = String.valueOf(key);

					if ("FUNCTION_NAME".equals(param)) {
						// Looks the value up again through the enum constant whose name matches
						// the key's string form.
						callBackname = resultDataMap.get(SocialResultItem.valueOf(param));
					} else {
						obj.put(param.toLowerCase(), resultDataMap.get(SocialResultItem.valueOf(param)));
					}
				}

			} catch (Exception e) {
				// The error is only logged, and the callback below still runs with whatever fields
				// were added before the failure.
				LogUtil.errorWithThrowable(getClass(), " ERROR : " + e.getMessage(), e);
			}

			String functionScript = StringUtil.buildJsCall(callBackname, obj);
			LogUtil.debug(getClass(), functionScript);
			webView.loadUrl(functionScript);
		}
	}

	public void loginWithKakao(Message message) {
		// The message is not read here. The status check reports through a new listener, so its
		// outcome still reaches the page via onResult.
		KakaoLogin kakaoLogin = new KakaoLogin(activity, new SocialLoginListener());
		kakaoLogin.checkSignupStatus("");
	}

	public void socialDisconnect(Message message) {
		Map<String, String> messageValueMap = message.getValues();
		String snsTypeStr = messageValueMap.get(ParamKey.SNS_TYPE.toString());
		String callbackName = messageValueMap.get(ParamKey.CALLBACK_FN.toString());

		// "KAKAO", "NAVER" and "GOOGLE" are the only handled values, and any other value does
		// nothing. A missing SNS type makes the string switch throw NullPointerException.
		switch (snsTypeStr) {
			case "KAKAO" :
				KakaoLogin kakaoLogin = new KakaoLogin(activity, new SocialLoginListener());
				kakaoLogin.unlinkKakao(callbackName);
				break;
			case "NAVER" :
				NaverLogin naverLogin = new NaverLogin(activity, new SocialLoginListener());
				naverLogin.unlink(callbackName);
				break;
			case "GOOGLE" :
				GoogleLoginHandler googleLoginHandler = new GoogleLoginHandler(activity, new SocialLoginListener());
				googleLoginHandler.revokeAccess(callbackName);
				break;
		}
	}

	public void socialLogin(Message message) {
		Map<String, String> messageValueMap = message.getValues();
		String snsTypeStr = messageValueMap.get(ParamKey.SNS_TYPE.toString());
		String callbackName = messageValueMap.get(ParamKey.CALLBACK_FN.toString());

		// Same dispatch as socialDisconnect. Each provider gets the page's callback name, so
		// onResult can find it again as FUNCTION_NAME.
		switch(snsTypeStr){
			case "KAKAO" :
				KakaoLogin kakaoLogin = new KakaoLogin(activity, new SocialLoginListener());
				kakaoLogin.requestUserInfo(callbackName);
				break;
			case "NAVER" :
				NaverLogin naverLogin = new NaverLogin(activity, new SocialLoginListener());
				naverLogin.login(callbackName);
				break;
			case "GOOGLE" :
				GoogleLoginHandler googleLoginHandler = new GoogleLoginHandler(activity, new SocialLoginListener());
				googleLoginHandler.login(callbackName);
				break;
		}
	}

	public void socialLogout(Message message) {
		Map<String, String> messageValueMap = message.getValues();
		String snsTypeStr = messageValueMap.get(ParamKey.SNS_TYPE.toString());
		String callbackName = messageValueMap.get(ParamKey.CALLBACK_FN.toString());

		switch (snsTypeStr) {
			case "KAKAO" :
				KakaoLogin kakaoLogin = new KakaoLogin(activity, new SocialLoginListener());
				// Kakao logout sends a success result straight back through the listener rather
				// than calling a logout method.
				kakaoLogin.sendSuccessResult(callbackName);
				break;
			case "NAVER" :
				NaverLogin naverLogin = new NaverLogin(activity, new SocialLoginListener());
				naverLogin.logout(callbackName);
				break;
			case "GOOGLE" :
				GoogleLoginHandler googleLoginHandler = new GoogleLoginHandler(activity, new SocialLoginListener());
				googleLoginHandler.signOut(callbackName);
				break;
		}
	}
}
