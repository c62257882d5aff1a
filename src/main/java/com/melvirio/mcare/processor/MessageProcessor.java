/*
 * Routes web-view bridge messages to native handlers. The superclass picks which hook to call;
 * each override here either forwards the Message to one of six helpers built in the constructor or
 * acts directly, as openAppPushSettings and healthDbCheck do. Five helpers receive the same
 * activity and web view, and AppCardNavigator receives the activity only. Several hooks have empty
 * bodies, so those messages get no native response from this class. Errors reported by the health
 * DB bridge pass to onError, which records them in Crashlytics.
 */
package com.melvirio.mcare.processor;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melvirio.mcare.framework.processor.MCareMessageProcessor;
import com.melvirio.mcare.processor.model.CallbackModel;

import com.melvirio.mcare.view.HostActivity;
import app.bridge.DbListAddBridge;
import command.CommandRegistry;
import app.config.AppConfig;
import app.state.AppState;
import app.message.Message;
import server.ServerConfig;
import app.util.PreferenceStore;
import app.webbridge.AppCardNavigator;
import app.webbridge.FidoBridge;
import app.webbridge.MessageEtcProcessor;
import app.webbridge.SocialLoginBridge;
import app.webbridge.WebBridge;

import java.util.Map;

public class MessageProcessor extends MCareMessageProcessor {

    /**
     * Takes external app launches, area, hospital code, push token, location permission, logout
     * and exit messages.
     */
    private final WebBridge messageRouter;
    /**
     * Takes chatbot, file download, cookie clearing, speech playback, fax and GPS messages.
     */
    private final MessageEtcProcessor serviceHandler;
    /**
     * Takes login, reauthentication, FIDO auth and shadow-user messages.
     */
    private final FidoBridge accountHandler;
    /**
     * Takes every SNS login, logout, disconnect and Kakao signup message.
     */
    private final SocialLoginBridge loginHandler;
    /**
     * Opens popups, NICE app card screens and browsing URLs.
     */
    private final AppCardNavigator appCardHandler;
    /**
     * Takes close-and-callback, auth popup results, prescriptions and the FIDO issue, reset, auth
     * and status requests.
     */
    private final CallbackModel callbackModel;

    /**
     * Builds one helper of each kind up front, so every hook can forward its message from the
     * first call on.
     */
    public MessageProcessor(HostActivity activity, WebView webView, CommandRegistry registry, String bridgeName) {
        super(activity, webView, bridgeName);
        this.accountHandler = new FidoBridge(activity, webView);
        this.loginHandler = new SocialLoginBridge(activity, webView);
        this.appCardHandler = new AppCardNavigator(activity);
        this.callbackModel = new CallbackModel(activity, webView);
        this.messageRouter = new WebBridge(activity, webView);
        this.serviceHandler = new MessageEtcProcessor(activity, webView);
    }

    @Override
    protected void popup(Message message) {
        // Passes true along with the message; AppCardNavigator decides what that flag changes.
        this.appCardHandler.openAuthPopup(message, true);
    }

    @Override
    protected void appInstall(Message message) {
        this.messageRouter.openExternalApp(message);
    }

    @Override
    protected void processCloseAndCallback(Message message) {
        this.callbackModel.processCloseAndCallback(message);
    }

    @Override
    protected void closePopup(Message message) {
        // The string MCARE_PARAM_START_URL is handed to the navigator with the message, and its
        // use is decided there.
        this.appCardHandler.processClosePopup(message, "MCARE_PARAM_START_URL");
    }

    @Override
    protected void fido(Message message) {
        this.accountHandler.processAuth(message);
    }

    @Override
    protected void startIBotChat(Message message) {
        this.serviceHandler.showIBot(message);
    }

    @Override
    protected void fileDownAndShare(Message message) {
        this.serviceHandler.downloadFile(message);
    }

    @Override
    protected void certificationResult(Message message) {
        this.callbackModel.handleAuthPopupResult(message);
    }

    @Override
    protected void prescription(Message message) {
        this.callbackModel.handlePrescriptionRequest(message);
    }

    @Override
    protected void openApp(Message message) {
        this.messageRouter.openAppWithArgs(message);
    }

    @Override
    protected void reauth(Message message) {
        this.accountHandler.processReauth(message);
    }

    @Override
    protected void payCertification(Message message) {
        // Uses the same scheme and package strings as payManagement; only the navigator method
        // differs, openNiceAppCardForResult here and openNiceAppCard there.
        this.appCardHandler.openNiceAppCardForResult(message, "ceappcardswallet", "com.nice.appcard");
    }

    @Override
    protected void shadowUser(Message message) {
        this.accountHandler.processShadowUser(message);
    }


    @Override
    protected void registerFidoUser(Message message) {
        this.callbackModel.requestFidoIssueCode(message);
    }

    @Override
    protected void payManagement(Message message) {
        this.appCardHandler.openNiceAppCard(message, "ceappcardswallet", "com.nice.appcard");
    }

    @Override
    protected void popupHtml(Message message) {}

    @Override
    public void snsDisconnect(Message message) {
        this.loginHandler.socialDisconnect(message);
    }

    @Override
    public void snsLogin(Message message) {
        this.loginHandler.socialLogin(message);
    }

    @Override
    public void snsLogout(Message message) {
        this.loginHandler.socialLogout(message);
    }

    @Override
    public void kakaoSignup(Message message) {
        this.loginHandler.loginWithKakao(message);
    }

