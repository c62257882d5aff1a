/*
 * Hosts the app's main WebView screen and forwards its lifecycle events and results to helper
 * objects. onCreate builds the beacon lifecycle manager, starts the welcome step and opens the
 * page from the launching intent. It then sets up the web view and button layer and creates the
 * vaccine manager. Results with code 1500 go to Launcher; all others pass through a chain of
 * handlers. On each resume, a push-settings callback stored in shared preferences is answered with
 * the current notification state.
 */
package com.melvirio.mcare.view.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.MutableLiveData;

import com.melvirio.mcare.cuh.R;
import com.melvirio.mcare.new_framework.model.BaseVaccineManager;

import com.melvirio.mcare.view.HostActivity;

import app.beacon.BeaconLifecycleManager;
import app.beacon.BeaconViewModel;
import app.beacon.WebGpsViewModel;
import app.beacon.WebPageController;
import app.beacon.WebResultHandler;

import app.core.Launcher;

import app.message.CommandMessage;
import app.message.Message;

import app.util.IntentUtil;
import app.util.LogUtil;
import app.util.PreferenceStore;
import app.util.StringUtil;

import server.ServerConfig;

import app.config.AppConfig.ParamKey;

public class MCareWebActivity extends HostActivity {

    public static boolean isForeground = false;

    private BeaconLifecycleManager beaconLifecycle = null;
    private WebPageController webController = new WebPageController();
    BaseVaccineManager vaccineManager;
    public BeaconViewModel beaconViewModel=new BeaconViewModel();
    public WebGpsViewModel gpsViewModel=new WebGpsViewModel();

    public ContentLoadingProgressBar progressBar;
    public static MutableLiveData<Boolean> foregroundLiveData = new MutableLiveData<>();

    //region 초기화 함수를 모아놓은 역역
    private void initWebView() {

        // findViewById returns the same view that onCreate already passed to openPage; from here
        // on, webController.webView is also set.
        webController.webView = findViewById(R.id.webView);
        CookieManager.getInstance().setAcceptThirdPartyCookies(
                webController.webController.getWebView(),
                true);
        CookieSyncManager.getInstance().sync();
        PreferenceStore.getInstance(this);
        // verifyAppHash receives the config value looked up under the same id that onCreate passes
        // to startWelcome.
        webController.verifyAppHash(this, ServerConfig.get("35100010"));
    }

    private void initButtonLayer(){
        RelativeLayout mainLayer=findViewById(R.id.btnLayer);
        //  버튼 초기화
        Launcher.INSTANCE.setupButtonLayer(this, mainLayer, webController.webView);
      }
    //endregion

    @Override
    public void handleMessage(Message m) {
        // Every message delivered here is cast to CommandMessage. Its callback name is handed to
        // the GPS refresh only when a web view exists.
        CommandMessage cm=(CommandMessage)m;
        String callbackFn = cm.getValues().get(ParamKey.CALLBACK_FN.toString());
        WebView webView = webController.webView;
        if(webView!=null){
            gpsViewModel.startGpsRefresh(this,callbackFn,webView);
        }
    }

    public void dispatchWebEvent(int action){
        WebView webView = webController.webView;
        // The GPS refresh is skipped while no web view has been assigned yet.
        if(webView!=null){
            gpsViewModel.refreshGps(this,webView,action);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1500: Launcher 가 요청한 화면의 결과
        if(requestCode==1500){
            Launcher.INSTANCE.handleResult(this,data, webController);
        } else {
            // Each stage returns true to pass the result on. The web controller goes first, then
            // WebResultHandler, and the superclass sees the result only if both return true.
            if(webController.onActivityResult(requestCode, resultCode, data, vaccineManager)){
                if(new WebResultHandler().onActivityResult(this ,webController.webController,requestCode, resultCode, data)){
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0,0);
        setContentView(R.layout.activity_mcare_web);
        beaconLifecycle = new BeaconLifecycleManager(this);
        progressBar = findViewById(R.id.progressBar);
        LogUtil.debug(getClass(), "ON CREATE - " + IntentUtil.describeIntent(getIntent()));
        // 1. wire widgets
        WebView webView = findViewById(R.id.webView);
       // 2. setup preference store
        PreferenceStore.getInstance(this);
        beaconViewModel.startWelcome(this,"35100010");
        webController.showIntroOnFirstRun(this, findViewById(R.id.introRL));
        // 3. open web page.
        webController.openPage(this, getIntent(), webView,progressBar);

        // initButtonLayer reads webController.webView, which initWebView assigns, so the two must
        // run in this order and after openPage.
        initWebView();
        initButtonLayer();

        // Launcher 설정에 따른 이벤트 리스너 설정
        vaccineManager = Launcher.INSTANCE.createVaccineManager(this);
        // attachWebView gets the view assigned in initWebView. The vaccineManager created just
        // before is later used by onActivityResult and onDestroy.
        Launcher.INSTANCE.attachWebView(this, webController.webView);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        vaccineManager.onDestroy();
        beaconLifecycle.destroy(this);
        webController.onDestroy();
    }


    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true return means the web controller consumed the key, so default handling such as
        // back finishing the activity is skipped.
        if(webController.onKeyDown(this, keyCode)){
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When this running activity receives a new intent, it goes to the web controller with the
        // progress bar.
        webController.onNewIntent(this, intent,progressBar);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // beaconLifecycle and webController are paused after super.onPause, mirroring the order used in
        // onResume.
        beaconLifecycle.pause(this);
        webController.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        beaconLifecycle.resume(this);
        webController.onResume();

        // Both calls run on every resume, so returning from a screen such as system settings
        // triggers any pending answer.
        gpsViewModel.refreshIfPending();
        answerPushSettings();
    }

    /**
     * Back from the notification settings opened by OPEN_APP_PUSH_SETTINGS: the page's
     * pushCallbackFn gets whether notifications are now enabled, once.
     */
    private void answerPushSettings() {
        SharedPreferences pref = getSharedPreferences("MCARE_PREF", MODE_PRIVATE);
        String pushCallbackFn = pref.getString("pushCallbackFn", null);
        // The key is removed before the page is called, so later resumes skip it. While
        // webController.webView is null, the key stays stored for a later resume.
        if (pushCallbackFn != null && webController.webView != null) {
            pref.edit().remove("pushCallbackFn").apply();
            String enabled = String.valueOf(NotificationManagerCompat.from(this).areNotificationsEnabled());
            webController.webView.loadUrl(StringUtil.buildJsCall(pushCallbackFn, StringUtil.toJsonString("success", enabled)));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only beaconLifecycle needs a start call; onStop does nothing beyond the superclass.
        beaconLifecycle.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


}
