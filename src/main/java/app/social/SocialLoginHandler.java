/*
 * Keeps login configs in one static map shared by every handler subclass and filled through
 * addConfig, while each instance carries the activity and listener it was built with. The four
 * request methods do nothing here, so a subclass overrides only those it supports.
 */
package app.social;

import android.app.Activity;
import android.app.Application;

import com.melvirio.mcare.new_framework.model.SocialConfig;
import com.melvirio.mcare.new_framework.model.social.OnSocialLoginResponseListener;
import com.melvirio.mcare.new_framework.model.social.SocialLoginType;

import java.util.HashMap;
import java.util.Map;

/**
 * The base of the social login handlers. The application registers each login type's config at start.
 */
public abstract class SocialLoginHandler {

    private static Application application;
    /**
     * Static, so a config added for a type is seen by every handler; adding the same type again
     * replaces the earlier config.
     */
    private static final Map<SocialLoginType, SocialConfig> configs = new HashMap<>();

    protected Activity activity;
    protected OnSocialLoginResponseListener listener;

    public SocialLoginHandler(Activity activity, OnSocialLoginResponseListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static void initialize(Application app) {
        application = app;
    }

    public static void addConfig(SocialLoginType type, SocialConfig config) {
        configs.put(type, config);
    }

    /**
     * Returns null for a type that was never added.
     */
    public SocialConfig getConfig(SocialLoginType type) {
        return configs.get(type);
    }

    /** The Kakao requests; a provider without them ignores them. */
    public void requestUserInfo(String fnName) {
    }

    public void sendSuccessResult(String fnName) {
    }

    public void checkSignupStatus(String fnName) {
    }

    public void unlinkKakao(String fnName) {
    }
}
