/*
 * Answers identity-related bridge commands from a web page by reading and writing one saved
 * external user ID in PreferenceStore, and replies by loading JavaScript calls into the WebView.
 * Handlers read the target, callback function and external ID from the message values. Replies
 * pass the key success and a status word, such as notRegistered, inconsistency, empty, true or
 * false, to StringUtil.toJsonString, then wrap that with buildJsCall. processShadowUser dispatches
 * get, register and unregister by target. processAuth replies only when no ID is saved, and
 * processReauth also replies when the sent ID differs.
 */
package app.webbridge;

import android.app.Activity;
import android.webkit.WebView;

import app.config.AppConfig;
import app.message.CommandMessage;
import app.message.Message;

import app.util.LogUtil;
import app.util.PreferenceStore;
import app.util.StringUtil;

/**
 * 피도 브릿지
 */
public class FidoBridge {

    /**
     * The activity supplies the application context for PreferenceStore, and webView receives
     * every reply through loadUrl.
     */
    private Activity activity;
    private WebView webView;

    public FidoBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * 피도 로그인/인증
     *
     * @param msg
     */
    public void processAuth(Message msg){
        LogUtil.debug(getClass(),"삼성SDS FIDO로 교체될 자리임");
        CommandMessage cmdMsg = (CommandMessage) msg;

        PreferenceStore store = PreferenceStore.getInstance(activity.getApplicationContext());

        String target = msg.getValues().get(AppConfig.ParamKey.TARGET.toString());
        String callbackFn = msg.getValues().get(AppConfig.ParamKey.CALLBACK_FN.toString());
        // Unlike the other handlers, which pass null, this lookup passes the message's external ID
        // to getExternalUserId.
        String savedId = store.getExternalUserId(msg.getValues().get(AppConfig.ParamKey.EXTERNAL_ID.toString()));

        // Only the auth target with no saved ID produces a reply. A saved ID or any other target
        // gets no callback at all.
        if ("auth".equals(target)) {
            if (savedId == null || savedId.isEmpty()) {
                String jsonCall = StringUtil.buildJsCall(callbackFn, StringUtil.toJsonString("success", "notRegistered"));
                if (AppConfig.isDebug()) {
                    LogUtil.debug(getClass(), jsonCall);
                }
                webView.loadUrl(jsonCall);
            }
        }
    }

    /**
     * 피도 로그인
     *
     * @param msg
     */
    public void processLogin(Message msg) {
        LogUtil.debug(getClass(), "삼성SDS FIDO processLogin");

        CommandMessage cmdMsg = (CommandMessage) msg;

        PreferenceStore store = PreferenceStore.getInstance(activity.getApplicationContext());

        String target = msg.getValues().get(AppConfig.ParamKey.TARGET.toString());
        String callbackFn = msg.getValues().get(AppConfig.ParamKey.CALLBACK_FN.toString());
        String externalId = msg.getValues().get(AppConfig.ParamKey.EXTERNAL_ID.toString());
    }

    /**
     * 재인증
     *
     * @param msg
     */
    public void processReauth(Message msg) {
        LogUtil.debug(getClass(), "재인증 시작");
        CommandMessage cmdMsg = (CommandMessage) msg;

        PreferenceStore store = PreferenceStore.getInstance(activity.getApplicationContext());

        String target = cmdMsg.getValues().get(AppConfig.ParamKey.TARGET.toString());
        String callbackFn = cmdMsg.getValues().get(AppConfig.ParamKey.CALLBACK_FN.toString());
        String paramId = cmdMsg.getValues().get(AppConfig.ParamKey.EXTERNAL_ID.toString());
        // The stored ID is looked up with null, independent of the ID the page sent.
        String savedId = store.getExternalUserId(null);

        // A missing or empty saved ID replies notRegistered and stops before the comparison.
        if (savedId == null || savedId.isEmpty()) {
            String jsonCall = StringUtil.buildJsCall(callbackFn, StringUtil.toJsonString("success", "notRegistered"));
            if (AppConfig.isDebug()) {
                LogUtil.debug(getClass(), jsonCall);
            }
            webView.loadUrl(jsonCall);
            return;
        }

        // paramId must be non-null once an ID is saved. The comparison is case-sensitive, unlike
        // unregister's equalsIgnoreCase. For example, saved abc and sent ABC reply inconsistency
        // here but would match in unregister.
        if (!paramId.equals(savedId)) {
            // 웹 정보와 불일치.
            String jsonCall = StringUtil.buildJsCall(callbackFn, StringUtil.toJsonString("success", "inconsistency"));
            if (AppConfig.isDebug()) {
                LogUtil.debug(getClass(), jsonCall);
            }
            webView.loadUrl(jsonCall);
            return;
        }

    }

