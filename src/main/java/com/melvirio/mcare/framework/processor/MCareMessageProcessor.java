/*
 * Turns one raw message string from web content into native actions. The constructor pairs this
 * processor with a MessageDispatcher built from the same activity, WebView and string, and run()
 * hands control to that dispatcher. The dispatcher parses the string and calls back into the hooks
 * declared here, picking one from the parsed message's function. Subclasses supply the
 * platform-specific behaviour by implementing the abstract methods, and an instance only ever
 * handles the string it was built with.
 */
package com.melvirio.mcare.framework.processor;

import android.app.Activity;
import android.webkit.WebView;

import java.util.Map;

import app.message.Message;

import app.util.PreferenceStore;

import app.config.AppConfig;
import config.StringRes;

public abstract class MCareMessageProcessor implements Runnable {

    protected final Activity activity;
    protected final WebView webView;
    protected final String message;

    private String appName;
    /**
     * Holds a reference back to this processor, so the dispatcher's calls reach the subclass
     * overrides.
     */
    private MessageDispatcher dispatcher;

    public MCareMessageProcessor(Activity activity, WebView webView, String message) {

        this.activity = activity;
        this.webView = webView;
        this.message = message;

        appName = activity.getString(StringRes.APP_NAME);
        // The dispatcher only stores this reference here; the abstract hooks are first called from
        // run(), after the subclass constructor has finished.
        dispatcher = new MessageDispatcher(this.activity, this.webView, message, this);
    }

    /**
     * The dispatch path shows Toasts, starts activities and calls WebView.loadUrl, so this has to
     * run on the UI thread.
     */
    @Override
    public void run() {
        dispatcher.processMessage();
    }

    /**
     * Reached for the SEND_INFOMATION function. It reads the patient id parameter from the message
     * values and asks the application-wide PreferenceStore to clear the login patient for that id.
     */
    public void sendInformation(Message msg) {
        String patientId = msg.getValues().get(AppConfig.ParamKey.PATIENT_ID.toString());
        PreferenceStore.getInstance(this.activity.getApplicationContext()).clearLoginPatient(patientId);
    }

    public abstract void healthDbCheck(Message message);

    public abstract void onError(Exception e);

    public abstract void kakaoSignup(Message message);

    public abstract void snsDisconnect(Message message);

    public abstract void snsLogout(Message message);

    public abstract void snsLogin(Message message);

    protected abstract void certificationResult(Message message);

    protected abstract void appInstall(Message message);

    protected abstract void appCheck(Message message);

    protected abstract void shadowUser(Message message);

    protected abstract void reauth(Message message);

    protected abstract void fido(Message message);

    protected abstract void login(Message message);

    protected abstract void logout(Message message);

    protected abstract void popup(Message message);

    protected abstract void browsing(Message message);

    protected abstract void popupPayBrowsing(Message message);

    protected abstract void popupBrowsing(Message message);

    protected abstract String getDeviceId();

    protected abstract void parking(Message message);

    protected abstract void openApp(Message message);

    /**
     * Called last in the TOKEN case, after the callback URL has been loaded, with the original
     * message parameters.
     */
    protected abstract void onTokenLoaded(Map<String, String> paramMap);

    protected abstract void closePopup(Message message);

    protected abstract void processCloseAndCallback(Message message);

    protected abstract void getPhoneNumber(Message message);

    protected abstract void popupHtml(Message message);

    protected abstract void setWifiState(Message message);

    protected abstract void getWifiState(Message message);

    protected abstract void healthScreening(Message message);

    protected abstract void exit(Message message);

    protected abstract void prescription(Message message);

    protected abstract void payManagement(Message message);

    protected abstract void payCertification(Message message);

    protected abstract void currentArea(Message message);

    protected abstract void readStepCount(Message message);

    /**
     * Receives the flag already converted with Boolean.valueOf, so a missing value arrives as
     * false.
     */
    protected abstract void showChatbotButton(Boolean flag);

    protected abstract void clovaSpeechSynthesis(Message message);

    protected abstract void openMap(Message message);

    protected abstract void storeHospitalCode(Message message);

    protected abstract void deleteCookies(Message message);

    protected abstract void removeHospitalCode();

    protected abstract void openAppPushSettings(Message message);

    protected abstract void requestGpsLocation(Message message);

    protected abstract void fileDownAndSendFax(Message message);

    protected abstract void startIBotChat(Message message);

    protected abstract void fileDownAndShare(Message message);

    protected abstract void onLoginPushToken();

    protected abstract void checkFidoRegisterStatus(Message message);

    protected abstract void authenticateFidoUser(Message message);

    protected abstract void registerFidoUser(Message message);

    protected abstract void deregisterFidoUser(Message message);

    protected abstract void isInHospital(Message message);

    /**
     * Called after the domain is already written to PreferenceStore; an exception here makes the
     * page's callback report failure anyway.
     */
    protected abstract void saveRecentDomain(String domain);
}
