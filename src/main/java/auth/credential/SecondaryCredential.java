/*
 * Extends ProviderCredential with one extra provider token, stored unchanged in a final field and,
 * unlike the other two arguments, carrying no non-null annotation.
 */
package auth.credential;

import androidx.annotation.RecentlyNonNull;

public final class SecondaryCredential extends ProviderCredential {

    private final String providerToken;

    public SecondaryCredential(@RecentlyNonNull String signInProvider, @RecentlyNonNull String idToken, String providerToken) {
        super(signInProvider, idToken);
        this.providerToken = providerToken;
    }

}