    /**
     * external user id 관리 메시지 처리
     *
     * @param msg
     */
    public void processShadowUser(Message msg) {
        LogUtil.debug(getClass(), "삼성SDS FIDO processShadoiwUser");

        CommandMessage cmdMsg = (CommandMessage) msg;

        PreferenceStore store = PreferenceStore.getInstance(activity.getApplicationContext());

        String target = msg.getValues().get(AppConfig.ParamKey.TARGET.toString());
        String callbackFn = msg.getValues().get(AppConfig.ParamKey.CALLBACK_FN.toString());
        String externalId = msg.getValues().get(AppConfig.ParamKey.EXTERNAL_ID.toString());
        // savedId is read once and passed to the helpers, so each helper sees the value from
        // before any write.
        String savedId = store.getExternalUserId(null);

        // Dispatch is by exact target text. Any other target, including null, replies
        // notSupported.
        if ("get".equals(target)) {
            processShadowUserGet(callbackFn, externalId, savedId);
        } else if ("register".equals(target)) {
            processShadowUserRegister(callbackFn, externalId, savedId);
        } else if ("unregister".equals(target)) {
            processShadowUserUnregister(callbackFn, externalId, savedId);
        } else {
            if (AppConfig.isDebug()) {
                LogUtil.error(getClass(), "잘못된 메시지");
            }
            String emptyCall = StringUtil.buildJsCall(callbackFn, StringUtil.toJsonString("success", "notSupported"));
            webView.loadUrl(emptyCall);
        }

    }

    private void processShadowUserGet(String callbackFn, String externalId, String savedId) {
        LogUtil.debug(getClass(), "삼성SDS FIDO processShdowUserGet");

        String emptyCall = StringUtil.buildJsCall(callbackFn, StringUtil.toJsonString("success", "empty"));
        String jsonCall = emptyCall;


        // For example, a saved ID of user42 replies success user42, and a blank or missing one
        // replies success empty.
        if (StringUtil.isBlank(savedId)) {
            jsonCall = StringUtil.buildJsCall(callbackFn, StringUtil.toJsonString("success", "empty"));
        } else {
            jsonCall = StringUtil.buildJsCall(callbackFn, StringUtil.toJsonString("success", savedId));
        }

        webView.loadUrl(jsonCall);
    }

    private void processShadowUserRegister(String callbackFn, String externalId, String savedId) {
        PreferenceStore store = PreferenceStore.getInstance(activity.getApplicationContext());
        // Any previously saved ID is overwritten without comparison, and the reply is always true.
        store.saveExternalUserId(externalId);
        webView.loadUrl(StringUtil.buildJsCall(callbackFn, StringUtil.toJsonString("success", "true")));
    }

    private void processShadowUserUnregister(String callbackFn, String externalId, String savedId) {
        LogUtil.debug(getClass(), "삼성SDS FIDO processShadowUserUnRegister");

        String jsonCall = "";

        // Three outcomes follow. With nothing saved, the reply is true and nothing is written. A
        // saved ID equal to the sent one, ignoring case, is cleared and the reply is true. A
        // different ID leaves the store untouched and the reply is false.
        if (StringUtil.isBlank(savedId)) {
            // 등록안된 애를 삭제하려고 ..
            jsonCall = StringUtil.buildJsCall(callbackFn, StringUtil.toJsonString("success", "true"));
            if (AppConfig.isDebug()) {
                LogUtil.debug(getClass(), "등록안된 애를 삭제할려고 하는데 일단 성공 처리 해줌 : " + externalId);
            }
        } else if (savedId.equalsIgnoreCase(externalId)) {
            // 기존 아이디라서 삭제 해줌.
            PreferenceStore store = PreferenceStore.getInstance(activity.getApplicationContext());
            // Saving null is how this branch clears the stored ID.
            store.saveExternalUserId(null);
            jsonCall = StringUtil.buildJsCall(callbackFn, StringUtil.toJsonString("success", "true"));
            if (AppConfig.isDebug()) {
                LogUtil.debug(getClass(), "식제 : " + externalId);
            }
        } else {
            // 새로 들어온 아이디
            // Error 처리.
            jsonCall = StringUtil.buildJsCall(callbackFn, StringUtil.toJsonString("success", "false"));
            if (AppConfig.isDebug()) {
                LogUtil.debug(getClass(), "식제안함 : paramId=" + externalId + ", savedId=" + savedId);
            }
        }
        // Exactly one reply is sent, whichever branch ran.
        webView.loadUrl(jsonCall);
    }

}
