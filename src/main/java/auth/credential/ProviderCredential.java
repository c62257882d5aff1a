/*
 * Non-final credential that passes a sign-in provider and ID token straight to BaseCredential;
 * SecondaryCredential extends it.
 */
package auth.credential;

import androidx.annotation.RecentlyNonNull;

public class ProviderCredential extends BaseCredential {
    public ProviderCredential(@RecentlyNonNull String signInProvider, @RecentlyNonNull String idToken) {
        super(signInProvider, idToken);
    }
}
