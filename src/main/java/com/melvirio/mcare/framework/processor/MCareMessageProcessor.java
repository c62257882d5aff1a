package com.melvirio.mcare.framework.processor;

import android.app.Activity;
import android.webkit.WebView;

import java.util.Map;

import app.message.Message2;

import app.util.PreferenceStore;

import app.config.AppConfig;
import config.StringRes;

public abstract class MCareMessageProcessor implements Runnable {

    protected final Activity activity;
    protected final WebView webView;
    protected final String message;

    private String appName;
    private MessageDispatcher dispatcher;

    public MCareMessageProcessor(Activity activity, WebView webView, String message) {

        this.activity = activity;
        this.webView = webView;
        this.message = message;

        appName = activity.getString(StringRes.APP_NAME);
        dispatcher = new MessageDispatcher(this.activity, this.webView, message, this);
    }

    @Override
    public void run() {
        dispatcher.processMessage();
    }

    public void sendInformation(Message2 msg) {
        String patientId = msg.getValues().get(AppConfig.ParamKey.PATIENT_ID.toString());
        PreferenceStore.getInstance(this.activity.getApplicationContext()).clearLoginPatient(patientId);
    }

    public abstract void healthDbCheck(Message2 message2);

    public abstract void onError(Exception e);

    public abstract void kakaoSignup(Message2 message2);

    public abstract void snsDisconnect(Message2 message2);

    public abstract void snsLogout(Message2 message2);

    public abstract void snsLogin(Message2 message2);

    protected abstract void certificationResult(Message2 message2);

    protected abstract void appInstall(Message2 message2);

    protected abstract void appCheck(Message2 message2);

    protected abstract void shadowUser(Message2 message2);

    protected abstract void reauth(Message2 message2);

    protected abstract void fido(Message2 message2);

    protected abstract void login(Message2 message2);

    protected abstract void logout(Message2 message2);

    protected abstract void popup(Message2 message2);

    protected abstract void browsing(Message2 message2);

    protected abstract void popupPayBrowsing(Message2 message2);

    protected abstract void popupBrowsing(Message2 message2);

    protected abstract String getDeviceId();

    protected abstract void parking(Message2 message2);

    protected abstract void openApp(Message2 message2);

    protected abstract void onTokenLoaded(Map<String, String> paramMap);

    protected abstract void closePopup(Message2 message2);

    protected abstract void processCloseAndCallback(Message2 message2);

    protected abstract void getPhoneNumber(Message2 message2);

    protected abstract void popupHtml(Message2 message2);

    protected abstract void setWifiState(Message2 message2);

    protected abstract void getWifiState(Message2 message2);

    protected abstract void healthScreening(Message2 message2);

    protected abstract void exit(Message2 message2);

    protected abstract void prescription(Message2 message2);

    protected abstract void payManagement(Message2 message);

    protected abstract void payCertification(Message2 message);

    protected abstract void currentArea(Message2 message2);

    protected abstract void readStepCount(Message2 message2);

    protected abstract void showChatbotButton(Boolean flag);

    protected abstract void clovaSpeechSynthesis(Message2 message2);

    protected abstract void openMap(Message2 message2);

    protected abstract void storeHospitalCode(Message2 message2);

    protected abstract void deleteCookies(Message2 message2);

    protected abstract void removeHospitalCode();

    protected abstract void openAppPushSettings(Message2 message2);

    protected abstract void requestGpsLocation(Message2 message2);

    protected abstract void fileDownAndSendFax(Message2 message2);

    protected abstract void startIBotChat(Message2 message2);

    protected abstract void fileDownAndShare(Message2 message2);

    protected abstract void onLoginPushToken();

    protected abstract void checkFidoRegisterStatus(Message2 message2);

    protected abstract void authenticateFidoUser(Message2 message2);

    protected abstract void registerFidoUser(Message2 message2);

    protected abstract void deregisterFidoUser(Message2 message2);

    protected abstract void isInHospital(Message2 message2);

    protected abstract void saveRecentDomain(String domain);
}
