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

    public void sendInformation(Message msg) {
        String patientId = msg.getValues().get(AppConfig.ParamKey.PATIENT_ID.toString());
        PreferenceStore.getInstance(this.activity.getApplicationContext()).clearLoginPatient(patientId);
    }

    public abstract void healthDbCheck(Message message2);

    public abstract void onError(Exception e);

    public abstract void kakaoSignup(Message message2);

    public abstract void snsDisconnect(Message message2);

    public abstract void snsLogout(Message message2);

    public abstract void snsLogin(Message message2);

    protected abstract void certificationResult(Message message2);

    protected abstract void appInstall(Message message2);

    protected abstract void appCheck(Message message2);

    protected abstract void shadowUser(Message message2);

    protected abstract void reauth(Message message2);

    protected abstract void fido(Message message2);

    protected abstract void login(Message message2);

    protected abstract void logout(Message message2);

    protected abstract void popup(Message message2);

    protected abstract void browsing(Message message2);

    protected abstract void popupPayBrowsing(Message message2);

    protected abstract void popupBrowsing(Message message2);

    protected abstract String getDeviceId();

    protected abstract void parking(Message message2);

    protected abstract void openApp(Message message2);

    protected abstract void onTokenLoaded(Map<String, String> paramMap);

    protected abstract void closePopup(Message message2);

    protected abstract void processCloseAndCallback(Message message2);

    protected abstract void getPhoneNumber(Message message2);

    protected abstract void popupHtml(Message message2);

    protected abstract void setWifiState(Message message2);

    protected abstract void getWifiState(Message message2);

    protected abstract void healthScreening(Message message2);

    protected abstract void exit(Message message2);

    protected abstract void prescription(Message message2);

    protected abstract void payManagement(Message message);

    protected abstract void payCertification(Message message);

    protected abstract void currentArea(Message message2);

    protected abstract void readStepCount(Message message2);

    protected abstract void showChatbotButton(Boolean flag);

    protected abstract void clovaSpeechSynthesis(Message message2);

    protected abstract void openMap(Message message2);

    protected abstract void storeHospitalCode(Message message2);

    protected abstract void deleteCookies(Message message2);

    protected abstract void removeHospitalCode();

    protected abstract void openAppPushSettings(Message message2);

    protected abstract void requestGpsLocation(Message message2);

    protected abstract void fileDownAndSendFax(Message message2);

    protected abstract void startIBotChat(Message message2);

    protected abstract void fileDownAndShare(Message message2);

    protected abstract void onLoginPushToken();

    protected abstract void checkFidoRegisterStatus(Message message2);

    protected abstract void authenticateFidoUser(Message message2);

    protected abstract void registerFidoUser(Message message2);

    protected abstract void deregisterFidoUser(Message message2);

    protected abstract void isInHospital(Message message2);

    protected abstract void saveRecentDomain(String domain);
}
