package app.social;

import android.app.Application;

import com.melvirio.mcare.new_framework.model.SocialConfig;
import com.melvirio.mcare.new_framework.model.social.SocialLoginType;

import java.util.HashMap;
import java.util.Map;

/**
 * The base of the social login handlers. The application registers each login type's config at start.
 */
public abstract class SocialLoginHandler {

    private static Application application;
    private static final Map<SocialLoginType, SocialConfig> configs = new HashMap<>();

    public static void initialize(Application app) {
        application = app;
    }

    public static void addConfig(SocialLoginType type, SocialConfig config) {
        configs.put(type, config);
    }
}
