/*
 * Stand-in for the AppIron client SDK (an outside app-integrity server, not served by any registry):
 * only the members auth.AppAuthenticator calls. The real client sends the installed app's signature to
 * the integrity server, which passes only apps registered with it. No app is registered with this
 * stand-in, so it refuses every app: authenticateApp always throws, as the server's refusal would.
 */
package com.barun.appiron.android;

import android.content.Context;

public class AppIron {

    /** The server knows no such app (its signature is not registered). */
    public static final int ERROR_APP_NOT_REGISTERED = 2001;

    private final Context context;

    private AppIron(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppIron getInstance(Context context) {
        return new AppIron(context);
    }

    /** Checks this app with the integrity server at url; throws when it refuses. */
    public void authenticateApp(String url, int timeoutMillis) throws AppIronException {
        throw new AppIronException(ERROR_APP_NOT_REGISTERED,
                "app not registered: " + context.getPackageName() + " (" + url + ")");
    }
}