    @Override
    protected void getWifiState(Message message) {}

    @Override
    protected void deleteCookies(Message message) {
        this.serviceHandler.clearCookies(message);
    }

    @Override
    protected void currentArea(Message message) {
        this.messageRouter.sendCurrentArea(message);
    }

    @Override
    protected void browsing(Message message) {
        this.appCardHandler.openBrowsingUrl(message);
    }

    @Override
    protected void clovaSpeechSynthesis(Message message) {
        this.serviceHandler.runPlaybackTask(message);
    }

    @Override
    protected void deregisterFidoUser(Message message) {
        this.callbackModel.requestFidoReset(message);
    }

    @Override
    protected String getDeviceId() {
        // The value comes from AppState's stored hospital code lookup with false and "35100010"
        // passed in; healthDbCheck passes the same literal to DbListAddBridge.
        return AppState.INSTANCE.getStoredHospitalCode(activity, false, "35100010");
    }

    @Override
    protected void onTokenLoaded(Map<String, String> params) {
    }

    @Override
    protected void showChatbotButton(Boolean show) {
        // Forwards the flag to the chatbot button held in AppState.
        AppState.INSTANCE.getChatbotButton().setVisible(show);
    }

    @Override
    public void healthDbCheck(Message message) {
        PreferenceStore.getInstance(activity);
        // Only the constructor is called and the object is not kept, so any work happens inside
        // it. Its errors come back through the listener into this class's onError and so to
        // Crashlytics.
        new DbListAddBridge(activity, webView, new DbListAddBridge.ErrorListener() {
            @Override
            public void onError(Exception e) {
                // The MessageProcessor.this qualifier is needed because a bare onError inside the
                // anonymous listener would call the listener's own method and recurse.
                MessageProcessor.this.onError(e);
            }
        }, ServerConfig.INSTANCE.getBaseUrl(), "35100010", message);
    }

    @Override
    protected void healthScreening(Message message) {

    }

    @Override
    protected void storeHospitalCode(Message message) {
        this.messageRouter.setHospitalCode(message);
    }

    @Override
    protected void authenticateFidoUser(Message message) {
        this.callbackModel.requestFidoAuth(message);
    }

    @Override
    protected void saveRecentDomain(String domain) {

    }

    @Override
    protected void checkFidoRegisterStatus(Message message) {
        this.callbackModel.requestFidoWithToken(message);
    }

    @Override
    protected void isInHospital(Message message) {
        // isInHospital is answered by requestLocationPermission on the web bridge.
        this.messageRouter.requestLocationPermission(message);
    }

    @Override
    protected void openAppPushSettings(Message message) {
        Map<String, String> params = message.getValues();
        // An empty map skips the write and leaves any earlier pushCallbackFn value in place. A
        // non-empty map without the callback key writes null, which SharedPreferences treats as
        // removing the entry.
        if(!params.isEmpty()) {
            String callbackFn = params.get(AppConfig.ParamKey.CALLBACK_FN.toString());
            activity.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE).edit().putString("pushCallbackFn", callbackFn).apply();
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // From API 26 the settings screen reads Settings.EXTRA_APP_PACKAGE; older versions get the
        // app_package and app_uid extras instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  //API 26
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        }
        // Started from the activity itself, so the intent needs no new-task flag.
        activity.startActivity(intent);
    }

    @Override
    protected void onLoginPushToken() {
        this.messageRouter.registerPushToken();
    }

    @Override
    protected void setWifiState(Message message) {

    }

    @Override
    protected void appCheck(Message message) {
        this.messageRouter.checkAppInstalled(message);
    }

    @Override
    protected void removeHospitalCode() {
        this.messageRouter.removeHospitalCode();
    }

    @Override
    protected void exit(Message message) {
        this.messageRouter.exitApp(message);
    }

    @Override
    protected void logout(Message message) {
        this.messageRouter.logout(message);
    }

    @Override
    protected void parking(Message message) {
    }

    @Override
    public void onError(Exception e) {
        // Only records the exception in Crashlytics; nothing is shown to the user or sent back to
        // the page.
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    @Override
    protected void getPhoneNumber(Message message) {
    }

    @Override
    protected void popupBrowsing(Message message) {
        this.appCardHandler.openWebPopup(message);
    }

    @Override
    protected void popupPayBrowsing(Message message) {
        // Unlike popupBrowsing, this calls openTitledWebPopup on the same navigator.
        this.appCardHandler.openTitledWebPopup(message);
    }

    @Override
    protected void fileDownAndSendFax(Message message) {
        // The fax request goes through the service handler's storage-first method.
        this.serviceHandler.requestStorageThenSendFax(message);
    }

    @Override
    protected void readStepCount(Message message) {
        // readStepCount messages are forwarded to fetchTreatmentData on the web bridge.
        this.messageRouter.fetchTreatmentData(message);
    }

    @Override
    protected void openMap(Message message) {
        // openMap messages are answered by showNoMapAlert on the web bridge.
        this.messageRouter.showNoMapAlert(message);
    }

    @Override
    protected void requestGpsLocation(Message message) {
        this.serviceHandler.getGpsLocation(message);
    }

    @Override
    protected void login(Message message) {
        // Login goes to the same helper as reauth and shadow-user handling, while FIDO register,
        // deregister, auth and status checks go to callbackModel.
        this.accountHandler.processLogin(message);
    }

}
